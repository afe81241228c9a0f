/*
 * Enumerates contract list filters and signing states, each with a display label; getContactType
 * maps an exact constant name back to its constant.
 */
package com.gy.jaltenia.ui.model.type;

public enum ContractType {
    ALL("全部"),
    MORE("更多"),
    REQUIRED("待签名"), WAITING("已签名"), COMPLETE("已完成"),
    REJECTED("已退回"), RECALLED("已撤回"), SIGNING("签署中"),
    EXPIRED("已过期"), DRAFT("草稿");

    private String displayName;

    ContractType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name();
    }

    /**
     * Matching is exact and case-sensitive on name(); null or an unknown name gives null instead
     * of throwing, unlike valueOf.
     */
    public static ContractType getContactType(String name) {
        for (ContractType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

}
