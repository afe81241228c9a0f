/*
 * A dialog that runs a fingerprint scan through FingerprintManagerCompat while it is shown. Each
 * help, mismatch, error or success message is written into messageView with a vibration, and
 * success or a terminal error is reported to OnAuthResultListener. initData starts the first scan,
 * and onStop cancels it through the CancellationSignal. onResume starts a fresh scan, with a new
 * signal and callback, whenever the old signal was cancelled; release drops the listener, so later
 * results only update the text.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.VibratorUtils;

/**
 * 指纹识别对话框弹窗
 */

public class FingerConfirmDialogFragment extends BaseDialog {

    // TextView 显示信息
    private TextView messageView;
    // 点击取消
    private Button cancelButton;

    // 指纹管理器
    private FingerprintManagerCompat fingerprintManager;
    // 取消时需要该参数的实例
    private CancellationSignal cancellationSignal;
    // 指纹验证回调监听
    private FingerprintCallBack authCallback;
    // 验证完成后的回调
    private OnAuthResultListener authResultListener;

    /**
     * Takes no arguments; the result listener is set separately with setAuthResultListener.
     */
    public static FingerConfirmDialogFragment newInstance() {
        FingerConfirmDialogFragment fingerDialog = new FingerConfirmDialogFragment();

        return fingerDialog;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_finger_dialog;
    }

    @Override
    protected void initView() {
        messageView = (TextView) contentView.findViewById(R.id.tv_message_info);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initData() {
        // 初始化指纹设别相关配置
        fingerprintManager = FingerprintManagerCompat.from(getContext());
        // Each scan needs its own signal because a cancelled CancellationSignal stays cancelled;
        // onResume relies on that to detect a stopped scan.
        cancellationSignal = new CancellationSignal();
        authCallback = new FingerprintCallBack();
        // Scanning starts when the data is initialised, stops in onStop and starts again in
        // onResume.
        fingerprintManager.authenticate(null, 0, cancellationSignal, authCallback, null);
    }

    @Override
    protected void initEvents() {
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any message left over from the scan that ran before the pause.
        messageView.setText("");
        // A scan cancelled in onStop is started again when the dialog comes back.
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintCallBack(), null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止指纹识别
        cancellationSignal.cancel();
    }

    /**
     * Nulls the references; the running callback checks authResultListener for null, so after this
     * it only vibrates, logs and updates the message.
     */
    public void release() {
        authResultListener = null;
        authCallback = null;
    }

    public void setAuthResultListener(OnAuthResultListener listener) {
        this.authResultListener = listener;
    }

    // 指纹识别结果回调
    public class FingerprintCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        // 当出现错误的时候，回调此函数，比如多次尝试都失败了的时候，errString是错误信息
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // An error ends the scan, which is why only this path and success reach the listener.
            VibratorUtils.vibrate(200);
            messageView.setText(errString);
            if (null != authResultListener) {
                authResultListener.onAuthFailed();
            }
            LogUtils2.logInfoTagged("FingerprintCallBack", "onAuthenticationError: " + errString);
        }

        // 验证失败的时候会回调此函数
        @Override
        public void onAuthenticationFailed() {
            // A non-matching finger leaves the scan running, so the listener is not told and the
            // user can try again.
            VibratorUtils.vibrate(200);
            messageView.setText(getString(R.string.verify_error));
            LogUtils2.logInfoTagged("FingerprintCallBack", "onAuthenticationFailed: 验证失败");
        }

        // 中途验证错误的时候，回调此函数，比如当时验证的环境太过黑暗，无法识别指纹信息
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // Help messages are recoverable hints; the scan keeps running.
            VibratorUtils.vibrate(200);
            messageView.setText(helpString);
            LogUtils2.logInfoTagged("FingerprintCallBack", "onAuthenticationHelp: " + helpString);
        }

        // 当验证的指纹成功时会回调此函数
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            VibratorUtils.vibratePattern(new long[]{0, 100, 1000, 200}, false);
            messageView.setText(getString(R.string.verify_success));
            LogUtils2.logInfoTagged("FingerprintCallBack", "onAuthenticationSucceeded: 验证成功");

            // The message and vibration come first, so the text is already set when the listener
            // runs.
            if (null != authResultListener) {
                authResultListener.onAuthSucceeded();
            }
        }
    }

    /**
     * onAuthFailed is called only for terminal errors, not for a single non-matching finger.
     */
    public interface OnAuthResultListener {
        void onAuthSucceeded();

        void onAuthFailed();
    }

}
