/*
 * Runs the SMS step of account deletion. On start it reads the account from the launching Intent,
 * shows it masked, requests a code and starts a resend countdown. A CaptchaCountdownThread posts a
 * message each second to CaptchaHandler, which runs on the main thread and updates the resend and
 * voice labels from countdown fields it shares with the activity. Once all digits are entered the
 * code is checked on the server. A zero result code opens a confirmation dialog, whose positive
 * button calls deleteAccount and, on success, opens LogOutResultActivity.
 */
package com.gy.jaltenia.business.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.view.SmsCaptchaEnterView;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOutSmsCaptchaEnterActivity extends BaseActivity {
    private IconFontView backIcon;
    private Toolbar toolbar;
    private TextView mobileView;
    private SmsCaptchaEnterView captchaView;
    private TextView tryAgainView;
    private TextView voicePinView;

    private String password;
    private String account;

    /**
     * Receives the countdown ticks; created in initData, and its pending messages are cleared in
     * onDestroy.
     */
    private CaptchaHandler handler;
    /**
     * Replaced on every startResendTimer call after the old thread is cancelled, so only one
     * resend thread is tracked at a time.
     */
    private CaptchaCountdownThread resendTimer;

    private CaptchaCountdownThread voiceTimer;
    private DialogHelper logoutDialog;
    /**
     * Seconds each resend countdown starts from; one tick arrives per second.
     */
    private final int totalSeconds = 60;
    private int sendCount;
    private boolean voiceEnabled = false;
    /**
     * Seconds left before resending is allowed; CaptchaHandler decrements it on each what-1
     * message and startResendTimer resets it.
     */
    private int resendCountdown = 60;
    private int voiceCountdown = 60;
    /**
     * Defaults to 1 when the Intent carries no INTENT_EXTRA_TYPE; values 4 and 5 keep the voice
     * option from being enabled.
     */
    private int loginType = 1;
    /**
     * True only for phone-number accounts; the voice option can be enabled only when this is set.
     */
    private boolean canTryVoice = false;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_logout_sms_captcha_enter;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        // Looks up every view used later; initData and initEvent dereference these fields, so they
        // rely on this lookup having run first.
        backIcon = findViewById(R.id.back_employee_edit);
        toolbar = findViewById(R.id.toolbar);
        mobileView = findViewById(R.id.mobile);
        captchaView = findViewById(R.id.sms_captcha);
        tryAgainView = findViewById(R.id.try_again);
        voicePinView = findViewById(R.id.voice_pin);
    }

    /**
     * 校验账户注销状态
     */
    private void checkLogoutStatus(final String code) {
        // The server's JSON "code" field decides the outcome, not the callback itself: 0 opens the
        // confirmation dialog and any other value shows the message as a toast. A missing or
        // non-integer field throws JSONException, which is only printed.
        userApi.checkUserPinCode(tag, code, new ResultCallback() {
            @Override
            public void onSuccess(Object response, String message) {
                JSONObject jsonObject = (JSONObject) response;
                Log.e("checkUserLogoutStatus", "onResponse: " + jsonObject.toString());
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        showLogoutDialog();
                    } else {
                        ToastUtils.show(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                ToastUtils.show(errorMessage);
            }
        });
    }

    public void showLogoutDialog() {
        // The helper is built on first use only, so its callbacks are registered once and reused
        // after later verifications.
        if (logoutDialog == null) {
            initDialog();
        }
        logoutDialog.showWithLayout(this, R.layout.view_account_logout_dialog);
    }

    /**
     * 提交账户注销信息
     */
    private void submitLogout() {
        // Called only from the dialog's positive button; on success it starts LogOutResultActivity
        // without finishing this screen.
        userApi.deleteAccount(tag, new ResultCallback() {
            @Override
            public void onSuccess(Object response, String message) {
                Intent intent = new Intent(getApplicationContext(), LogOutResultActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                ToastUtils.show(errorMessage);
            }
        });
    }

    @Override
    protected void initData() {
        StatusBarUtils.setStatusBarColor(this, 0xFFFFFFFF);
        password = getIntent().getStringExtra("INTENT_EXTRA_PASSWORD");
        loginType = getIntent().getIntExtra("INTENT_EXTRA_TYPE",1);
        account = getIntent().getStringExtra("INTENT_EXTRA");
        // Starts disabled; CaptchaHandler enables it once the resend countdown falls below 40.
        voicePinView.setEnabled(false);
        mobileView.setText(ResUtils.maskAccount(account));

        //只针对手机号,可以尝试语音
        canTryVoice = ResUtils.isPhoneNumber(account);
        // Assigned before sendSmsCode, which calls userApi straight away.
        userApi = new UserApi(this);
        //发送验证码
        sendSmsCode(account);
        // Created after sendSmsCode returns. The resend thread started next sends its first tick
        // at once through this field.
        handler = new CaptchaHandler(this);
        // Starts the countdown without waiting for the send response; a successful response calls
        // this again, so the count restarts from 60.
        startResendTimer();
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(String account) {
        // A successful send restarts the resend countdown; a failure only shows a toast and leaves
        // any running countdown as it is.
        userApi.getUserPin(tag, account, new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.show(getString(R.string.common_send_success));
                startResendTimer();
            }
        });
    }

    @Override
    protected void initEvent() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Verification starts as soon as the view reports complete input, with no separate submit
        // action.
        captchaView.setInputCompleteListener(new SmsCaptchaEnterView.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String captcha) {
                verifyCode(captcha);
            }

            @Override
            public void onInputIncomplete() {
                LogUtils.d("invalidContent");
            }
        });

        // The handler keeps tryAgainView disabled while counting down, so clicks arrive only after
        // the count reaches zero.
        tryAgainView.setOnClickListener(this::onResendClick);
        voicePinView.setOnClickListener(v -> {});
    }

    private void verifyCode(String captcha) {
        checkLogoutStatus(captcha);
    }

    private void initDialog() {
        logoutDialog = new DialogHelper();
        logoutDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(final AlertDialog dialog) {
                // Views are looked up in the shown dialog's window each time onShown runs, so the
                // listeners bind to that dialog.
                TextView titleView = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_title);
                titleView.setText(getString(R.string.dialog_logout_title, ResUtils.maskAccount(account)));

                dialog.getWindow().findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitLogout();
                    }
                });

                dialog.getWindow().findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (logoutDialog != null) {
                            logoutDialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onDismissed(AlertDialog dialog) {
            }
        });
    }

    private void onResendClick(View view) {

        sendSmsCode(account);
    }

    private void startResendTimer() {
        sendCount++;
        // Cancels the old thread first; otherwise two threads would each post what-1 ticks and the
        // counter would fall twice per second.
        stopResendTimer();
        resendCountdown = totalSeconds;

        // A what of 1 selects the resend branch in CaptchaHandler.
        resendTimer = new CaptchaCountdownThread(LogOutSmsCaptchaEnterActivity.this, 1);
        resendTimer.start();
    }

    private void stopVoiceTimer() {
        if (voiceTimer != null) {
            // Clearing the flag stops the thread only when it next checks the flag, after its
            // current sleep; it then exits without sending again.
            voiceTimer.cancel();
            voiceTimer = null;
        }
    }

    private void stopResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopResendTimer();
        // Drops queued ticks so none reach the views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity reachable; ticks that arrive after it is collected are ignored.
     */
    private static class CaptchaHandler extends Handler {
        private WeakReference<Context> activityRef;

        public CaptchaHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogOutSmsCaptchaEnterActivity activity = (LogOutSmsCaptchaEnterActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // The first tick is sent immediately, taking 60 to 59. The 21st tick reaches 39,
                // below 40, so the voice option turns on about 20 seconds in. The 60th tick
                // reaches 0, re-enables resend and stops the thread.
                case 1:
                    activity.resendCountdown--;
                    // Voice is offered only for phone-number accounts and for login types other
                    // than 4 and 5, and only after 20 ticks have passed.
                    if (activity.canTryVoice && activity.loginType != 4 && activity.loginType != 5 && activity.resendCountdown < 40) {
                        activity.voicePinView.setEnabled(true);
                        activity.voiceEnabled = true;
                    }
                    if (activity.resendCountdown <= 0) {
                        activity.tryAgainView.setEnabled(true);
                        // Blue marks the enabled resend state and grey below marks the counting
                        // state.
                        activity.tryAgainView.setTextColor(Color.parseColor("#2489F2"));
                        activity.tryAgainView.setText(activity.getString(R.string.common_resend));
                        activity.stopResendTimer();
                    } else {
                        activity.tryAgainView.setEnabled(false);
                        activity.tryAgainView.setTextColor(Color.parseColor("#C1C6CD"));
                        activity.tryAgainView.setText(activity.getString(R.string.logout_sms_send_count, activity.resendCountdown + ""));
                    }
                    break;
                case 2:
                    // Mirrors the resend branch for the voice countdown: at zero the voice option
                    // is re-enabled and its thread stopped, and otherwise the remaining seconds
                    // are shown.
                    activity.voiceCountdown--;
                    if (activity.voiceCountdown <= 0) {
                        activity.voicePinView.setEnabled(true);
                        activity.voicePinView.setText(activity.getString(R.string.account_sms_try_voice_2));
                        activity.stopVoiceTimer();
                    } else {
                        activity.voicePinView.setEnabled(false);
                        activity.voicePinView.setText(activity.getString(R.string.account_sms_try_voice_2_count, Integer.valueOf(activity.voiceCountdown)));
                    }
                    break;
            }
        }
    }

    /**
     * Sends one message with the given what, then sleeps a second, repeating until cancelled or
     * until the activity has been collected.
     */
    private static class CaptchaCountdownThread extends Thread {
        private WeakReference<Context> contextRef;
        private boolean running;
        private int messageWhat;

        public CaptchaCountdownThread(Context activity, int what) {
            contextRef = new WeakReference<Context>(activity);
            running = true;
            messageWhat = what;
        }

        public void cancel() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                // The activity is fetched again on each pass, so the loop ends once the activity
                // has been garbage-collected.
                LogOutSmsCaptchaEnterActivity activity = (LogOutSmsCaptchaEnterActivity) contextRef.get();
                if (activity == null) {
                    return;
                }
                try {
                    Message msg = new Message();
                    msg.what = messageWhat;
                    activity.handler.sendMessage(msg);

                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
