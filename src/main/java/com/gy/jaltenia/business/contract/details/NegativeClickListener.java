/*
 * Closes the unsigned-attachments hint dialog through the helper held by its
 * UnsignHintDialogListener, and does nothing else.
 */
package com.gy.jaltenia.business.contract.details;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final UnsignHintDialogListener listener;
    NegativeClickListener(UnsignHintDialogListener unsignHintDialogListener) {
        this.listener = unsignHintDialogListener;
    }
    public void onClick(View v) {
        listener.dialogHelper.dismiss();
    }
}
