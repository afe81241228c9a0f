package com.gy.jaltenia.ui.model.type;

public enum  ConfirmType {
    /**
     * NONE is a real constant, so callers can pass it instead of null.
     */
    NONE,      //无,
    CONFIRM,   //已确权
    UNCONFIRM, //未确权
    UNBIND,    //未绑定
    BIND,      //已绑定
    PHONE,     //已手机实名
    REALNAMED, //已实名
    UNREALNAMED; //未实名
}
