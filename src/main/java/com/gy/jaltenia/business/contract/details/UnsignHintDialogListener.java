/*
 * Binds the hint dialog that onAuditAgree shows when attachments are still unsigned. It puts the
 * given title in the header and attaches the positive and negative listeners, which reach back
 * through this object's package-visible fields.
 */
package com.gy.jaltenia.business.contract.details;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;

class UnsignHintDialogListener implements DialogCallback {
    final ContractDetailActivity activity;
    final DialogHelper dialogHelper;
    final String title;
    final Contract contract;

    UnsignHintDialogListener(ContractDetailActivity activity, DialogHelper dialogHelper, String title, Contract contract) {
        this.activity = activity;
        this.dialogHelper = dialogHelper;
        this.title = title;
        this.contract = contract;
    }

    public void onDismissed(AlertDialog dialog) {
    }

    public void onShown(AlertDialog dialog) {
        // Without a window there are no views to bind, so the dialog is closed instead.
        if (dialog.getWindow() == null) {
            dialogHelper.dismiss();
        } else {
            ((TextView) dialog.getWindow().findViewById(R.id.tv_title)).setText(title);
            // Positive opens audit signing for the stored contract; negative only closes the
            // dialog.
            dialog.getWindow().findViewById(R.id.tv_positive).setOnClickListener(new PositiveClickListener(this));
            dialog.getWindow().findViewById(R.id.tv_negative).setOnClickListener(new NegativeClickListener(this));
        }
    }
}
