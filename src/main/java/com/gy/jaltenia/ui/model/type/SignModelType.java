package com.gy.jaltenia.ui.model.type;

/**
 * 签署合同文件模式类型
 */
public enum  SignModelType {
    /**
     * Order fixes ordinal(), so add new modes at the end.
     */
    MULTIPLE,    //多文件
    SINGLE,     //单文件
    BATCH,      //批量
}
