/*
 * Asks the user for a free-text reason or opinion and hands the trimmed text to an
 * OnApproveConfirmListener. The title and input hint come from setConfirmText and setHint. When no
 * confirm text was set, they come instead from a preset chosen by the action type stored in the
 * arguments. initView binds the views and caps input length, initData fills in title and hint
 * using those bound views, and initEvents wires close, cancel and confirm. The chaining setters
 * only show their effect if called before initData runs.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.jaltenia.library.utils.toast.ToastUtils;

public class SignApproveDialog extends BaseDialog {

    private TextView titleText;
    private ImageView closeButton;
    private EditText messageInput;
    private TextView negativeButton;
    private TextView positiveButton;

    /**
     * When true, confirming with empty or whitespace-only text shows a toast and keeps the dialog
     * open.
     */
    private boolean messageRequired = false;
    private OnApproveConfirmListener listener;

    private String confirmText;
    private String hintText;
    private String actionType;

    /**
     * Picks title and hint by comparing the type with localized label strings, so the caller must
     * pass the exact resource text, e.g. getString(R.string.contract_operate_recall), in the
     * current language. A null or empty type, or one that matches no label, leaves both texts
     * unchanged.
     */
    private void applyActionTexts(String actionType) {
        if(TextUtils.isEmpty(actionType)) {
            return;
        }
        if(getString(R.string.contract_operate_reject).equals(actionType)) {
            confirmText = getString(R.string.contract_detail_reject_confirm);
            hintText = "请输入您的退回理由（500个字符以内）";
        } else if(getString(R.string.contract_operate_recall).equals(actionType)) {
            confirmText = getString(R.string.contract_detail_recalled_confirm);
            hintText = "请输入您的撤回理由（500个字符以内）";
        } else if(getString(R.string.common_delete).equals(actionType)) {
            confirmText = getString(R.string.contract_detail_delete_confirm);
            hintText = "请输入您的删除理由（500个字符以内）";
        } else if(getString(R.string.contract_operate_audit).equals(actionType)) {
            confirmText = getString(R.string.contract_detail_audit_disagree_message);
            hintText = "请输审批意见（100个字符以内）";
        }
    }

    public static SignApproveDialog newInstance() {
        return newInstanceForAction(null);
    }

    public static SignApproveDialog newInstanceForAction(String type) {
        SignApproveDialog dialog = new SignApproveDialog();
        Bundle bundle = new Bundle();
        // A null or empty type is not stored, so initData reads null back and no preset is
        // applied.
        if(!TextUtils.isEmpty(type)) {
            bundle.putString("INTENT_EXTRA", type);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_sign_approve_dialog;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onNegativeClicked(View view) {
        dismiss();
    }

    /**
     * The text is trimmed before the required check, so a blank entry counts as empty. The
     * listener gets the trimmed text, e.g. "  too late " becomes "too late". The dialog is
     * dismissed only when a listener is set.
     */
    private void onConfirmClicked(View view) {
        final String message = messageInput.getText().toString().trim();
        if(messageRequired) {
            if(TextUtils.isEmpty(message)) {
                ToastUtils.show(getString(R.string.license_choose_count_refuse_reason));
                return;
            }
        }
        if(listener != null) {
            listener.onMessageConfirmed(messageInput.getText().toString().trim());
            dismiss();
        }
    }

    public SignApproveDialog setHint(String hint) {
        this.hintText = hint;
        return this;
    }

    public SignApproveDialog setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public SignApproveDialog setMessageRequired(boolean required) {
        this.messageRequired = required;
        return this;
    }

    public SignApproveDialog setListener(OnApproveConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        if(getArguments() != null) {
            actionType = getArguments().getString("INTENT_EXTRA");
        }
        // The preset runs only when no confirm text was supplied, and it then overwrites any
        // setHint value if the type matches. If setConfirmText was called, the hint is whatever
        // setHint gave, or blank.
        if(TextUtils.isEmpty(confirmText)) {
            applyActionTexts(actionType);
        }

        titleText.setText(confirmText);
        messageInput.setHint(TextUtils.isEmpty(hintText) ? "" : hintText);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        closeButton.setOnClickListener((view) -> onCloseClicked(view));
        negativeButton.setOnClickListener((view) -> onNegativeClicked(view));
        positiveButton.setOnClickListener((view) -> onConfirmClicked(view));
    }

    @Override
    protected void initView() {
        super.initView();
        titleText = contentView.findViewById(R.id.title);
        closeButton = contentView.findViewById(R.id.iv_close);
        messageInput = contentView.findViewById(R.id.ed_message);
        negativeButton = contentView.findViewById(R.id.tv_negative);
        positiveButton = contentView.findViewById(R.id.tv_positive);
        // Input is limited through MaxLengthFilter with a bound of 500, the same for every action
        // type.
        messageInput.setFilters(new InputFilter[]{new MaxLengthFilter(500)});
    }

    public interface OnApproveConfirmListener {
        void onMessageConfirmed(String message);
    }
}
