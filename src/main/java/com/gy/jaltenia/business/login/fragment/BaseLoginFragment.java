/*
 * Shared login flow for the account-entry, password and SMS screens. initView sets loginType by
 * subclass (1 start, 2 password, 3 SMS). onPreLoginResult receives the presenter's pre-login
 * answer, stores the session token, clears the flow flags and routes by result code to an event, a
 * verification, a captcha or a direct login. The CaptchaController created in onActivityCreated
 * reports back through one listener: type 1 checks continue through routeAfterVerify, which reads
 * smsFlow and secondCheckFlow to pick the next screen, while other types submit the password
 * login. onLoginSuccess acts only in password mode, saving the user and credentials before
 * replacing the task with MainActivity.
 */
package com.gy.jaltenia.business.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.login.LoginInterface;
import com.gy.jaltenia.business.login.LoginP;
import com.gy.jaltenia.business.login.LoginSecondCheckActivity;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.QysBaseFragment;
import com.gy.jaltenia.frame.common.CommonFragment;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.event.ResultEvent;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.frame.login.bean.SceneType;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.activity.account.SmsCaptchaEnterActivity;
import com.gy.jaltenia.ui.view.dialog.CaptchaDialog;
import com.gy.jaltenia.ui.view.dialog.CaptchaVerifyDialog;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.mvp.BaseModel;
import com.jaltenia.network.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 登录fragment基类，用于处理登录通用流程
 *
 */

public abstract class BaseLoginFragment<T extends BaseModel, E extends BasePresenter> extends CommonFragment<T, E> implements LoginInterface.LoginInterfaceV {
    /**
     * Set in initView: 1 for account entry, 2 for password, 3 for SMS. Any other subclass keeps 0,
     * which matches neither mode check and so skips every mode-dependent branch.
     */
    protected int loginType;

    protected String account;
    /**
     * Set by startSecondVerification after error code 901, so a passed check opens the
     * second-check screen; cleared on every pre-login result.
     */
    private boolean secondCheckFlow;

    /**
     * Set by startCaptchaFlow for code 307 and checked before secondCheckFlow, so it wins when
     * both are set; cleared on every pre-login result.
     */
    private boolean smsFlow;
    protected CaptchaController verifier;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller needs the activity, so it is built here. The verification methods below
        // assume this has already run.
        verifier = new CaptchaController(getActivity());
        verifier.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int type, boolean hasReg) {
                // Type 1 is the check started by startVerification, startSecondVerification and
                // startCaptchaFlow. Any other type, such as the 3 from requestCaptchaCode, leads
                // to a login only in password mode and is ignored otherwise.
                if (type == 1) {
                    routeAfterVerify(hasReg);
                } else if (isPasswordMode()) {
                    submitLogin();
                }
            }

            @Override
            public void onVerifyRequired(String account, int type) {
                // The same split applies when the controller cannot finish by itself: type 1 falls
                // back to the verify dialog, and other types fall back to the image captcha dialog
                // in password mode only.
                if (type == 1) {
                    showCaptchaVerifyDialog();
                } else if (isPasswordMode()) {
                    showCaptchaDialog();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (verifier != null) {
            verifier.release();
        }
    }

    private void submitLogin() {
        // With any other presenter type this does nothing, so no login request is sent.
        if (presenter instanceof LoginP) {
            ((LoginP) presenter).login(account, getPassword());
        }
    }

    private void submitLoginWithCaptcha(String captchaKey, String captchaCode) {
        if (presenter instanceof LoginP) {
            ((LoginP) presenter).loginWithCaptcha(account, getPassword(), captchaKey, captchaCode);
        }
    }

    private void showCaptchaDialog() {
        CaptchaDialog captchaDialog = CaptchaDialog.newInstance();
        captchaDialog.setType(1);
        captchaDialog.setListener((captchaKey, captchaCode) -> onCaptchaDialogSubmit(captchaKey, captchaCode));
        // Showing through the child fragment manager needs the fragment to be attached; a detached
        // fragment skips the dialog.
        if (isAdded())
            captchaDialog.show(getChildFragmentManager(), QysBaseFragment.logTag);
    }

    private void showCaptchaVerifyDialog() {
        CaptchaVerifyDialog captchaVerifyDialog = CaptchaVerifyDialog.newInstance(17);
        captchaVerifyDialog.setListener((type, hasReg) -> onVerifyDialogResult(type, hasReg));
        captchaVerifyDialog.setSignToken(account);
        captchaVerifyDialog.setMode(1);
        if (isAdded())
            captchaVerifyDialog.show(getChildFragmentManager(), QysBaseFragment.logTag);
    }

    private void startVerification() {
        verifier.setType(SceneType.SCENE_LOGIN);
        verifier.startVerify(1, account);
    }

    private void goToMain(UserInfo user) {
        // Other activities are finished first, so MainActivity becomes the only screen left; this
        // activity is then finished after starting it.
        ActivityStack.getInstance().finishOthers();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", user);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * For example, code 307 sets smsFlow, so a passed check opens SMS entry with type 6. Code 901
     * through onErrorCode sets secondCheckFlow and opens the second check with type 1. With
     * neither flag set, SMS entry opens with type 1.
     */
    private void routeAfterVerify(boolean hasReg) {
        if (smsFlow) {
            openSmsCaptchaActivity(true, hasReg);
        } else if (secondCheckFlow) {
            openSecondCheckActivity(1);
        } else {
            openSmsCaptchaActivity(false, hasReg);
        }
    }

    private boolean isPasswordMode() {
        return loginType == 2;
    }

    private void startSecondVerification() {
        secondCheckFlow = true;
        verifier.setType(SceneType.SCENE_LOGIN);
        verifier.startVerify(1, account);
    }

    private boolean isStartMode() {
        return loginType == 1;
    }

    /**
     * In account-entry mode a result here only posts the second-check event. In password mode the
     * message is optionally toasted, and the captcha requirement decides between a captcha check
     * and a direct login. SMS mode does nothing.
     */
    private void handlePwdPreLogin(PreLoginBean result, boolean showMessage) {
        if (isStartMode()) {
            postSecondCheckEvent();
        } else if (isPasswordMode()) {
            if (showMessage) {
                ToastUtils.show(result.getMessage());
            }
            if (result.isNeedCaptcha()) {
                requestCaptchaCode();
            } else {
                submitLogin();
            }
        }
    }

    /**
     * Starts a type 3 check, whose result or fallback comes back through the listener's non-1
     * branches.
     */
    private void requestCaptchaCode() {
        verifier.startVerify(3, account);
    }

    /**
     * Differs from handlePwdPreLogin only in the account-entry case, where it posts the start
     * event (ResultEvent code 1) instead of the second-check one.
     */
    private void handleSmsPreLogin(PreLoginBean result, boolean showMessage) {
        if (isStartMode()) {
            postStartEvent();
        } else if (isPasswordMode()) {
            if (showMessage) {
                ToastUtils.show(result.getMessage());
            }
            if (result.isNeedCaptcha()) {
                requestCaptchaCode();
            } else {
                submitLogin();
            }
        }
    }

    private void startCaptchaFlow() {
        smsFlow = true;
        verifier.setType(SceneType.SCENE_LOGIN);
        verifier.startVerify(1, account);
    }

    private void openSmsCaptchaActivity(boolean rebind, boolean hasReg) {
        Intent intent = new Intent(getActivity(), SmsCaptchaEnterActivity.class);
        intent.putExtra("INTENT_EXTRA", account);
        intent.putExtra("INTENT_EXTRA_HAS_REG", hasReg);
        intent.putExtra("INTENT_EXTRA_TYPE", rebind ? 6 : 1);
        startActivity(intent);
    }

    /**
     * getPassword is forwarded under INTENT_EXTRA_NAME; the SMS and account-entry subclasses
     * return an empty string here.
     */
    private void openSecondCheckActivity(int type) {
        Intent intent = new Intent(getActivity(), LoginSecondCheckActivity.class);
        intent.putExtra("INTENT_EXTRA", type);
        intent.putExtra("INTENT_ACCOUNT", account);
        intent.putExtra("INTENT_EXTRA_NAME", getPassword());
        startActivity(intent);
    }

    /**
     * Captcha answers are ignored outside password mode.
     */
    private void onCaptchaDialogSubmit(String captchaKey, String captchaCode) {
        if (isPasswordMode()) {
            submitLoginWithCaptcha(captchaKey, captchaCode);
        }
    }

    private void onVerifyDialogResult(int type, boolean hasReg) {
        routeAfterVerify(hasReg);
    }

    /**
     * These events carry account to EventBus subscribers, with code -1 here, 1 from postStartEvent
     * and 3 from postSecondCheckEvent.
     */
    protected void postFailureEvent() {
        EventBus.getDefault().post(new ResultEvent(-1, account));
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public void onMultiFactorReset() {

    }

    @Override
    public void onMultiFactorClosed() {

    }

    @Override
    public void onFaceAuthUrl(String message) {

    }

    protected abstract void showLoginError(String message);

    @Override
    public void onFaceResult(String qid, String message) {

    }

    protected void postStartEvent() {
        EventBus.getDefault().post(new ResultEvent(1, account));
    }

    protected void postSecondCheckEvent() {
        EventBus.getDefault().post(new ResultEvent(3, account));
    }

    protected void restartVerification() {
        startVerification();
    }

    protected abstract String getPassword();

    @Override
    public void showPasswordChangedDialog(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onErrorCode(int code) {
        // 901 runs a login-scene check first and then opens the second check with type 1. 902
        // opens the second check with type 2 straight away. Other codes are ignored.
        if (code == 901) {
            startSecondVerification();
        } else if (code == 902) {
            openSecondCheckActivity(2);
        }
    }

    @Override
    public void onPreLoginResult(PreLoginBean result) {
        // A null result leaves the flags and the token untouched.
        if (result == null) {
            return;
        }
        // Flags from an earlier attempt are cleared, so only this result decides where a later
        // verification leads.
        smsFlow = false;
        secondCheckFlow = false;
        if (!TextUtils.isEmpty(result.sid)) {
            // A non-empty sid is stored as the session token before any routing step runs.
            UserSession.setToken(result.sid);
        }

        int code = result.getCode();
        // 111 only shows the error on the current screen, and the switch below is skipped.
        if (code == 111) {
            showLoginError(result.getMessage());
            return;
        }
        switch (code) {
            case 901:
            case 902:
                handlePwdPreLogin(result, false);
                break;
            case 301:
            case 302:
            case 306:
                // These codes also store the upper-case SID field, overwriting the sid set above
                // when both are present.
                if (!TextUtils.isEmpty(result.SID)) {
                    UserSession.setToken(result.SID);
                }
                startVerification();
                break;
            case 304:
                handleSmsPreLogin(result, true);
                break;
            case 307:
                startCaptchaFlow();
                break;
            // These combined codes take the password path with the message toasted, while plain
            // 901 and 902 take it silently.
            case 901304:
            case 902304:
                handlePwdPreLogin(result, true);
                break;
            default:
                // Any unlisted code takes the SMS path without a toast; in account-entry mode that
                // posts the start event.
                handleSmsPreLogin(result, false);
                break;
        }
    }

    @Override
    protected void initView(View rootView) {
        // 登录模式
        if (this instanceof LoginStartFragment) {
            loginType = 1;
        } else if (this instanceof LoginSmsFragment) {
            loginType = 3;
        } else if (this instanceof LoginPwdFragment) {
            loginType = 2;
        }
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        // 登录成功
        if (isPasswordMode()) {
            if (user == null) {
                return;
            }
            // Stored fingerprint login ids are cleared before the new user is saved.
            if (FingerLoginSwitch.hasFingerLoginId()) {
                FingerLoginSwitch.clearFingerLoginIds();
            }
            UserSession.saveUserInfo(user);

            PrefUtils.putLoginUserName(MyApp.getAppContext(), account);
            PasswordHelper.saveLoginPassword(account, getPassword());

            // Debug builds also keep the password in preferences, and LoginPwdFragment reads it
            // back to prefill the field.
            if (ApplicationUtils.isApkDebugable(MyApp.getAppContext())) {
                PrefUtils.putLoginUserPwd(account, getPassword());
            }
            goToMain(user);
        }
    }
}
