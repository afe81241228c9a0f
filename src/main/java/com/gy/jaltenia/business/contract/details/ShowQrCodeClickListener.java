/*
 * Replaces the join-signatory share sheet with a QR code dialog for the same contract and
 * signatory. The QR dialog uses the activity's shared dialog tag.
 */
package com.gy.jaltenia.business.contract.details;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gy.jaltenia.business.contract.details.views.ShowJoinSignatoryQrCodeDialog;

class ShowQrCodeClickListener implements View.OnClickListener {
    final JoinQrCodeDialogListener listener;
    final AlertDialog alertDialog;
    ShowQrCodeClickListener(JoinQrCodeDialogListener joinQrCodeDialogListener, AlertDialog ad) {
        this.listener = joinQrCodeDialogListener;
        this.alertDialog = ad;
    }
    public void onClick(View v) {
        ShowJoinSignatoryQrCodeDialog dialog = new ShowJoinSignatoryQrCodeDialog();
        dialog.setData(listener.contract, listener.signatory);
        dialog.show(listener.activity.getSupportFragmentManager(), ContractDetailActivity.getDialogTag());
        // The share sheet closes only after the QR dialog has been shown.
        alertDialog.dismiss();
    }
}
