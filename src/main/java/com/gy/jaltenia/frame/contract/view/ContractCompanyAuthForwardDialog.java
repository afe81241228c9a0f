/*
 * Collects a name and a contact, which may be a mobile number or an email, in a dialog and hands
 * them to a registered listener once they pass validation. initView wires the close, cancel and
 * submit buttons and finds both input fields. On submit the trimmed text is checked, a toast is
 * shown and the call stops at the first failed check. submit itself never calls dismiss; what
 * happens after a valid entry is left to the listener.
 */
package com.gy.jaltenia.frame.contract.view;

import android.text.TextUtils;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

public class ContractCompanyAuthForwardDialog extends BaseDialog {
    
    /**
     * Optional; when it is null, a valid entry is checked and then goes nowhere.
     */
    private SubmitListener submitListener;
    
    private ClearEditText nameEdit;
    private ClearEditText contactEdit;

    private void onSubmitClick(View view) {
        submit();
    }

    /**
     * Checks run in a fixed order: empty name, then empty contact, then contact format, so only
     * one message appears per tap. For example, an empty name together with a bad contact shows
     * only the empty-name toast.
     */
    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.auth_forward_empty_name));
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.show(getString(R.string.auth_forward_empty_contact));
            return;
        }
        // The contact passes if either the mobile check or the email check accepts it.
        if (!(ResUtils.isMobile(contact) || ResUtils.isEmail(contact))) {
            ToastUtils.show(getString(R.string.auth_forward_error_contact));
            return;
        }
        if (submitListener != null) {
            submitListener.onSubmit(name, contact);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }

    public interface SubmitListener {
        void onSubmit(String name, String contact);
    }

    @Override
    protected void initView() {
        contentView.findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClick(view));
        contentView.findViewById(R.id.tag_cancle).setOnClickListener(view -> onCancelClick(view));
        contentView.findViewById(R.id.tag_submit).setOnClickListener(view -> onSubmitClick(view));
        // Both fields are assigned here, so submit depends on initView having run before any tap
        // reaches it.
        nameEdit = (ClearEditText) contentView.findViewById(R.id.et_name);
        contactEdit = (ClearEditText) contentView.findViewById(R.id.et_mobile);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_company_auth_forward;
    }
}
