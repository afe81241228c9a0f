/*
 * Hosts the bind screen for a mobile number or an email address. It reads the target type, a
 * rebind flag and an optional account from the launching Intent, then adds a LoginSmsFragment set
 * up for that target into R.id.content. initPresenters depends on mobileType having been read in
 * initViews, so those two hooks must run in that order. When an account was passed in, it is
 * pushed into the fragment shortly after setup so the input field starts filled.
 */
package com.gy.jaltenia.ui.activity.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.model.type.MobileType;

public class BindMobileActivity extends BaseActivity {
    private final String tag = "BindMobileActivity";
    private TextView subtitleView;
    private LoginSmsFragment loginFragment;
    private MobileType mobileType;
    private boolean rebind;
    private String accountName;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initViews() {
        // Any value other than MobileType.TYPE_EMAIL, including a missing extra (null), falls
        // through to the mobile branch below.
        mobileType = (MobileType) getIntent().getSerializableExtra("INTENT_EXTRA");
        rebind = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        accountName = getIntent().getStringExtra("INTENT_ACCOUNT");
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setColor(this, Color.WHITE);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        setTitleVisible(false);
        // Reusing a fragment already attached to R.id.content avoids adding a second copy when the
        // activity is recreated; in that case no new fragment or subtitle text is set here.
        loginFragment = (LoginSmsFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (loginFragment == null) {
            if (mobileType == MobileType.TYPE_EMAIL) {
                // Type 4 makes the fragment request an email code directly, while type 3 below
                // takes the mobile binding path.
                loginFragment = LoginSmsFragment.newInstance(4, getString(R.string.bind_email_title), getString(R.string.bind_email_hint));
                subtitleView.setText(rebind ? R.string.bind_email_rebind : R.string.email);
            } else {
                loginFragment = LoginSmsFragment.newInstance(3, getString(R.string.bind_mobile_title), getString(R.string.bind_mobile_hint));
                subtitleView.setText(R.string.account_bind_mobile_title);
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content, loginFragment, tag);
            fragmentTransaction.commit();
        }

        if (!TextUtils.isEmpty(accountName)) {
            // 延迟后再填充账号
            subtitleView.postDelayed(() -> prefillAccount(), 100);
        }
    }

    private void prefillAccount() {
        loginFragment.setAccount(ResUtils.formatAccount(accountName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {

    }
}
