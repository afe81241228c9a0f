/*
 * Screen for choosing a new password after identity has been verified, for the account passed in
 * INTENT_ACCOUNT. Both inputs share this activity as their TextWatcher, so every edit re-reads and
 * trims both fields and enables confirm only when neither is empty. Confirm checks that the two
 * match and pass ResUtils.isValidPassword before handing the new password to the presenter's
 * resetMultiFactor. The presenter's onMultiFactorReset callback then shows the success panel with
 * a login button, and an AccountSecurityEvent with code 601 closes the screen.
 */
package com.gy.jaltenia.business.login.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.BaseAccountActivity;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.LoginM;
import com.gy.jaltenia.business.login.LoginP;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.logic.KeyboardUtil;
import com.jaltenia.library.commons.event.AccountSecurityEvent;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重置密码
 */

public class PasswordForgetActivity extends BaseAccountActivity<LoginM, LoginP> implements TextWatcher {
    private final String TAG = "PasswordForgetActivity";
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button confirmButton;
    private LinearLayout successLayout;
    private IconFontView successIcon;
    private TextView successDesc;
    private Button loginButton;

    private String account;
    /**
     * newPassword and confirmPassword are filled only by updateConfirmEnabled, so they stay null
     * until the first edit; onConfirmClick reads these values, not the views.
     */
    private String newPassword;
    private String confirmPassword;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_password_forget;
    }

    @Override
    protected void initViews() {
        account = getIntent().getStringExtra("INTENT_ACCOUNT");

    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        newPasswordInput = findViewById(R.id.et_new_pwd);
        confirmPasswordInput = findViewById(R.id.et_new_pwd_confirm);
        confirmButton = findViewById(R.id.btn_confirm);
        successLayout = findViewById(R.id.ll_reset_success);
        successIcon = findViewById(R.id.ifv_success_icon);
        successDesc = findViewById(R.id.tv_success_des);
        loginButton = findViewById(R.id.btn_login);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // The same watcher on both fields means an edit in either one recomputes the button state
        // from both.
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // afterTextChanged sees the final text of each edit; the other two callbacks are left
        // empty.
        updateConfirmEnabled();
    }

    @Override
    public void onMultiFactorReset() {
        // Every onMultiFactorReset call shows the reset success panel.
        showResetSuccess();
    }

    /**
     * 身份验证过期时提示并关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTemporaryauthQidExpired(AccountSecurityEvent event) {
        if (!isFinishing() && event.code == 601) {
            ToastUtils.show("身份验证已过期，请重新认证");
            finish();
        }
    }

    /**
     * 跳转到登录页重新登录
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivityNew.class);
        startActivity(intent);
    }

    /**
     * 点击确认
     */
    private void onConfirmClick(View v) {
        // The comparison uses trimmed values, so "abc1 " and "abc1" match. Mismatch is checked
        // before validity, so a mismatched pair gets the mismatch message even if both passwords
        // are invalid.
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            ToastUtils.show(getString(R.string.register_apply_error));
            return;
        }
        if (!ResUtils.isValidPassword(newPassword)) {
            ToastUtils.show(getString(R.string.register_password_error));
            return;
        }
        // The keyboard is hidden only once both checks pass and the request is about to be sent.
        KeyboardUtil.hideKeyboard(this);
        presenter.resetMultiFactor(newPassword);
    }

    /**
     * 是否能点击确认按钮
     */
    private void updateConfirmEnabled() {
        // Trimming means input of only spaces counts as empty and keeps confirm disabled.
        newPassword = newPasswordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        confirmButton.setEnabled(!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword));
    }

    /***重置密码成功*/
    private void showResetSuccess() {
        successLayout.setVisibility(View.VISIBLE);
        // The success text includes the account formatted by ResUtils.formatAccount.
        successDesc.setText(getString(R.string.account_reset_password_success_tip, ResUtils.formatAccount(account)));
    }
}
