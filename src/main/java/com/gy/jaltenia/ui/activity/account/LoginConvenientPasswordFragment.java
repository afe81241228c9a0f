/*
 * Quick password login for an account already known from the arguments, with the password as the
 * only input. A watcher copies the typed text into the password member and enables the login
 * button only while it is non-empty; when the fingerprint switch is on, the stored login password
 * is prefilled. A tap validates account and password with LoginPresenter, then a pre-login request
 * decides whether to stop with a message, ask for a captcha through CaptchaDialog, or log in
 * directly. A successful login closes the activity stack and opens MainActivity with the returned
 * UserInfo.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gy.jaltenia.R;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.api2.LoginPresenter;
import com.gy.jaltenia.api2.PreLoginPresenter;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.view.PasswordEditText;
import com.gy.jaltenia.ui.view.dialog.CaptchaDialog;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.Disposable;

/**
 * 快捷登录页面
 */
public class LoginConvenientPasswordFragment extends BaseFragment {

    private PasswordEditText passwordField;
    private Button loginButton;

    private TextWatcher passwordWatcher;
    /**
     * Set when the password fails validation on a tap; the next touch on the field then clears the
     * typed text and resets this flag.
     */
    private boolean passwordError;

    private String tag = "LoginConvenientPasswordFragment";
    private String account;
    private String password;
    private LoginPresenter loginClient;
    private PreLoginPresenter preLoginClient;
    private String otherFilePath;

    /**
     * The account is always stored under INTENT_EXTRA. The file path is added only when non-empty,
     * so for a null or empty path onCreate reads null for it.
     */
    public static LoginConvenientPasswordFragment newInstance(String account, String otherFilePath) {
        LoginConvenientPasswordFragment fragment = new LoginConvenientPasswordFragment();

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_EXTRA", account);
        if (!TextUtils.isEmpty(otherFilePath)) {
            bundle.putString("INTENT_OTHER_FILE_PATH", otherFilePath);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getArguments().getString("INTENT_EXTRA");
        otherFilePath = getArguments().getString("INTENT_OTHER_FILE_PATH");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_convenient_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        passwordField = view.findViewById(R.id.pwd);
        loginButton = view.findViewById(R.id.login);

        // Starts disabled because the password member stays empty until the watcher sees text.
        loginButton.setEnabled(false);

        loginClient = new LoginPresenter(getContext(), tag);
        preLoginClient = new PreLoginPresenter(getContext(), tag);

        passwordWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                updateLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        passwordField.setDrawableVisible(false);
        // On a press after a failed validation the text is cleared, which runs the watcher and
        // disables the button again. Returning false lets the field still handle the touch in its
        // usual way.
        passwordField.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (passwordError) {
                    passwordError = false;
                    passwordField.setText("");
                }

            }
            return false;
        });
        passwordField.addTextChangedListener(passwordWatcher);

        loginButton.setOnClickListener(v -> {
            // The account comes from the arguments, not from user input. A failing account check
            // only shows the message, while a failing password check also marks the field to be
            // cleared on the next touch.
            if (!loginClient.checkAccount(account)) {
                ToastUtils.show(loginClient.getErrorMessage());
                return;
            } else if (!loginClient.checkPassword(password)) {
                passwordError = true;
                ToastUtils.show(loginClient.getErrorMessage());
                return;
            }
            checkAccountAndLogin();
        });

        // The watcher is already attached, so setting the stored password here also fills the
        // password member and enables the button. The cursor is then moved to the end of the text.
        if (FingerLoginSwitch.isFingerSwitchOn()) {
            passwordField.setText(PasswordHelper.getLoginPassword(account));
            passwordField.setSelection(passwordField.getText().toString().length());
        }
    }

    private void updateLoginButton() {
        // Only emptiness is checked here; any other password rule is left to checkPassword when
        // the button is tapped.
        boolean enabled = !TextUtils.isEmpty(password);
        loginButton.setEnabled(enabled);
    }

    private void checkAccountAndLogin() {
        showProgressDialog();
        // Here the progress dialog is hidden only for codes 301 and 302 and in the error callback;
        // the other branches leave that to the login request they start. Worked cases: code 304
        // with isNeedCaptcha false starts loginWithoutCaptcha and then toasts the server message.
        // Code 888 always opens the captcha dialog. 200 and any unlisted code log in without a
        // captcha.
        Disposable request = preLoginClient.preLogin(account)
                .subscribe(preLoginBean -> {

                    final int code = preLoginBean.getCode();

                    switch (code) {
                        case 304: {//需要图形验证码
                            if (preLoginBean.isNeedCaptcha()) {
                                loginWithCaptcha();
                            } else {
                                loginWithoutCaptcha();
                            }
                            ToastUtils.show(preLoginBean.getMessage());
                            return;
                        }
                        case 301: {//用户未注册
                            hideProgressDialog();
                            ToastUtils.show(getString(R.string.account_unregistered));
                            return;
                        }
                        case 302: {//错误次数超过限制
                            hideProgressDialog();
                            ToastUtils.show(getString(R.string.account_error_timeout));
                            return;
                        }
                        case 888: {
                            loginWithCaptcha();
                            return;
                        }
                        case 200://其他错误，继续登陆操作
                        default:
                            loginWithoutCaptcha();
                    }
                }, throwable -> {
                    hideProgressDialog();
                    ToastUtils.show(throwable.getMessage());
                });
        preLoginClient.addDisposable(request);
    }

    private void loginWithCaptcha() {
        CaptchaDialog dialog = CaptchaDialog.newInstance();
        dialog.setType(1);
        dialog.show(getFragmentManager(), tag);
        // Each submission of the captcha dialog shows the progress dialog and starts a new login
        // carrying the captcha id and code together with the current account and password.
        dialog.setListener((String captchaId, String captchaCode) -> {
            showProgressDialog();
            loginClient.addDisposable(loginClient.loginWithCaptcha(this.account, this.password, captchaId, captchaCode)
                            .subscribe(info -> {
                                hideProgressDialog();
                                enterMain(info);
                            }, throwable -> {
                                hideProgressDialog();
                                ToastUtils.show(throwable.getMessage());
                            })
            );
        });
    }

    private void loginWithoutCaptcha() {
        showProgressDialog();

        // Sends the password member as it stands when the pre-login reply arrives. The result is
        // handled the same way as in the captcha path.
        loginClient.addDisposable(loginClient.login(account, this.password)
                .subscribe(info -> {
                    hideProgressDialog();
                    enterMain(info);
                }, throwable -> {
                    hideProgressDialog();
                    ToastUtils.show(throwable.getMessage());
                })
        );
    }

    private void enterMain(UserInfo info) {
        // Closes tracked activities, opens MainActivity with the UserInfo under INTENT_EXTRA, then
        // finishes the host activity as well.
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", info);
        startActivity(intent);

        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The field is null only if onViewCreated never ran. The presenters' onDestroy calls are
        // the counterpart of the addDisposable calls made for each request.
        if (passwordField != null) {
            passwordField.removeTextChangedListener(passwordWatcher);
        }

        if (loginClient != null) {
            loginClient.onDestroy();
        }

        if (preLoginClient != null) {
            preLoginClient.onDestroy();
        }
    }
}
