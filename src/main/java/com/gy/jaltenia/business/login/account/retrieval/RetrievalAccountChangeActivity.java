/*
 * Binds a new phone number or e-mail address to a recovered account and then logs the user in with
 * it. A code is requested through the captcha gate, and the resend countdown lives in
 * VerifyCodeService, which the screen starts once and binds only while resumed. The rebind request
 * returns a passport whose contact and stateless token are used by verifyLogin. When the login
 * carries no user, the employee's company is activated to fetch one. Both paths end in
 * onRebindSuccess, which saves the session and counts three seconds before opening the main
 * screen.
 */
package com.gy.jaltenia.business.login.account.retrieval;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

public class RetrievalAccountChangeActivity extends CommonActivity {

    private TextView descText;
    private EditText accountInput, verifyCodeInput;
    private TextView getCodeButton;
    private Button nextButton;
    private LinearLayout changeSuccessLayout;
    private TextView successDesc, countDownText;

    private CaptchaController verifyPresenter;
    private RxManager rxManager;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_retrieval_account_register_or_change;
    }

    /**
     * An expired session opens the identity check screen; this activity is not finished.
     */
    @Override
    public void onAuthExpired() {
        goToAuthActivity();
    }

    /**
     * The account being replaced, read from the launching intent and sent as the old account in
     * the rebind request.
     */
    private String oldAccount;

    @Override
    protected void initViews() {
        oldAccount = getIntent().getStringExtra("INTENT_EXTRA");
        verifyPresenter = new CaptchaController(this);
        rxManager = RxManager.getInstance();
    }

    @Override
    protected void initPresenters() {
        setTitleText(getString(R.string.account_recover_change_account));
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        descText = (TextView) findViewById(R.id.tv_desc);
        accountInput = (EditText) findViewById(R.id.et_account);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_verify_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        changeSuccessLayout = (LinearLayout) findViewById(R.id.ll_change_success);
        successDesc = (TextView) findViewById(R.id.tv_success_des);
        countDownText = (TextView) findViewById(R.id.tv_count_down_timer);
    }

    @Override
    protected void initData() {
        // Starts the countdown service so it exists when onResume binds with a flag of 0, because
        // that flag does not create the service.
        startService(new Intent(this, VerifyCodeService.class));
    }

    @Override
    protected void initEvent() {
        getCodeButton.setOnClickListener(v -> onGetCodeClick(v));
        verifyPresenter.setListener(new CaptchaController.CaptchaListener() {
            // Reached once the captcha gate has sent the code: the service's countdown starts, and
            // the button is disabled with 60s straight away rather than waiting for the first
            // tick.
            @Override
            public void onVerifyResult(int type, boolean isVoice) {
                ToastUtils.show(getString(R.string.send_code_success));
                verifyCodeService.startFirstCountdown();
                updateCodeButton("60");
            }

            // Left empty, so no captcha dialog is shown on this screen when the gate asks for one.
            @Override
            public void onVerifyRequired(String result, int type) {
            }
        });
        nextButton.setOnClickListener(v -> onNextClick(v));
        countDownText.setOnClickListener(v -> onSkipClick(v));
    }

    private void onGetCodeClick(View v) {
        String account = accountInput.getText().toString().trim();
        // The account must be a valid phone number or e-mail address
        if (!TextUtils.isEmpty(account) && (ResUtils.isValidPhone(account) || ResUtils.isValidEmail(account))) {
            verifyPresenter.startVerify(1, account);
        } else {
            ToastUtils.show(getString(R.string.account_recover_account_input_error_tip));
        }
    }

    /**
     * No local check of the fields is made; the server's reply to the rebind decides whether the
     * account and code are accepted.
     */
    private void onNextClick(View view) {
        String account = accountInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        rebindAccount(account, verifyCode);
    }

    /**
     * The countdown text doubles as a skip control: it cancels the timer and enters the main
     * screen at once with the saved user info.
     */
    private void onSkipClick(View v) {
        countDownTimer.cancel();
        enterMain(userInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rxManager != null) {
            this.rxManager.clear();
        }
        if (verifyPresenter != null) {
            verifyPresenter.release();
        }
    }

    /**
     * True only between onServiceConnected and the next pause or disconnect, so onPause unbinds
     * only a connection that actually arrived; unbinding a connection that is not bound throws on
     * Android.
     */
    private boolean serviceBound;
    private ServiceConnection serviceConnection;
    private VerifyCodeService verifyCodeService;

    private UserInfo userInfo;
    private AccountPassortBean passport;
    private CountDownTimer countDownTimer;

    {
        // Built in an instance initializer, so the connection exists before onResume first binds.
        // On connect, the binder's service is wired to the code button; on disconnect, only the
        // flag is cleared.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                VerifyCodeService.VerifyCodeBinder binder =
                        (VerifyCodeService.VerifyCodeBinder) iBinder;
                bindVerifyCodeService(binder.getService());
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                serviceBound = false;
            }
        };
    }

    /**
     * Re-syncs the button with the service on every bind. A countdown reading of 60 is treated as
     * idle and enables the button. The tick listener is replaced, so each tick rewrites the button
     * text; for example, 42 shows as 42s and 0 re-enables the button.
     */
    private void bindVerifyCodeService(VerifyCodeService service) {
        this.verifyCodeService = service;
        if (verifyCodeService.getFirstCountdown() == 60) {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(ThemeColors.getEnabledTextColor());
        }
        verifyCodeService.setFirstListener(new VerifyCodeService.CountdownListener() {
            @Override
            public void onTick(int i) {
                updateCodeButton(String.valueOf(i));
            }
        });
    }

    /**
     * Unbinds on every pause and rebinds on every resume, so each return to the screen gets a
     * fresh connection and runs bindVerifyCodeService again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent serviceIntent = new Intent(this, VerifyCodeService.class);
        bindService(serviceIntent, serviceConnection, 0);
    }

    /**
     * Any value other than "0" is shown as seconds and disables the button; "0" restores the
     * default label and enables it, so the value must arrive as a plain integer string.
     */
    private void updateCodeButton(String remainingTime) {
        String text = getString(R.string.register_get_code);
        if (remainingTime.equals("0")) {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(ThemeColors.getEnabledTextColor());
        } else {
            text = remainingTime + "s";
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(ThemeColors.getDisabledTextColor());
        }
        getCodeButton.setText(text);
    }

    /**
     * The listener is built with a null argument, so progress is handled here: shown on start,
     * hidden on error or rejection, and left up on success for verifyLogin to hide. A code 0 reply
     * with a passport is kept in the field, and onRebindSuccess later reads its contact.
     */
    private void rebindAccount(String contact, String verifyCode) {
        String url = UrlHelper.getBaseUrl() + "accountsecurity/recover/rebinding";
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class)
                        .rebindAccount(url, oldAccount, contact, verifyCode),
                new RxObservableListener<BaseResponse<AccountPassortBean>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable t) {
                        super.onNetError(t);
                        progressDialog.hide();
                        ToastUtils.show(t.message);
                    }

                    @Override
                    public void onNetStart(String tag) {
                        super.onNetStart(tag);
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(BaseResponse<AccountPassortBean> response) {
                        if (response.code == 0 && response.result != null) {
                            passport = response.result;
                            verifyLogin(passport);
                        } else {
                            progressDialog.hide();
                            ToastUtils.show(response.message);
                        }
                    }
                });
    }

    private void goToAuthActivity() {
        Intent intent = new Intent(this, RetrievalAccountByAuthActivity.class);
        startActivity(intent);
    }

    /**
     * Finishes every other activity on the stack, then opens the main screen with the user info
     * and closes this one.
     */
    private void enterMain(UserInfo info) {
        ActivityStack.getInstance().finishOthers();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA", info);
        startActivity(intent);
        finish();
    }

    /**
     * Reached from verifyLogin when the login has a user, or from fetchUserInfo after the company
     * is activated. The login name saved is the passport contact when a passport exists, otherwise
     * the user's own contact. The timer is built once and cancelled before each start, so a repeat
     * call restarts the full 3000 ms. Each tick shows whole seconds by integer division; for
     * example, 2400 ms left shows 2.
     */
    private void onRebindSuccess(UserInfo info) {
        this.userInfo = info;
        UserSession.saveUserInfo(info);
        if (passport != null) {
            PrefUtils.putLoginUserName(MyApp.getAppContext(), passport.contact);
        } else if (info.getUser() != null) {
            PrefUtils.putLoginUserName(MyApp.getAppContext(), info.getUser().getContact());
        }
        changeSuccessLayout.setVisibility(View.VISIBLE);
        successDesc.setText(String.format(
                getString(R.string.account_recover_remember_account_tip), passport.contact));
        // Enter the main screen automatically after three seconds
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onFinish() {
                    enterMain(userInfo);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    countDownText.setText(String.format(
                            getString(R.string.account_recover_time_count_down),
                            millisUntilFinished / 1000));
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * The company id may be an empty string when the login had no employee or company, and the
     * request is still sent with it. Progress is shown on start and hidden on any reply or error.
     */
    private void fetchUserInfo(String companyId) {
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class).activateCompany(companyId),
                new RxObservableListener<BaseResponse<UserInfo>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable t) {
                        progressDialog.hide();
                        ToastUtils.show(t.message);
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        progressDialog.hide();
                        if (response.code == 0 && response.result != null) {
                            onRebindSuccess(response.result);
                        } else {
                            ToastUtils.show(response.message);
                        }
                    }

                    @Override
                    public void onNetStart(String tag) {
                        progressDialog.show();
                    }
                });
    }

    /**
     * Logs in with the passport's contact and stateless token. The empty onNetStart leaves the
     * progress dialog from the rebind step showing until the reply arrives. On code 0 the token is
     * stored under the TOKEN preference before either branch runs, and any exception thrown in
     * that block is only logged, so the screen stays as it is.
     */
    private void verifyLogin(final AccountPassortBean passport) {
        String url = UrlHelper.getBaseUrl() + "verifylogin";
        RxObservableListener<UserInfo> rxObservableListener = new RxObservableListener<UserInfo>(null) {
            @Override
            public void onNext(UserInfo userInfo) {
                progressDialog.hide();
                if (userInfo.code == 0) {
                    try {
                        PrefUtils.putString(MyApp.getAppContext(), "TOKEN", userInfo.getToken());
                        if (userInfo.getUser() != null) {
                            onRebindSuccess(userInfo);
                        } else {
                            Employee employee = userInfo.getEmployee();
                            String companyId = employee != null && employee.getCompany() != null
                                    ? employee.getCompany().getId() : "";
                            fetchUserInfo(companyId);
                        }
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage());
                    }
                } else {
                    ToastUtils.show(userInfo.message);
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable t) {
                super.onNetError(t);
                progressDialog.hide();
            }

            @Override
            public void onNetStart(String tag) {
            }
        };
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class)
                .verifyPassportLogin(url, passport.contact, passport.statelessToken), rxObservableListener);

    }
}
