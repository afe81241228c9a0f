/*
 * Runs the screen where the user types a one-time code sent by SMS, email or voice call, then
 * submits it for the flow selected by the integer extra read into bindType: PIN login,
 * registration, binding a mobile number or email, or an account ownership check. Two background
 * CountdownThread instances post one message per second to CountdownHandler, which runs on the
 * thread that built it and updates the retry and voice-call controls. Sends and resends go through
 * CaptchaController, which may first open CaptchaVerifyDialog; both listeners restart the matching
 * countdown on a successful send. The code view's completion callback hands the code to
 * submitCaptcha, which routes it by bindType.
 */
package com.gy.jaltenia.ui.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.login.security.SecurityCheckActivity;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.api2.LoginPresenter;
import com.gy.jaltenia.api2.RegisterPresenter;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.frame.login.bean.SceneType;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.view.SmsCaptchaEnterView;
import com.gy.jaltenia.ui.view.dialog.CaptchaVerifyDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.StatusBarUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * bindType cases used here: 1, 2 and 7 log in by PIN, 3 registers, 4 binds a mobile number, 5
 * binds an email, 6 checks account ownership; any other value submits nothing.
 */
public class SmsCaptchaEnterActivity extends BaseActivity {

    /**
     * Created in initData before the first countdown starts, because each CountdownThread posts
     * through this field as soon as it runs.
     */
    private CountdownHandler handler;

    /**
     * Holds the activity only weakly, so queued ticks don't keep a destroyed screen alive. Message
     * what 1 is an SMS countdown tick and what 2 is a voice-call countdown tick.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<Context> activityRef;

        public CountdownHandler(Context context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference is cleared once the activity is collected; the tick is then
            // dropped.
            SmsCaptchaEnterActivity activity = (SmsCaptchaEnterActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.smsCountdownSeconds--;
                    // Bind flows (4 and 5) never offer voice delivery, and neither does an account
                    // for which ResUtils.supportsVoicePin returned false.
                    if (activity.canUseVoice && activity.bindType != 4 && activity.bindType != 5) {
                        // The thread sends its first tick at once, so 60 becomes 59 immediately.
                        // The 21st tick, about 20 seconds later, brings the count to 39 and
                        // reveals the voice option.
                        if (activity.smsCountdownSeconds >= 40) {
                            activity.voicePinHolder.setVisibility(View.GONE);
                        } else {
                            activity.voicePinHolder.setVisibility(View.VISIBLE);
                            activity.voiceShown = true;

                            // The voice control's count is 60 before any voice send and 0 after
                            // one finishes. At any other value a voice countdown is running and
                            // that branch keeps the control disabled.
                            if (activity.voiceCountdownSeconds == 60 || activity.voiceCountdownSeconds == 0) {
                                // 语音倒计时未开始或已结束
                                activity.voicePinText.setEnabled(true);
                            }
                        }
                    } else {
                        activity.voicePinHolder.setVisibility(View.GONE);
                    }
                    // At zero the thread is cancelled and the retry text becomes clickable.
                    // Otherwise the label shows the remaining seconds and stays disabled.
                    if (activity.smsCountdownSeconds <= 0) {
                        activity.retryText.setEnabled(true);
                        activity.retryText.setText(activity.getString(R.string.account_sms_retry));
                        activity.stopSmsCountdown();
                    } else {
                        activity.retryText.setEnabled(false);
                        activity.retryText.setText(activity.getString(R.string.account_sms_retry_count,
                                activity.smsCountdownSeconds));
                    }
                    break;
                // Voice ticks only change the voice control, so both countdowns can run at the
                // same time without affecting each other.
                case 2:
                    activity.voiceCountdownSeconds--;
                    // stopVoiceCountdown does not reset the counter, so it stays at 0. The SMS
                    // branch above then treats the voice control as finished and keeps it enabled.
                    if (activity.voiceCountdownSeconds <= 0) {
                        // 倒数结束
                        activity.voicePinText.setEnabled(true);
                        activity.voicePinText.setText(activity.getString(R.string.account_sms_try_voice_2));
                        activity.stopVoiceCountdown();
                    } else {
                        activity.voicePinText.setEnabled(false);
                        activity.voicePinText.setText(
                                activity.getString(R.string.account_sms_try_voice_2_count, activity.voiceCountdownSeconds));
                    }
                    break;
            }
        }
    }

    /**
     * Ticker that posts a message carrying the given what value to the activity's handler about
     * once per second until cancel is called or the activity is gone.
     */
    private static class CountdownThread extends Thread {
        private WeakReference<Context> activityRef;
        private boolean running;
        private int what;

        public CountdownThread(Context context, int w) {
            activityRef = new WeakReference<>(context);
            running = true;
            what = w;
        }

        public void cancel() {
            running = false;
        }

        @Override
        public void run() {
            // Checked once per loop, so after cancel at most one more tick can be posted before
            // the thread exits.
            while (running) {
                SmsCaptchaEnterActivity activity = (SmsCaptchaEnterActivity) activityRef.get();
                if (activity == null) {
                    return;
                }
                // The message is posted before sleeping, which is why a countdown's first
                // decrement happens at the moment it starts. An interrupted sleep is caught and
                // the loop goes on.
                try {
                    Message message = new Message();
                    message.what = what;
                    activity.handler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private RxManager rxManager;

    /**
     * Starting value in seconds for both countdowns.
     */
    private final int defaultCountdown = 60;

    private boolean voiceShown = false;
    /**
     * Seconds left before SMS resend is allowed. It is only changed on the main thread, by
     * handleMessage and startSmsCountdown.
     */
    private int smsCountdownSeconds = 60;
    private int voiceCountdownSeconds = 60;
    private int sendCount;
    /**
     * Default 1 only until initData replaces it with the INTENT_EXTRA_TYPE extra, whose
     * missing-value default is also 1.
     */
    private int bindType = 1;
    /**
     * Computed once in initData from the account; it gates whether the voice option may ever
     * appear.
     */
    private boolean canUseVoice = false;
    private LoginPresenter captchaPresenter;
    private RegisterPresenter registerPresenter;
    private String account, registerName = "",password;
    private CaptchaVerifyDialog captchaDialog;
    private CaptchaController captchaController;
    private CountdownThread smsCountdown;
    private CountdownThread voiceCountdown;
    private Toolbar toolbar;
    private TextView mobileText;
    private SmsCaptchaEnterView captchaView;
    private TextView retryText;
    private TextView voicePinText;
    private LinearLayout voicePinHolder;
    private LinearLayout protocolHolder;
    private TextView protocolText;
    private CheckBox protocolCheckBox;
    /**
     * isRegisterFlow and registerName are passed through to the register call. When hasRegistered
     * is false, the protocol row is shown and the checkbox must be ticked before a code is
     * submitted.
     */
    private boolean isRegisterFlow = false, hasRegistered = true;

    /**
     * Cancels the thread and drops the reference. The remaining count is kept, so handleMessage
     * can still tell whether a voice countdown has ended.
     */
    private void stopVoiceCountdown() {
        if (voiceCountdown != null) {
            voiceCountdown.cancel();
            voiceCountdown = null;
        }
    }

    /**
     * Sends the bind request for type "MOBILE" or "EMAIL" with the entered code, keeping the
     * progress dialog up until the callback arrives.
     */
    private void bindAccount(final String type, String code) {
        progressDialog.show();
        userApi = new UserApi(this);
        userApi.bindAccount(tag, type, account, code, new ResultCallback<User>() {
            @Override
            public void onSuccess(User data, String message) {
                progressDialog.hide();
                ToastUtils.show(getString(R.string.binding_email_btn_done));
                // The saved login name is replaced only when the new binding is of the same kind
                // as the current login: an email login with an email bind, or a non-email login
                // with a mobile bind.
                boolean loginIsEmail = ResUtils.isEmail(PrefUtils.getLoginUserName(context));
                if ((loginIsEmail && TextUtils.equals(type, "EMAIL"))
                        || (!loginIsEmail && TextUtils.equals(type, "MOBILE"))) {
                    PrefUtils.putLoginUserName(context, account);
                }
                sendBindMobileEmailBroadcast(data);

                // Closes the first BindMobileActivity found in the app's activity list, then this
                // screen, so the user returns past the whole bind flow.
                for (Activity activity : appManager.getActivities()) {
                    if (activity instanceof BindMobileActivity) {
                        activity.finish();
                        break;
                    }
                }
                finish();
            }

            @Override
            public void onFailure(int actualCode, String msg) {
                // Code 204 does not show the server message. Instead it offers a dialog whose
                // confirm button starts real-name verification for the same account, and cancel
                // does nothing.
                if (actualCode == 204) {
                    progressDialog.hide();
                    new ThemeDialog.ThemeDialogBuilder()
                            .setTitle(getString(R.string.bind_dialog_title))
                            .setMessage(getString(R.string.bind_dialog_hint))
                            .setPositiveButton(getString(R.string.common_confirm), () -> startRealNameVerify())
                            .setNegativeButton(getString(R.string.common_cancel), () -> {})
                            .setCancelable(true)
                            .build()
                            .show(getSupportFragmentManager(), getClass().getName());
                } else {
                    ToastUtils.show(msg);
                    progressDialog.hide();
                }
            }

            private void startRealNameVerify() {
                RealNameVerifier.getInstance(context).startVerifyByCode(account);
            }
        });
    }

    /**
     * Resends the mobile bind code directly through UserApi instead of CaptchaController, and
     * restarts the SMS countdown only once the server accepts the request. On failure the
     * countdown is not touched.
     */
    private void resendMobileBindCode(final String account) {
        userApi.getMobileBindingCode(tag, account, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                startSmsCountdown();
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.show(message);
            }
        });
    }

    private void resendEmailBindCode(final String account) {
        userApi.getEmailBindingCodeNoImage(tag, account, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                startSmsCountdown();
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Reloads the profile after the screen that handles request 4097 returns OK. The bind counts
     * as successful only if the profile's mobile equals the entered account; in that case the
     * result is returned with isBindSuccess true.
     */
    private void checkBindResult() {
        userApi.getPersonalInfo(tag, new ResultCallback<User>() {
            @Override
            public void onSuccess(User user, String message) {
                if(user != null) {
                    onRealNameChanged(user);
                    PrefUtils.putLoginUserName(context, account);
                    sendBindMobileEmailBroadcast(user);
                    // The comparison is exact text equality, so the account must be held in the
                    // same form the server returns the mobile number in.
                    if (TextUtils.equals(user.getMobile(), account)) {
                        Intent intent = new Intent();
                        intent.putExtra("isBindSuccess", true);
                        setResult(RESULT_OK, intent);
                        ToastUtils.show(getString(R.string.bind_success));
                        finish();
                    } else {
                        ToastUtils.show(getString(R.string.bind_failure));
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.show(getString(R.string.bind_failure));
            }
        });
    }

    /**
     * Called only when the code view reports a complete input (and, for unregistered users, after
     * the protocol check).
     */
    private void submitCaptcha(String captcha) {
        // Login and register return observables. Their subscriptions are added to the presenters
        // so that destroying the presenters in onDestroy can end them. Cases 4 to 6 use
        // callback-based requests instead.
        switch (bindType) {
            case 1:
            case 2:
            case 7:
                progressDialog.show();
                Disposable disposable = captchaPresenter.loginByPin(account, captcha)
                        .subscribe(userInfo -> onVerifySuccess(userInfo),
                                throwable -> onVerifyError(throwable));
                captchaPresenter.addDisposable(disposable);
                break;
            case 3:
                progressDialog.show();
                Disposable registerD = registerPresenter.register(account, password, captcha, isRegisterFlow, registerName)
                        .subscribe(userInfo -> onRegisterSuccess(userInfo),
                                throwable -> onRegisterError(throwable));
                registerPresenter.addDisposable(registerD);
                break;
            case 4:
                bindAccount("MOBILE", captcha);
                break;
            case 5:
                bindAccount("EMAIL", captcha);
                break;
            case 6:
                verifySecurityPin(captcha);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the captcha scene from bindType: login for 1, 2, 7 and unknown values; account check
     * for 6; the reset-password scene for 3; and the bind-mobile scene for 4 and 5. Only flows 1,
     * 2, 7 and 3 create a presenter, so submitCaptcha can rely on the matching presenter.
     */
    private void setupCaptchaDialog() {
        int type = SceneType.SCENE_BIND_MOBILE;

        switch (bindType) {
            case 3:
                registerPresenter = new RegisterPresenter(this, tag);
                type = SceneType.SCENE_RESET_PASSWORD;
                captchaDialog = CaptchaVerifyDialog.newInstance(SceneType.SCENE_REGISTER);
                break;
            case 1:
            case 7:
            case 2:
                captchaPresenter = new LoginPresenter(this, tag);
                captchaDialog = CaptchaVerifyDialog.newInstance(SceneType.SCENE_LOGIN);
                type = SceneType.SCENE_LOGIN;
                break;
            case 4:
            case 5:
                captchaDialog = CaptchaVerifyDialog.newInstance(SceneType.SCENE_BIND_MOBILE);
                break;
            case 6:
                type = SceneType.SCENE_ACCOUNT_CHECK;
                break;
            default:
                type = SceneType.SCENE_LOGIN;
                break;
        }
        // The dialog kept for later use is built from the chosen type, replacing any instance the
        // switch created.
        captchaDialog = CaptchaVerifyDialog.newInstance(type);
        captchaDialog.setListener(new CaptchaVerifyDialog.OnVerifyResultListener() {
            @Override
            public void onVerifyResult(int deliveryType, boolean completed) {
                ToastUtils.show(getString(R.string.common_send_success));
                captchaView.clearInput();
                // Delivery type 2 is voice and starts the voice countdown. Every other value
                // restarts the SMS countdown, matching the 1 and 2 passed to startVerify by the
                // retry and voice clicks.
                if (deliveryType == 2) {
                    startVoiceCountdown();
                } else {
                    startSmsCountdown();
                }
            }
        });

        captchaController = new CaptchaController(this);
        captchaController.setType(type);
        captchaController.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int deliveryType, boolean completed) {
                ToastUtils.show(getString(R.string.common_send_success));
                captchaView.clearInput();
                if (deliveryType == 2) {
                    startVoiceCountdown();
                } else {
                    startSmsCountdown();
                }
            }

            // The controller asks for interactive verification first. The dialog gets the sign
            // token and preselected delivery mode, and its own listener then finishes the send the
            // same way as the controller's success callback.
            @Override
            public void onVerifyRequired(String sign, int defaultDelivery) {
                captchaDialog.setSignToken(sign);
                captchaDialog.setMode(defaultDelivery);
                captchaDialog.show(getSupportFragmentManager(), tag);
            }
        });
    }

    /**
     * Success path for flows 1, 2 and 7: saves the account as the login name and opens the main
     * screen without the register marker.
     */
    private void onVerifySuccess(UserInfo userInfo) {
        PrefUtils.putLoginUserName(context, account);
        progressDialog.hide();
        goToMain(userInfo, false);
    }

    private void onVerifyError(Throwable throwable) {
        progressDialog.hide();
        ToastUtils.show(throwable.getMessage());
    }

    /**
     * A user format code of 111 skips this whole block, so neither the dialog hide nor the
     * navigation happens for that value. Any other value counts as a finished registration.
     */
    private void onRegisterSuccess(UserInfo userInfo) {
        if (userInfo.getUserFormatCode() != 111) {
            progressDialog.hide();
            ToastUtils.show(getString(R.string.account_success_register));
            goToMain(userInfo, true);
        }
    }

    private void onRegisterError(Throwable throwable) {
        progressDialog.hide();
        ToastUtils.show(throwable.getMessage());
    }

    /**
     * Bind flows resend through UserApi. Every other flow asks CaptchaController for SMS delivery
     * (1), which may first open the verification dialog.
     */
    private void onRetryClick(View view) {
        if (bindType == 5) {
            resendEmailBindCode(account);
        } else if (bindType == 4) {
            resendMobileBindCode(account);
        } else {
            captchaController.startVerify(1, account);
        }
    }

    private void onVoiceClick(View view) {
        captchaController.startVerify(2, account);
    }

    private void onProtocolClick(View view) {
        Intent intent = new Intent(this, RegisterProtocolActivity.class);
        intent.putExtra("INTENT_EXTRA", 3);
        startActivityForResult(intent, 1);
    }

    /**
     * Clears every other activity on ActivityStack before starting MainActivity, so back from the
     * main screen does not return to the login or register pages. Registration adds
     * INTENT_EXTRA_TYPE 3 for the main screen.
     */
    private void goToMain(UserInfo userInfo, boolean isRegister) {
        PrefUtils.putLoginUserName(context, account);

        ActivityStack.getInstance().finishOthers();

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA", userInfo);
        if (isRegister) {
            intent.putExtra("INTENT_EXTRA_TYPE", 3);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Ownership check for flow 6. It posts the account and PIN to the passport pincheck endpoint
     * built from UrlHelper's base URL. The progress dialog opens when the request starts and is
     * dismissed on error or completion.
     */
    private void verifySecurityPin(String pin) {
        rxManager = RxManager.getInstance();
        String url = UrlHelper.getPassportUrl()+"accountsecurity/ownership/pincheck";
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class)
                .verifyUserPin(url, account, pin), new RxObservableListener<BaseResponse<String>>(null) {
            @Override
            public void onNetStart(String requestTag) {
                super.onNetStart(requestTag);
                progressDialog.show();
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable rt) {
                super.onNetError(rt);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onNext(BaseResponse<String> response) {
                // Code 0 means the PIN matched. The returned result is saved in app preferences
                // under X_TEMPORARYAUTH_QID before SecurityCheckActivity opens and this screen
                // closes. Any other code only shows the server message.
                if(response.code == 0){
                    String result = response.result;
                    PrefUtils.putString(MyApp.getAppContext(), "X_TEMPORARYAUTH_QID",result);
                    Intent intent = new Intent(SmsCaptchaEnterActivity.this, SecurityCheckActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.show(response.message);
                }
            }
        });
    }

    /**
     * Runs once from initData and again after each successful SMS send or bind resend.
     */
    private void startSmsCountdown() {
        sendCount++;
        // The old thread must be stopped before a new one starts. Otherwise two threads would each
        // post a what 1 tick every second and the count would fall by two per second.
        stopSmsCountdown();
        smsCountdownSeconds = defaultCountdown;
        smsCountdown = new CountdownThread(this, 1);
        smsCountdown.start();
    }

    /**
     * Same replace-then-start order as the SMS countdown. The reset to 60 also makes handleMessage
     * treat the voice control as idle until the first voice tick arrives.
     */
    private void startVoiceCountdown() {
        stopVoiceCountdown();
        voiceCountdownSeconds = defaultCountdown;
        voiceCountdown = new CountdownThread(this, 2);
        voiceCountdown.start();
    }

    private void stopSmsCountdown() {
        if (smsCountdown != null) {
            smsCountdown.cancel();
            smsCountdown = null;
        }
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_sms_captcha_enter;
    }

    /**
     * Reads only the register-related extras. A missing INTENT_EXTRA_HAS_REG counts as already
     * registered, which hides the protocol row.
     */
    @Override
    protected void initViews() {
        isRegisterFlow = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        registerName = getIntent().getStringExtra("INTENT_EXTRA_NAME");
        hasRegistered = getIntent().getBooleanExtra("INTENT_EXTRA_HAS_REG", true);
    }

    /**
     * Binds every view field used later, so initData and initEvent depend on it having already
     * run.
     */
    @Override
    protected void initPresenters() {
        toolbar = findViewById(R.id.toolbar);
        mobileText = findViewById(R.id.mobile);
        captchaView = findViewById(R.id.sms_captcha);
        retryText = findViewById(R.id.try_again);

        voicePinHolder = findViewById(R.id.voice_pin_holder);
        voicePinText = findViewById(R.id.voice_pin);
        protocolHolder = findViewById(R.id.ll_protocol_holder);
        protocolCheckBox = findViewById(R.id.icon_checked);
        protocolText = findViewById(R.id.tv_qys_protocol);
    }

    /**
     * Reads the flow, account and password extras. The order of the later steps matters: the
     * controller and dialog must exist before any send completes, and the handler must exist
     * before the first countdown starts.
     */
    @Override
    protected void initData() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);    //设置应用程序标题栏的高度
        }
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        password = getIntent().getStringExtra("INTENT_EXTRA_PASSWORD");
        // Selects the flow used by submitCaptcha, setupCaptchaDialog, onRetryClick and the voice
        // rule in handleMessage.
        bindType = getIntent().getIntExtra("INTENT_EXTRA_TYPE", 1);
        account = getIntent().getStringExtra("INTENT_EXTRA");
        voicePinText.setEnabled(false);
        if (ResUtils.isMobileNumber(account)) {
            mobileText.setText(ResUtils.formatMobile(account));
        } else {
            mobileText.setText(ResUtils.formatAccount(account));
        }
        // Voice starts disabled and hidden. The SMS tick handler reveals and enables it later if
        // this returns true.
        canUseVoice = ResUtils.supportsVoicePin(account);

        voicePinHolder.setVisibility(View.GONE);

        // Must run after bindType is read, since the scene type and which presenter exists both
        // depend on it.
        setupCaptchaDialog();

        // Built on the calling thread, so ticks posted from the countdown threads are handled
        // there and may touch views.
        handler = new CountdownHandler(this);

        // The code is taken as already sent when this screen opens, so the resend wait starts at
        // once.
        startSmsCountdown();

        userApi = new UserApi(this);

        // The protocol row is shown only to users who are not yet registered, matching the
        // checkbox check in initEvent.
        if (hasRegistered) {
            protocolHolder.setVisibility(View.GONE);
        } else {
            protocolHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        captchaView.setInputCompleteListener(new SmsCaptchaEnterView.OnInputCompleteListener() {
            @Override
            public void onInputIncomplete() {
                LogUtils2.logDebug("invalidContent");
            }

            @Override
            public void onInputComplete(String content) {
                // Unregistered users must tick the protocol box; otherwise the complete code is
                // not submitted and a prompt is shown instead.
                if (!hasRegistered && !protocolCheckBox.isChecked()) {
                    ToastUtils.show("请先阅读并同意协议");
                    return;
                }
                submitCaptcha(content);
            }
        });

        retryText.setOnClickListener(view -> onRetryClick(view));
        voicePinText.setOnClickListener(view -> onVoiceClick(view));
        protocolText.setOnClickListener(view -> onProtocolClick(view));
    }

    /**
     * Ignores any result other than OK. Request 1 comes from onProtocolClick and returns whether
     * the protocol was accepted. Request 4097 triggers the bind check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The checkbox follows the returned choice, so declining on the protocol screen
                // can also untick it.
                boolean isChecked = data.getBooleanExtra("INTENT_EXTRA_BOOL", false);
                protocolCheckBox.setChecked(isChecked);
                break;
            case 4097:
                checkBindResult();
                break;
            default:
                break;
        }
    }

    /**
     * Stops both ticker threads and releases presenters, the Rx manager and the captcha
     * controller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopSmsCountdown();
        stopVoiceCountdown();
        // Drops ticks already queued by the threads, so handleMessage does not update views of a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);

        if (captchaPresenter != null) {
            captchaPresenter.onDestroy();
        }
        if (registerPresenter != null) {
            registerPresenter.destroy();
        }
        if (rxManager != null) {
            rxManager.clear();
        }
        if (captchaController != null) {
            captchaController.release();
        }
    }
}
