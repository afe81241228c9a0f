/*
 * Button actions, each carrying a label resolved from string resources. Every label is read once,
 * when the enum class initializes, through the application context, so that context must be
 * available before the first use of any constant. Labels stay fixed after that, even if resources
 * would later resolve to other text.
 */
package com.gy.jaltenia.physical;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;

import java.io.Serializable;

/**
 * 按钮类型及其显示名称
 */

public enum BtnType implements Serializable {
    /** 详情 */
    DETAIL(MyApp.getAppContext().getString(R.string.common_detail)),
    DRAFT_EDIT(MyApp.getAppContext().getString(R.string.contract_edit_draft)),
    /* 草稿直接删除 */
    DRAFT_DELETE(MyApp.getAppContext().getString(R.string.delete)),
    /* 文件入库审核同意 */
    FILE_AUDIT_CONFIRM(MyApp.getAppContext().getString(R.string.agree)),
    /* 用印审核同意 */
    SEAL_AUDIT_CONFIRM(MyApp.getAppContext().getString(R.string.agree)),
    /* 文件入库审核拒绝 */
    FILE_AUDIT_REFUSE(MyApp.getAppContext().getString(R.string.reject)),
    /* 用印审核拒绝 */
    SEAL_AUDIT_REFUSE(MyApp.getAppContext().getString(R.string.reject)),
    /** 用印 */
    USE_SEAL(MyApp.getAppContext().getString(R.string.seal_request_use_btn)),
    /** 取消 */
    CANCEL_SEAL(MyApp.getAppContext().getString(R.string.seal_request_cancel_btn)),
    /** 完成用印 */
    COMPLETE_SEAL(MyApp.getAppContext().getString(R.string.seal_request_complete_btn)),
    /** 用印照片 */
    PASS_PHOTO(MyApp.getAppContext().getString(R.string.seal_request_photo_btn)),
    /** 更多 */
    MORE(MyApp.getAppContext().getString(R.string.more)),
    /** 获取验证码 */
    VERIFY_CODE(MyApp.getAppContext().getString(R.string.seal_request_verift_code)),
    /** 修改 */
    SEAL_AUDIT_MODIFY(MyApp.getAppContext().getString(R.string.contract_modify)),
    /** 撤回 */
    SEAL_AUDIT_REVOKE(MyApp.getAppContext().getString(R.string.contract_recall)),
    /** 用印重启 */
    SEAL_RESTART(MyApp.getAppContext().getString(R.string.contract_seal_restart)),
    NONE(MyApp.getAppContext().getString(R.string.none));

    /**
     * Java serializes enum constants by name only, so this label is not part of the serialized
     * form; a deserialized constant returns the label resolved in the current process.
     */
    private String displayName;

    /**
     * Enum constructors are implicitly private and run once for each constant during class
     * initialization.
     */
    BtnType(String name) {
        displayName = name;
    }

    /**
     * Names are not unique: agree and reject are each shared by several constants. Compare
     * constants, not names.
     */
    public String getName() {
        return displayName;
    }


}
