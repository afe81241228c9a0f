/*
 * Shows a reminder layout whose OK button notifies an optional ConfirmListener and then closes the
 * dialog.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.view.View;

import com.cynelin.jaltenia.R;

public class AuthCompanyRemindDialog extends BaseDialog {

    private ConfirmListener confirmListener;

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_auth_company_remind;
    }

    @Override
    protected void initEvents() {
        contentView.findViewById(R.id.tv_ok).setOnClickListener(this::onConfirmClicked);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * The listener runs before dismiss; with no listener set, the button only closes the dialog.
     */
    private void onConfirmClicked(View view){
        if(confirmListener!=null){
            confirmListener.onConfirm();
        }
        dismiss();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
