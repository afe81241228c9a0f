package com.gy.jaltenia.ui.model.type;

/**
 * 流程步骤
 *
 */
public enum ActStepType {
    CONFIG_FLOW,  //配置流程
    AUDIT,        //审核
    AUDIT_SIGN,   //审核签章
    PERSONAL,     //个人签章
    OPERATOR,     //经办人
    LEGAL_PERSON, //法定代表人
    SEAL,         //公章
    FILL,         //填写
    INVALID_SEAL, //作废公章
    INVALID_PERSON, //作废个人签章
    /**
     * NULL is an ordinary constant, distinct from a Java null reference.
     */
    NULL;

}
