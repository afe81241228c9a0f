/*
 * Landing screen with a guide banner fragment and buttons for login and registration. On start it
 * shows an update dialog when the launching intent carries a VersionInfo. It then shows a
 * personal-info protocol dialog when preferences say the protocol is unread, which also sets
 * needProtocol and so decides where the register button leads. Permission callbacks from the base
 * class drive the update dialog: a storage grant triggers its update button, and the
 * unknown-sources grant, whether reported by the callback or by a RESULT_OK return from settings
 * with request 10102, calls stopUpdate.
 */
package com.gy.jaltenia.business.login.account;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.login.dialog.PersonalInfoProtocolDialog;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.activity.account.RegisterProtocolActivity;
import com.gy.jaltenia.ui.fragment.GuideBannerFragment;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.jaltenia.library.utils.PrefUtils;

/**
 * 引导登录/注册页
 */

public class AccountGuideActivity extends BaseActivity {
    /**
     * TAG is the tag for the banner fragment and for the dialogs shown through the support
     * fragment manager.
     */
    private final String TAG = "AccountGuideActivity";
    private GuideBannerFragment bannerFragment;
    private Button loginButton;
    private Button registerButton;
    /**
     * 是否需要阅读协议
     */
    private boolean needProtocol = false;
    /**
     * 升级信息
     */
    private VersionInfo updateInfo;
    /**
     * 更新对话框
     */
    private UpdateDialogFragment updateUpdateDialogFragment;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_guide_operate;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setLightStatusBar(this, false);
        //设置Banner滚动页面
        bannerFragment = (GuideBannerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Reusing a fragment already in fragment_content, such as one restored after recreation,
        // avoids stacking a second banner over it; a new one is added only when none is found.
        if (bannerFragment == null) {
            bannerFragment = GuideBannerFragment.newInstance(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_content, bannerFragment, TAG);
            transaction.commit();
        }
        loginButton = findViewById(R.id.login);
        registerButton = findViewById(R.id.register);
    }

    @Override
    protected void onStorageGranted() {
        // The dialog exists only when showUpdateDialog found updateInfo in the intent, so with no
        // update pending the grant does nothing.
        if (updateUpdateDialogFragment != null) {
            updateUpdateDialogFragment.clickUpdateButton();
        }
    }

    @Override
    protected void onStorageDenied() {
        showFileStorePermissionDialog();
    }

    @Override
    protected void onPermission10101Granted() {
        // This callback and onActivityResult with request 10102 both end in stopUpdate, so the
        // dialog gets the same call whether the install permission was granted here or enabled in
        // settings.
        if (updateUpdateDialogFragment != null) {
            updateUpdateDialogFragment.stopUpdate();
        }
    }

    @Override
    protected void onPermission10101Denied() {
        // The confirm action opens the system page for this app's unknown-sources setting; cancel
        // only dismisses the dialog.
        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setPositiveButton(getString(R.string.common_confirm), () -> {
                    openUnknownSourceSettings();
                })
                .setNegativeButton(getString(R.string.common_cancel), null)
                .build()
                .show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initData() {
        // Both dialogs can appear, the update dialog first; they are shown through different
        // fragment managers.
        showUpdateDialog();
        showProtocolDialogIfNeeded();
    }

    @Override
    protected void initEvent() {
        loginButton.setOnClickListener(this::onLoginClick);
        registerButton.setOnClickListener(this::onRegisterClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10102 is the request code used by openUnknownSourceSettings; any result other than
        // RESULT_OK leaves the update dialog untouched.
        if (requestCode == 10102 && resultCode == RESULT_OK) {
            if (updateUpdateDialogFragment != null) {
                updateUpdateDialogFragment.stopUpdate();
            }
        }
    }

    private void showUpdateDialog() {
        // The extra is optional: without it no dialog is created and updateUpdateDialogFragment
        // stays null, which the permission callbacks check.
        updateInfo = (VersionInfo) getIntent().getSerializableExtra("updateInfo");
        if (updateInfo != null) {
            updateUpdateDialogFragment = UpdateDialogFragment.newInstance(updateInfo);
            updateUpdateDialogFragment.show(getFragmentManager(), this.getClass().getName());
            // The update type is compared case-insensitively to the enum name, so "force" also
            // matches, and a forced update makes the dialog non-cancelable. getUpdate() must not
            // return null here, or equalsIgnoreCase throws.
            if (updateInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                updateUpdateDialogFragment.setCancelable(false);
            }
        }
    }

    /**
     * 点击登录
     */
    private void onLoginClick(View v) {
        Intent intent = getLoginIntent();
        startActivity(intent);
    }


    /**
     * 点击注册
     */
    private void onRegisterClick(View v) {
        // needProtocol is true only after the protocol dialog was shown; then registration opens
        // RegisterActivity directly with INTENT_EXTRA_BOOL false, which it forwards to its
        // fragment. Otherwise the user goes to RegisterProtocolActivity first.
        if (needProtocol) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("INTENT_EXTRA_BOOL", false);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, RegisterProtocolActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 打开未知来源权限设置页
     */
    private void openUnknownSourceSettings() {
        // The package: URI scopes the settings page to this app instead of the list of all apps.
        Uri mPackageURI = Uri.parse("package:" + context.getPackageName());
        Intent mSettingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, mPackageURI);
        startActivityForResult(mSettingsIntent, 10102);
    }

    /**
     * 隐私协议弹框
     */
    private void showProtocolDialogIfNeeded() {
        // needProtocol is never set back to false in this class, so once set it holds for the
        // activity's lifetime.
        if (PrefUtils.isNeedReadProtocol(this)) {
            needProtocol = true;
            PersonalInfoProtocolDialog.newInstance().show(getSupportFragmentManager(), TAG);
        }
    }

}
