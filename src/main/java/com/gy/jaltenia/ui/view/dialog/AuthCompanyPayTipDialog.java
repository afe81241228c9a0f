/*
 * Shows a fixed payment tip layout in the default window setup, with no views or events bound.
 */
package com.gy.jaltenia.ui.view.dialog;

import com.cynelin.jaltenia.R;

public class AuthCompanyPayTipDialog extends BaseDialog {
    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_auth_company_pay_tips;
    }
}
