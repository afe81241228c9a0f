/*
 * Hosts two login forms, password and SMS code, as fragments sharing one container, and switches
 * between them by hiding one and showing the other. loginType records which form is visible.
 * smsFirst records that the screen was opened directly in SMS mode through the
 * "INTENT_EXTRA_INDEX" extra. mobileMode chooses between phone-number and email input for the
 * password form. Every switch ends in updateLabels, which derives the heading, the switch link
 * text and the password fragment's mobile type from these flags, and a debug-only toolbar entry
 * opens a host selection dialog.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.dialog.HostSelectDialogFragment;
import com.gy.jaltenia.util.PreferenceUtil;
import com.gy.jaltenia.util.ValidateUtil;
import com.gy.jaltenia.util.DebugUtils;
import com.gy.jaltenia.util.StatusBarUtils;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity {
    private final String tag = "LoginActivity";

    private static final int LABEL_LOGIN = 1;
    private static final int LABEL_SMS = 2;

    private Toolbar toolbar;
    private LoginPasswordFragment passwordFragment;
    private LoginSmsFragment smsFragment;

    private TextView labelText;
    private Button toggleButton;
    private TextView moreText;
    private TextView styleSwitchText;

    private int loginType = LABEL_LOGIN;
    private boolean smsFirst;
    private boolean mobileMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0.0f);
        }
        // Requests a fresh menu pass so onPrepareOptionsMenu applies its debug-only visibility to
        // the toolbar just installed.
        invalidateOptionsMenu();
        StatusBarUtils.setColor(this, Color.WHITE);

        // Any value other than LABEL_LOGIN opens the SMS form below, but only LABEL_SMS sets
        // smsFirst.
        loginType = getIntent().getIntExtra("INTENT_EXTRA_INDEX", LABEL_LOGIN);
        if (loginType == LABEL_SMS) {
            smsFirst = true;
        }

        toggleButton = (Button) findViewById(R.id.toggle);
        moreText = (TextView) findViewById(R.id.more);
        styleSwitchText = (TextView) findViewById(R.id.tv_login_style);
        labelText = (TextView) findViewById(R.id.tv_label_login);

        // Fragments are found by tag so restored instances are reused after recreation; the show
        // methods create and add a fragment only while its field is still null.
        passwordFragment = (LoginPasswordFragment) getSupportFragmentManager().findFragmentByTag("LoginPasswordFragment");
        smsFragment = (LoginSmsFragment) getSupportFragmentManager().findFragmentByTag("LoginSmsFragment");

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginType == LABEL_LOGIN) {
                    showSmsLogin();
                } else {
                    // On a screen opened straight into SMS mode, toggling back closes the
                    // activity; showPasswordLogin still runs in the same click.
                    if (smsFirst) {
                        finish();
                    }
                    showPasswordLogin();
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

        // Phone/email choice applies to the password form, so from SMS mode this first returns to
        // that form, then flips mobileMode and refreshes the labels.
        styleSwitchText.setOnClickListener(v -> {
            if (loginType == LABEL_SMS) {
                showPasswordLogin();
            }
            mobileMode = !mobileMode;
            updateLabels();
        });

        if (loginType == LABEL_LOGIN) {
            showPasswordLogin();
        } else {
            showSmsLogin();
        }

        // Decided after the form is shown: an SMS-first screen whose stored account is an email
        // starts in email mode, so the switch link offers phone login instead.
        if (smsFirst && ValidateUtil.isEmail(PreferenceUtil.getAccount(mContext))) {
            mobileMode = false;
        }
        updateLabels();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_env, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The environment entry is visible only when DebugUtils.isDebug is true, with its whole
        // title tinted by a span running from 0 to the title length.
        if (DebugUtils.isDebug(this)) {
            menu.findItem(R.id.menu_change_env).setVisible(true);
            String title = getString(R.string.menu_change_env);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    getResources().getColor(R.color.btn_normal));
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.findItem(R.id.menu_change_env).setTitle(spannableStringBuilder);
        } else {
            menu.findItem(R.id.menu_change_env).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home: {
                    finish();
                    break;
                }
                case R.id.menu_change_env:
                    HostSelectDialogFragment hostSelectDialogFragment = new HostSelectDialogFragment();
                    hostSelectDialogFragment.show(getSupportFragmentManager(), tag);
                    break;
                default:
            }
        }
        // Returns true for every item, including a null one, so no selection is passed on to the
        // superclass.
        return true;
    }

    private void showPasswordLogin() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The new fragment is added and the other one hidden in a single transaction, so only one
        // form is visible after commit.
        if (passwordFragment == null) {
            passwordFragment = LoginPasswordFragment.newInstance();
            transaction.add(R.id.content, passwordFragment, "LoginPasswordFragment");
        }
        hideFragments(transaction);
        transaction.show(passwordFragment);
        transaction.commit();

        loginType = LABEL_LOGIN;
        // The toggle button always names the other mode, here the mobile/SMS login.
        toggleButton.setText(getString(R.string.account_login_mobile));
    }

    private void showSmsLogin() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (smsFragment == null) {
            smsFragment = LoginSmsFragment.newInstance(1);
            transaction.add(R.id.content, smsFragment, "LoginSmsFragment");
        }
        hideFragments(transaction);
        transaction.show(smsFragment);
        transaction.commit();

        // Copies the phone type and account already typed in the password form into the SMS form.
        // Commit is asynchronous, so a freshly added SMS fragment may not be attached yet; in that
        // case the copy runs 100 ms later on the toggle button's queue.
        if (passwordFragment != null) {
            if (smsFragment.isAdded()) {
                smsFragment.setMobileType(passwordFragment.getMobileType());
                smsFragment.setAccount(passwordFragment.getAccount());
            } else {
                toggleButton.postDelayed(() -> {
                    smsFragment.setMobileType(passwordFragment.getMobileType());
                    smsFragment.setAccount(passwordFragment.getAccount());
                }, 100);
            }
        }
        // With no password form to copy from, an SMS-first screen prefills the SMS form from the
        // stored account, split into mobile type and account by ValidateUtil, also after 100 ms.
        if (smsFirst && passwordFragment == null) {
            toggleButton.postDelayed(() -> {
                String account = PreferenceUtil.getAccount(mContext);
                smsFragment.setMobileType(ValidateUtil.parseMobileType(account));
                smsFragment.setAccount(ValidateUtil.parseAccount(account));
            }, 100);
        }

        loginType = LABEL_SMS;
        toggleButton.setText(getString(R.string.account_login_password));
    }

    /**
     * Hides whichever fragments exist; a null field means that form has not been created yet and
     * is skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (passwordFragment != null) {
            transaction.hide(passwordFragment);
        }
        if (smsFragment != null) {
            transaction.hide(smsFragment);
        }
    }

    /**
     * The heading follows loginType and mobileMode, and the switch link shows the opposite input
     * mode. Example: SMS form with mobileMode false gives the code-login heading, a switch link
     * reading phone login, and TYPE_EMAIL on the password form.
     */
    private void updateLabels() {
        if (loginType == LABEL_LOGIN) {
            if (mobileMode) {
                labelText.setText(R.string.lable_login_by_mobile);
            } else {
                labelText.setText(R.string.lable_login_by_email);
            }
        } else {
            labelText.setText(R.string.lable_login_by_code);
        }
        if (mobileMode) {
            styleSwitchText.setText(R.string.lable_login_by_email);
            if (passwordFragment != null) {
                passwordFragment.setMobileType(MobileType.TYPE_86);
            }
        } else {
            styleSwitchText.setText(R.string.lable_login_by_mobile);
            if (passwordFragment != null) {
                passwordFragment.setMobileType(MobileType.TYPE_EMAIL);
            }
        }
    }

}
