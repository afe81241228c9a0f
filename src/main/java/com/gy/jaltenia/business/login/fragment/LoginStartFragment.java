/*
 * First login step, where the user types a phone number or email. Every edit is trimmed into
 * account, enables the next button when non-empty, refreshes the status tip and posts a
 * ResultEvent with code -1. The next button sends account to the presenter's pre-login check. With
 * loginType 1 the base class answers most results by posting ResultEvent 1 or 3, and
 * showLoginError shows code 111 messages in the account layout.
 */
package com.gy.jaltenia.business.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.LoginM;
import com.gy.jaltenia.business.login.LoginP;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.ui.view.ClearEditText;

/**
 * 邮箱或手机号输入界面
 *
 */

public class LoginStartFragment extends BaseLoginFragment<LoginM, LoginP> {

    private AccountLayout accountLayout;
    private Button nextButton;
    private ClearEditText inputEdit;

    @Override
    protected String getPassword() {
        return "";
    }

    @Override
    protected void showLoginError(String message) {
        // Status 5 is the error state that updateInputTip also uses for bad input.
        accountLayout.updateStatus(5, message);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        Bundle args = getArguments();
        // The argument prefills only when nothing has been entered, so returning to the screen
        // keeps what the user typed. setText already fires the watcher, so onAccountChanged runs
        // twice and a -1 event is posted.
        if (args != null && TextUtils.isEmpty(account)) {
            String value = args.getString("INTENT_ACCOUNT");
            if (!TextUtils.isEmpty(value)) {
                inputEdit.setText(value);
                inputEdit.setSelection(value.length());
                onAccountChanged(value);
            }
        }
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
        return R.layout.fragment_login_start;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        accountLayout = (AccountLayout) rootView.findViewById(R.id.account_layout);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        
        inputEdit = accountLayout.getEdittextView();
        
        setupListeners();
    }
    
    private void setupListeners() {
        // ClearEditText's own focus listener passes only the focus flag.
        inputEdit.setOnFocusChangeListener(hasFocus -> onInputFocusChanged(hasFocus));
        
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value is trimmed before it is stored, so a trailing space does not reach
                // preLogin.
                onAccountChanged(s.toString().trim());
                // Posted on every edit, including a programmatic setText.
                postFailureEvent();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.preLogin(account);
            }
        });
    }

    private void onInputFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // The clear icon shows only while the field is focused and holds text.
            inputEdit.setClearIconVisible(inputEdit.getText().length() > 0);
            updateInputTip(inputEdit.getText().toString(), true);
        } else {
            inputEdit.setClearIconVisible(false);
            updateInputTip(inputEdit.getText().toString(), false);
        }
    }
    
    private void onAccountChanged(String account) {
        this.account = account;
        updateNextButton(account);
        updateInputTip(account, true);
    }
    
    private void updateInputTip(String account, boolean isFocus) {
        // Empty input, or any recognised phone or email format, gives a neutral status: 7 while
        // focused, 1 otherwise. For example, an empty field that loses focus shows status 1.
        if (TextUtils.isEmpty(account) || ResUtils.isMobile(account) || ResUtils.isHongKongPhone(account)
                || ResUtils.isTaiwanPhone(account) || ResUtils.isEmail(account) || ResUtils.isMacauPhone(account)) {
            if (isFocus) {
                accountLayout.updateStatus(7, "");
            } else {
                accountLayout.updateStatus(1, "");
            }
        } else {
            // Invalid input that contains @ but is not an email address gets the email tip; other
            // invalid input falls through to the area-code and phone tips.
            if (account.contains("@") && !ResUtils.isEmailAddress(account)) {
                accountLayout.updateStatus(5, getString(R.string.common_input_correct_email_tip));
            } else {
                if (ResUtils.isHongKongPhone(account)) {
                    accountLayout.updateStatus(5, getString(R.string.common_input_correct_area_code_tip, "852"));
                } else if (ResUtils.isMacauPhone(account)) {
                    accountLayout.updateStatus(5, getString(R.string.common_input_correct_area_code_tip, "886"));
                } else {
                    accountLayout.updateStatus(5, getString(R.string.common_input_correct_phone_tip));
                }
            }
        }
    }
    
    private void updateNextButton(String account) {
        // Only emptiness is checked here; format problems show in the tip but do not disable the
        // button.
        boolean enable = !TextUtils.isEmpty(account);
        nextButton.setEnabled(enable);
    }
}
