package com.gy.jaltenia.ui.model.type;

/**
 * Constant order sets ordinal() and the order values() returns them in.
 */
public enum  CategoryType {
    DEFAULT, //默认分类
    CUSTOM, //自定义分类
    SEAL, //公章合同
    CONTRACT, //电子合同
}
