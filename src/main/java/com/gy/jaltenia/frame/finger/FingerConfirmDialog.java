/*
 * Shows a themed fingerprint prompt and reports the result of a platform fingerprint scan to a
 * listener supplied by the caller. initData starts a scan tied to a cancellation signal, onStop
 * cancels it, and onResume starts a fresh scan when the old signal was canceled, so leaving and
 * returning to the screen restarts scanning. The scan callbacks update the title text and pass
 * cancel, error, failure and success on to the ConfirmListener. Only the neutral button and a
 * canceled scan dismiss the dialog from here.
 */
package com.gy.jaltenia.frame.finger;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.Gravity;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.VibratorUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;

public class FingerConfirmDialog extends ThemeDialog {
    private ConfirmListener confirmListener;
    private FingerprintManagerCompat fingerprintManager;
    private FingerprintCallBack fingerprintCallBack;
    private CancellationSignal cancellationSignal;


    public static FingerConfirmDialog newInstance() {
        FingerConfirmDialog fragment = new FingerConfirmDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is notified before the dismissal; the dismissal then stops the fragment, and
     * onStop cancels the running scan.
     */
    private void onNeutralClick(View view) {
        if (confirmListener != null) {
            confirmListener.onCancel();
        }
        dismiss();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void initData() {
        fingerprintManager = FingerprintManagerCompat.from(getContext());
        cancellationSignal = new CancellationSignal();
        fingerprintCallBack = new FingerprintCallBack();
        // A null crypto object, zero flags and a null handler request a plain scan with no
        // cryptographic binding.
        fingerprintManager.authenticate(null, 0, cancellationSignal, fingerprintCallBack, null);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createWithSideMargin(50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A canceled signal cannot be reused, so a new one is created before restarting; calling
        // cancel again on a signal that is already canceled changes nothing.
        if (cancellationSignal!=null &&cancellationSignal.isCanceled()){
            cancellationSignal.cancel();
            cancellationSignal=new CancellationSignal();
            fingerprintManager.authenticate(null, 0, cancellationSignal, fingerprintCallBack, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping always cancels the signal, which is what lets onResume detect the canceled
        // state and restart the scan.
        cancellationSignal.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        iconRes = R.drawable.icon_fingerprint;
        title = MyApp.getAppContext().getString(R.string.finger_auth_dialog_title);
        message = MyApp.getAppContext().getString(R.string.finger_auth_dialog_content);
        neutralText = ResUtils.getString(R.string.common_cancel);
        neutralColor = getResources().getColor(com.jaltenia.library.R.color.theme_blue);
        // The inherited fields are assigned before super.onViewCreated, and the inherited views
        // are used only after it; keep this order.
        super.onViewCreated(view, savedInstanceState);
        // With cancelable off, the back key and outside touches do not close the dialog.
        setCancelable(false);
        neutralHolder.setOnClickListener(v -> onNeutralClick(v));
        messageView.setGravity(Gravity.CENTER);
    }


    public class FingerprintCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Any error other than cancellation leaves the dialog open with the error text in the
            // title. A cancellation notifies the listener and dismisses only when a listener is
            // set and the dialog is visible, so a cancel that arrives while the dialog is not
            // visible is only logged.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                titleView.setText(errString);
                if (confirmListener != null) {
                    confirmListener.onError();
                }
            } else {
                if (confirmListener != null && isVisible()) {
                    confirmListener.onCancel();
                    dismiss();
                }
            }
            LogUtils2.logVerboseTagged("FingerprintCallBack", "onAuthenticationError: " + errString + errMsgId);
        }

        @Override
        public void onAuthenticationFailed() {
            // A rejected finger does not end the scan, so the user can try again while the title
            // shows a fixed string.
            VibratorUtils.vibrate(200L);
            titleView.setText(ResUtils.getString(R.string.next_more));
            if (confirmListener != null) {
                confirmListener.onFailed();
            }
            LogUtils2.logVerboseTagged("FingerprintCallBack", "onAuthenticationFailed: 验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            VibratorUtils.vibrate(200L);
            titleView.setText(helpString);
            LogUtils2.logVerboseTagged("FingerprintCallBack", "onAuthenticationHelp: " + helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            VibratorUtils.vibrate(200L);
            titleView.setText(ResUtils.getString(R.string.common_verify_success));
            LogUtils2.logVerboseTagged("FingerprintCallBack", "onAuthenticationSucceeded: 验证成功");
            if (confirmListener != null) {
                confirmListener.onSuccess();
            }
        }
    }

    /**
     * Every call site checks for a null listener first, so setting one is optional.
     */
    public interface ConfirmListener {
        void onCancel();

        void onError();

        void onFailed();

        void onSuccess();
    }
}
