package com.gy.jaltenia.ui.model.type;

/**
 * Declaration order fixes each value's ordinal; reordering changes ordinal().
 */
public enum ContactStatusType {
    // 未注册 未实名
    UNREGISTERED,
    // 已注册 未实名
    REGISTERED,
    // 已注册 已实名
    REALNAMED,
    // 基础
    BASIC,
    // 高级
    FULL
}
