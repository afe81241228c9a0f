/*
 * Runs the login screen as a two-page pager, with the start page first and the password page
 * second, which also serves password reset. An integer login mode and a stack of earlier modes
 * drive the pager. ResultEvents from the pages switch the mode, and the back key or back icon
 * unwinds the stack; each switch moves the pager through pageIndexFor and refreshes the title and
 * password page through updateTitleAndPages. Changing language restarts the activity, passing
 * account, mode and stack through intent extras that initViews reads back. It also shows an update
 * dialog from an "updateInfo" extra and offers the unknown-sources settings needed to install it.
 */
package com.gy.jaltenia.business.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.account.retrieval.RetrievalAccountByAuthActivity;
import com.gy.jaltenia.business.login.fragment.LoginPwdFragment;
import com.gy.jaltenia.business.login.fragment.LoginSmsFragment;
import com.gy.jaltenia.business.login.fragment.LoginStartFragment;
import com.gy.jaltenia.business.mine.mfa.VirtualMFAActivity;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.event.ResultEvent;
import com.gy.jaltenia.frame.widget.viewpager.QysViewPager;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.ThresholdKeyPool;
import com.gy.jaltenia.ui.activity.account.RegisterProtocolActivity;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.dialog.HostSelectDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.locale.LanguageUtil;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivityNew extends BaseAccountActivity<LoginM, LoginP> {

    // 登录入口页
    private LoginStartFragment startFragment;

    // 用户名密码登录页
    private LoginPwdFragment pwdFragment;

    // 验证码登录页
    private LoginSmsFragment smsFragment;

    // 登录页面列表
    private List<Fragment> fragments;

    // 页面标题控件
    private TextView titleView;

    // 修改环境控件
    private TextView changeHostView;

    // 语言选择
    private IconFontView languageView;

    // 返回控件
    private IconFontView backView;

    //忘记密码
    private TextView recoverView;

    // 注册
    private TextView registerView;

    private LinearLayout mfaLayout;
    // mfa入口
    private TextView mfaView;

    // 翻页控件
    private QysViewPager viewPager;

    /**
     * Request code for the unknown-app-sources settings screen; onActivityResult matches on it.
     */
    private static final int EVENT_INSTALL = 10102;

    private VersionInfo versionInfo;
    private UpdateDialogFragment updateDialog;

    // 语言类型
    private int currentLanguage = 1;
    /**
     * 1 stands for Chinese and 2 for English, as set by updateLanguageButton and
     * onLanguageSelected; targetLanguage holds the picked one until switchLanguageIfChanged
     * compares it with currentLanguage.
     */
    private int targetLanguage = 1;
    // 默认登录账号
    private String account = "";

    /**
     * Mode 0 is the start page, 1 password login, 2 SMS login and 3 password reset, going by the
     * titles and password-page calls in updateTitleAndPages; it is first read from the
     * "INTENT_EXTRA" extra.
     */
    private int loginMode = 0;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void onPermission10101Granted() {
        // On grant the dialog's stopUpdate is called, the same as after returning from the
        // settings screen with RESULT_OK.
        if (updateDialog != null) {
            updateDialog.stopUpdate();
        }
    }

    @Override
    protected void onPermission10101Denied() {
        // On denial a dialog is shown whose confirm button opens the per-app unknown-sources
        // settings; cancel only closes it.
        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setPositiveButton(getString(R.string.common_confirm), () -> {
                    openUnknownSourceSettings();
                })
                .setNegativeButton(getString(R.string.common_cancel), null)
                .build()
                .show(getSupportFragmentManager(), tag);
    }

    // 跳转开启未知来源权限
    private void openUnknownSourceSettings() {
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Started for result so that onActivityResult can react when the user comes back with
        // RESULT_OK.
        startActivityForResult(intent, EVENT_INSTALL);
    }

    @Override
    protected void initViews() {
        // The stored login status is reset to 0 every time this screen is built.
        PrefUtils.setLoginStatus(0);
        // 取登录前用户的账号
        account = getIntent().getStringExtra("INTENT_ACCOUNT");

        // The initial mode; any value other than 1 or 3 puts the pager on page 0 through
        // pageIndexFor.
        loginMode = getIntent().getIntExtra("INTENT_EXTRA", 0);

        // Must run before initData, which reads backStack.
        restoreBackStack();
    }

    @Override
    protected void initPresenters() {
        // 透明状态栏
        StatusBarUtils.setStatusBarAlpha(this, 0.0f);
        StatusBarUtils.setLightMode(this, true);
        View layoutBar = findViewById(R.id.statusbar_view);
        layoutBar.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);

        changeHostView = findViewById(R.id.tv_change_host);
        languageView = findViewById(R.id.tv_right);
        viewPager = findViewById(R.id.viewpage);
        backView = (IconFontView) findViewById(R.id.iv_left);
        titleView = findViewById(R.id.title);
        registerView = findViewById(R.id.tv_register);
        recoverView = findViewById(R.id.account_recover);
        mfaLayout = findViewById(R.id.ll_mfa);
        mfaView = findViewById(R.id.tv_mfa);

        // createStartFragment reads account, so account must already have been taken from the
        // intent in initViews; otherwise the start page gets no preset account.
        startFragment = createStartFragment();
        smsFragment = new LoginSmsFragment();
        pwdFragment = new LoginPwdFragment();

        updateEnvButton();
        updateLanguageButton();
    }

    @Override
    protected void initData() {
        fragments = new ArrayList();
        fragments.add(startFragment);
        fragments.add(pwdFragment);

        // With only two pages, a limit of 2 keeps both in memory while either is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        // On a fresh start with a non-start mode, that mode is pushed so that back returns to the
        // start page; a stack restored after a language switch is left as it is.
        if (backStack.empty()) {
            if (loginMode != 0) {
                backStack.push(loginMode);
            }
        }

        // For example, mode 3 gives page 1 and mode 2 gives page 0.
        viewPager.setCurrentItem(pageIndexFor(loginMode));

        updateTitleAndPages();

        checkAppUpdate();

        // 填充门限密钥池
        ThresholdKeyPool.getInstance().fillThresholdPool();
    }

    @Override
    protected void initEvent() {
        backView.setOnClickListener(this::onBackClick);

        changeHostView.setOnClickListener(this::onHostClick);

        languageView.setOnClickListener(view -> onLanguageClick(view));

        recoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivityNew.this, RetrievalAccountByAuthActivity.class));
            }
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegisterProtocol();
            }
        });

        mfaView.setOnClickListener(this::onMfaClick);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping refreshes the title, but loginMode itself only changes through events
                // and back presses.
                updateTitleAndPages();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    // 切换页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void loginEvent(ResultEvent event) {
        // Code -1 only carries a new account in data; mode, stack and page stay the same, though
        // the title pass below hands the account to both login pages.
        if (event.code == -1) {
            account = event.data;
        } else {
            if (event.code == 0) {
                // Code 0 returns to the start page, which an empty stack represents.
                backStack.clear();
            } else {
                // Pops until the event's own mode has been popped, so that it never appears twice.
                // For example, stack 1,3 (3 on top) with code 1 pops 3 and then 1, and pushing 1
                // leaves just 1. With code 3 on stack 1, the contains check stops the loop at once
                // and 3 is pushed on top.
                while (!backStack.empty() && backStack.contains(event.code) && backStack.pop() != event.code) {
                }
                backStack.push(event.code);
            }

            loginMode = event.code;
            viewPager.setCurrentItem(pageIndexFor(loginMode));
        }

        updateTitleAndPages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == EVENT_INSTALL) {
            if (updateDialog != null) {
                updateDialog.stopUpdate();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Each press pops one mode and shows the one now on top, or the start page when the stack
        // runs empty; for example, stack 1,3 goes back to mode 1 on page 1. Only an empty stack
        // lets the default back handling close the activity, and with viewPager null nothing
        // happens.
        if (viewPager != null && backStack.empty() == false) {
            backStack.pop();
            if (backStack.isEmpty()) {
                loginMode = 0;
            } else {
                loginMode = backStack.peek();
            }

            viewPager.setCurrentItem(pageIndexFor(loginMode));
            updateTitleAndPages();
        } else if (viewPager != null && backStack.empty()) {
            super.onBackPressed();
        }
    }

    // 返回到上一填页面
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onHostClick(View view) {
        showHostSelectDialog();
    }

    // 语言切换
    private void onLanguageClick(View view) {
        showLanguageDialog();
    }

    private void onMfaClick(View view) {
        openVirtualMfa();
    }

    private void restoreBackStack() {
        backStack = new Stack<>();

        // Unchecked cast of the "stack" extra written by switchLanguageIfChanged; a missing or
        // empty extra leaves the stack empty.
        List<Integer> list = (List<Integer>) getIntent().getSerializableExtra("stack");

        if (list != null && list.size() > 0) {
            // The extra lists the stack from top to bottom, so pushing from the end restores the
            // order; for example, list 3,1 pushes 1 and then 3, putting 3 back on top.
            for (int i = list.size() - 1; i >= 0; i--) {
                backStack.push(list.get(i));
            }
        }
    }

    /**
     * Modes entered beyond the start page, with the current one on top; an empty stack means the
     * start page.
     */
    private Stack<Integer> backStack;

    // 账号密码登录和重置密码都在第二页
    private int pageIndexFor(int mode) {
        // Modes 1 and 3 share page 1; 0, 2 and any other value map to page 0.
        int retval = 0;

        if (mode == 1) {
            retval = 1;
        } else if (mode == 3) {
            retval = 1;
        }

        return retval;
    }

    private LoginStartFragment createStartFragment() {
        LoginStartFragment fragment = new LoginStartFragment();

        // The "INTENT_ACCOUNT" argument is set only when the account is non-empty.
        if (TextUtils.isEmpty(account) == false) {
            Bundle args = new Bundle();
            args.putString("INTENT_ACCOUNT", account);
            fragment.setArguments(args);
        }

        return fragment;
    }

    /***
     *  更新标题栏和页签
     */
    private void updateTitleAndPages() {
        // A mode outside 0 to 3 leaves the title unchanged.
        switch (loginMode) {
            case 0:
                titleView.setText(getString(R.string.account_login_title));
                break;
            case 1:
                titleView.setText(getString(R.string.account_login_password));
                pwdFragment.showLoginMode();
                break;

            case 3:
                titleView.setText(getString(R.string.account_login_password));
                pwdFragment.showForgetMode();
                break;
            case 2:
                titleView.setText(getString(R.string.account_login_sms));
                break;
        }
        // Any exception is printed and swallowed; if pwdFragment throws, smsFragment.setAccount is
        // skipped.
        try {
            pwdFragment.setAccount(account);
            smsFragment.setAccount(account);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showHostSelectDialog() {
        HostSelectDialogFragment dialogFragment = new HostSelectDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), tag);
    }

    // 账号注册
    private void openRegisterProtocol() {
        startActivity(new Intent(this, RegisterProtocolActivity.class));
    }

    private void openVirtualMfa() {
        startActivity(new Intent(this, VirtualMFAActivity.class));
    }

    // 选择不同的语言
    private void showLanguageDialog() {
        ItemChooseListView dialog = ItemChooseListView.newInstanceWithShow(
                new String[]{
                        getString(R.string.language_chinese),
                        getString(R.string.language_english)
                },
                true
        );
        dialog.show(getSupportFragmentManager(), BaseActivity.tag);
        // The listener is attached after show; picks arrive in onLanguageSelected with position 0
        // for Chinese and 1 for English.
        dialog.setItemSelectListener((item, position) -> onLanguageSelected(item, position));
    }


    private void onLanguageSelected(String item, int position) {
        // Positions other than 0 and 1 are ignored.
        if (position == 0) {
            targetLanguage = 1;
            switchLanguageIfChanged();
        } else if (position == 1) {
            targetLanguage = 2;
            switchLanguageIfChanged();
        }
    }

    private void switchLanguageIfChanged() {
        // Picking the language already in use does nothing, so the screen is not restarted.
        if (targetLanguage == currentLanguage) {
            return;
        }

        if (targetLanguage == 1) {
            LanguageUtil.setLanguage("cn");
        } else if (targetLanguage == 2) {
            LanguageUtil.setLanguage("en");
        } else {
            LanguageUtil.setLanguage("");
        }

        // The restarted screen gets the account and current mode in the extras that initViews
        // reads.
        Intent intent = new Intent(context, LoginActivityNew.class);
        intent.putExtra("INTENT_ACCOUNT", account);
        intent.putExtra("INTENT_EXTRA", loginMode);

        appManager.finishAll();

        // Popping empties this instance's stack and lists it top first, the order restoreBackStack
        // expects.
        ArrayList list = new ArrayList();
        while (backStack.empty() == false) {
            list.add(backStack.pop());
        }
        intent.putExtra("stack", list);

        startActivity(intent);
    }


    private void updateEnvButton() {
        // The host switch is shown only in debuggable builds.
        if (ApplicationUtils.isApkDebugable(this)) {
            changeHostView.setVisibility(View.VISIBLE);
            changeHostView.setText(R.string.menu_change_env);
        } else {
            changeHostView.setVisibility(View.GONE);
        }
    }

    private void updateLanguageButton() {
        languageView.setVisibility(View.VISIBLE);

        String lang = PrefUtils.getLanguage(this);

        // Any stored value other than exactly "en", including none, counts as Chinese.
        if (TextUtils.isEmpty(lang) || lang.equals("en") == false) {
            currentLanguage = 1;
            languageView.setText(R.string.language_chinese);
        } else {
            currentLanguage = 2;
            languageView.setText(R.string.language_english);
        }
    }

    private void checkAppUpdate() {
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("updateInfo");
        if (versionInfo != null) {
            updateDialog = UpdateDialogFragment.newInstance(versionInfo);
            updateDialog.show(getFragmentManager(), getClass().getName());

            // When the update type matches the name of VersionType.FORCE, ignoring case, the
            // dialog is made non-cancelable, so it cannot be dismissed by back or by touching
            // outside.
            if (versionInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                updateDialog.setCancelable(false);
            }
        }
    }
}
