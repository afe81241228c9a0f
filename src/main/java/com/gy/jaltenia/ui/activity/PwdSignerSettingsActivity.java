/*
 * Lets the user create or change the signer password, which must be exactly six digits and is
 * submitted together with an SMS code. Text watchers copy each input into a field and enable the
 * confirm button only when all three are filled. The send-code button asks the server for a code
 * and starts a countdown held in VerifyCodeService, whose tick callbacks drive updateCountdown.
 * The service is started once in initListener, bound in onResume and unbound in onPause. On a
 * successful submit the KEY_SIGNER_PWD pref is set and the page closes.
 */
package com.gy.jaltenia.ui.activity;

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

import com.gy.jaltenia.R;
import com.gy.jaltenia.net.api.ApiClient;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.gy.jaltenia.util.CertPrefs;
import com.gy.jaltenia.util.TextUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.regex.Pattern;

/**
 * 签署密码设置/更改
 */

public class PwdSignerSettingsActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleView;
    private Button confirmButton;//确定
    private Button sendCodeButton;
    private String newPassword, confirmPassword, smsCode;
    private EditText smsCodeInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private LinearLayout errorHolder;
    private TextView errorMessage;
    private Intent verifyServiceIntent;
    /**
     * True only between onServiceConnected and either the unbind in onPause or a disconnect;
     * countdown starts are skipped while it is false.
     */
    private boolean serviceBound;
    private VerifyCodeService verifyCodeService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_pwd_sign;
    }

    @Override
    protected int getPageType() {
        return 0;
    }


    @Override
    protected void initIntentData() {

    }

    private void initHeaderTitle() {
        // TextUtils.isEmpty treats null as empty, so the button stays disabled until each field
        // has been typed into and is non-empty.
        confirmButton.setEnabled(!TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword));
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_pwd_title);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        sendCodeButton = (Button) findViewById(R.id.sms_verify_btn_register);
        smsCodeInput = (EditText) findViewById(R.id.sms_verify_register);
        newPasswordInput = (EditText) findViewById(R.id.edit_new);
        confirmPasswordInput = (EditText) findViewById(R.id.ed_confirm);
        errorHolder = (LinearLayout) findViewById(R.id.error_holder_change_pwd);
        errorMessage = (TextView) findViewById(R.id.error_msg);
        titleView.setText(TextUtil.maskAccount(CertPrefs.getAccount(this)));
        // The header reads modify when a signer password already exists, and create otherwise.
        setTitle(CertPrefs.hasSignerPassword() ? R.string.signer_pwd_modify:R.string.signer_pwd_dialog_create);
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        verifyServiceIntent = new Intent(this, VerifyCodeService.class);
        // Starting the service keeps it alive between bindings; onResume binds with flags 0, which
        // connects only to a service that is already running and does not create one.
        startService(verifyServiceIntent);

        /**
         * 监听第二次密码输入框
         */
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPassword = s.toString();
                initHeaderTitle();
            }
        });
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newPassword = s.toString();

                initHeaderTitle();
            }
        });
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                smsCode = s.toString();
                initHeaderTitle();
            }
        });
    }

    @Override
    protected void initData() {
        userApi = new ApiClient(this);
    }

    private void applyEnterTransition() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The code is read from the input directly; it holds the same text the watcher copies into
        // smsCode.
        userApi.setSignerPassword(activityName, newPassword, smsCodeInput.getText().toString(), new ApiCallback() {

            @Override
            public void onSuccess(Object o, String msg) {
                // The message is chosen before KEY_SIGNER_PWD is written, so hasSignerPassword
                // still tells whether this was a change or a first creation.
                ToastUtils.show(CertPrefs.hasSignerPassword() ? R.string.reset_gesture_confim_correct:R.string.create_gesture_confirm_correct);
                CertPrefs.putBoolean("KEY_SIGNER_PWD", true);
                progressDialog.hide();
                finish();
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                progressDialog.hide();
                // An errorCode of -1 shows a generic server error; any other code shows the
                // server's description.
                if (errorCode == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(desc);
                }
            }
        });
    }

    private void initReLoginDialog() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        userApi.sendSignerPasswordCode(activityName, new ApiCallback() {

            @Override
            public void onSuccess(Object result, String msg) {
                progressDialog.dismiss();
                ToastUtils.show(getString(R.string.send_code_success));
                if (serviceBound && verifyCodeService != null) {
                    verifyCodeService.startCountdown();
                }
                // The label is set to 60s right away, so the button is disabled without waiting
                // for the service's first tick.
                updateCountdown("60");
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                progressDialog.dismiss();
                ToastUtils.show(getString(R.string.send_code_error));
            }
        });
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VerifyCodeService.LocalBinder binder = (VerifyCodeService.LocalBinder) iBinder;
            verifyCodeService = binder.getService();
            // A count of 60 is treated as no countdown running, so the button is re-enabled; any
            // other count keeps the current state until the listener reports the next tick.
            if (verifyCodeService.getCount() == 60){
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(Color.parseColor("#418ad3"));
            }
            verifyCodeService.setCountdownListener(new VerifyCodeService.CountdownListener() {
                @Override
                public void onCountdown(int count) {
                    updateCountdown(String.valueOf(count));
                }
            });
            serviceBound = true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, VerifyCodeService.class);
        bindService(intent, serviceConnection, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag avoids unbinding a connection that never completed, since unbindService on an
        // unbound connection throws IllegalArgumentException.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    public void updateCountdown(String count) {
        String countText;
        // Only "0" ends the countdown and restores the get-code label; any other value, e.g. "42",
        // becomes "42s" with the button disabled and greyed.
        if (count.equals("0")) {
            countText = getString(R.string.register_get_code);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(Color.parseColor("#418ad3"));
        } else {
            countText = count + "s";
            sendCodeButton.setEnabled(false);//不可点击
            sendCodeButton.setTextColor(Color.parseColor("#cecece"));
        }

        sendCodeButton.setText(countText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                getTopActivityClassName();
                break;
            case R.id.sms_verify_btn_register:
                initReLoginDialog();
                break;
        }
    }

    private void getTopActivityClassName() {
        // Confirm is enabled only once every field is non-empty, so newPassword is non-null here.
        // The pattern needs exactly six digits: "123456" passes, while "12345" or "12a456" shows
        // the format error.
        if (!Pattern.matches("^\\d{6}$", newPassword)) {
            errorHolder.setVisibility(View.VISIBLE);
            errorMessage.setText(getString(R.string.error_sign_pwd));
        } else {
            // The format is checked before the match, so a wrong-length password reports the
            // format error even when both entries agree.
            if (newPassword.equals(confirmPassword)) {
                errorHolder.setVisibility(View.GONE);
                applyEnterTransition();
            } else {
                //重复密码错误
                errorHolder.setVisibility(View.VISIBLE);
                errorMessage.setText(getString(R.string.register_apply_error));
            }
        }
    }
}
