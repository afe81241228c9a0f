package com.gy.jaltenia.ui.model.type;

/**
 * 待办合同编辑操作类型
 */
public enum  OperateType {
    /**
     * Constant order fixes ordinal() and values() order, so append new operations.
     */
    READ, //查看
    RECALL, //撤回
    REJECT, //拒签
    SIGN, //签署
    SEND, //发起
    AUDIT, //审核
    CONFIG_FLOW, //配置流程
}
