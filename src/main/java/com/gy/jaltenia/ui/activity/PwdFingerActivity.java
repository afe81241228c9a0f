/*
 * Manages two fingerprint switches, one for login and one for signing, and shows only one of them
 * depending on the mode read from the launch intent (1 shows the signing switch). The login switch
 * is written straight to CertPrefs, with a confirmation dialog before it is turned off. The
 * signing switch changes only through FingerprintHelper: turning it on asks for the signer
 * password and verifies it, and turning it off runs a fingerprint check whose outcome cannot turn
 * it back on. Every result lands in applyFingerState, which updates the switch and tips on the UI
 * thread and persists the flag. Helper messages reach the user as toasts through messageHandler.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.net.api.ApiClient;
import com.gy.jaltenia.ui.view.dialog.InputEdittextDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.CertPrefs;
import com.gy.jaltenia.util.FingerprintHelper;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PwdFingerActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


    private RelativeLayout loginHolder;
    private RelativeLayout signHolder;
    private TextView subtitleView;
    private TextView signTipsView;
    private Switch fingerSwitch;
    private Switch fingerSignSwitch;
    /**
     * Any value other than 1 shows the login switch instead; defaults to 1 when the intent carries
     * no extra.
     */
    public int mode = 1;
    private boolean fingerEnabled;
    private boolean autoVerify;
    /**
     * Set just before the cancel path restores the login switch in code, so the onCheckedChanged
     * call that setChecked(true) fires is swallowed once instead of writing the pref and showing
     * the success toast again.
     */
    private boolean ignoreSwitchChange;


    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        mode = intent.getIntExtra("INTENT_EXTRA", 1);

    }

    @Override
    protected void initView() {
        fingerSwitch = (Switch) findViewById(R.id.switch_finger);
        // Both switches get their initial state before their listener is attached, so loading the
        // saved values does not fire onCheckedChanged.
        fingerEnabled = CertPrefs.isFingerLoginEnabled(this);
        fingerSwitch.setChecked(fingerEnabled);
        fingerSwitch.setOnCheckedChangeListener(this);

        fingerSignSwitch = (Switch) findViewById(R.id.switch_finger_sign);
        fingerSignSwitch.setChecked(CertPrefs.isFingerSignEnabled());
        fingerSignSwitch.setOnCheckedChangeListener(this);

        loginHolder = (RelativeLayout) findViewById(R.id.rel_finger_login_holder);
        signHolder = (RelativeLayout) findViewById(R.id.rel_finger_sign_holder);
        subtitleView = (TextView) findViewById(R.id.tv_finger_subtitle);
        signTipsView = (TextView) findViewById(R.id.tv_finger_sign_tips);
    }

    @Override
    protected void initListener() {
        // CompoundButton toggles before click listeners run, so isChecked() here is the state the
        // user just asked for: on leads to the password prompt, off leads to initReLoginDialog.
        // The checked listener does nothing for this switch's id, so its final state comes only
        // from applyFingerState.
        fingerSignSwitch.setOnClickListener(v -> {

            if (fingerSignSwitch.isChecked()) {
                getTopActivityClassName();
            } else {
                initReLoginDialog();
            }

        });
    }

    @Override
    protected void initData() {
        userApi = new ApiClient(this);
        if (mode == 1) {
            loginHolder.setVisibility(View.GONE);
            signHolder.setVisibility(View.VISIBLE);
            subtitleView.setText(getString(R.string.finger_notice_title_sign));
            setHeaderTitle(getString(R.string.finger_sign));
            // With this extra set, the page starts a fingerprint verification at once and enables
            // signing only if it succeeds.
            autoVerify = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
            if (autoVerify) {//自动验证指纹
                isLoginTopActivity(true);
            } else {//仅展示设置
                // The state check runs off the main thread; applyFingerState posts its work with
                // runOnUiThread, so calling it from this thread is allowed.
                new Thread(() -> FingerprintHelper.getInstance(PwdFingerActivity.this).checkFingerState(PwdFingerActivity.this::applyFingerState)).start();
            }
        } else {
            loginHolder.setVisibility(View.VISIBLE);
            signHolder.setVisibility(View.GONE);
            subtitleView.setText(getString(R.string.finger_notice_title));
            setHeaderTitle(getString(R.string.finger_title));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_finger;
    }

    @Override
    protected int getPageType() {
        return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_finger:
                // One-shot flag, cleared by the first callback it blocks.
                if (ignoreSwitchChange) {
                    ignoreSwitchChange = false;
                    return;
                }
                if (!isChecked) {
                    // Turning the login switch off is persisted only when the user confirms; the
                    // cancel button puts the switch back on.
                    new ThemeDialogFragment
                            .Builder()
                            .setTitle(getString(R.string.notice))
                            .setContent(getString(R.string.settings_finger_close_notice))
                            .setPositiveButton(getString(R.string.close), new ThemeDialogFragment.ButtonCallback() {
                                @Override
                                public void onClick() {
                                    fingerEnabled = false;
                                    CertPrefs.putBoolean("KEY_FINGER_SWITCH", false);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new ThemeDialogFragment.ButtonCallback() {
                                @Override
                                public void onClick() {
                                    ignoreSwitchChange = true;
                                    buttonView.setChecked(true);
                                }
                            })
                            .setCancelable(true)
                            .build()
                            .show(getSupportFragmentManager(), getClass().getName());
                } else {
                    CertPrefs.putBoolean("KEY_FINGER_SWITCH", true);
                    ToastUtils.show(getString(R.string.finger_open_success));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops signing to off and wipes its stored values, then starts a fingerprint verification
     * whose result leaves signing off.
     */
    private void initReLoginDialog() {
        applyFingerState(false);
        isLoginTopActivity(false);
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it
     * handles messages on the main thread. FingerprintHelper callbacks post their text here to
     * show a toast (null or empty text is skipped) and to hide the progress dialog.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!TextUtils.isEmpty((String) msg.obj)) {
                ToastUtils.show((String) msg.obj);
            }
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }
    };

    private void getTopActivityClassName() {
        if (CertPrefs.hasSignerPassword()) {
            // AtomicBoolean serves as a mutable flag the two anonymous callbacks can share, since
            // captured locals must be effectively final. Confirm sets it before dismissing the
            // dialog, so the close callback that follows leaves the switch alone; closing without
            // confirming turns signing back off.
            AtomicBoolean isSuccess = new AtomicBoolean(false);
            InputEdittextDialog inputEdittextDialog = new InputEdittextDialog();
            inputEdittextDialog.show(getSupportFragmentManager(), activityName);
            inputEdittextDialog.setConfirmCallback(new InputEdittextDialog.Callback() {
                @Override
                public void onConfirmClick(String pwd) {
                    isSuccess.set(true);
                    verifyFingerWithPassword(pwd);
                    inputEdittextDialog.dismiss();
                }
            });
            inputEdittextDialog.setCloseCallBack(new InputEdittextDialog.CloseCallBack() {
                @Override
                public void call() {
                    if (!isSuccess.get()) {
                        applyFingerState(false);
                    }
                }
            });
        } else {
            // Without a signer password the switch is reverted at once and the user is offered the
            // page that sets one.
            applyFingerState(false);
            //弹窗提醒签署人去设置签署密码
            new ThemeDialogFragment
                    .Builder()
                    .setTitle(getString(R.string.tip_setting_sign))
                    .setContent(getString(R.string.dialog_content_setting_sign))
                    .setPositiveButton(getString(R.string.btn_setting_sign), () -> {
                        startActivity(new Intent(PwdFingerActivity.this, PwdSignerSettingsActivity.class));
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .build()
                    .show(getSupportFragmentManager(), activityName);
        }
    }

    private void isLoginTopActivity(boolean enable) {
        FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(PwdFingerActivity.this);
        fingerprintHelper.verifyFinger(new FingerprintHelper.FingerVerifyListener() {
            @Override
            public void onResult(boolean isFingerRegister) {
                // With enable false the result is always off, whatever the verification returns;
                // with true, signing turns on only when the helper reports success.
                applyFingerState(enable && isFingerRegister);
            }

            @Override
            public void onMessage(String msg) {
                Message message = Message.obtain();
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        });

    }

    private void verifyFingerWithPassword(String pwd) {
        FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(PwdFingerActivity.this);
        fingerprintHelper.verifyPassword(pwd, new FingerprintHelper.PasswordVerifyListener() {
            @Override
            public void onResult(boolean isFingerRegister) {
                // Here the helper's result decides the state directly.
                applyFingerState(isFingerRegister);
            }

            @Override
            public void onMessage(String msg) {
                Message message = Message.obtain();
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        });

    }

    private void applyFingerState(boolean fingerEnabled) {
        // Callbacks may arrive on background threads, so all view and pref updates are posted to
        // the UI thread. setChecked here fires onCheckedChanged, which ignores this switch, and
        // does not fire the click listener, so no new verification starts.
        runOnUiThread(() -> {
            if (fingerSignSwitch != null && signTipsView != null) {
                fingerSignSwitch.setChecked(fingerEnabled);
                // The tips line shows only when signing is on and the page is in signing mode.
                signTipsView.setVisibility((fingerEnabled && mode == 1) ? View.VISIBLE : View.GONE);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
            }
            CertPrefs.setFingerSignEnabled(fingerEnabled);
            // Turning signing off also resets the stored time to 0 and empties the stored token,
            // key and iv.
            if (!fingerEnabled) {
                CertPrefs.setFingerSignTime(0L);
                CertPrefs.setFingerSignToken("");
                CertPrefs.setFingerSignKey("");
                CertPrefs.setFingerSignIv("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
