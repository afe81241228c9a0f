/*
 * A dialog that offers two choices: verifying the company oneself, or inviting someone else to
 * verify it. newInstance stores the company name in the argument bundle under "name". initView
 * wires the cancel and two choice buttons and finds the name label, and onViewCreated then fills
 * that label from the arguments, relying on initView having set nameText first. Each choice
 * notifies the optional listener and then dismisses the dialog, while cancel only dismisses it.
 */
package com.gy.jaltenia.frame.contract.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;

/**
 * <p> 企业认证引导对话框 </p>
 *
 */

public class ContractCompanyAuthGuildDialog extends BaseDialog {
    private TextView nameText;

    private ContractCompanyAuthGuildDialog.AuthChoiceListener listener;

    public interface AuthChoiceListener {
        /**
         * 选择自己认证
         */
        void onSelfSelected();

        /**
         * 选择邀请他人认证
         */
        void onInviteSelected();
    }

    /**
     * The name travels in the argument bundle under "name", the same key onViewCreated reads back.
     */
    public static ContractCompanyAuthGuildDialog newInstance(String companyName) {
        ContractCompanyAuthGuildDialog component = new ContractCompanyAuthGuildDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", companyName);
        component.setArguments(bundle);
        return component;
    }

    public void setListener(ContractCompanyAuthGuildDialog.AuthChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
        contentView.findViewById(R.id.tag_invate).setOnClickListener(this::onInviteClicked);
        contentView.findViewById(R.id.tag_self).setOnClickListener(this::onSelfClicked);
        nameText = (TextView) contentView.findViewById(R.id.tv_auth_company_name);
    }

    /**
     * The listener is optional; with none set, this button only closes the dialog.
     */
    private void onSelfClicked(View view) {
        if (listener != null) {
            listener.onSelfSelected();
        }
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onInviteClicked(View view) {
        if (listener != null) {
            listener.onInviteSelected();
        }
        dismiss();
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_company_auth_guild;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String name = getArguments().getString("name");
            // If the bundle has no "name" entry, string concatenation makes the label end in
            // "null".
            nameText.setText("您正在认证 " + name);
        }
    }
}
