/*
 * Defines the action buttons a physical seal request can show, each paired with a display label
 * read from the app's string resources. The labels are looked up once, when the enum class is
 * first loaded, through MyApp.getAppContext(), so the application context must already be
 * available by then.
 */
package com.gy.jaltenia.business.physical;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;

import java.io.Serializable;

public enum BtnType implements Serializable {
    DETAIL(MyApp.getAppContext().getString(R.string.common_detail)),
    DRAFT_EDIT(MyApp.getAppContext().getString(R.string.contract_operate_edit_draft)), // 编辑草稿
    DRAFT_DELETE(MyApp.getAppContext().getString(R.string.common_delete)), // 删除草稿
    /**
     * The audit confirm and refuse pairs share one label each. Callers must tell the file audit
     * from the seal audit by the constant, not by its text.
     */
    FILE_AUDIT_CONFIRM(MyApp.getAppContext().getString(R.string.common_agree)),
    SEAL_AUDIT_CONFIRM(MyApp.getAppContext().getString(R.string.common_agree)),
    FILE_AUDIT_REFUSE(MyApp.getAppContext().getString(R.string.common_reject)),
    SEAL_AUDIT_REFUSE(MyApp.getAppContext().getString(R.string.common_reject)),
    USE_SEAL(MyApp.getAppContext().getString(R.string.seal_request_use_btn)),
    CANCEL_SEAL(MyApp.getAppContext().getString(R.string.seal_request_cancel_btn)),
    COMPLETE_SEAL(MyApp.getAppContext().getString(R.string.seal_request_complete_btn)),
    PASS_PHOTO(MyApp.getAppContext().getString(R.string.seal_request_photo_btn)),
    MORE(MyApp.getAppContext().getString(R.string.common_more)), // 更多展开
    VERIFY_CODE(MyApp.getAppContext().getString(R.string.seal_request_verift_code)), // 印控仪验证码
    SEAL_AUDIT_MODIFY(MyApp.getAppContext().getString(R.string.contract_operate_modify)), // 修改
    SEAL_AUDIT_REVOKE(MyApp.getAppContext().getString(R.string.contract_operate_recall)), // 撤回
    SEAL_RESTART(MyApp.getAppContext().getString(R.string.contract_operate_restart)), // 重新发起
    /**
     * PhysealActionHelper uses NONE as the reset value for a slot that shows no button.
     */
    NONE(MyApp.getAppContext().getString(R.string.common_none)),; // 无

    /**
     * Holds the label fixed at class load; getName returns this stored text.
     */
    private String displayName;

    BtnType(String name) {
        displayName = name;
    }

    public String getName() {
        return displayName;
    }
}
