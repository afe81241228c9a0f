/*
 * Asks the user to type a value and compares it with what PasswordHelper.getLoginPassword returns
 * for the stored login user name. On a match it confirms, opens CreateAndModifyPatternActivity and
 * closes itself; otherwise it shows an error line. The expected value is read once in initViews,
 * and the check runs on each tap of the next button.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

public class ForgetPatternActivity extends BaseActivity {

    private String expectedAccount;
    private EditText nameEdit;
    private TextView errorView;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        expectedAccount = PasswordHelper.getLoginPassword(PrefUtils.getLoginUserName(this));
    }

    @Override
    protected void initPresenters() {
        nameEdit = (EditText) findViewById(R.id.name_register);
        errorView = (TextView) findViewById(R.id.error_forget);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty expected value fails every attempt, so a blank field can never match a
                // missing stored value.
                if (TextUtils.isEmpty(expectedAccount) || !expectedAccount.equals(nameEdit.getText().toString())) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(getString(R.string.gesture_forget_confirm_err));
                } else {
                    // INVISIBLE rather than GONE keeps the error line's space so the layout does
                    // not shift.
                    errorView.setVisibility(View.INVISIBLE);
                    ToastUtils.show(getString(R.string.gesture_forget_confirm_ok));
                    startActivity(new Intent(ForgetPatternActivity.this, CreateAndModifyPatternActivity.class));
                    finish();
                }
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_forget_pattern;
    }
}
