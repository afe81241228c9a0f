/*
 * Lets the user create or change a six-digit signer password, optionally gated by an SMS
 * verification PIN. On start, the presenter's password-state request calls showPinLayout, which
 * sets pwdMode. Typing in the three fields caches their text and re-evaluates the confirm button.
 * A click validates the input, then either submits password and PIN through the presenter or, in
 * mode 3, hands the password to a second activity whose OK result also closes this one. The
 * send-code countdown lives in VerifyCodeService, started in initEvent and bound only while
 * resumed, which pushes each tick back to the button.
 */
package com.gy.jaltenia.business.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.setting.mvp.SettingInterface;
import com.gy.jaltenia.business.setting.mvp.SettingM;
import com.gy.jaltenia.business.setting.mvp.SettingPresenter;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class PwdSignerSettingsActivity extends CommonActivity<SettingM, SettingPresenter> implements SettingInterface.SettingInterfaceV, View.OnClickListener {
    /**
     * Request code for the second-step activity; onActivityResult finishes this screen only when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_SIGNER = 1002;

    /**
     * Matches exactly six digits and nothing else: "123456" passes, while "12345", "1234567" and
     * "12a456" fail.
     */
    private final static String PATTERN_SIGNER_PWD = "^\\d{6}$";

    private Button confirmButton;
    private TextView sendCodeButton;

    private EditText pinEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private LinearLayout trustedPinLayout;
    private LinearLayout errorHolder;
    private TextView errorText;

    /**
     * Cached by the text watchers on every edit, so these stay null until the matching field is
     * first changed.
     */
    private String pinText, newPassword, confirmPassword;
    private VerifyCodeService verifyCodeService;

    /**
     * True only between onServiceConnected and unbinding or disconnect; it guards unbindService
     * and the countdown start in onCodeSent.
     */
    private boolean serviceBound;
    private Intent serviceIntent;

    /**
     * Stays -1 until showPinLayout runs, and while -1 the PIN is still required by
     * updateConfirmButton and a confirm click takes the submit path.
     */
    private int pwdMode = -1;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_settings_pwd_sign;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        trustedPinLayout = (LinearLayout) findViewById(R.id.ll_trusted_pin);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        sendCodeButton = (TextView) findViewById(R.id.sms_verify_btn_register);

        pinEdit = (EditText) findViewById(R.id.sms_verify_register);
        newPasswordEdit = (EditText) findViewById(R.id.edit_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.ed_confirm);

        errorHolder = (LinearLayout) findViewById(R.id.error_holder_change_pwd);
        errorText = (TextView) findViewById(R.id.error_msg);

        // The title comes from the locally stored flag, not from the server state that
        // loadPwdState later fetches.
        setTitle(PrefUtils.hasSignerPwd() ? R.string.signer_pwd_modify
                : R.string.signer_pwd_dialog_create);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding a connection that is not bound throws, so the flag is checked and then cleared
        // to keep a second pause from unbinding again.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flag 0 does not create the service, so this binds only to the instance started by
        // startService in initEvent.
        bindService(new Intent(this, VerifyCodeService.class), serviceConnection, 0);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VerifyCodeService.VerifyCodeBinder binder = (VerifyCodeService.VerifyCodeBinder) service;
            verifyCodeService = binder.getService();
            // A reading of 60 is taken as no countdown running, so the send button is re-enabled
            // with its enabled color; any other value leaves it to the tick listener.
            if (verifyCodeService.getFirstCountdown() == 60) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(Color.parseColor("#2489F2"));
            }
            // Each tick from the service lands in updateSendCodeButton, so the label keeps
            // counting even after the screen was paused and resumed.
            verifyCodeService.setFirstListener(new VerifyCodeService.CountdownListener() {
                @Override
                public void onTick(int countDown) {
                    PwdSignerSettingsActivity.this.updateSendCodeButton(String.valueOf(countDown));
                }
            });
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    @Override
    protected void initData() {
        presenter.loadPwdState();
    }

    @Override
    protected void initEvent() {
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // Starting the service, not just binding, keeps the countdown alive across the unbind in
        // onPause.
        serviceIntent = new Intent(this, VerifyCodeService.class);
        startService(serviceIntent);

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPassword = s.toString();
                updateConfirmButton();
            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newPassword = s.toString();
                updateConfirmButton();
            }
        });

        pinEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pinText = s.toString();
                updateConfirmButton();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_SIGNER == requestCode) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (validatePwdInput()) {
                    // Mode 3 means no PIN layout was shown, so the password moves on to the second
                    // activity instead of being sent here.
                    if (pwdMode == 3) {
                        openSecondStep();
                    } else {
                        submitSignerPwd();
                    }
                }
                break;

            case R.id.sms_verify_btn_register:
                // The verification-code request is sent with an empty parameter map.
                HashMap<String, String> parmas = new HashMap<>();
                presenter.sendVerifyCode(parmas);

                break;

            default:
                break;
        }
    }

    private void submitSignerPwd() {
        HashMap<String, String> params = new HashMap<>();
        params.put("passwd", newPassword);
        // The PIN is read straight from the field; when the PIN layout is hidden this is whatever
        // the field holds, often an empty string.
        params.put("pin", pinEdit.getText().toString());

        presenter.setSignerPwd(params);
    }

    private void openSecondStep() {
        Intent intent = new Intent(PwdSignerSettingsActivity.this,
                PwdSignerSettingSecondActivity.class);
        intent.putExtra("INTENT_EXTRA_PASSWORD", this.newPassword);
        startActivityForResult(intent, REQUEST_CODE_SIGNER);
    }

    private void updateConfirmButton() {
        // The PIN may be empty only in mode 3; e.g. mode 3 with new "123456" and confirm "123456"
        // enables the button, while mode 1 with an empty PIN does not.
        boolean enable = !TextUtils.isEmpty(pinText) || pwdMode == 3;
        enable = enable && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword);
        confirmButton.setEnabled(enable);
    }

    private boolean validatePwdInput() {
        // An empty password fails silently, leaving the error area as it was.
        if (TextUtils.isEmpty(newPassword)) {
            return false;
        }
        //密码校验
        if (!Pattern.matches(PATTERN_SIGNER_PWD, newPassword)) {
            errorHolder.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.error_sign_pwd));
            return false;
        }

        // Equality is checked only after the format passes, so "12345" with a mismatched confirm
        // shows the format error, not the mismatch.
        if (!newPassword.equals(confirmPassword)) {
            errorHolder.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.register_apply_error));
            return false;
        } else {
            // The error area is hidden only when both checks pass.
            errorHolder.setVisibility(View.GONE);
        }

        return true;
    }

    public void updateSendCodeButton(String time) {
        String toSet;
        // "0" ends the countdown and restores the label; any other value, e.g. "42", shows "42s"
        // with the button disabled.
        if (time.equals("0")) {
            toSet = getString(R.string.register_get_code);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(Color.parseColor("#2489F2"));
        } else {
            toSet = time + "s";
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(Color.parseColor("#cecece"));
        }

        sendCodeButton.setText(toSet);
    }

    @Override
    public void onCodeSent() {
        ToastUtils.show(getString(R.string.send_code_success));

        // The service countdown starts only if bound, but the button is set to "60s" either way.
        if (serviceBound && verifyCodeService != null) {
            verifyCodeService.startFirstCountdown();
        }
        updateSendCodeButton("60");
    }

    @Override
    public void onSendCodeError(int code, String msg) {
        // The same toast is shown whatever code or message arrives.
        ToastUtils.show(getString(R.string.send_code_error));
    }

    @Override
    public void onCloudTokenReceived(String token) {

    }

    @Override
    public void onSignIdMissing() {

    }

    @Override
    public void onSignIdReceived(String signId) {

    }

    @Override
    public void onPwdSetSuccess() {
        // The toast picks its message from the flag before it is stored below, so the check runs
        // before the key is written.
        ToastUtils.show(PrefUtils.hasSignerPwd() ? R.string.reset_gesture_confim_correct
                : R.string.create_gesture_confirm_correct);

        PrefUtils.putValueWithUserInfo(
                "KEY_SIGNER_PWD", true);

        finish();
    }

    @Override
    public void onSetPwdError(int code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showPinLayout(boolean show) {
        trustedPinLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        confirmButton.setText(getString(show ? R.string.common_confirm : R.string.common_next));

        // With the pin shown: 2 modifies an existing password, 1 creates one; 3 goes on to a second step
        pwdMode = show ? (PrefUtils.hasSignerPwd() ? 2 : 1) : 3;
    }
}
