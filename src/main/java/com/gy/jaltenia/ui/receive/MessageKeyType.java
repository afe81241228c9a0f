/*
 * Lists the recognised message keys; isDefine reports whether a string exactly matches one
 * constant's name.
 */
package com.gy.jaltenia.ui.receive;

public enum MessageKeyType {

    /**
     * 签署等待
     */
    sign_waiting,

    /**
     * 合同完成
     */
    contract_complete,

    /**
     * 合同拒签
     */
    contract_reject,

    /**
     * 合同过期
     */
    contract_expired;

    /**
     * The comparison is case-sensitive, and a null or unmatched value returns false.
     */
    public static boolean isDefine(String value) {
        for (MessageKeyType messageKeyType : MessageKeyType.values()) {
            if (messageKeyType.name().equals(value)) return true;
        }
        return false;
    }
}
