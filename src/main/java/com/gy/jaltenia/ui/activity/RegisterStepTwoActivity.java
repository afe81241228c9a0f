/*
 * Runs the second registration step, which receives signupId, userName and the image captcha text
 * from step one and sends them to request an SMS code. It then registers with a password and that
 * code, and opens MainActivity with the returned UserInfo. A VerifyCodeService is started in
 * setupData and bound between onResume and onPause; its countdown listener updates the SMS button
 * on each tick. Listeners on the three input fields call updateCompleteButton, which enables
 * Complete only when the password passes isValidPassword, the confirmation matches it and an SMS
 * code was entered.
 */
package com.gy.jaltenia.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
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

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.client.AuthClient;
import com.gy.jaltenia.api.client.NetworkTask;
import com.gy.jaltenia.api.client.TaskCallback;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.service.VerifyCodeService;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterStepTwoActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;
    private String tag;
    private AuthClient apiClient;
    LinearLayout pwdErrorLayout;
    LinearLayout pwdConfirmErrorLayout;
    /**
     * True from onServiceConnected until unbinding or disconnection; onPause unbinds only when it
     * is set, because the bind may not have connected yet.
     */
    boolean serviceBound;
    EditText pwdEdit;
    EditText pwdConfirmEdit;
    EditText smsEdit;
    private String signupId;
    private String userName;
    private String imgCaptchaCode;
    private Intent serviceIntent;
    private Button smsButton;
    private Button completeButton;
    private EditText nameEdit;

    /**
     * On connection, keeps the service reference and registers a listener that turns each
     * countdown value into button text through updateSmsCountdown.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            VerifyCodeService.VerifyCodeBinder binder = (VerifyCodeService.VerifyCodeBinder) service;
            verifyCodeService = binder.getService();
            verifyCodeService.setFirstListener(new VerifyCodeService.CountdownListener() {
                @Override
                public void onTick(int remainder) {
                    updateSmsCountdown(remainder + "");
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Null until the first connection; the success callback in requestSmsCode uses it to start the
     * countdown.
     */
    VerifyCodeService verifyCodeService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_two);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        setupData();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With flag 0, bindService only attaches to an already running service and does not create
        // one; the startService call in setupData is what makes it run.
        bindService(new Intent(this, VerifyCodeService.class), serviceConnection, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_verify_btn_register:
                // The SMS request re-sends the three values carried over from step one.
                requestSmsCode(signupId, userName, imgCaptchaCode);
                break;
            case R.id.complete_register:
                hideKeyboard();
                String psw = pwdEdit.getText().toString();
                pwdConfirmEdit.getText().toString();
                String smsCode = smsEdit.getText().toString();
                // The username sent is the one from the intent, not the current text of nameEdit.
                register(userName, psw, smsCode);
                break;
        }
    }

    private void findViews() {
        nameEdit = (EditText) findViewById(R.id.name_register_two);
        pwdEdit = (EditText) findViewById(R.id.pwd_register);
        pwdConfirmEdit = (EditText) findViewById(R.id.pwd_confirm_register);
        smsEdit = (EditText) findViewById(R.id.sms_verify_register);
        smsButton = (Button) findViewById(R.id.sms_verify_btn_register);
        completeButton = (Button) findViewById(R.id.complete_register);
        pwdErrorLayout = (LinearLayout) findViewById(R.id.pwd_error_register);
        pwdConfirmErrorLayout = (LinearLayout) findViewById(R.id.pwd_confirm_error_register);
        // Complete starts disabled and grey until updateCompleteButton enables it.
        completeButton.setEnabled(false);
        completeButton.setTextColor(getResources().getColor(R.color.text_gray_disable));
    }

    private void setupData() {
        tag = RegisterStepTwoActivity.class.getSimpleName();
        apiClient = new AuthClient(context);
        signupId = getIntent().getStringExtra("signupId");
        userName = getIntent().getStringExtra("userName");
        imgCaptchaCode = getIntent().getStringExtra("imgCaptchaCode");
        // The activity finishes when any of the three extras is missing or empty.
        if (TextUtils.isEmpty(signupId) || TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(imgCaptchaCode)) {
            finish();
        }
        // nameEdit is looked up in findViews, which must have run before this.
        nameEdit.setText(userName);
        serviceIntent = new Intent(this, VerifyCodeService.class);
        // Starting the service here is what lets the flag-0 bind in onResume find it.
        startService(serviceIntent);
    }

    private void setupListeners() {
        smsButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        // Leaving the password field shows pwdErrorLayout if isValidPassword rejects the text, and
        // focusing the field hides the error.
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdErrorLayout.setVisibility(View.GONE);
                } else {
                    String pwd = pwdEdit.getEditableText().toString();
                    if (!isValidPassword(pwd)) {
                        pwdErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        pwdErrorLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCompleteButton(pwdEdit.getText().toString(), pwdConfirmEdit.getText()
                        .toString(), smsEdit.getText().toString());
            }
        });
        // Leaving the confirmation field shows its error when the text differs from the password;
        // the comparison uses String.equals, so it is exact and case-sensitive.
        pwdConfirmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdConfirmErrorLayout.setVisibility(View.GONE);
                } else {
                    String pwd = pwdEdit.getEditableText().toString();
                    String pswAgain = pwdConfirmEdit.getEditableText().toString();
                    if (!pwd.equals(pswAgain)) {
                        pwdConfirmErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        pwdConfirmErrorLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        pwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The before call sees the text as it was before the edit, and the after call sees
                // the new text; both re-check the button.
                updateCompleteButton(pwdEdit.getText().toString(), pwdConfirmEdit.getText()
                        .toString(), smsEdit.getText().toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCompleteButton(pwdEdit.getText().toString(), pwdConfirmEdit.getText()
                        .toString(), smsEdit.getText().toString());
            }
        });
        smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateCompleteButton(pwdEdit.getText().toString(), pwdConfirmEdit.getText()
                        .toString(), smsEdit.getText().toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCompleteButton(pwdEdit.getText().toString(), pwdConfirmEdit.getText()
                        .toString(), smsEdit.getText().toString());
            }
        });
    }

    /**
     * Sends username and captcha along with the signupId. The progress dialog is made
     * non-cancelable so it stays up until complete dismisses it. On success the service countdown
     * starts, and updateSmsCountdown keeps the button disabled until the count reaches 0.
     */
    private void requestSmsCode(String signupId, String username, String captcha) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("captcha", captcha);
        apiClient.sendSmsCode(tag, signupId, map, new TaskCallback<String>() {
            @Override
            public void complete(NetworkTask<String> task, Throwable exception) {
                super.complete(task, exception);
                progressDialog.dismiss();
            }

            @Override
            public void success(NetworkTask<String> task, String result) {
                // The countdown reaches the button through the listener set in
                // onServiceConnected.
                verifyCodeService.startFirstCountdown();
            }

        });
    }

    /**
     * Sends username, password and the SMS code (under the key "pin") along with the signupId; on
     * success goToMain passes the returned UserInfo on.
     */
    private void register(String username, String pwd, String smsCode) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", pwd);
        map.put("pin", smsCode);
        apiClient.register(tag, signupId, map, new TaskCallback<UserInfo>() {
            @Override
            public void success(NetworkTask<UserInfo> task, UserInfo result) {
                goToMain(result);
            }

            @Override
            public void complete(NetworkTask<UserInfo> task, Throwable exception) {
                super.complete(task, exception);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Receives the countdown as text from the service listener. "0" restores the get-code label
     * and enables the button; any other value, such as "42", shows "42s" and keeps the button
     * disabled, so a second code cannot be requested mid-count.
     */
    public void updateSmsCountdown(String time) {
        String text;
        if (time.equals("0")) {
            text = getString(R.string.register_get_code);
            smsButton.setEnabled(true);
        } else {
            text = time + "s";
            smsButton.setEnabled(false);
        }
        smsButton.setText(text);
    }

    final boolean isValidPassword(String pwd) {
        // 至少含有两种数字/字母/特殊字符，长度8-16。
        String pattern = "((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$";
        // Pattern.matches requires the whole input to match, not just part of it.
        return Pattern.matches(pattern, pwd);
    }

    private void hideKeyboard() {
        ((InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Follows the same rule as step one: errors appear only when the button goes from enabled to
     * disabled. For example, with "abcd1234" in both fields and a code entered, deleting the last
     * confirmation character disables Complete, and showInputErrors shows the confirmation error.
     */
    final void updateCompleteButton(String psw, String pswAgain, String smsCode) {
        boolean wasOn = completeButton.isEnabled();
        if (isValidPassword(psw) && pswAgain.equals(psw) && !TextUtils.isEmpty(smsCode)) {
            completeButton.setEnabled(true);
            completeButton.setTextColor(0xffffffff);
            pwdErrorLayout.setVisibility(View.GONE);
            pwdConfirmErrorLayout.setVisibility(View.GONE);
        } else {
            completeButton.setEnabled(false);
            completeButton.setTextColor(getResources().getColor(R.color.text_gray_disable));
            if (wasOn) {
                showInputErrors();
            }
        }
    }

    /**
     * Reports the first failing check, in order: an invalid password shows its layout, a mismatch
     * shows the confirmation layout, and an empty SMS code shows a toast.
     */
    private void showInputErrors() {
        String pwd = pwdEdit.getText().toString();
        String pswAgain = pwdConfirmEdit.getText().toString();
        String smsCode = smsEdit.getText().toString();
        if (isValidPassword(pwd)) {
            pwdErrorLayout.setVisibility(View.GONE);
            if (pwd.equals(pswAgain)) {
                pwdConfirmErrorLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show(
                            getString(R.string.register_code_sms_null));
                }
            } else {
                pwdConfirmErrorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            pwdErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void goToMain(UserInfo userInfo) {
        Intent intent = new Intent(context, MainActivity.class);
        // Passes the UserInfo to MainActivity under the key "INTENT_EXTRA".
        intent.putExtra("INTENT_EXTRA", userInfo);
        startActivity(intent);
    }
}
