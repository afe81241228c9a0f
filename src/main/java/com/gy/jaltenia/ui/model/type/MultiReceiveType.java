package com.gy.jaltenia.ui.model.type;

/**
 * 多人接收时的处理方式
 */
public enum  MultiReceiveType {
    /**
     * SEQ has receivers sign one after another; SIMUL lets them sign in parallel.
     */
    SEQ,      //顺序签
    SIMUL     //并行签
}
