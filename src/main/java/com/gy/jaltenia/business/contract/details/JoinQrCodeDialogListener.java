/*
 * Sets up the bottom share sheet that ContractDetailActivity shows for a join signatory. When the
 * sheet appears, it widens the window, picks the tip text by join type, and wires the QR code and
 * copy-link rows to listeners that read this object's package-visible fields.
 */
package com.gy.jaltenia.business.contract.details;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;

class JoinQrCodeDialogListener implements DialogCallback {
    final ContractDetailActivity activity;
    final DialogHelper dialogHelper;
    final Contract contract;
    final Signatory signatory;

    JoinQrCodeDialogListener(ContractDetailActivity activity, DialogHelper dialogHelper, Contract contract, Signatory signatory) {
        this.activity = activity;
        this.dialogHelper = dialogHelper;
        this.contract = contract;
        this.signatory = signatory;
    }

    public void onDismissed(AlertDialog dialog) {
    }

    public void onShown(AlertDialog dialog) {
        // Without a window nothing can be bound, so the sheet is closed at once.
        if (dialog.getWindow() == null) {
            dialogHelper.dismiss();
        } else {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, with height fitted
            // to the content.
            params.width = -1;
            params.height = -2;
            dialog.getWindow().setAttributes(params);

            TextView tvTip = (TextView) dialog.getWindow().findViewById(R.id.tv_tip);
            // Any join type other than SINGLE gets the multi tip.
            if (TextUtils.equals(contract.getJoinType(), "SINGLE")) {
                tvTip.setText(activity.getString(R.string.contract_detail_join_signatory_qr_code_tip));
            } else {
                tvTip.setText(activity.getString(R.string.contract_detail_join_signatory_qr_code_mutil_tip));
            }

            dialog.getWindow().findViewById(R.id.ll_show_qr_code).setOnClickListener(new ShowQrCodeClickListener(this, dialog));
            dialog.getWindow().findViewById(R.id.ll_copy_link).setOnClickListener(new CopyLinkClickListener(this));
        }
    }
}
