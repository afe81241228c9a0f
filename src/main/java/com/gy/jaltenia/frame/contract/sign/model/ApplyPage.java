package com.gy.jaltenia.frame.contract.sign.model;

/**
 * Page selection for where a seal goes; both adapters start at ALL.
 */
public enum ApplyPage {
    ALL,//全页盖章
    ODD,//全部奇数页盖章
    EVEN,//全部偶数页盖章
    CUSTOM,//选择页码
    NONE;//无页码选择
}
