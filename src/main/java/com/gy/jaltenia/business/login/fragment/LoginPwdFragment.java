/*
 * Password step of the login flow, with loginType 2 so the base class's password branches apply.
 * Each edit copies the field into password and enables the login button only when it is non-empty.
 * The login button asks the presenter for a pre-login check, and the base class routes its result
 * to a captcha or a login. forgetMode picks whether the SMS-login button or the forgot-password
 * link is visible, and the link calls preMultiFactor. A face-auth URL opens AuthLiveActivity for
 * request 4, and an OK result there leads to AuthenticationActivity.
 */
package com.gy.jaltenia.business.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.LoginM;
import com.gy.jaltenia.business.login.LoginP;
import com.gy.jaltenia.business.login.account.AuthenticationActivity;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.ui.view.PasswordEditText;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;

/**
 * 账号密码登录界面
 *
 */

public class LoginPwdFragment extends BaseLoginFragment<LoginM, LoginP> {
    private PasswordEditText passwordEdit;
    private TextView forgetPwdView;
    private Button smsLoginButton;
    private Button loginButton;
    /**
     * Can be set through showForgetMode or showLoginMode before the view exists; initView then
     * applies it.
     */
    private boolean forgetMode;
    /**
     * Null until the field first changes, so getPassword returns null before any input.
     */
    private String password;

    @Override
    protected void showLoginError(String message) {
    }

    @Override
    protected String getPassword() {
        return password;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        setupPasswordField();
    }

    @Override
    protected void onFirstVisible() {
        // Do nothing
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    private void setupPasswordField() {
        // Only debug builds with a stored password for this account prefill the field. setText
        // fires the text watcher, which also copies the value into password and enables login. The
        // cursor is then moved to the end.
        if (ApplicationUtils.isApkDebugable(getContext()) && !TextUtils.isEmpty(PrefUtils.getLoginUserPwd(account))) {
            passwordEdit.setText(PrefUtils.getLoginUserPwd(account));
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        
        passwordEdit = (PasswordEditText) rootView.findViewById(R.id.password);
        forgetPwdView = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        smsLoginButton = (Button) rootView.findViewById(R.id.btn_sms_login);
        // The views now exist, so the stored mode is applied again with the null checks passing.
        if (forgetMode) {
            showForgetMode();
        } else {
            showLoginMode();
        }
        
        setupListeners();
    }

    private void setupListeners() {
        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));
        
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps password in step with every keystroke, paste or programmatic setText.
                password = s.toString();
                updateLoginButton(password);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        forgetPwdView.setOnClickListener(v -> onForgetPwdClick(v));
        smsLoginButton.setOnClickListener(v -> onSmsLoginClick(v));
        loginButton.setOnClickListener(v -> onLoginClick(v));
    }

    private void onForgetPwdClick(View v) {
        // Starts the presenter's multi-factor check for the current account.
        presenter.preMultiFactor(account);
    }



    private void onSmsLoginClick(View v) {
        // Starts a type 1 login-scene check. routeAfterVerify then uses whatever flow flags the
        // last pre-login result left, so after a plain result it opens SMS entry with type 1.
        restartVerification();
    }

    private void onLoginClick(View v) {
        presenter.preLogin(account);
    }

    private void updateLoginButton(String password) {
        boolean enabled = !TextUtils.isEmpty(password);
        loginButton.setEnabled(enabled);
    }

    public void showForgetMode() {
        forgetMode = true;
        // The null checks let these methods run before initView, when only the flag is recorded.
        if (smsLoginButton != null) {
            smsLoginButton.setVisibility(View.GONE);
        }
        if (forgetPwdView != null) {
            forgetPwdView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoginMode() {
        forgetMode = false;
        if (smsLoginButton != null) {
            smsLoginButton.setVisibility(View.VISIBLE);
        }
        if (forgetPwdView != null) {
            forgetPwdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_pwd;
    }

    @Override
    public void onFaceAuthUrl(String message) {
        // The message is used as the web page URL for the face-auth screen.
        openFaceAuth(message);
    }

    private void openFaceAuth(String signToken) {
        Intent intent = new Intent(getActivity(), AuthLiveActivity.class);
        intent.putExtra("intent_webview_url", signToken);
        intent.putExtra("INTENT_IS_FACE_SIGN", true);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("intent_need_header", true);
        intent.putExtra("intent_webview_title", "选择认证方式");

        startActivityForResult(intent, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from request 4, which openFaceAuth starts, continues; a cancel
        // or any other request is ignored.
        if (Activity.RESULT_OK == resultCode && requestCode == 4) {
            openAuthentication();
        }
    }

    private void openAuthentication() {
        Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
        intent.putExtra("INTENT_ACCOUNT", account);
        intent.putExtra("INTENT_EXTRA_TYPE", 1);
        startActivity(intent);
    }

    // ===== 私有辅助方法 =====

    private void onPasswordFocusChanged(View view, boolean gainFocus) {
        if (gainFocus) {
            passwordEdit.setBackgroundResource(R.drawable.edit_line_focused);
        } else {
            passwordEdit.setBackgroundResource(R.drawable.edit_line_normal);
        }
    }
}
