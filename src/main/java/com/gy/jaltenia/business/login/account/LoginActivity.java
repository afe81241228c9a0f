/*
 * Hosts two login fragments, password and SMS code, in the R.id.content container and shows one at
 * a time by hiding both and then showing the target. loginIndex records which one is visible (1
 * password, 2 SMS), and mobileLogin picks mobile or email mode for the labels and for the password
 * fragment's type. initViews reads the requested page from the intent, initListeners binds the
 * views and recovers fragments already held by the fragment manager, initData shows the first
 * page, and initEvents wires the clicks. The switching methods set toggleButton's text and read
 * the fragment fields, so they need initListeners to have run first.
 */
package com.gy.jaltenia.business.login.account;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.activity.account.LoginPasswordFragment;
import com.gy.jaltenia.ui.activity.account.LoginSmsFragment;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.dialog.HostSelectDialogFragment;
import com.gy.jaltenia.util.CertPrefs;
import com.gy.jaltenia.util.TextUtil;
import com.gy.jaltenia.util.DeviceEnvUtils;
import com.gy.jaltenia.util.StatusBarUtils;

public class LoginActivity extends BaseActivity {

    private final String logTag = "LoginActivity";

    private LoginPasswordFragment passwordFragment;
    private LoginSmsFragment smsFragment;
    private Button toggleButton;
    private TextView moreText;

    private TextView styleSwitchText;
    private TextView labelText;
    //登录界面状态标志
    private int loginIndex = 1;
    //登录首页初始化展示方式(手机号码or邮箱)
    private boolean mobileLogin = true;
    //首次是否加载便捷登录
    private boolean launchedFromConvenient;

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // The index defaults to 1 when the extra is absent; LoginConvenientActivity.openSmsLogin
        // passes 2, and only that value marks the launch as coming from the convenient screen.
        loginIndex =  getIntent().getIntExtra("INTENT_EXTRA_INDEX", 1);
        if (loginIndex == 2){
            launchedFromConvenient = true;
        }
    }

    @Override
    protected void initListeners() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        setHeaderLeftVisible(false);
        initHeaderTitle();

        toggleButton = (Button) findViewById(R.id.toggle);
        moreText = (TextView) findViewById(R.id.more);
        styleSwitchText = (TextView) findViewById(R.id.tv_login_style);
        labelText = (TextView) findViewById(R.id.tv_label_login);

        // The tags match the ones used in ft.add, so fragments the manager already holds are
        // reused and the show methods do not add a second copy.
        passwordFragment = (LoginPasswordFragment) getSupportFragmentManager().findFragmentByTag("LoginPasswordFragment");
        smsFragment = (LoginSmsFragment) getSupportFragmentManager().findFragmentByTag("LoginSmsFragment");
    }

    @Override
    protected void initData() {

        // Index 1 shows the password page; any other value shows the SMS page.
        if (loginIndex == 1) {
            applyEnterTransition();
        } else {
            initReLoginDialog();
        }
        // After a convenient-screen launch, a stored account that is an email starts the screen in
        // email mode; otherwise mobile mode stays.
        if (launchedFromConvenient && TextUtil.isEmail(CertPrefs.getAccount(context))){
            mobileLogin = false;
        }

        // Labels are refreshed only after loginIndex and mobileLogin have their final values.
        getTopActivityClassName();
    }

    @Override
    protected void initEvents() {

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click shows the other page, and the show methods update loginIndex and the
                // button text.
                if (loginIndex == 1) {
                    initReLoginDialog();
                } else {
                    if (launchedFromConvenient) {
                        finish();
                    }
                    applyEnterTransition();
                }
            }
        });

        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
            }
        });

        // From the SMS page this first returns to the password page and then flips the mode; for
        // example, SMS page with mobileLogin true ends on the password page in email mode.
        styleSwitchText.setOnClickListener(v->{
            if(loginIndex == 2) {
                applyEnterTransition();
            }
            mobileLogin = !mobileLogin;
            getTopActivityClassName();
        });

    }

    @Override
    public void onHeaderRightClick() {
        HostSelectDialogFragment dialog = new HostSelectDialogFragment();
        dialog.show(getSupportFragmentManager(), logTag);
    }

    private void initHeaderTitle() {
        // The header's right text, which opens the host selection dialog, appears only when the
        // device may switch environments.
        if(DeviceEnvUtils.canSwitchEnv(this)){
            setHeaderRightTextVisible(true);
            setHeaderRightText(R.string.menu_change_env);
        } else {
            setHeaderRightTextVisible(false);
        }
    }
    /**
     * 切换到密码登录
     */
    private void applyEnterTransition() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is created and added only once, under the tag that initListeners looks up.
        if (passwordFragment == null) {
            passwordFragment = LoginPasswordFragment.newInstance();
            ft.add(R.id.content, passwordFragment, "LoginPasswordFragment");
        }
        // Hiding both first leaves exactly the target fragment visible.
        hideFragments(ft);
        ft.show(passwordFragment);
        ft.commit();
        loginIndex = 1;
        toggleButton.setText(getString(R.string.account_login_mobile));
    }

    /**
     * 切换到短信验证码登录
     */
    private void initReLoginDialog() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (smsFragment == null) {
            smsFragment = LoginSmsFragment.newInstance(1);
            ft.add(R.id.content, smsFragment, "LoginSmsFragment");
        }
        hideFragments(ft);
        ft.show(smsFragment);
        ft.commit();
        // The SMS page is prefilled with the password page's account and type; a fragment added in
        // this transaction is not attached yet, because commit runs later, so the copy is retried
        // after 100 ms.
        if (passwordFragment != null) {
            if (smsFragment.isAdded()) {
                smsFragment.setAccount(passwordFragment.getAccount());
                smsFragment.setMobileType(passwordFragment.getMobileType());
            } else {
                toggleButton.postDelayed(() -> {
                    smsFragment.setAccount(passwordFragment.getAccount());
                    smsFragment.setMobileType(passwordFragment.getMobileType());
                }, 100);
            }
        }

        // With no password page to copy from, the stored account is split into a number and a
        // mobile type and filled in after the same 100 ms delay.
        if (launchedFromConvenient && passwordFragment == null){
            toggleButton.postDelayed(() -> {
                String account = CertPrefs.getAccount(context);
                smsFragment.setAccount(TextUtil.getMobileNumber(account));
                smsFragment.setMobileType(TextUtil.getMobileType(account));
            }, 100);
        }

        loginIndex = 2;
        toggleButton.setText(getString(R.string.account_login_password));
    }

    /**
     * 隐藏当前Fragment
     *
     * @param ft
     */
    private void hideFragments(FragmentTransaction ft) {
        // Either fragment may still be null because each is created only when first shown.
        if (passwordFragment != null) {
            ft.hide(passwordFragment);
        }
        if (smsFragment != null) {
            ft.hide(smsFragment);
        }
    }

    /**
     * *************************************
     * 文字基本样式切换
     */
    private void getTopActivityClassName() {
        // The label shows the mobile or email prompt on the password page and the code prompt on
        // the SMS page, while the switch text always offers the other mode; mobileLogin true gives
        // an email switch text and TYPE_86 on the password fragment.
        if(loginIndex == 1){
            if(mobileLogin){
                labelText.setText(R.string.lable_login_by_mobile);
            } else {
                labelText.setText(R.string.lable_login_by_email);
            }
        } else {
            labelText.setText(R.string.lable_login_by_code);
        }

        if (mobileLogin){
            styleSwitchText.setText(R.string.lable_login_by_email);
            if (passwordFragment != null){
                passwordFragment.setMobileType(MobileType.TYPE_86);
            }
        } else {
            styleSwitchText.setText(R.string.lable_login_by_mobile);
            if (passwordFragment != null){
                passwordFragment.setMobileType(MobileType.TYPE_EMAIL);
            }
        }
    }

}
