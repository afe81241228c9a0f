/*
 * Filter categories for seal requests (to-do, completed, voided, all), each with a fixed display
 * label.
 */
package com.gy.jaltenia.ui.model.type;

/**
 * 印章申请的类型
 */
public enum  SealRequestType {
    REQUIRED("待办"), //待办事项
    COMPLETE("已完成"), //已完成
    REJECTED("已作废"), //已作废
    ALL("全部");       //全部
    private String displayName;

    SealRequestType(String displayName) {
        this.displayName = displayName;
    }

    public static SealRequestType getSealRequestType(String name) {
        // Exact, case-sensitive match against constant names: "ALL" gives ALL, but "all" gives
        // null, as does null input.
        for (SealRequestType sealRequestType: values()) {
            if (sealRequestType.name().equals(name)) {
                return sealRequestType;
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
