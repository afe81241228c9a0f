/*
 * Runs a fingerprint check for login inside a themed dialog and reports the result through
 * ResultListener. onViewCreated fills the theme fields, makes the dialog non-cancelable and hides
 * the second button, and initData starts authentication with a fresh CancellationSignal. onStop
 * cancels that signal, and onResume starts a new attempt only if the old one was canceled, so the
 * sensor stops listening while the dialog is stopped. The inner FingerprintCallBack vibrates and
 * updates the title for each event, reveals the extra button after an error or failed match, and
 * calls onSuccess on a match.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.Gravity;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.VibratorUtils;

public class LoginFingerConfirmDialog extends ThemeDialog {
    private FingerprintCallBack authCallback;
    private CancellationSignal cancelSignal;
    private FingerprintManagerCompat fingerprintManager;

    private boolean supportGesture;
    private ResultListener resultListener;

    /**
     * Wired to positiveButton in onViewCreated; it always reports onCancel before dismissing.
     */
    private void onNeutralClick(View e) {
        if (resultListener != null) {
            resultListener.onCancel();
        }
        dismiss();
    }

    /**
     * Wired to negativeButton. It reports onCancel only when gestures are not supported, but it
     * dismisses in both cases.
     */
    private void onPositiveClick(View e) {
        if (!supportGesture) {
            if (resultListener != null) {
                resultListener.onCancel();
            }
        }
        dismiss();
    }

    /**
     * The negative button is always visible. The positive button and divider appear only when
     * isCancel is true, which the callback passes after an error or a failed match.
     */
    private void updateButtons(boolean isCancel) {
        negativeButton.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(isCancel ? View.VISIBLE : View.GONE);
        divider.setVisibility(isCancel ? View.VISIBLE : View.GONE);
    }

    public static LoginFingerConfirmDialog newInstance(boolean supportGesture) {
        LoginFingerConfirmDialog dialog = new LoginFingerConfirmDialog();
        Bundle args = new Bundle();
        args.putBoolean("supportGesture", supportGesture);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void initData() {
        fingerprintManager = FingerprintManagerCompat.from(getContext());
        cancelSignal = new CancellationSignal();
        authCallback = new FingerprintCallBack();
        // Authenticates with no crypto object, flags 0 and a null handler; the signal kept in
        // cancelSignal is the one onStop later cancels.
        fingerprintManager.authenticate(null, 0, cancelSignal, authCallback, null);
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
        // A canceled CancellationSignal cannot be reused, so a new one is made before
        // authenticating again. On the first resume, the signal from initData is not canceled, so
        // no second attempt starts; the null check skips the restart while no signal exists yet.
        if (cancelSignal != null) {
            if (cancelSignal.isCanceled()) {
                cancelSignal = new CancellationSignal();
                fingerprintManager.authenticate(null, 0, cancelSignal, authCallback, null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelSignal.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These fields are assigned before super.onViewCreated, so they already hold these values
        // when the base class runs; the buttons and message view are used only after that call.
        iconRes = R.drawable.icon_fingerprint;
        title = getString(R.string.login_finger_dialog_title);
        message = getString(R.string.login_finger_dialog_message);
        negativeText = getString(R.string.common_cancel);
        positiveText = getString(R.string.account_login_password);
        positiveColor = negativeColor =
                getResources().getColor(com.jaltenia.library.R.color.theme_blue);
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            supportGesture = getArguments().getBoolean("supportGesture", false);
        }
        // Back presses and outside taps do not close the dialog.
        setCancelable(false);
        updateButtons(false);
        positiveButton.setOnClickListener(this::onNeutralClick);
        negativeButton.setOnClickListener(this::onPositiveClick);
        messageView.setGravity(Gravity.CENTER);
    }

    public interface ResultListener {
        void onCancel();

        void onSuccess();
    }

    public class FingerprintCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // A cancellation, such as the one onStop triggers, is only logged. Other errors
            // vibrate, show the system message as the title and reveal the extra button.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                VibratorUtils.vibrate(200);
                titleView.setText(errString);
                updateButtons(true);
            }
            LogUtils2.logVerboseTagged("FingerprintCallBack", "onAuthenticationError: " + errString + errMsgId);
        }

        @Override
        public void onAuthenticationFailed() {
            VibratorUtils.vibrate(200);
            titleView.setText(ResUtils.getString(R.string.next_more));
            updateButtons(true);
            LogUtils2.logVerboseTagged("FingerprintCallBack", "onAuthenticationFailed: 验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            VibratorUtils.vibrate(200);
            // Help messages replace the title but leave the buttons as they are.
            titleView.setText(helpString);
            LogUtils2.logVerboseTagged("FingerprintCallBack", "onAuthenticationHelp: " + helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            VibratorUtils.vibratePattern(new long[]{0, 100, 1000, 200}, false);
            titleView.setText(ResUtils.getString(R.string.common_verify_success));
            LogUtils2.logVerboseTagged("FingerprintCallBack", "onAuthenticationSucceeded: 验证成功");
            // The dialog does not dismiss itself on success; closing it is left to the listener or
            // the host.
            if (resultListener != null) {
                resultListener.onSuccess();
            }
        }
    }
}
