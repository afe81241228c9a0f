/*
 * Three account review states, each with a fixed display label, looked up by exact constant name.
 */
package com.gy.jaltenia.ui.model.type;

public enum AccountStep {
    VERIFY("审核中"),  //审核中
    REJECT("未通过"), //未通过
    PASSED("已通过"); //已通过

    private String displayName;

    AccountStep(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 由名称获取对应枚举
     * @param name
     * @return
     */
    public static AccountStep getAccountStep(String name) {
        // Case-sensitive scan; null, lowercase or unknown names fall through to return null.
        for (AccountStep accountStep: values()) {
            if (accountStep.name().equals(name)) {
                return accountStep;
            }
        }
        return null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name();
    }
}
