package com.gy.jaltenia.ui.model.type;

/**
 * 合同文件类型
 */
public enum  ContractFileType {
    /**
     * FILE and TEMPLATE are the only kinds; values() returns them in this order.
     */
    FILE, //文件
    TEMPLATE //模板
}
