/*
 * Confirms the unsigned-attachments hint by opening the audit signing screen for that contract,
 * then closes the hint dialog.
 */
package com.gy.jaltenia.business.contract.details;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final UnsignHintDialogListener listener;
    PositiveClickListener(UnsignHintDialogListener unsignHintDialogListener) {
        this.listener = unsignHintDialogListener;
    }
    public void onClick(View v) {
        listener.activity.openAuditSign(listener.contract);
        listener.dialogHelper.dismiss();
    }
}
