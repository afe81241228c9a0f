/*
 * First login screen: takes a phone number or email, asks the server how that account may sign in,
 * and moves to a screen chosen by the returned code. onCreate runs setupViews, initService and
 * bindListeners in that order, because the listeners use the views found first and the userApi
 * built second. A ResizeLayout listener slides the icon and edit areas up when the soft keyboard
 * appears and back when it hides, guarded by the keyboardVisible flag. bindListeners also shows an
 * update dialog when the launching intent carries version info, and in debuggable builds a long
 * press on the icon opens a host chooser.
 */
package com.gy.jaltenia.ui.activity.account;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.account.RegisterActivity;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.ResizeLayout;
import com.gy.jaltenia.ui.view.dialog.HostSelectDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class AccountEnterActivity extends BaseActivity {
    private ResizeLayout resizeLayout;
    private RelativeLayout iconHolder;
    private RelativeLayout editHolder;
    private ClearEditText nameEdit;
    private Button nextButton;
    private ImageView iconView;
    /**
     * Height of the icon area, read on each keyboard report; it is the distance both holders move.
     */
    private int iconHolderHeight;
    /**
     * Keyboard state as last animated; each new report is compared with it so only a real change
     * starts an animation.
     */
    boolean keyboardVisible = false;
    private VersionInfo versionInfo  = null;
    private String apiTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_enter);
        setupViews();
        initService();
        bindListeners();
    }

    private void setupViews() {
        resizeLayout = (ResizeLayout) findViewById(R.id.resize_holder);
        iconHolder = (RelativeLayout) findViewById(R.id.icon_holder);
        editHolder = (RelativeLayout) findViewById(R.id.edit_holder);
        nameEdit = (ClearEditText) findViewById(R.id.name);
        nextButton = (Button) findViewById(R.id.next);
        iconView = (ImageView) findViewById(R.id.icon);
        // Sizes the edit field's drawable to a 13 by 13 dp square via DeviceConstants.DP; with a
        // DP of 3 that is 39 by 39 pixels.
        nameEdit.getDrawable().setBounds(0, 0, 13 * DeviceConstants.DP, 13 * DeviceConstants.DP);
    }

    private void initService() {
        // The stored login status is reset to 0 each time this screen is created.
        PrefUtils.setLoginStatus(0);
        apiTag = "APITestActivity";
        // Built here because login uses it; onCreate runs this before bindListeners, so it exists
        // before any click can happen.
        userApi = new UserApi(context);
    }

    private void bindListeners() {
        resizeLayout.setResizeListener(new ResizeLayout.ResizeListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
                // The height is read on every report rather than once, so it matches the laid-out
                // size at that moment.
                iconHolderHeight = iconHolder.getHeight();
                // Shown while the flag is false shifts up; hidden while it is true resets; a
                // report that matches the flag starts nothing.
                if (keyboardVisible && !AccountEnterActivity.this.keyboardVisible) {
                    shiftLayoutUp();
                } else if (!keyboardVisible && AccountEnterActivity.this.keyboardVisible) {
                    resetLayout();
                }
            }
        });

        if (ApplicationUtils.isApkDebugable(this)) {
            iconView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new HostSelectDialogFragment().show(AccountEnterActivity.this.getSupportFragmentManager(), HostSelectDialogFragment.class.getName());
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account = nameEdit.getText().toString();
                // Empty input gets its own message; non-empty input must pass the phone or email
                // check before login runs and the account is set as the crash-report user id.
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show(R.string.account_empty_error);
                } else if (ResUtils.isAnyRegionPhone(account) || ResUtils.isEmail(account)) {
                    login(account);
                    CrashReport.setUserId(account);
                } else {
                    ToastUtils.show(R.string.account_error);
                }
            }
        });
        //app升级
        checkVersionUpdate();
    }

    /**
     * 捕获返回键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // A back key press closes the activities tracked by ActivityStack and is consumed here,
        // instead of returning to an earlier screen; any other key is left to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityStack.getInstance().finishAll();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * 检查app版本更新
     */
    private void checkVersionUpdate(){
        // Version info comes only from the launching intent's updateInfo extra; without it no
        // dialog is shown.
        versionInfo =(VersionInfo)getIntent().getSerializableExtra("updateInfo");
        if(versionInfo!=null){
            //根据服务端返回值，决定是否执行升级
            UpdateDialogFragment updateFragmentDialog = UpdateDialogFragment.newInstance(versionInfo);
            updateFragmentDialog.show(getFragmentManager(), getClass().getName());
            //告知服务端升级，则强制升级
            if(versionInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())){
                updateFragmentDialog.setCancelable(false);
            }
        }
    }

    private void login(final String account) {
        progressDialog.show();
        // The program's account check (passport login/prelogin); its code says how the account signs in.
        userApi.getPreLogin(apiTag, account, new ResultCallback<PreLoginBean>() {
            @Override
            public void onSuccess(PreLoginBean result, String message) {
                progressDialog.hide();
                navigateByResult(account, result.getCode());

            }

            @Override
            public void onFailure(int statusCode, String message) {
                progressDialog.hide();
                // A status of -1 shows the generic server error string; any other status shows the
                // server's message.
                if (statusCode == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * 根据登录结果进行页面跳转
     */
    private void navigateByResult(String account, int result) {
        // Codes 300 and 302 both open LoginActivityNew with the account, passing INTENT_EXTRA 1
        // and 2 respectively; 301 opens RegisterActivity for a phone but only shows a message for
        // an email; any other code does nothing, leaving the user on this screen.
        switch (result) {
            case 300:
                Intent intent = new Intent(this, LoginActivityNew.class);
                intent.putExtra("INTENT_ACCOUNT", account);
                intent.putExtra("INTENT_EXTRA", 1);
                startActivity(intent);
                break;
            case 301:
                if (ResUtils.isEmail(account)) {
                    ToastUtils.show(R.string.email_register);
                } else {
                    Intent registerIntent = new Intent(this, RegisterActivity.class);
                    registerIntent.putExtra("INTENT_EXTRA", account);
                    startActivity(registerIntent);
                }
                break;
            case 302:
                Intent loginIntent = new Intent(this, LoginActivityNew.class);
                loginIntent.putExtra("INTENT_ACCOUNT", account);
                loginIntent.putExtra("INTENT_EXTRA", 2);
                startActivity(loginIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Reverses shiftLayoutUp: both holders move together from -iconHolderHeight back to 0 over 200
     * ms, and the flag is cleared first so the next report is compared with the new state.
     */
    public void resetLayout() {
        keyboardVisible = false;
        ObjectAnimator editHolderAnimator = ObjectAnimator.ofFloat(editHolder, "TranslationY", -iconHolderHeight, 0);
        ObjectAnimator iconHolderAnimator = ObjectAnimator.ofFloat(iconHolder, "TranslationY", -iconHolderHeight, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(editHolderAnimator).with(iconHolderAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * With an icon area 180 px tall, both holders animate TranslationY from 0 to -180 at the same
     * time over 200 ms, lifting the edit field by the icon's height.
     */
    public void shiftLayoutUp() {
        keyboardVisible = true;
        ObjectAnimator editHolderAnimator = ObjectAnimator.ofFloat(editHolder, "TranslationY", 0, -iconHolderHeight);
        ObjectAnimator iconHolderAnimator = ObjectAnimator.ofFloat(iconHolder, "TranslationY", 0, -iconHolderHeight);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(editHolderAnimator).with(iconHolderAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }
}
