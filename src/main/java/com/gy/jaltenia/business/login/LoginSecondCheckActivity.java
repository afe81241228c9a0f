/*
 * Second-factor login screen. loginType from the intent picks code mode (1), with a resend
 * countdown and an optional voice code, or MFA mode (any other value), with a header button that
 * opens an account picker. Confirm sends the trimmed input to the presenter's pin or code login.
 * On success the session and credentials are stored and the user moves to the main screen. In MFA
 * mode the "other way" link runs preMultiFactor, whose face-auth URL opens AuthLiveActivity with
 * request 4; an OK result then opens AuthenticationActivity. CaptchaController sends codes, and
 * its results restart the matching countdown.
 */
package com.gy.jaltenia.business.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.login.account.AuthenticationActivity;
import com.gy.jaltenia.business.login.account.retrieval.RetrievalAccountByAuthActivity;
import com.gy.jaltenia.business.login.fragment.MfaAccountDialogFragment;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.frame.login.bean.SceneType;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.SpanUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.view.dialog.CaptchaVerifyDialog;
import com.jaltenia.library.commons.event.FinishSelfEvent;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginSecondCheckActivity extends BaseAccountActivity<LoginM, LoginP> {

    /**
     * 1 selects code mode; any other value selects MFA mode.
     */
    private int loginType;
    /**
     * account is the identifier sent with every presenter call and captcha request; accountName is
     * only passed to the password helpers on success.
     */
    private String account, accountName;

    private LinearLayout llTitle;
    private TextView tvLoginDesc;
    private TextView tvSendPinDesc;
    private LinearLayout voicePinHolder;
    private TextView voicePin;
    private EditText etInput;
    private LinearLayout llResend;
    private TextView tvReSend;
    private Button btnConfirm;
    private TextView tvAnotherWay;
    /**
     * Both timers are created on first use and reused after that. onDestroy cancels and clears
     * them.
     */
    private CountDownTimer resendTimer, voiceTimer;
    /**
     * Created once in showMfaAccountDialog and shown again on later header clicks.
     */
    private MfaAccountDialogFragment mfaDialog;
    protected CaptchaController smsCodeHelper;

    @Override
    protected void initViews() {
        // With no extra, the default 2 puts the screen in MFA mode.
        loginType = getIntent().getIntExtra("INTENT_EXTRA", 2);
        account = getIntent().getStringExtra("INTENT_ACCOUNT");
        accountName = getIntent().getStringExtra("INTENT_EXTRA_NAME");
        smsCodeHelper = new CaptchaController(this);

    }

    @Override
    protected void initPresenters() {
        // Views are bound here rather than in initViews.
        llTitle = findViewById(R.id.ll_title);
        tvLoginDesc = findViewById(R.id.tv_login_desc);
        tvSendPinDesc = findViewById(R.id.tv_send_pin_desc);
        voicePinHolder = findViewById(R.id.voice_pin_holder);
        voicePin = findViewById(R.id.voice_pin);
        etInput = findViewById(R.id.et_input);
        llResend = findViewById(R.id.ll_resend);
        tvReSend = findViewById(R.id.tv_re_send);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvAnotherWay = findViewById(R.id.tv_another_way);
        // 1: 验证码校验，其余: mfa 校验
        if (loginType == 1) {
            tvLoginDesc.setText(getString(R.string.account_login_multi_pin_desc));
            tvSendPinDesc.setVisibility(View.VISIBLE);
            llResend.setVisibility(View.VISIBLE);
            String username = ResUtils.maskAccount(account);
            String send = getString(R.string.common_pin_code_send_to, username);
            // Only the masked account is coloured, assuming it ends the formatted text. For a
            // 20-character string with an 11-character mask, characters 9 to 20 are coloured.
            tvSendPinDesc.setText(SpanUtils.colorRange(send, send.length() - username.length(), send.length(), ThemeColors.getPrimaryColor()));
            // The resend lock starts as soon as code mode is shown.
            startResendCountdown();
            tvAnotherWay.setText(getString(R.string.account_login_multi_retrive));
        } else {
            // In MFA mode the header's right button opens the account dialog through onRightClick.
            getCommonHeader().setRightVisible(true);
            getCommonHeader().setRightText(getString(R.string.mfa_title));
            tvLoginDesc.setText(getString(R.string.account_login_multi_mfa_desc));
            tvSendPinDesc.setVisibility(View.GONE);
            llResend.setVisibility(View.GONE);
            tvAnotherWay.setText(getString(R.string.account_login_multi_unbind_mfa));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onFaceAuthUrl(String msg) {
        super.onFaceAuthUrl(msg);
        startFaceAuth(msg);
    }

    @Override
    public void onRightClick() {
        showMfaAccountDialog();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        super.onLoginSuccess(userInfo);
        if (userInfo == null) {
            return;
        }
        UserSession.saveUserInfo(userInfo);
        PrefUtils.putLoginUserName(MyApp.getAppContext(), account);
        PasswordHelper.saveLoginPassword(account, accountName);
        if (ApplicationUtils.isApkDebugable(MyApp.getAppContext())) {//调试模式下默认保存密码！
            PrefUtils.putLoginUserPwd(account, accountName);
        }
        navigateToMain(userInfo);
    }

    @Override
    protected void initEvent() {
        // onVerifyResult restarts the voice countdown for type 2 and the resend countdown
        // otherwise. onVerifyRequired opens the captcha dialog for the given bizType and does not
        // use the sign.
        smsCodeHelper.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int type, boolean voice) {
                if (type == 2) {
                    startVoiceCountdown();
                } else {
                    startResendCountdown();
                }
            }

            @Override
            public void onVerifyRequired(String sign, int bizType) {
                showCaptchaDialog(bizType);
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled for any non-empty text. Whitespace-only input enables it, but
                // confirmPin trims it before sending.
                if (TextUtils.isEmpty(s)) {
                    btnConfirm.setEnabled(false);
                } else {
                    btnConfirm.setEnabled(true);
                }
            }
        });
        tvReSend.setOnClickListener(this::resendCode);
        voicePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A voice request uses verify type 2 and a resend uses type 1. These numbers come
                // back as the type in onVerifyResult.
                smsCodeHelper.setType(SceneType.SCENE_LOGIN);
                smsCodeHelper.startVerify(2, account);
            }
        });
        tvAnotherWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOtherWayClicked();
            }
        });
        btnConfirm.setOnClickListener(this::confirmPin);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_login_second_check;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 is the face-auth screen started by startFaceAuth. Only an OK result continues
        // to AuthenticationActivity.
        if (RESULT_OK == resultCode) {
            if (4 == requestCode) {
                startAuthentication();
            }
        }
    }

    private void confirmPin(View v) {
        // Code mode sends the trimmed input as a pin; MFA mode sends it as a multi-factor code.
        if (loginType == 1) {
            presenter.loginMultiPin(account, etInput.getText().toString().trim());
        } else {
            presenter.loginMultiCode(account, etInput.getText().toString().trim());
        }
    }

    private void resendCode(View v) {
        smsCodeHelper.setType(SceneType.SCENE_LOGIN);
        smsCodeHelper.startVerify(1, account);
    }

    /**
     * Opens the face-auth web page with request code 4, so onActivityResult can pick up its
     * outcome.
     */
    private void startFaceAuth(String url) {
        Intent intent = new Intent(this, AuthLiveActivity.class);
        intent.putExtra("intent_webview_url", url);
        intent.putExtra("INTENT_IS_FACE_SIGN", true);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("intent_need_header", true);
        intent.putExtra("intent_webview_title", getString(R.string.common_select_auth_type));
        startActivityForResult(intent, 4);
    }

    private void startAuthentication() {
        Intent intent = new Intent(LoginSecondCheckActivity.this, AuthenticationActivity.class);
        intent.putExtra("INTENT_ACCOUNT", account);
        // Type 2 is passed to AuthenticationActivity along with the account.
        intent.putExtra("INTENT_EXTRA_TYPE", 2);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread by EventBus, so another screen can close this one with a
     * FinishSelfEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveFinishSelfEvent(FinishSelfEvent event) {
        finish();
    }

    private void onOtherWayClicked() {
        // Values other than 1 and 2 make the link do nothing.
        switch (loginType) {
            case 2:
                presenter.preMultiFactor(account);
                break;
            case 1:
                Intent intent = new Intent(this, RetrievalAccountByAuthActivity.class);
                startActivity(intent);
                break;
        }

    }

    private void hideVoicePinHolder() {
        // INVISIBLE keeps the holder's space in the layout, so nothing shifts when it appears.
        voicePinHolder.setVisibility(View.INVISIBLE);
    }

    private void showVoicePinHolder() {
        // The voice option is shown only when the account is a phone number.
        if (ResUtils.isPhoneNumber(account)) {
            voicePinHolder.setVisibility(View.VISIBLE);
        }
    }

    private void startVoiceCountdown() {
        if (voiceTimer == null) {
            // 60 seconds with 1-second ticks. Calling cancel before start means a second request
            // restarts the count from 60.
            voiceTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59,800 ms shows as 59.
                    long second = millisUntilFinished / 1000;
                    voicePin.setEnabled(false);
                    voicePin.setText(getString(R.string.account_sms_try_voice_2_count, second));
                }

                @Override
                public void onFinish() {
                    voicePin.setEnabled(true);
                    voicePin.setText(getString(R.string.account_sms_try_voice_2));
                }
            };
        }
        voiceTimer.cancel();
        voiceTimer.start();
    }

    private void setInputText(String text) {
        etInput.setText(text);
    }

    /**
     * Same routing as onVerifyResult, used when the captcha dialog reports which send type was
     * chosen.
     */
    private void onCodeSendTypeSelected(int type, boolean voice) {
        if (type == 2) {
            startVoiceCountdown();
        } else {
            startResendCountdown();
        }
    }

    private void showCaptchaDialog(int bizType) {
        // The dialog is created with 17 and gets the account as its sign token and the caller's
        // bizType as its mode.
        CaptchaVerifyDialog dialog = CaptchaVerifyDialog.newInstance(17);
        dialog.setListener(this::onCodeSendTypeSelected);
        dialog.setSignToken(account);
        dialog.setMode(bizType);
        dialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    private void showMfaAccountDialog() {
        if (mfaDialog == null) {
            mfaDialog = new MfaAccountDialogFragment();
            // The listener's parameter shadows the account field; the selected value only fills
            // the input box.
            mfaDialog.setOnAccountSelectedListener(account -> setInputText(account));
        }
        mfaDialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    private void startResendCountdown() {
        if (resendTimer == null) {
            // Cancel-then-start, as with the voice timer, restarts a running count from 60.
            resendTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvReSend.setEnabled(false);
                    tvReSend.setTextColor(ThemeColors.getGrayColor());
                    long second = millisUntilFinished / 1000;
                    // The voice option appears once 40 seconds or fewer remain. At 45,000 ms it
                    // stays hidden; at 40,000 ms it is shown. It is rechecked on every tick.
                    if (second <= 40) {
                        showVoicePinHolder();
                    } else {
                        hideVoicePinHolder();
                    }
                    tvReSend.setText(second + "s");
                }

                @Override
                public void onFinish() {
                    tvReSend.setEnabled(true);
                    // When the count ends, the link becomes clickable again and shows the resend
                    // label in the primary colour.
                    tvReSend.setTextColor(ThemeColors.getPrimaryColor());
                    tvReSend.setText(getString(R.string.common_resend));
                }
            };
        }
        resendTimer.cancel();
        resendTimer.start();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // The timers are cancelled so their ticks stop updating views after destroy, and the
        // captcha controller is released.
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
        if (smsCodeHelper != null) {
            smsCodeHelper.release();
        }
    }
}
