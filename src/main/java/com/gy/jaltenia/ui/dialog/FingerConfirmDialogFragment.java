/*
 * Shows a styled dialog that runs a fingerprint scan through the support-library
 * FingerprintManagerCompat and reports the outcome to an optional FingerListener. The scan starts
 * once the view exists. It is cancelled through the shared CancellationSignal whenever the
 * fragment stops, and started again with a fresh signal when the fragment restarts. The inner
 * callback class vibrates, writes the platform or fixed message into the message view and logs
 * each event. Only errors and success reach the listener; failed matches and help hints just
 * change the text.
 */
package com.gy.jaltenia.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.VibrationHelper;

public class FingerConfirmDialogFragment extends DialogFragment {

    private FingerprintManagerCompat fingerprintManager;
    /**
     * Shared by the start, stop and restart paths. Once cancelled, a signal stays cancelled, so a
     * new one is made for each scan.
     */
    private CancellationSignal cancellationSignal;
    private TextView messageView;

    /**
     * Stays null until setListener is called. Every callback checks for null, so a dialog without
     * a listener only updates its own text.
     */
    FingerListener listener;

    public static FingerConfirmDialogFragment newInstance() {
        FingerConfirmDialogFragment fragment = new FingerConfirmDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.CustomDialog, R.style.CustomDialog);
    }

    private Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the layout's root are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_finger_dialog, null);
        messageView = (TextView) view.findViewById(R.id.tv_message_info);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing stops the fragment, which cancels the scan in onStop. The listener is
                // not told about this way out.
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first scan starts here, after the view is built, because every callback writes to
        // messageView.
        fingerprintManager = FingerprintManagerCompat.from(getActivity());
        cancellationSignal = new CancellationSignal();
        // No crypto object is passed, so success only means an enrolled finger matched.
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintCallBack(), null);
    }

    @Override
    public void onStart() {
        // On the first show, onStart follows onViewCreated while the signal is still fresh and
        // uncancelled, so the branch below is skipped and no second scan starts.
        super.onStart();
        // A scan cancelled in onStop is started again when the dialog returns to the screen.
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintCallBack(), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the text left from before a pause, so a returning dialog does not show an old
        // result.
        messageView.setText("");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels on every stop, so no scan runs while the dialog is hidden. onStart relies on
        // isCanceled to restart it.
        cancellationSignal.cancel();

    }

    public void setListener(FingerListener listener) {
        this.listener = listener;
    }

    /**
     * Only two outcomes reach callers: success, and errors from the fingerprint service. Plain
     * mismatches are not reported.
     */
    public interface FingerListener {

        void onSuccess();

        void onError();
    }

    /**
     * Non-static inner class, so each callback can reach the fragment's messageView and listener.
     * A new instance is made for every scan.
     */
    public class FingerprintCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // An error ends this scan. A new scan begins only after the fragment stops and starts
            // again.
            VibrationHelper.vibrate(200L);
            messageView.setText(errString);
            if (FingerConfirmDialogFragment.this.listener != null) {
                FingerConfirmDialogFragment.this.listener.onError();
            }
            LogUtils.d("FingerprintCallBack", "onAuthenticationError: " + errString);
        }

        @Override
        public void onAuthenticationFailed() {
            // A finger that does not match leaves the scan running, so only the text changes and
            // the listener is not called.
            VibrationHelper.vibrate(200L);
            messageView.setText("验证失败");
            LogUtils.d("FingerprintCallBack", "onAuthenticationFailed: " + "验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // A hint from the sensor also leaves the scan running.
            VibrationHelper.vibrate(200L);
            messageView.setText(helpString);
            LogUtils.d("FingerprintCallBack", "onAuthenticationHelp: " + helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Success uses a pattern through the helper rather than the single-duration call used
            // for the other events.
            VibrationHelper.vibrate(new long[]{0, 100, 1000, 200}, false);
            messageView.setText("验证成功");
            LogUtils.d("FingerprintCallBack", "onAuthenticationSucceeded: " + "验证成功");

            // The dialog is not dismissed here; closing it is left to the listener.
            if (FingerConfirmDialogFragment.this.listener != null) {
                FingerConfirmDialogFragment.this.listener.onSuccess();
            }
        }

    }
}
