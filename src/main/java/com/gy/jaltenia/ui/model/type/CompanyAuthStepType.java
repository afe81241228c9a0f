package com.gy.jaltenia.ui.model.type;

/**
 * 流程节点
 * 维度：授权书认证
 * 申请：APPLIED
 * 认证通过：PASSED
 * 认证不通过：REJECTED
 * 其他 NONE
 */
public enum  CompanyAuthStepType {
    APPLIED,
    PASSED,
    REJECTED,
    /**
     * NONE covers every state other than applied, passed or rejected.
     */
    NONE
}
