/*
 * The Builder writes into the fields of one fragment instance, and build returns that same
 * instance, so each Builder yields one dialog. onCreateDialog reads those fields each time the
 * dialog is created and adds a button only when its text is non-null. Both buttons route through
 * confirm, which runs the given listener if there is one.
 */
package com.gy.jaltenia.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * The older screens' alert: a title, a message and up to two buttons, shown through the
 * activity's (platform) fragment manager. A button without a listener only closes the dialog.
 */
public class AlertDialogFragment extends DialogFragment {
    private String title;
    private CharSequence message;
    private String positiveText;
    private String negativeText;
    private ConfirmDialogListener positiveListener;
    private ConfirmDialogListener negativeListener;

    public interface ConfirmDialogListener {
        void onConfirm();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message);
        // A null text leaves that button out, so a dialog built with neither text has no buttons.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> confirm(positiveListener));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> confirm(negativeListener));
        }
        return builder.create();
    }

    /**
     * Shared by both buttons; AlertDialog dismisses itself on a button click whether or not a
     * listener runs.
     */
    private void confirm(ConfirmDialogListener listener) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public static class Builder {
        /**
         * Created once per Builder; each setter writes straight into it and returns the builder
         * for chaining.
         */
        private final AlertDialogFragment fragment = new AlertDialogFragment();

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            fragment.message = message;
            return this;
        }

        public Builder setPositiveButton(String text) {
            return setPositiveButton(text, null);
        }

        public Builder setPositiveButton(String text, ConfirmDialogListener listener) {
            fragment.positiveText = text;
            fragment.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text) {
            return setNegativeButton(text, null);
        }

        public Builder setNegativeButton(String text, ConfirmDialogListener listener) {
            fragment.negativeText = text;
            fragment.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Calls DialogFragment.setCancelable on the fragment itself, which decides whether
            // back and outside touches dismiss the dialog.
            fragment.setCancelable(cancelable);
            return this;
        }

        /**
         * Returns the same instance on every call, so calling it twice does not produce two
         * dialogs.
         */
        public AlertDialogFragment build() {
            return fragment;
        }
    }
}
