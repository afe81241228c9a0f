package com.gy.jaltenia.ui.model.type;

public enum  TabType {
    /**
     * DIVIDER marks a separator row, not a data item.
     */
    CONTENT, //普通数据
    DIVIDER //分隔区域
}
