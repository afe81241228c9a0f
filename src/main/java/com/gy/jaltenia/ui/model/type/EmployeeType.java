package com.gy.jaltenia.ui.model.type;

/**
 * 员工类型
 */
public enum EmployeeType {
    /**
     * INVITATION marks an invited person, kept apart from NORMAL employees.
     */
    NORMAL,     //普通员工
    INVITATION, //被邀请人
}
