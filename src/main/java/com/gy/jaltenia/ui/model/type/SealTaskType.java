/*
 * Seal task kinds, each with a fixed display label.
 */
package com.gy.jaltenia.ui.model.type;

/**
 * 做章任务的类型
 */
public enum  SealTaskType {
    FILE_AUDIT("印章文件审批"), //印章文件审批
    SEAL_AUDIT("公章审批"),      //公章审批
    USE_SEAL("用印"),          //用印
    /**
     * The trailing comma before this semicolon lets constants be appended without touching the
     * line above.
     */
    ;

    private String displayName;

    SealTaskType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
