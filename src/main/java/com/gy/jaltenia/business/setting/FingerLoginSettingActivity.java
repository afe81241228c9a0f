/*
 * Shows a switch that turns fingerprint login on or off for the current user. Turning it on
 * succeeds at once if a login password is already stored for the saved user name. Otherwise the
 * captcha controller starts a check, and either of its callbacks ends in a password dialog. The
 * server then checks the typed password, and only a confirmed password is saved and turns the
 * switch setting on. Turning it off first asks for confirmation. The ignoreCheckChange flag lets
 * the code move the switch itself without running the on/off logic a second time.
 */
package com.gy.jaltenia.business.setting;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.ui.view.dialog.CaptchaDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.InputEdittextDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 指纹登录设置
 */
public class FingerLoginSettingActivity extends CommonActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch fingerSwitch;
    /**
     * Set just before a programmatic setChecked call, so that the next onCheckedChanged call is
     * skipped once and the flag is cleared.
     */
    private boolean ignoreCheckChange;
    /**
     * Holds the stored switch state read at setup, and is set false when a close is confirmed.
     */
    private boolean fingerEnabled;

    private CaptchaController fingerLoginHelper;
    private InputEdittextDialog passwordDialog;
    /**
     * Replaced with a fresh false flag each time the password dialog opens. It is set true only
     * after the server accepts the password, which lets the dismiss listener tell success apart
     * from cancel.
     */
    private AtomicBoolean verified;

    private RxManager rxManager;
    private AccountService apiService;

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        rxManager = RxManager.getInstance();
        apiService = RetrofitManager.getApiService(AccountService.class);
        fingerLoginHelper = new CaptchaController(this);
    }

    @Override
    protected void initPresenters() {
        setTitleText(getString(R.string.finger_title));
        fingerSwitch = (Switch) findViewById(R.id.switch_finger_login);
        fingerEnabled = FingerLoginSwitch.isFingerSwitchOn();
        fingerSwitch.setChecked(fingerEnabled);
        fingerSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initEvent() {
        // Both paths lead to the password dialog. A verify result clears the session token first.
        // A required check shows the captcha dialog, whose success stores the challenge as the
        // token before the dialog opens.
        fingerLoginHelper.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int action, boolean passed) {
                UserSession.setToken("");
                showPasswordDialog();
            }

            @Override
            public void onVerifyRequired(String message, int action) {
                showCaptchaDialog();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (compoundButton.getId() == R.id.switch_finger_login) {
            // Swallows the callback caused by our own setChecked in onCloseCancelled or
            // onPasswordDialogDismissed.
            if (ignoreCheckChange) {
                ignoreCheckChange = false;
                return;
            }
            // Unchecking does not disable anything yet; the confirmation dialog decides, and
            // cancelling moves the switch back on.
            if (!checked) {
                showCloseNoticeDialog();
                return;
            }
            // 如果开启开关，则只需要校验一次登录密码，之前已保存过则不需要
            String active = PrefUtils.getLoginUserName(context);
            String password = PasswordHelper.getLoginPassword(active);
            if (TextUtils.isEmpty(password)) {
                // With no stored password, verification starts with action 3 and an empty
                // argument, and the listener from initEvent takes the flow from there.
                fingerLoginHelper.startVerify(3, "");
                return;
            }
            // A password already stored for this user means no server check is needed.
            onFingerOpenSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fingerLoginHelper != null) {
            fingerLoginHelper.release();
        }
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0 here, and the real layout comes from getExtraLayoutId.
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_finger_login_set;
    }

    private void showCloseNoticeDialog() {
        // The dialog is not cancelable, so the user must choose close or cancel, and each choice
        // leaves the switch and the stored setting in agreement.
        ThemeDialog dialog = new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.settings_finger_close_notice))
                .setPositiveButton(getString(R.string.common_close), this::onCloseConfirmed)
                .setNegativeButton(getString(R.string.common_cancel), this::onCloseCancelled)
                .setCancelable(false)
                .setWindowParams(DialogConfig.createWithSideMargin(50))
                .build();
        dialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    /**
     * 确认关闭开关，关闭指纹登录
     * */
    private void onCloseConfirmed() {
        fingerEnabled = false;
        FingerLoginSwitch.disableFingerSwitch();
    }

    /**
     * 取消关闭开关，弹回开关，不做任何操作
     * */
    private void onCloseCancelled() {
        // The flag goes up before setChecked(true), so the resulting callback does not re-run the
        // enabling path.
        ignoreCheckChange = true;
        fingerSwitch.setChecked(true);
    }

    /**
     * 密码被输入，则校验密码
     * */
    private void onPasswordEntered(String password) {
        // Empty input is ignored and nothing is sent.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        verifyPasswordAndEnable(password);
    }

    /**
     * 密码输入框被关闭，弹回开关，不做任何操作
     * */
    private void onPasswordDialogDismissed() {
        // If the dialog closes without a confirmed password, the switch drops back to off. The
        // flag stops that change from opening the close-confirmation dialog.
        if (!verified.get()) {
            ignoreCheckChange = true;
            fingerSwitch.setChecked(false);
        }
    }

    /**
     * 人机验证通过之后，保存验证结果并弹出密码输入框
     * */
    private void onCaptchaVerified(String challenge, String validate) {
        // The challenge stored here is sent as the token with checkPassword.
        UserSession.setToken(challenge);
        showPasswordDialog();
    }

    /**
     * 开启指纹登录并提示成功
     * */
    private void onFingerOpenSuccess() {
        FingerLoginSwitch.enableFingerSwitch();
        ToastUtils.show(getString(R.string.finger_open_success));
    }

    /**
     * 弹出密码输入框
     * */
    private void showPasswordDialog() {
        String hint = getString(R.string.account_login_password_input_hint);
        verified = new AtomicBoolean(false);
        // Passes the hint as both text arguments, plus 144.
        passwordDialog = InputEdittextDialog.newInstance(hint, hint, 144);
        passwordDialog.setInputListener(this::onPasswordEntered);
        passwordDialog.setDismissListener(this::onPasswordDialogDismissed);
        passwordDialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    /**
     * 弹出人机验证框
     * */
    private void showCaptchaDialog() {
        CaptchaDialog captchaDialog = CaptchaDialog.newInstance();
        captchaDialog.setType(1);
        captchaDialog.setListener(this::onCaptchaVerified);
        captchaDialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    /**
     * 校验登录密码
     * */
    private void verifyPasswordAndEnable(final String password) {
        // Sends the typed password and the current session token. The listener gets null as its
        // constructor argument.
        rxManager.addObserver(apiService.checkPassword(password, UserSession.getToken()),
                new RxObservableListener<BaseResponse<Boolean>>(null) {
                    @Override
                    public void onNext(BaseResponse<Boolean> response) {
                        // Both code 0 and a true result are required. verified is set before
                        // dismiss(), so the dismiss listener sees success and leaves the switch
                        // on.
                        if (response.code == 0 && response.result) {
                            PasswordHelper.saveLoginPassword(PrefUtils.getLoginUserName(context), password);
                            onFingerOpenSuccess();
                            verified.set(true);
                            passwordDialog.dismiss();
                        } else {
                            // On a wrong password the dialog stays open for another try.
                            ToastUtils.show("登录密码错误！");
                        }
                    }
                });
    }
}
