/*
 * Lists four account states as plain constants with no fields or methods.
 */
package com.gy.jaltenia.dal;

public enum QysUmStatus {
    /**
     * 未实名认证
     */
    UNREALNAME,

    /**
     * 未注册
     */
    UNREGIST,

    /**
     * 正常使用
     */
    USING,

    /**
     * 已关闭
     */
    CLOSED
}
