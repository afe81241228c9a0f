/*
 * SMS login step: shows the account read-only, its send button asks the presenter for a pre-login
 * check, and its password-login button posts ResultEvent code 1 with the account.
 */
package com.gy.jaltenia.business.login.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.LoginM;
import com.gy.jaltenia.business.login.LoginP;
import com.gy.jaltenia.ui.view.AccountLayout;

/**
 * 短信验证码登录界面
 *
 */

public class LoginSmsFragment extends BaseLoginFragment<LoginM, LoginP> {

    private AccountLayout accountLayout;
    private Button sendCodeButton;
    private Button pwdLoginButton;

    @Override
    protected String getPassword() {
        // The second-check screen receives this empty string as the password when it is opened
        // from this screen.
        return "";
    }

    @Override
    protected void showLoginError(String message) {

    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Refreshed on each visit from account, so the display follows the value set by
        // setAccount; sending is disabled while account is empty.
        accountLayout.setEditTextEnable(false);
        accountLayout.setValue(account);
        sendCodeButton.setEnabled(!TextUtils.isEmpty(account));
    }

    @Override
    protected void onFirstVisible() {
        // Do nothing
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_sms;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        
        accountLayout = (AccountLayout) rootView.findViewById(R.id.account_layout);
        sendCodeButton = (Button) rootView.findViewById(R.id.btn_send);
        pwdLoginButton = (Button) rootView.findViewById(R.id.btn_pwd_login);
        
        setupClickListeners();
    }
    
    private void setupClickListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With loginType 3 the base class's mode-dependent handlers do nothing. Only codes
                // 301, 302, 306 and 307 in the pre-login result, and the error codes 901 or 902,
                // lead to a next step.
                presenter.preLogin(account);
            }
        });

        pwdLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postStartEvent();
            }
        });
    }
}
