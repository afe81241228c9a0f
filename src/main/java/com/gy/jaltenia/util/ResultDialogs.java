package com.gy.jaltenia.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.gy.jaltenia.ui.dialog.AlertDialogFragment;

/**
 * A result shown to the user: an icon, a title, a message and one button that hands on to the
 * listener.
 */
public class ResultDialogs {

    public static void showResult(Activity activity, int title, int message, int button, int icon, boolean cancelable,
                                  final AlertDialogFragment.ConfirmDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setCancelable(cancelable)
                .show();
    }
}
