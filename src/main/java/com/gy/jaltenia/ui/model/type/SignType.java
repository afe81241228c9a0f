package com.gy.jaltenia.ui.model.type;

/**
 * 签署类型
 */
public enum  SignType {
    /**
     * Each constant names one way to confirm a signature.
     */
    PASSWORD, //密码
    PIN,      //PIN证书
    IFAA,    //指纹识别
    FACE,     //面容识别
    ALDEREL,   //SHECA介质
}
