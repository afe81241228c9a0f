/*
 * Shows a fixed photo tip layout in the default window setup; its OK button only dismisses the
 * dialog.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.view.View;

import com.cynelin.jaltenia.R;

public class AuthRealPhotoTipDialog extends BaseDialog {
    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.auth_real_photo_tip_dialog;
    }

    @Override
    protected void initEvents() {
        // contentView is already inflated here, because BaseDialog calls initEvents after the view
        // is created.
        contentView.findViewById(R.id.tv_ok).setOnClickListener(this::onOkClicked);
    }

    private void onOkClicked(View view){
        dismiss();
    }


}
