/*
 * Second step of setting the signer password, using the password passed in the intent. Option one:
 * the user types a phone number and an SMS code, and confirm sends passwd, pinMobile and pin.
 * Option two: the header's right text starts face verification. It loads a cloud token, opens
 * AuthLiveActivity for request 1001, and on RESULT_OK loads a sign id. The sign id is then sent
 * with the password, or a failure dialog offers a retry. VerifyCodeService is started once, bound
 * while the screen is resumed, and drives the send-code button's countdown through a listener.
 */
package com.gy.jaltenia.business.setting;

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
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.business.setting.mvp.SettingInterface;
import com.gy.jaltenia.business.setting.mvp.SettingM;
import com.gy.jaltenia.business.setting.mvp.SettingPresenter;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.HashMap;

public class PwdSignerSettingSecondActivity extends CommonActivity<SettingM, SettingPresenter> implements SettingInterface.SettingInterfaceV, TextWatcher {

    private LinearLayout currentPhoneTip;
    private EditText currentPhoneEdit;
    private LinearLayout trustedPinLayout;
    private EditText smsCodeEdit;
    private TextView sendCodeButton;
    private Button confirmButton;

    private String password;
    private String phone;
    private String pin;

    /**
     * True only between onServiceConnected and the next unbind or disconnect; it guards
     * unbindService and starting the countdown.
     */
    private boolean serviceBound;
    private VerifyCodeService verifyCodeService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            VerifyCodeService.VerifyCodeBinder codeBinder = (VerifyCodeService.VerifyCodeBinder) binder;
            verifyCodeService = codeBinder.getService();
            // When the service's countdown reads 60, the same value onCodeSent shows right after
            // sending, the button is enabled in blue.
            if (verifyCodeService.getFirstCountdown() == 60) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(Color.parseColor("#2489F2"));
            }
            // Each tick is passed to updateCountdown, which sets the button text and its enabled
            // state.
            verifyCodeService.setFirstListener(new VerifyCodeService.CountdownListener() {
                @Override
                public void onTick(int second) {
                    updateCountdown(String.valueOf(second));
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

    }

    @Override
    protected void initViews() {
        password = getIntent().getStringExtra("INTENT_EXTRA_PASSWORD");
    }

    @Override
    protected void initPresenters() {
        setTitle(R.string.signer_pwd_modify);
        currentPhoneTip = (LinearLayout) findViewById(R.id.ll_current_phone_tip);
        currentPhoneEdit = (EditText) findViewById(R.id.edit_current_phone);
        trustedPinLayout = (LinearLayout) findViewById(R.id.ll_trusted_pin);
        smsCodeEdit = (EditText) findViewById(R.id.sms_verify_register);
        sendCodeButton = (TextView) findViewById(R.id.sms_verify_btn_register);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        setRightText(getString(R.string.common_face_check));
        setRightTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_blue));
        setRightTextVisible(true);
        getCommonHeader().setRightTextSize(14);
    }

    @Override
    protected void initEvent() {
        // The service is started here, because the bind in onResume passes flags 0 and so does not
        // create the service itself.
        startService(new Intent(this, VerifyCodeService.class));
        currentPhoneEdit.addTextChangedListener(this);
        smsCodeEdit.addTextChangedListener(this);
        sendCodeButton.setOnClickListener(this::onSendCodeClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the face check started with request code 1001 goes on to
        // load the sign id.
        if (resultCode == RESULT_OK && (1001 == requestCode)) {
            presenter.loadSignId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the running countdown when the screen is destroyed.
        if (verifyCodeService != null) {
            verifyCodeService.stopFirstCountdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinds only if bound, so a pause before the connection arrives does not unbind a
        // connection that was never made.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindService(new Intent(this, VerifyCodeService.class), serviceConnection, 0);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_settings_sign_pwd_second;
    }

    private void onSendCodeClicked(View v) {
        // phone is the value captured by the text watcher. A number that fails the mobile check
        // sends nothing and shows no message.
        if (ResUtils.isMobile(phone)) {
            HashMap<String,String> params = new HashMap<>();
            params.put("mobile",phone);
            presenter.sendVerifyCode(params);
        }
    }

    private void onConfirmClicked(View v) {
        // phone and pin come from the last text change; the button is enabled only when both are
        // valid and non-empty.
        HashMap<String,String> params = new HashMap<>();
        params.put("passwd",password);
        params.put("pinMobile",phone);
        params.put("pin",pin);
        presenter.setSignerPwd(params);
    }

    private void onFaceVerifyRetry() {
        presenter.loadCloudAppToken();
    }

    private void updateConfirmEnabled() {
        phone = currentPhoneEdit.getText().toString();
        pin = smsCodeEdit.getText().toString();
        // Despite its name, this is true when the input is invalid. For example, an empty phone
        // gives true, so the button is disabled.
        boolean enabled = TextUtils.isEmpty(phone) || !ResUtils.isMobile(phone)
                || TextUtils.isEmpty(pin);
        confirmButton.setEnabled(!enabled);
    }

    @Override
    public void onSetPwdError(int code, String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showPinLayout(boolean needPin) {
    }

    @Override
    public void onPwdSetSuccess() {
        // The message depends on whether a signer password existed before this save, so it is read
        // before the flag is written on the next line.
        ToastUtils.show(PrefUtils.hasSignerPwd()? R.string.reset_gesture_confim_correct : R.string.create_gesture_confirm_correct);
        PrefUtils.putValueWithUserInfo("KEY_SIGNER_PWD", true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCodeSent() {
        ToastUtils.show(getString(R.string.send_code_success));
        // The service countdown starts only if it is bound, but the button shows 60s either way.
        if (serviceBound && verifyCodeService != null) {
            verifyCodeService.startFirstCountdown();
        }
        updateCountdown(String.valueOf(60));
    }

    @Override
    public void onSendCodeError(int code, String message) {
        ToastUtils.show(getString(R.string.send_code_error));
    }

    @Override
    public void onSignIdReceived(String signId) {
        // On the face path, signId is sent instead of pinMobile and pin.
        HashMap<String, String> params = new HashMap<>();
        params.put("passwd",password);
        params.put("signId", signId);
        presenter.setSignerPwd(params);
    }

    @Override
    public void onCloudTokenReceived(String token) {
        Intent intent = new Intent(this, AuthLiveActivity.class);
        intent.putExtra("intent_webview_url", token);
        intent.putExtra("INTENT_IS_FACE_SIGN", true);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("intent_need_header", true);
        intent.putExtra("intent_webview_title",getString(R.string.common_select_auth_type));
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onSignIdMissing() {
        showFaceVerifyFailure();
    }

    public void showFaceVerifyFailure() {
        new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.face_sign_vf_failure))
                .setIconRes(R.drawable.icon_failure)
                .setMessage(getString(R.string.face_sign_vf_failure_hint))
                .setNeutralButton(getString(R.string.next_more), this::onFaceVerifyRetry)
                .setWindowParams(DialogConfig.createWithSideMargin(50))
                .build().show(getSupportFragmentManager(),BaseActivity.tag);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateConfirmEnabled();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        presenter.loadCloudAppToken();
    }

    private void updateCountdown(String second) {
        String codeText;
        // "0" ends the countdown and re-enables the button in blue. Any other value, such as "45",
        // becomes "45s" on a disabled grey button.
        if (second.equals("0")) {
            codeText = getString(R.string.register_get_code);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(Color.parseColor("#2489F2"));
        } else {
            codeText = second + "s";
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(Color.parseColor("#cecece"));
        }
        sendCodeButton.setText(codeText);
    }
}
