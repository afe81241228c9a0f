package com.gy.jaltenia.ui.model.type;

/**
 * 印章用印申请 公章分配审核
 */
public enum  SealAssign {
    /**
     * Marks which side of a seal assignment review a user is on.
     */
    SUBMITTER, //提交人
    AUDITOR  //审核人
}
