/*
 * Registration screen that hosts RegisterFragment below a toolbar with an up arrow and a white
 * status bar. The INTENT_EXTRA_BOOL extra is read into withProtocol and forwarded unchanged as the
 * fragment's INTENT_EXTRA_BOOL argument. A new fragment is created only when none is already
 * attached to the content container.
 */
package com.gy.jaltenia.business.login.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.activity.account.RegisterFragment;
import com.gy.jaltenia.ui.model.type.MobileType;

/**
 * 注册页
 */

public class RegisterActivity extends BaseActivity {
    private final String TAG = "RegisterActivity";
    private boolean withProtocol = false;
    private MobileType mobileType = MobileType.TYPE_86;
    private RegisterFragment registerFragment;
    private TextView tvRegisterLabel;
    private TextView protocolView;
    private Toolbar toolbar;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        // A missing extra defaults to false.
        withProtocol = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
    }

    @Override
    protected void initPresenters() {
        protocolView = findViewById(R.id.protocol);
        tvRegisterLabel = findViewById(R.id.tv_register_lable);
        // The lookup here and the add in initData must use the same container id.
        registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    protected void initData() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null-checked even after setSupportActionBar; turning off the title and
        // setting elevation to 0 leaves a toolbar with only the up arrow and no shadow.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);
        }
        // 设置状态栏颜色为白色
        StatusBarUtils.setStatusBarColor(this, -1);
        // A fragment found in R.id.content, such as one restored after recreation, keeps its
        // original arguments and is not replaced; only a fresh instance receives withProtocol.
        if (registerFragment == null) {
            registerFragment = RegisterFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("INTENT_EXTRA_BOOL", withProtocol);
            registerFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, registerFragment, TAG);
            transaction.commit();
        }
    }

    @Override
    protected void initEvent() {

    }


}
