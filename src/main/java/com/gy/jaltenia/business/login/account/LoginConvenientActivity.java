/*
 * Re-login screen for a known account that shows a password, gesture or fingerprint fragment
 * chosen by the INTENT_EXTRA_TYPE extra, along with the stored account text and avatar. A "more"
 * menu built for the current type relaunches this activity with another type and the same account,
 * or opens LoginActivity for account or SMS login after clearing LoginSessionManager. When the new
 * intent reaches this instance, onNewIntent re-reads the extras and reruns initData, which
 * replaces the fragment and rebuilds the menu. initData also shows an update dialog when the
 * intent carries update info and a personal information protocol dialog when prefs ask for it. The
 * permission callbacks forward their results to that update dialog.
 */
package com.gy.jaltenia.business.login.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.frame.login.dialog.PersonalInfoProtocolDialog;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.activity.account.LoginConvenientFingerprintFragment;
import com.gy.jaltenia.ui.activity.account.LoginConvenientGestureFragment;
import com.gy.jaltenia.ui.activity.account.LoginConvenientPasswordFragment;
import com.gy.jaltenia.ui.activity.account.PasswordForgetActivity;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.util.CacheStore;
import com.gy.jaltenia.util.CertPrefs;
import com.gy.jaltenia.util.TextUtil;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.BitmapUtils;
import com.gy.jaltenia.util.FingerprintSupportUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginConvenientActivity extends BaseActivity {

    /**
     * Stays null until the first fragment is added, and decides whether applyEnterTransition adds
     * or replaces.
     */
    private Fragment currentFragment;
    /**
     * 1 is password, 2 gesture and 3 fingerprint, matching applyEnterTransition; any other value
     * falls back to password there.
     */
    private int loginType = 1;
    private List<String> menuItems;
    private ItemChooseListView moreMenu;
    private String account;
    private ImageView avatarView;
    private Bitmap avatarBitmap;
    private TextView mobileText;
    private TextView moreText;
    private String filePath;

    private UpdateDialogFragment updateDialog;
    private VersionInfo versionInfo;

    @Override
    protected int getContentLayoutId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_login_convenient;
    }

    @Override
    protected void initViews() {
        filePath = getIntent().getStringExtra("INTENT_OTHER_FILE_PATH");
        account = getIntent().getStringExtra("INTENT_EXTRA");
        loginType = getIntent().getIntExtra("INTENT_EXTRA_TYPE", 1);
        // Without an account there is nothing to log in with, so the screen closes; otherwise
        // activityName becomes the tag for its fragments and dialogs.
        if (TextUtils.isEmpty(account)) {
            finish();
        } else {
            activityName = "LoginConvenientActivity";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        filePath = intent.getStringExtra("INTENT_OTHER_FILE_PATH");
        account = intent.getStringExtra("INTENT_EXTRA");
        loginType = intent.getIntExtra("INTENT_EXTRA_TYPE", 1);
        if (TextUtils.isEmpty(account)) {
            finish();
            return;
        }
        activityName = "LoginConvenientActivity";
        // Reruns the whole setup so the fragment, menu, account text and dialogs match the new
        // extras.
        initData();
    }

    @Override
    protected void initListeners() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        avatarView = (ImageView) findViewById(R.id.avatar);
        mobileText = (TextView) findViewById(R.id.mobile);
        moreText = (TextView) findViewById(R.id.more);
    }

    @Override
    protected void initData() {
        // The fragment comes first, and initHeaderTitle then builds the menu from the same
        // loginType.
        applyEnterTransition();
        initHeaderTitle();

        CertPrefs.setLoginState(0);
        // The displayed account comes from stored prefs, not from the INTENT_EXTRA value.
        mobileText.setText(TextUtil.formatAccount(CertPrefs.getAccount(MyApp.getContext())));
        String avatar = CertPrefs.getAvatarPath(context);
        if (!TextUtils.isEmpty(avatar)) {
            // When decoding returns null the view keeps its layout image; a decoded bitmap is kept
            // so onDestroy can recycle it.
            avatarBitmap = BitmapUtils.decodeFile(avatar);
            if (avatarBitmap != null) {
                avatarView.setImageBitmap(avatarBitmap);
            }
        }
        initReLoginDialog();
        checkStoragePermission();

        getTopActivityClassName();//弹隐私协议对话框
    }

    @Override
    protected void initEvents() {
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // moreMenu is built by initHeaderTitle during initData, and the listener reads the
                // field at click time, so it always uses the latest menu.
                moreMenu.show(getSupportFragmentManager(), activityName);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtils.recycle(avatarBitmap);
    }

    /**
     * 构建更多菜单
     */
    private void initHeaderTitle() {
        menuItems = new ArrayList<>();
        menuItems.clear();
        boolean deviceIsSupport = FingerprintSupportUtils.isSupport(this);
        // Fingerprint is offered only when the device supports it and prefs enable it; gesture
        // only when the cache holds a value under the account followed by "GesturePassword".
        boolean deviceCanUser = deviceIsSupport && CertPrefs.isFingerprintEnabled(this);
        boolean gestureOpened = CacheStore.getInstance(this).get(account + "GesturePassword") != null;

        // The current method is never listed and "change" is always added last; type 1 with
        // fingerprint enabled and no gesture gives forget, SMS, fingerprint and change, and an
        // unknown type gives only change.
        switch (loginType) {
            case 1:
                menuItems.add(this.getString(R.string.more_function_forget));
                menuItems.add(this.getString(R.string.more_function_smspsd));
                if (deviceCanUser) {
                    menuItems.add(this.getString(R.string.more_function_fingerprint));
                }
                if (gestureOpened) {
                    menuItems.add(this.getString(R.string.more_function_gesture));
                }
                break;
            case 2:
                menuItems.add(this.getString(R.string.more_function_password));
                if (deviceCanUser) {
                    menuItems.add(this.getString(R.string.more_function_fingerprint));
                }
                break;
            case 3:
                menuItems.add(this.getString(R.string.more_function_password));
                if (gestureOpened) {
                    menuItems.add(this.getString(R.string.more_function_gesture));
                }
                break;
        }
        menuItems.add(this.getString(R.string.more_function_change));
        moreMenu = ItemChooseListView.newInstance(menuItems, true);
        moreMenu.setOnItemClickListener(new ItemChooseListView.ItemClickListener() {
            @Override
            public void onItemClick(String item, int position) {
                // Items are matched by their displayed text against the same resource strings, so
                // each label must stay distinct.
                if (item.equals(getString(R.string.more_function_forget))) {
                    isLoginTopActivity();
                } else if (item.equals(getString(R.string.more_function_password))) {
                    openPasswordLogin();
                } else if (item.equals(getString(R.string.more_function_fingerprint))) {
                    openFingerprintLogin();
                } else if (item.equals(getString(R.string.more_function_gesture))) {
                    openGestureLogin();
                } else if (item.equals(getString(R.string.more_function_change))) {
                    openAccountLogin();
                } else if (item.equals(getString(R.string.more_function_smspsd))) {
                    openSmsLogin();
                }
            }
        });
    }

    /**
     * 按登录方式加载对应的Fragment
     */
    private void applyEnterTransition() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment oldFragment = fm.findFragmentById(R.id.content);
        BaseFragment fragment;
        switch (loginType) {
            case 1:
                fragment = LoginConvenientPasswordFragment.newInstance(account, filePath);
                break;
            case 2:
                fragment = LoginConvenientGestureFragment.newInstance(account);
                break;
            case 3:
                fragment = LoginConvenientFingerprintFragment.newInstance(account);
                break;
            default:
                fragment = LoginConvenientPasswordFragment.newInstance(account, filePath);
                break;
        }
        // The first call adds; later calls replace, which removes the old fragment. Both paths use
        // the activityName tag.
        if (currentFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, fragment, activityName);
            transaction.commit();
            currentFragment = fragment;
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment, activityName);
            transaction.commit();
            currentFragment = fragment;
        }
    }

    /**
     * 升级对话框
     */
    private void initReLoginDialog() {
        // The update info is read from the launching intent; a FORCE update, compared
        // case-insensitively with the enum name, makes the dialog non-cancelable.
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("updateInfo");
        if (versionInfo != null) {
            updateDialog = UpdateDialogFragment.newInstance(versionInfo);
            updateDialog.show(getFragmentManager(), getClass().getName());
            if (versionInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                updateDialog.setCancelable(false);
            }
        }
    }

    private void getTopActivityClassName() {

        // The protocol dialog is shown only when prefs report that it is still needed.
        boolean hasDisplayedDialog = CertPrefs.needShowPersonalInfoProtocol(this);
        if (hasDisplayedDialog) {
            PersonalInfoProtocolDialog.newInstance().show(getSupportFragmentManager(), activityName);
        }
    }

    /**
     * *************************************
     * **********************MORE菜单点击*******************************
     */
    private void isLoginTopActivity() {
        // Opens password recovery with the mobile number taken from the stored account plus the
        // full account.
        Intent intent = new Intent(this, PasswordForgetActivity.class);
        intent.putExtra("INTENT_EXTRA", TextUtil.getMobileNumber(CertPrefs.getAccount(MyApp.getContext())));
        intent.putExtra("INTENT_ACCOUNT", CertPrefs.getAccount(MyApp.getContext()));
        startActivity(intent);
    }

    /**
     * The same account is passed again because initViews and onNewIntent close the screen when it
     * is empty.
     */
    private void openPasswordLogin() {
        Intent intent = new Intent(this, LoginConvenientActivity.class);
        intent.putExtra("INTENT_EXTRA", account);
        intent.putExtra("INTENT_EXTRA_TYPE", 1);
        startActivity(intent);
    }

    private void openFingerprintLogin() {
        Intent intent = new Intent(this, LoginConvenientActivity.class);
        intent.putExtra("INTENT_EXTRA", account);
        intent.putExtra("INTENT_EXTRA_TYPE", 3);
        startActivity(intent);
    }

    private void openGestureLogin() {
        Intent intent = new Intent(this, LoginConvenientActivity.class);
        intent.putExtra("INTENT_EXTRA", account);
        intent.putExtra("INTENT_EXTRA_TYPE", 2);
        startActivity(intent);
    }

    private void openAccountLogin() {
        // Account login opens LoginActivity with no index, so it starts on the password page.
        LoginSessionManager.clear();
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void openSmsLogin() {
        LoginSessionManager.clear();
        Intent intent = new Intent(this, LoginActivity.class);
        // Index 2 opens LoginActivity on its SMS page and marks the launch as coming from this
        // screen.
        intent.putExtra("INTENT_EXTRA_INDEX", 2);
        startActivity(intent);
    }
    /**
     * **********************************************************EVENTS*********************************
     */
    @Override
    protected void onLocationGranted() {
        // The grant is passed to the update dialog's install permission handler when a dialog
        // exists.
        if (updateDialog != null) {
            updateDialog.onInstallPermissionGranted();
        }
    }

    @Override
    protected void onLocationDenied() {
        // On denial, the dialog's OK button opens the unknown app sources settings with request
        // code 10102, and onActivityResult checks that code.
        new ThemeDialogFragment.Builder()
                .setTitle(getString(R.string.notice))
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setPositiveButton(getString(R.string.ok), () -> {
                    Intent mIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                    startActivityForResult(mIntent, 10102);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .build().show(getSupportFragmentManager(), activityName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from that settings request resumes the install once the permission is granted.
        if (requestCode == 10102 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            if (updateDialog != null) {
                updateDialog.onInstallPermissionGranted();
            }
        }
    }

    @Override
    protected void onStorageSettingGranted() {
        if (updateDialog != null) {
            // Lets the update dialog continue once storage access is granted.
            updateDialog.onStoragePermissionGranted();
        }
    }

    @Override
    protected void onStorageSettingDenied() {
        // A denial asks again, so this screen keeps requesting storage permission until it is
        // granted.
        requestStoragePermission();
    }
}
