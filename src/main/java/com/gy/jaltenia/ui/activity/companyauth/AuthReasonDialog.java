package com.gy.jaltenia.ui.activity.companyauth;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.cynelin.jaltenia.R;

/**
 * Why a company's remittance may not have passed: the possible causes, closed by one button.
 */
public class AuthReasonDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.auth_reason_title)
                .setItems(R.array.auth_reasons, null)
                .setPositiveButton(R.string.auth_reason_known, null)
                .create();
    }
}
