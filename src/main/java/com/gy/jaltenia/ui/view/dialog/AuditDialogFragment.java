/*
 * Shows an audit dialog with a reason field and two buttons whose labels depend on the AuditType
 * in the arguments. Both buttons pass their own label text to handleAction. handleAction compares
 * that text with string resources to decide whether to approve, reject or just close, so the label
 * set in initData is what picks the behavior. Some actions need a non-empty reason and show a
 * toast instead of closing. Results reach the caller through AuditActionListener.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.utils.toast.ToastUtils;

/**
 * Description 审核对话框
 */
public class AuditDialogFragment extends BaseDialog {
    private TextView titleView;
    private EditText reasonInput;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * Set in onCreate, which runs before the view setup that switches on it.
     */
    private AuditType type;
    /**
     * Optional; null or empty keeps the layout's own title text.
     */
    private String title;
    private AuditActionListener listener;

    public static AuditDialogFragment newInstance(AuditType type) {
        return newInstanceWithTitle(type,null);
    }

    public static AuditDialogFragment newInstanceWithTitle(AuditType type,String title) {
        AuditDialogFragment fragment = new AuditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_EXTRA", type);
        bundle.putString("INTENT_EXTRA_TITLE",title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void handleAction(String action){
        // Read once before any branch, so each listener call gets the same text, which may be
        // empty.
        String reason = reasonInput.getText().toString();
        // An action is chosen by comparing the label with localized strings, so if two actions
        // share one text, the first branch that matches wins.
        if(action.equals(getString(R.string.contract_operate_agree))){
            if(listener!=null){
                listener.onApprove(reason);
            }
            dismiss();
            return;
        }
        // Disagree needs a reason: with an empty field the toast shows and the dialog stays open.
        if(action.equals(getString(R.string.contract_operate_disagree))){
            if(TextUtils.isEmpty(reason)){
                ToastUtils.show(R.string.contract_operate_disagree_reason_hint);
                return;
            }
            if(listener!=null){
                listener.onReject(reason);
            }
            dismiss();
            return;
        }
        // Confirm is only the positive label of REFUSE, and the reason check applies only when the
        // type is REFUSE.
        if(action.equals(getString(R.string.common_confirm))){
            if(AuditType.REFUSE == type && TextUtils.isEmpty(reason)) {
                ToastUtils.show(R.string.contract_operate_disagree_reason_hint);
                return;
            }
            if (listener != null) {
                listener.onApprove(reason);
            }
            dismiss();
            return;
        }
        if(action.equals(getString(R.string.contract_audit_agree_logic))){
            if(listener!=null){
                listener.onApprove(reason);
            }
            dismiss();
            return;
        }
        // This label, the positive button of AUDITREFUSE, requires a non-empty reason before it
        // calls onApprove and closes.
        if(action.equals(getString(R.string.contract_audit_reduse))){
            if(TextUtils.isEmpty(reason)){
                ToastUtils.show(R.string.contract_operate_disagree_reason_hint);
                return;
            }
            if(listener!=null){
                listener.onApprove(reason);
            }
            dismiss();
            return;
        }
        // Any other label, such as cancel, closes without calling the listener.
        dismiss();
    }

    public void setActionListener(AuditActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        // AUDIT_WHIT_REFUSE is the only type whose negative button reaches the listener, through
        // onReject; the other types put cancel there, which only closes.
        switch(type){
            case REFUSE:
                positiveButton.setText(getString(R.string.common_confirm));
                negativeButton.setText(getString(R.string.common_cancel));
                break;
            case AUDIT:
                positiveButton.setText(getString(R.string.contract_audit_agree_logic));
                negativeButton.setText(getString(R.string.common_cancel));
                break;
            case AUDIT_WHIT_REFUSE:
                positiveButton.setText(getString(R.string.contract_operate_agree));
                negativeButton.setText(getString(R.string.contract_operate_disagree));
                break;
            case AUDITREFUSE:
                positiveButton.setText(getString(R.string.contract_audit_reduse));
                negativeButton.setText(getString(R.string.common_cancel));
                break;
        }
    }

    @Override
    protected void initEvents() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(positiveButton.getText().toString());
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(negativeButton.getText().toString());
            }
        });
    }

    @Override
    protected void initView() {
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        reasonInput = (EditText) contentView.findViewById(R.id.ed_message);
        positiveButton = (TextView) contentView.findViewById(R.id.tv_positive);
        negativeButton = (TextView) contentView.findViewById(R.id.tv_negative);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance or newInstanceWithTitle.
        type = (AuditType) getArguments().getSerializable("INTENT_EXTRA");
        title = getArguments().getString("INTENT_EXTRA_TITLE");
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_audit_dialog;
    }

    public enum AuditType{
        REFUSE,//审核拒绝
        AUDIT,
        AUDIT_WHIT_REFUSE,//同意&拒绝
        AUDITREFUSE//审核+拒绝
    }

    public interface AuditActionListener {
        /**
         * Called only by the disagree button, and only with a non-empty reason.
         */
        void onReject(String reason);
        void onApprove(String reason);
    }

}
