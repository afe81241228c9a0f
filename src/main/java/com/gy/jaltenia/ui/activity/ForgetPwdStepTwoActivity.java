/*
 * Second step of a password reset: the user asks for an SMS code, types a new password twice and
 * the code, then submits. setupData reads signupId, userName and imgCaptchaCode from the Intent
 * and finishes if any is empty, then starts VerifyCodeService. The service is bound from onResume
 * to onPause, and on connection its first-countdown listener feeds updateCountdown, which keeps
 * the send button disabled while seconds remain. verifyCaptcha requests the SMS and restarts that
 * countdown. submitPasswordReset sends the new password and opens LoginActivityNew on success.
 * Each text change calls updateSubmitState, which enables submit only for a valid, matching
 * password and a non-empty pin.
 */
package com.gy.jaltenia.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.client.ApiClient;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.dal.jsonbean.BaseResp;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ForgetPwdStepTwoActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;
    private String requestTag;
    private ApiClient authClient;

    EditText pwdEdit;
    EditText pwdConfirmEdit;
    EditText smsEdit;

    LinearLayout pwdErrorLayout;
    LinearLayout pwdConfirmErrorLayout;
    private Button submitButton;
    private Button sendSmsButton;

    /**
     * These three values come from step one's Intent extras and are reused by both network calls.
     */
    private String signupId;
    private String userName;
    private String imgCaptchaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_step_two);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViews();
        setupData();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bound in onResume and unbound in onPause. Flags 0 do not create the service, so this
        // relies on startService in setupData.
        bindService(new Intent(this, VerifyCodeService.class),
                serviceConnection, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_verify_btn_register:
                // The SMS request sends the username and image captcha again; a successful reply
                // starts the bound service's countdown.
                verifyCaptcha(signupId, userName, imgCaptchaCode);
                break;
            case R.id.complete_register:
                hideKeyboard();
                String pwd = pwdEdit.getText().toString();
                String pwdConfirm = pwdConfirmEdit.getText().toString();
                String pin = smsEdit.getText().toString();

                // The checks run in order: password rule, then match, then pin. The first failure
                // shows its own error and stops. For example, valid matching passwords with an
                // empty pin only toast the reminder.
                if (isValidPassword(pwd)) {
                    pwdErrorLayout.setVisibility(View.GONE);
                    if (pwd.equals(pwdConfirm)) {
                        pwdConfirmErrorLayout.setVisibility(View.GONE);

                        if (TextUtils.isEmpty(pin)) {
                            ToastUtils.show(getString(R.string.reset_pwd_verify_null));
                            // break leaves the switch, so nothing is submitted without a pin.
                            break;
                        }

                        submitPasswordReset(userName, pwd, pwdConfirm, pin, imgCaptchaCode);
                    } else {
                        pwdConfirmErrorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    pwdErrorLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void findViews() {
        pwdEdit = (EditText)findViewById(R.id.pwd_register);
        pwdConfirmEdit = (EditText)findViewById(R.id.pwd_confirm_register);
        smsEdit = (EditText)findViewById(R.id.sms_verify_register);
        sendSmsButton = (Button)findViewById(R.id.sms_verify_btn_register);
        submitButton = (Button)findViewById(R.id.complete_register);
        pwdErrorLayout = (LinearLayout)findViewById(R.id.pwd_error_register);
        pwdConfirmErrorLayout = (LinearLayout)findViewById(R.id.pwd_confirm_error_register);
    }

    private void setupData() {
        requestTag = "ForgetPwdStepTwoActivity";
        authClient = new ApiClient(context);

        signupId = getIntent().getStringExtra("signupId");
        userName = getIntent().getStringExtra("userName");
        imgCaptchaCode = getIntent().getStringExtra("imgCaptchaCode");

        // finish() only schedules closing, so the rest of setupData and then setupListeners still
        // run.
        if (TextUtils.isEmpty(signupId)
                || TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(imgCaptchaCode)) {
            finish();
        }

        verifyIntent = new Intent(this, VerifyCodeService.class);
        // Starting the service lets the flags-0 bind in onResume connect, since that bind does not
        // create the service.
        startService(verifyIntent);
    }

    private void setupListeners() {
        sendSmsButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Leaving the field shows the password error layout whatever its content, and focusing it
        // hides the layout. updateSubmitState or the click checks can hide it again.
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pwdErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    pwdErrorLayout.setVisibility(View.GONE);
                }
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each of the three watchers passes its own new text plus the other two fields'
                // current text, so every keystroke rechecks the full set.
                String pwdNew = s.toString();
                String pwdConfirm = pwdConfirmEdit.getText().toString();
                String pin = smsEdit.getText().toString();
                updateSubmitState(pwdNew, pwdConfirm, pin);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwdConfirmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pwdConfirmErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    pwdConfirmErrorLayout.setVisibility(View.GONE);
                }
            }
        });

        pwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwdNew = pwdEdit.getText().toString();
                String pwdConfirm = s.toString();
                String pin = smsEdit.getText().toString();
                updateSubmitState(pwdNew, pwdConfirm, pin);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwdNew = pwdEdit.getText().toString();
                String pwdConfirm = pwdConfirmEdit.getText().toString();
                String pin = s.toString();
                updateSubmitState(pwdNew, pwdConfirm, pin);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void verifyCaptcha(String signupId, String userName, String imageCode) {
        // The dialog cannot be dismissed, so the button cannot be pressed again until the reply
        // arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("captcha", imageCode);
        authClient.verifyCaptcha(requestTag, signupId, params,
                new ApiClient.NormalCallbackListener<BaseResp>() {
            @Override
            public void onSuccess(BaseResp resp) {
                // A countdown still running is stopped before a new one starts.
                if (verifyService.getFirstCountdown() != 60) {
                    verifyService.stopFirstCountdown();
                }

                // The countdown starts only after the server accepts the SMS request. The dialog
                // is dismissed afterwards.
                verifyService.startFirstCountdown();
                progressDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                progressDialog.dismiss();
                // On error no countdown starts, so the send button stays usable for a retry.
                ToastUtils.show(getString(R.string.forget_pwd_verify_fail));
            }
        });
    }

    private void submitPasswordReset(String userName, String password, String rePassword,
                                     String pin, String imageCode) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The body carries username, password and pin. signupId is passed separately, taken from
        // the field.
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        params.put("pin", pin);
        authClient.resetPassword(requestTag, signupId, params,
                new ApiClient.NormalCallbackListener<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        progressDialog.dismiss();
                        ToastUtils.show(getString(R.string.reset_pwd_success));
                        Intent loginIntent = new Intent(context, LoginActivityNew.class);
                        // The login screen is opened without finishing this activity.
                        startActivity(loginIntent);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressDialog.dismiss();
                        ToastUtils.show(getString(R.string.reset_pwd_fail));
                    }
        });
    }

    public void updateCountdown(String count) {
        String text;
        // "0" restores the default label and re-enables sending. Any other count, such as "42",
        // shows "42s" and keeps the button disabled.
        if (count.equals("0")) {
            text = getString(R.string.reset_pwd_verify_btn);
            sendSmsButton.setEnabled(true);
        } else {
            text = count + "s";
            sendSmsButton.setEnabled(false);
        }
        sendSmsButton.setText(text);
    }

    private Intent verifyIntent;
    VerifyCodeService verifyService = null;
    boolean bound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VerifyCodeService.VerifyCodeBinder binder = (VerifyCodeService.VerifyCodeBinder)service;
            verifyService = binder.getService();
            // The service reports whole seconds, which are turned into the String form
            // updateCountdown compares against "0".
            verifyService.setFirstListener(seconds -> updateCountdown(String.valueOf(seconds)));
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    /**
     * This accepts 8 to 16 characters (no line breaks) that hold either a digit and a non-digit,
     * or a letter and a non-letter. "abcd1234" and "abcdefg!" pass. "12345678" and "abcdefgh"
     * fail, and so does any 7-character input. The pattern is compiled again on each call.
     */
    final boolean isValidPassword(String password) {
        Pattern letterDigit = Pattern.compile("((?=.*\\d)(?=.*\\D)|" +
                "(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$");
        return letterDigit.matcher(password).matches();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0);
    }

    final void updateSubmitState(String pwdNew, String pwdConfirm, String pin) {
        // As in step one, error views are updated only when the button flips from enabled to
        // disabled.
        boolean originAble = submitButton.isEnabled();

        if (isValidPassword(pwdNew)
                && pwdConfirm.equals(pwdNew)
                && !TextUtils.isEmpty(pin)){
            submitButton.setEnabled(true);
            submitButton.setTextColor(Color.WHITE);

            //hide error views
            pwdErrorLayout.setVisibility(View.GONE);
            pwdConfirmErrorLayout.setVisibility(View.GONE);
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.text_gray_disable));

            //show error views
            if (originAble) {
                updateErrorViews();
            }
        }
    }

    /**
     * This repeats the submit click's checks in the same order but only updates error views and
     * toasts; it never submits.
     */
    private void updateErrorViews() {
        String pwd = pwdEdit.getText().toString();
        String confirm = pwdConfirmEdit.getText().toString();
        String code = smsEdit.getText().toString();
        if (isValidPassword(pwd)) {
            pwdErrorLayout.setVisibility(View.GONE);
            if (pwd.equals(confirm)) {
                pwdConfirmErrorLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getString(R.string.reset_pwd_verify_null));
                }
            } else {
                pwdConfirmErrorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            pwdErrorLayout.setVisibility(View.VISIBLE);
        }
    }
}
