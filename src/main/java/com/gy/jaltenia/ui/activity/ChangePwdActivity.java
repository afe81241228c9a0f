/*
 * Lets the logged-in user set or change the login password, either with an SMS code through
 * AccountService.resetPassword or with the old password through UserApi.updatePassword, chosen by
 * resetBySmsCode. VerifyCodeService runs the resend countdown: initEvent starts it, onResume binds
 * it, onDestroy unbinds it, and its ticks drive the send-code button through updateCountdown. A
 * code request may call for a captcha through CaptchaController; after verification the token is
 * put in UserSession and the request is sent again. Submit checks the new password's format and
 * confirmation locally before any network call, and both paths RSA-encrypt every password with
 * RsaCipher's public key before sending.
 */
package com.gy.jaltenia.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.RsaCipher;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.gy.jaltenia.ui.view.dialog.CaptchaDialog;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ChangePwdActivity extends CommonActivity implements View.OnClickListener {
    private Context activityContext = this;
    private LinearLayout oldPwdHolder;
    private EditText smsCodeEdit;
    private Button commitButton;
    private Button sendCodeButton;
    private TextView accountText;
    private LinearLayout oldErrorHolder;
    private EditText oldPwdEdit;
    private TextView oldErrorText;
    private EditText newPwdEdit;
    private TextView newPwdLabel;
    private LinearLayout newErrorHolder;
    private EditText confirmPwdEdit;
    private TextView newErrorText;
    private LinearLayout pinHolder;
    private String loginUserName;
    /**
     * Picks SMS-code reset when true and old-password change when false; it drives the form shown
     * in initPresenters and the branch taken in updateCommitState and onClick.
     */
    private boolean resetBySmsCode = true;
    /**
     * Read from INTENT_EXTRA_BOOL; in SMS mode it only chooses between the change and set titles.
     */
    private boolean hasPassword;
    private RxManager rxManager;
    private AccountService accountService;
    private CaptchaController captchaController;
    private VerifyCodeService verifyCodeService;
    /**
     * True from onServiceConnected until unbind or disconnect; sendVerifyCode and onDestroy check
     * it before using the binding.
     */
    private boolean serviceBound;
    /**
     * These callbacks keep serviceBound and verifyCodeService in step with the binding's state.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            ChangePwdActivity.this.serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Casts the binder to VerifyCodeBinder to reach the running service instance.
            ChangePwdActivity.this.verifyCodeService = ((VerifyCodeService.VerifyCodeBinder) iBinder).getService();
            // When the service's first countdown reads 60, the button is enabled in the same blue
            // that updateCountdown uses for the idle state.
            if (ChangePwdActivity.this.verifyCodeService.getFirstCountdown() == 60) {
                ChangePwdActivity.this.sendCodeButton.setEnabled(true);
                ChangePwdActivity.this.sendCodeButton.setTextColor(Color.parseColor("#2489F2"));
            }
            // The listener is set again on each connection, so every rebind in onResume routes the
            // service's ticks back to this screen.
            ChangePwdActivity.this.verifyCodeService.setFirstListener(new VerifyCodeService.CountdownListener() {
                @Override
                public void onTick(int seconds) {
                    ChangePwdActivity.this.updateCountdown(String.valueOf(seconds));
                }
            });
            ChangePwdActivity.this.serviceBound = true;
        }
    };

    /**
     * On code 0, stores the plain password with PasswordHelper for this user, stops the service's
     * second countdown and finishes with a result; any other code shows the server message and
     * leaves the form open.
     */
    private void submitNewPassword(String password, String code) {
        // Only the password is encrypted; the SMS code is sent as typed, after trimming.
        this.rxManager.addObserver(this.accountService.resetPassword(RsaCipher.rsaEncryptString(password, RsaCipher.publicKeyBase64), code), new RxObservableListener<BaseResponse>(this) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.code == 0) {
                    PasswordHelper.saveLoginPassword(ChangePwdActivity.this.loginUserName, password);
                    ToastUtils.show(ChangePwdActivity.this.getString(R.string.create_gesture_confirm_correct));
                    if (ChangePwdActivity.this.verifyCodeService != null) {
                        ChangePwdActivity.this.verifyCodeService.stopSecondCountdown();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("hasLoginPwd", true);
                    // hasLoginPwd tells the caller the account now has a password.
                    ChangePwdActivity.this.setResult(RESULT_OK, intent);
                    ChangePwdActivity.this.finish();
                    return;
                }
                ToastUtils.show(baseResponse.message);
            }
        });
    }

    /**
     * Takes the remaining seconds as text: "0" restores the get-code label and enables the button,
     * while any other value, for example "45", shows "45s" and disables it.
     */
    public void updateCountdown(String seconds) {
        String text;
        if (seconds.equals("0")) {
            text = getString(R.string.register_get_code);
            this.sendCodeButton.setEnabled(true);
            this.sendCodeButton.setTextColor(Color.parseColor("#2489F2"));
        } else {
            text = seconds + "s";
            this.sendCodeButton.setEnabled(false);
            this.sendCodeButton.setTextColor(Color.parseColor("#cecece"));
        }
        this.sendCodeButton.setText(text);
    }

    private void sendVerifyCode() {
        // Acts on code 0 only; a non-zero response shows nothing here.
        this.rxManager.addObserver(this.accountService.initAccountPin(), new RxObservableListener<BaseResponse>(null) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.code == 0) {
                    ToastUtils.show(ChangePwdActivity.this.getString(R.string.send_code_success));
                    if (ChangePwdActivity.this.serviceBound && ChangePwdActivity.this.verifyCodeService != null) {
                        ChangePwdActivity.this.verifyCodeService.startFirstCountdown();
                    }
                    // Sets the button to 60s and disables it at once, without waiting for the
                    // first service tick; this also happens when the service is not bound.
                    ChangePwdActivity.this.updateCountdown("60");
                }
            }
        });
    }

    private void onSendCodeClick(View view) {
        sendVerifyCode();
    }

    /**
     * Called from the captcha dialog; the token has to be in UserSession before sendVerifyCode
     * runs, since the retry is issued straight after.
     */
    private void onCaptchaVerified(String token, String extra) {
        UserSession.setToken(token);
        sendVerifyCode();
    }

    /**
     * Enables submit only when the new and confirm fields, plus the mode's own credential (SMS
     * code or old password), are non-blank after trimming; the format check waits for onClick.
     */
    private void updateCommitState() {
        String oldPwd = this.oldPwdEdit.getText().toString().trim();
        String newPwd = this.newPwdEdit.getText().toString().trim();
        String confirmPwd = this.confirmPwdEdit.getText().toString().trim();
        String smsCode = this.smsCodeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(this.resetBySmsCode ? smsCode : oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
            this.commitButton.setEnabled(true);
            this.commitButton.setTextColor(Color.WHITE);
            return;
        }
        this.commitButton.setEnabled(false);
        this.commitButton.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second_disable));
    }

    private void showCaptchaDialog() {
        CaptchaDialog dialog = CaptchaDialog.newInstance();
        dialog.setType(1);
        dialog.setListener((token, extra) -> onCaptchaVerified(token, extra));
        dialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    private void changePassword(String oldPwd, String newPwd, String confirmPwd) {
        // Both callbacks dismiss the dialog, so every outcome clears it.
        this.progressDialog.show();
        Map params = new HashMap<>();
        params.put("password", RsaCipher.rsaEncryptString(oldPwd, RsaCipher.publicKeyBase64));
        params.put("npassword", RsaCipher.rsaEncryptString(newPwd, RsaCipher.publicKeyBase64));
        params.put("rpassword", RsaCipher.rsaEncryptString(confirmPwd, RsaCipher.publicKeyBase64));
        // BaseActivity.tag, set in initData, is passed as the request tag.
        this.userApi.updatePassword(BaseActivity.tag, params, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                ChangePwdActivity.this.progressDialog.dismiss();
                ToastUtils.show(ChangePwdActivity.this.getString(R.string.account_change_pwd_success));
                ChangePwdActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String message) {
                ChangePwdActivity.this.progressDialog.dismiss();
                // Code -1 shows a generic server error, 200 shows the wrong-old-password message
                // under its field, and any other code shows the server's message.
                if (code == -1) {
                    ToastUtils.show(ChangePwdActivity.this.activityContext.getString(R.string.common_error_server));
                } else if (code == 200) {
                    ChangePwdActivity.this.oldErrorText.setText(ChangePwdActivity.this.getString(R.string.account_change_pwd_old_error));
                    ChangePwdActivity.this.oldErrorHolder.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initData() {
        // tag is static on BaseActivity and also serves as the captcha dialog's fragment tag.
        tag = "ChangePwdActivity";
        this.userApi = new UserApi(this.activityContext);
    }

    @Override
    protected void initEvent() {
        this.commitButton.setOnClickListener(this);
        // Starting the service keeps it, and its countdown, alive for the bind in onResume.
        startService(new Intent(this, VerifyCodeService.class));
        // Each text watcher re-checks the submit button and hides the related error row; focusing
        // a field also hides its row, so an error stays only until the user comes back to fix it.
        TextWatcher oldPwdWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                ChangePwdActivity.this.updateCommitState();
                ChangePwdActivity.this.oldErrorHolder.setVisibility(View.GONE);
            }
        };
        this.oldPwdEdit.addTextChangedListener(oldPwdWatcher);
        this.oldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ChangePwdActivity.this.oldErrorHolder.setVisibility(View.GONE);
                }
            }
        });
        TextWatcher newPwdWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                ChangePwdActivity.this.updateCommitState();
                ChangePwdActivity.this.newErrorHolder.setVisibility(View.GONE);
            }
        };
        this.newPwdEdit.addTextChangedListener(newPwdWatcher);
        this.newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ChangePwdActivity.this.newErrorHolder.setVisibility(View.GONE);
                }
            }
        });
        TextWatcher confirmPwdWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                ChangePwdActivity.this.updateCommitState();
                // The new and confirm fields share one error row, so either field clears it.
                ChangePwdActivity.this.newErrorHolder.setVisibility(View.GONE);
            }
        };
        this.confirmPwdEdit.addTextChangedListener(confirmPwdWatcher);
        this.confirmPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ChangePwdActivity.this.newErrorHolder.setVisibility(View.GONE);
                }
            }
        });
        // The SMS field has no error row; it only feeds the submit check.
        this.smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                ChangePwdActivity.this.updateCommitState();
            }
        });
        this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePwdActivity.this.onSendCodeClick(view);
            }
        });
        // onVerifyResult clears the stored token and sends the code request again;
        // onVerifyRequired opens the captcha dialog, whose result arrives in onCaptchaVerified.
        this.captchaController.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int type, boolean verified) {
                UserSession.setToken("");
                ChangePwdActivity.this.sendVerifyCode();
            }

            @Override
            public void onVerifyRequired(String message, int type) {
                ChangePwdActivity.this.showCaptchaDialog();
            }
        });
    }

    @Override
    protected void initPresenters() {
        this.accountText = (TextView) findViewById(R.id.tv_account);
        this.oldPwdHolder = (LinearLayout) findViewById(R.id.ll_old_pwd_holder);
        this.oldPwdEdit = (EditText) findViewById(R.id.old_change_pwd);
        this.newPwdLabel = (TextView) findViewById(R.id.tv_new_pwd_label);
        this.newPwdEdit = (EditText) findViewById(R.id.new_pwd);
        this.confirmPwdEdit = (EditText) findViewById(R.id.new_confirm_change_pwd);
        this.commitButton = (Button) findViewById(R.id.commit_change_pwd);
        this.oldErrorHolder = (LinearLayout) findViewById(R.id.old_error_holder_change_pwd);
        this.newErrorHolder = (LinearLayout) findViewById(R.id.new_error_holder_change_pwd);
        this.oldErrorText = (TextView) findViewById(R.id.old_error_change_pwd);
        this.newErrorText = (TextView) findViewById(R.id.new_error_change_pwd);
        this.pinHolder = (LinearLayout) findViewById(R.id.ll_pin_holder);
        this.smsCodeEdit = (EditText) findViewById(R.id.sms_verify_register);
        this.sendCodeButton = (Button) findViewById(R.id.sms_verify_btn_register);
        // Submit starts disabled until updateCommitState sees the required fields filled.
        this.commitButton.setEnabled(false);
        this.commitButton.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second_disable));
        // SMS mode shows the account line and the code row and hides the old-password row; the
        // other mode does the reverse and uses the change title and new-password texts.
        if (this.resetBySmsCode) {
            this.accountText.setVisibility(View.VISIBLE);
            this.oldPwdHolder.setVisibility(View.GONE);
            this.pinHolder.setVisibility(View.VISIBLE);
            if (this.hasPassword) {
                setTitleText(getString(R.string.account_change_pwd));
            } else {
                setTitleText(getString(R.string.account_set_pwd));
            }
            this.newPwdLabel.setText(getString(R.string.settings_signer_input));
            this.newPwdEdit.setHint(getString(R.string.account_change_pwd_create_hint));
            this.accountText.setText(ResUtils.maskContact(this.loginUserName));
            return;
        }
        this.accountText.setVisibility(View.GONE);
        this.oldPwdHolder.setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.account_change_pwd));
        this.pinHolder.setVisibility(View.GONE);
        this.newPwdLabel.setText(getString(R.string.account_change_pwd_new));
        this.newPwdEdit.setHint(getString(R.string.account_change_pwd_new_hint));
    }

    @Override
    protected void initViews() {
        // initPresenters reads hasPassword and loginUserName, so they have to be set before it
        // runs.
        this.hasPassword = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        // The shared RxManager instance receives the requests from sendVerifyCode and
        // submitNewPassword through addObserver.
        this.rxManager = RxManager.getInstance();
        this.accountService = RetrofitManager.getApiService(AccountService.class);
        // The controller is built with this activity and released in onDestroy.
        this.captchaController = new CaptchaController(this);
        this.loginUserName = PrefUtils.getLoginUserName(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CaptchaController controller = this.captchaController;
        if (controller != null) {
            controller.release();
        }
        VerifyCodeService service = this.verifyCodeService;
        if (service != null) {
            service.clearListeners();
        }
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flags 0 omit BIND_AUTO_CREATE, so this connects to the VerifyCodeService that initEvent
        // started. Binding is repeated on every resume.
        bindService(new Intent(this, VerifyCodeService.class), this.serviceConnection, 0);
    }

    @Override
    public void onClick(View view) {
        // Error rows are cleared first so only the current check's message shows; checks stop at
        // the first failure, in the order format, match, then the mode's request.
        if (view.getId() == R.id.commit_change_pwd) {
            hideKeyboard();
            this.oldErrorHolder.setVisibility(View.GONE);
            this.newErrorHolder.setVisibility(View.GONE);
            String newPwd = this.newPwdEdit.getText().toString().trim();
            String confirmPwd = this.confirmPwdEdit.getText().toString().trim();
            String smsCode = this.smsCodeEdit.getText().toString().trim();
            if (!isValidPassword(newPwd)) {
                this.newErrorText.setText(getString(R.string.register_password_error));
                this.newErrorHolder.setVisibility(View.VISIBLE);
            } else if (!newPwd.equals(confirmPwd)) {
                this.newErrorText.setText(getString(R.string.register_apply_error));
                this.newErrorHolder.setVisibility(View.VISIBLE);
            } else if (this.resetBySmsCode) {
                submitNewPassword(newPwd, smsCode);
            } else {
                changePassword(this.oldPwdEdit.getText().toString(), newPwd, confirmPwd);
            }
        }
    }

    /**
     * Accepts 8 to 16 characters that contain either a digit and a non-digit, or a letter and a
     * non-letter. For example "abcd1234" and "abcdefg!" pass, "12345678" and "abcdefgh" fail, and
     * "ab1" is too short.
     */
    private boolean isValidPassword(String password) {
        return Pattern.matches("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$", password);
    }

    /**
     * Hides the soft keyboard through the window token of the view that has focus.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
}
