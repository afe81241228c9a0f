/*
 * Password reset screen that hosts a LoginSmsFragment in R.id.content, created with 2 and the
 * MobileType passed under INTENT_EXTRA. An account passed under INTENT_ACCOUNT is trimmed and
 * filled into that fragment.
 */
package com.gy.jaltenia.ui.activity.account;

import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.gy.jaltenia.R;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.util.TextUtil;
import com.gy.jaltenia.util.StatusBarUtils;

public class PasswordForgetActivity extends BaseActivity {


    private LoginSmsFragment smsFragment;
    private String account;
    private final String tag = "PasswordForgetActivity";

    @Override
    protected void initViews() {
        account = getIntent().getStringExtra("INTENT_ACCOUNT");
    }

    @Override
    protected void initListeners() {
        StatusBarUtils.setStatusBarColor(this, 0xFFFFFFFF);
        setHeaderLeftVisible(false);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // A fragment already in the container, as after the activity is recreated, is reused, so a
        // second one is not added on top of it.
        smsFragment = (LoginSmsFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (smsFragment == null) {
            smsFragment = LoginSmsFragment.newInstance(2, (MobileType) getIntent().getSerializableExtra("INTENT_EXTRA"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, smsFragment, tag);
            transaction.commit();
        }

        if (!TextUtils.isEmpty(account)) {
            // commit runs the transaction asynchronously, so the fill is posted 100 ms later
            // instead of being called at once, when the new fragment's view may not exist yet.
            new Handler().postDelayed(() -> {
                smsFragment.fillAccount(TextUtil.trimAccount(account));
            }, 100);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_password_forget;
    }
}
