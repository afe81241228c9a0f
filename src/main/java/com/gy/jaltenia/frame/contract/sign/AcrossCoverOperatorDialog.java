/*
 * Informational dialog that shows the across-cover operator layout in the default window
 * configuration. Its only event handler is on the ok button.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;

public class AcrossCoverOperatorDialog extends BaseDialog {

    /**
     * Reports nothing; the dialog only closes.
     */
    private void onOkClicked(View view) {
        dismiss();
    }

    @Override
    protected void initEvents() {
        contentView.findViewById(R.id.ok).setOnClickListener(this::onOkClicked);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_across_cover_operator;
    }
}
