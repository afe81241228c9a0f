/*
 * Handles the copy-link row of the join-signatory share sheet by asking the activity's presenter
 * to copy that dialog's signatory link.
 */
package com.gy.jaltenia.business.contract.details;

import android.view.View;

class CopyLinkClickListener implements View.OnClickListener {
    final JoinQrCodeDialogListener listener;
    CopyLinkClickListener(JoinQrCodeDialogListener joinQrCodeDialogListener) {
        listener = joinQrCodeDialogListener;
    }
    public void onClick(View v) {
        listener.activity.presenter.copySignatoryLink(listener.signatory);
    }
}
