/*
 * Account-and-password login where the account is a mobile number or an email chosen in
 * MobileCodeSelectLayout. Two watchers copy the normalized account and the password into members
 * and enable the login button only while both are non-empty. A tap validates the account with its
 * code and the password through LoginPresenter. A pre-login request on that account then picks one
 * outcome: stop with a message, open CaptchaDialog, or log in directly. Success clears the
 * activity stack and opens MainActivity, and callers can read or switch the account type through
 * the public getters and setMobileType.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.business.login.account.PasswordForgetActivity;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.api2.LoginPresenter;
import com.gy.jaltenia.api2.PreLoginPresenter;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.MobileCodeSelectLayout;
import com.gy.jaltenia.ui.view.PasswordEditText;
import com.gy.jaltenia.ui.view.dialog.CaptchaDialog;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.Disposable;

/**
 * 密码登录
 */
public class LoginPasswordFragment extends BaseFragment {

    private MobileCodeSelectLayout accountLayout;
    private PasswordEditText passwordField;
    private TextView forgetPasswordView;
    private Button loginButton;
    private TextView accountTitleView;

    private MobileCodeSelectLayout.TextChangeListener accountWatcher;
    private TextWatcher passwordWatcher;

    private LoginPresenter loginClient;
    private PreLoginPresenter preLoginClient;
    /**
     * Normalized text from the account watcher. It only gates the button and getAccount; requests
     * send getAccountWithCode from the layout instead.
     */
    private String account;
    private String password;

    /**
     * Takes no arguments; the account type and value come only from the layout and from
     * setMobileType.
     */
    public static LoginPasswordFragment newInstance() {
        return new LoginPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accountLayout = view.findViewById(R.id.layput_account);
        passwordField = view.findViewById(R.id.password);
        forgetPasswordView = view.findViewById(R.id.forget_password);
        loginButton = view.findViewById(R.id.login);
        accountTitleView = view.findViewById(R.id.tv_account_title);

        // Stays disabled until both watchers have seen non-empty text.
        loginButton.setEnabled(false);

        loginClient = new LoginPresenter(getContext(), "LoginPasswordFragment");
        preLoginClient = new PreLoginPresenter(getContext(), "LoginPasswordFragment");
        accountLayout.setFragmentManager(getFragmentManager());

        // The account is normalized on every change. The normalized text is written back into the
        // layout only when normalizing changes the raw input (writing back an unchanged text would
        // call this watcher again without end). account always takes the normalized value, so the
        // button depends only on it being non-empty.
        accountWatcher = new MobileCodeSelectLayout.TextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                content = ResUtils.normalizeAccount(content.toString());
                if (ResUtils.needsNormalize(s.toString())) {
                    accountLayout.setValue(content);
                }
                account = content;

                updateLoginButton();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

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

        // Account changes arrive through the layout's own listener hook, while the password field
        // uses a plain TextWatcher.
        accountLayout.setTextWatcherListener(accountWatcher);
        passwordField.addTextChangedListener(passwordWatcher);

        forgetPasswordView.setOnClickListener(v -> {
            openForgetPassword();
        });

        loginButton.setOnClickListener(v -> {
            // Validation uses the account with its code from the layout, not the normalized
            // member. Each failure only toasts the presenter's message and returns before any
            // request is sent.
            if (!loginClient.checkAccount(accountLayout.getAccountWithCode())) {
                ToastUtils.show(loginClient.getErrorMessage());
                return;
            }
            if (!loginClient.checkPassword(password)) {
                ToastUtils.show(loginClient.getErrorMessage());
                return;
            }

            login();
        });
    }

    private void updateLoginButton() {
        boolean enabled = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);

        loginButton.setEnabled(enabled);
    }

    private void login() {
        // Read once here and passed to the captcha path, so a captcha login uses the account as it
        // was at tap time; loginWithoutCaptcha reads the layout again when it runs. Worked cases:
        // code 304 with isNeedCaptcha true opens the captcha dialog and toasts the message. 301 or
        // 302 toast a fixed string and stop. 888 always asks for a captcha. 200 and any other code
        // log in directly. The error callback hides the progress dialog and shows the throwable's
        // message.
        String accountWithCode = accountLayout.getAccountWithCode();
        Disposable request = preLoginClient.preLogin(accountWithCode)
                .subscribe(preLoginBean -> {
                    final int code = preLoginBean.getCode();

                    switch (code) {
                        case 304: {//需要图形验证码
                            if (preLoginBean.isNeedCaptcha()) {
                                loginWithCaptcha(accountWithCode);
                            } else {
                                loginWithoutCaptcha();
                            }
                            ToastUtils.show(preLoginBean.getMessage());
                            return;
                        }
                        case 301: {//用户未注册
                            ToastUtils.show(getString(R.string.account_unregistered));
                            return;
                        }
                        case 302: {//错误次数超过限制
                            ToastUtils.show(getString(R.string.account_error_timeout));
                            return;
                        }
                        case 888: {
                            loginWithCaptcha(accountWithCode);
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

    private void loginWithCaptcha(String accountWithCode) {
        CaptchaDialog dialog = CaptchaDialog.newInstance();
        dialog.setType(1);
        dialog.show(getFragmentManager(), "LoginPasswordFragment");
        // Each captcha submission shows the progress dialog and sends the captured account, the
        // current password, and the captcha id and code.
        dialog.setListener((String captchaId, String captchaCode) -> {
            showProgressDialog();
            loginClient.addDisposable(loginClient.loginWithCaptcha(accountWithCode, this.password, captchaId, captchaCode)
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
        // Read from the layout when this runs, which is right after the pre-login reply for 200,
        // 304 without captcha and the default branch.
        String accountWithCode = accountLayout.getAccountWithCode();
        loginClient.addDisposable(loginClient.login(accountWithCode, this.password)
                .subscribe(info -> {
                    hideProgressDialog();
                    enterMain(info);
                }, throwable -> {
                    hideProgressDialog();
                    ToastUtils.show(throwable.getMessage());
                })
        );
    }

    private void openForgetPassword() {
        Intent intent = new Intent(getContext(), PasswordForgetActivity.class);
        // The program's password reset screen. INTENT_ACCOUNT is not set here, so its success
        // text names no account.
        intent.putExtra("INTENT_EXTRA", accountLayout.getMobieType());
        startActivity(intent);
    }

    private void enterMain(UserInfo info) {
        // Closes tracked activities, starts MainActivity with the UserInfo under INTENT_EXTRA,
        // then finishes the host activity explicitly.
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", info);
        startActivity(intent);

        getActivity().finish();
    }

    /**
     * Returns empty text until the account watcher has run once. After that it returns the
     * layout's own account value rather than the normalized member.
     */
    public String getAccount(){
        if(account == null){
            return "";
        }
        return accountLayout.getAccount();
    }

    /**
     * The layout's current type, the same value openForgetPassword passes to the reset screen.
     */
    public MobileType getMobileType(){
        return accountLayout.getMobieType();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The password watcher is detached before the presenters are shut down. Their onDestroy
        // calls pair with the addDisposable calls made for each request.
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

    /**
     * Does nothing while accountLayout is unset, that is, before onViewCreated. Switching type
     * clears the entered value and retitles the field: TYPE_EMAIL gets the email title and every
     * other type gets the mobile one.
     */
    public void setMobileType(MobileType type){
        if(accountLayout != null){
            accountLayout.setCurrentType(type);
            accountLayout.setValue("");
            if(type == MobileType.TYPE_EMAIL){
                accountTitleView.setText(R.string.account_login_password_user_email);
            } else {
                accountTitleView.setText(R.string.account_login_password_user_mobile);
            }
        }
    }
}
