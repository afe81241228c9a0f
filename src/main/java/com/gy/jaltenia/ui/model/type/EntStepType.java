package com.gy.jaltenia.ui.model.type;

/**
 * 流程节点类型
 * 维度：工商认证
 * 申请：APPLY
 * 审核：VERIFY
 * 认证通过：PASSED
 * 其他 NONE
 *
 */
public enum EntStepType {
    APPLY,
    VERIFY,
    PASSED,
    /**
     * NONE covers every state other than apply, verify or passed.
     */
    NONE

}
