/*
 * Quick re-login screen for a remembered account. The intent supplies the account, an optional
 * file path and one of three login types, and the matching password, gesture or fingerprint
 * fragment fills the content container. A "more" menu is built from the current type and from
 * whether fingerprint and a saved gesture are available. It can restart this activity with another
 * type, open password reset or SMS login, or switch account. The screen also shows the masked
 * stored account and cached avatar, and drives an optional update dialog through the base class's
 * file and install permission callbacks.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.util.LocalStorage;
import com.gy.jaltenia.util.PreferenceUtil;
import com.gy.jaltenia.util.ValidateUtil;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.FileUtil;
import com.gy.jaltenia.util.FingerprintUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginConvenientActivity extends BaseActivity {

    /**
     * 密码登录
     */
    private static final int TYPE_PASSWORD = 1;
    /**
     * 手势登录
     */
    private static final int TYPE_GESTURE = 2;
    /**
     * 指纹登录
     */
    private static final int TYPE_FINGERPRINT = 3;

    /**
     * Avatar file path read from preferences; when empty, no bitmap is loaded.
     */
    private String path;

    private ImageView avatarView;
    private TextView mobileText;
    private TextView moreText;

    private String account;
    /**
     * One of TYPE_PASSWORD, TYPE_GESTURE or TYPE_FINGERPRINT from "INTENT_EXTRA_TYPE"; it selects
     * both the login fragment and the menu entries.
     */
    private int loginType = TYPE_PASSWORD;

    private List<String> menuItems;
    private ItemChooseListView moreMenu;
    private Bitmap avatarBitmap;

    private VersionInfo versionInfo;
    private UpdateDialogFragment updateDialog;
    /**
     * Optional path from "INTENT_OTHER_FILE_PATH", handed only to the password fragment.
     */
    private String filePath;

    private Fragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_convenient);

        StatusBarUtils.setColor(this, Color.WHITE);

        avatarView = (ImageView) findViewById(R.id.avatar);
        mobileText = (TextView) findViewById(R.id.mobile);
        moreText = (TextView) findViewById(R.id.more);
        filePath = getIntent().getStringExtra("INTENT_OTHER_FILE_PATH");
        account = getIntent().getStringExtra("INTENT_EXTRA");
        loginType = getIntent().getIntExtra("INTENT_EXTRA_TYPE", TYPE_PASSWORD);

        // The login fragments and the gesture lookup key both depend on the account, so without
        // one the screen closes and the rest of setup is skipped.
        if (TextUtils.isEmpty(account)) {
            finish();
            return;
        }

        // Assigned before showLoginFragment, which uses TAG as the fragment tag, and before the
        // menu and dialogs shown with it.
        TAG = "LoginConvenientActivity";

        showLoginFragment();

        buildMoreMenu();

        // Opening this screen resets the stored login failure count to zero.
        PreferenceUtil.setLoginFailCount(0);
        // The displayed account comes from preferences, not from the intent extra, and is masked
        // by ValidateUtil.
        mobileText.setText(ValidateUtil.maskAccount(PreferenceUtil.getAccount(MyApp.getAppContext())));

        path = PreferenceUtil.getAvatarPath(mContext);
        if (!TextUtils.isEmpty(path)) {
            // When loading yields null, the layout's avatar image is left as is.
            avatarBitmap = FileUtil.getBitmap(path);
            if (avatarBitmap != null) {
                avatarView.setImageBitmap(avatarBitmap);
            }
        }

        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.show(getSupportFragmentManager(), TAG);
            }
        });

        showUpdateDialog();

        //检查文件权限
        checkFilePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The avatar bitmap belongs to this activity and is released here through FileUtil.
        FileUtil.recycleBitmap(avatarBitmap);
    }

    private void buildMoreMenu() {
        menuItems = new ArrayList<>();
        menuItems.clear();

        // Fingerprint entries need both device support and the fingerprint preference; gesture
        // entries need a saved gesture stored under the key account + "GesturePassword".
        boolean supportFingerprint = FingerprintUtils.isSupported(this) && PreferenceUtil.isFingerprintEnabled(this);
        boolean supportGesture = LocalStorage.getInstance(this).get(account + "GesturePassword") != null;

        // Each type lists the other ways in, never itself. Example: gesture mode with fingerprint
        // enabled gives password, fingerprint, then switch account, which is appended last in
        // every case.
        switch (loginType) {
            case TYPE_PASSWORD:
                menuItems.add(getString(R.string.more_function_forget));
                menuItems.add(getString(R.string.more_function_smspsd));
                if (supportFingerprint) {
                    menuItems.add(getString(R.string.more_function_fingerprint));
                }
                if (supportGesture) {
                    menuItems.add(getString(R.string.more_function_gesture));
                }
                break;
            case TYPE_GESTURE:
                menuItems.add(getString(R.string.more_function_password));
                if (supportFingerprint) {
                    menuItems.add(getString(R.string.more_function_fingerprint));
                }
                break;
            case TYPE_FINGERPRINT:
                menuItems.add(getString(R.string.more_function_password));
                if (supportGesture) {
                    menuItems.add(getString(R.string.more_function_gesture));
                }
                break;
            default:
                break;
        }
        menuItems.add(getString(R.string.more_function_change));

        moreMenu = ItemChooseListView.newInstance(menuItems, true);
        moreMenu.setOnItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelect(String item, int position) {
                if (item.equals(getString(R.string.more_function_forget))) {
                    openForgetPassword();
                } else if (item.equals(getString(R.string.more_function_password))) {
                    openPasswordLogin();
                } else if (item.equals(getString(R.string.more_function_fingerprint))) {
                    openFingerprintLogin();
                } else if (item.equals(getString(R.string.more_function_gesture))) {
                    openGestureLogin();
                } else if (item.equals(getString(R.string.more_function_change))) {
                    openChangeAccount();
                } else if (item.equals(getString(R.string.more_function_smspsd))) {
                    openSmsPasswordLogin();
                }
            }
        });
    }

    private void showLoginFragment() {
        // Reuses a fragment already in the container after recreation; otherwise any unknown type
        // falls back to the password fragment.
        loginFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (loginFragment == null) {
            switch (loginType) {
                case TYPE_PASSWORD:
                    loginFragment = LoginConvenientPasswordFragment.newInstance(account, filePath);
                    break;
                case TYPE_GESTURE:
                    loginFragment = LoginConvenientGestureFragment.newInstance(account);
                    break;
                case TYPE_FINGERPRINT:
                    loginFragment = LoginConvenientFingerprintFragment.newInstance(account);
                    break;
                default:
                    loginFragment = LoginConvenientPasswordFragment.newInstance(account, filePath);
                    break;
            }
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, loginFragment, TAG);
            transaction.commit();
        }
    }

    private void showUpdateDialog() {
        // With no "updateInfo" extra, updateDialog stays null and the permission callbacks do
        // nothing beyond the settings prompts.
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("updateInfo");
        if (versionInfo != null) {
            updateDialog = UpdateDialogFragment.newInstance(versionInfo);
            updateDialog.show(getFragmentManager(), getClass().getName());
            //强制更新时不可取消
            if (versionInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                updateDialog.setCancelable(false);
            }
        }
    }

    private void openForgetPassword() {
        Intent intent = new Intent(this, PasswordForgetActivity.class);
        // The reset screen receives the mobile type parsed from the stored account, plus the raw
        // stored account.
        intent.putExtra("INTENT_EXTRA", ValidateUtil.parseMobileType(PreferenceUtil.getAccount(MyApp.getAppContext())));
        intent.putExtra("INTENT_ACCOUNT", PreferenceUtil.getAccount(MyApp.getAppContext()));
        startActivity(intent);
    }

    private void openPasswordLogin() {
        // Changing method restarts this activity with the same account and a new type and finishes
        // the current one, so menu and fragment are rebuilt from scratch.
        Intent intent = new Intent(this, LoginConvenientActivity.class);
        intent.putExtra("INTENT_EXTRA", account);
        intent.putExtra("INTENT_EXTRA_TYPE", TYPE_PASSWORD);
        startActivity(intent);
        finish();
    }

    private void openFingerprintLogin() {
        Intent intent = new Intent(this, LoginConvenientActivity.class);
        intent.putExtra("INTENT_EXTRA", account);
        intent.putExtra("INTENT_EXTRA_TYPE", TYPE_FINGERPRINT);
        startActivity(intent);
        finish();
    }

    private void openGestureLogin() {
        Intent intent = new Intent(this, LoginConvenientActivity.class);
        intent.putExtra("INTENT_EXTRA", account);
        intent.putExtra("INTENT_EXTRA_TYPE", TYPE_GESTURE);
        startActivity(intent);
        finish();
    }

    private void openChangeAccount() {
        // finishAllActivities is called first; the regular login screen then starts without
        // extras, so it opens in password mode.
        mActivityManger.finishAllActivities();
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void openSmsPasswordLogin() {
        mActivityManger.finishAllActivities();
        Intent intent = new Intent(this, LoginActivity.class);
        // Index 2 is LoginActivity's SMS value, so that screen opens directly in SMS mode with
        // smsFirst set.
        intent.putExtra("INTENT_EXTRA_INDEX", 2);
        startActivity(intent);
    }

    @Override
    protected void onInstallPermissionGranted() {
        if (updateDialog != null) {
            updateDialog.installApk();
        }
    }

    @Override
    protected void onInstallPermissionRefused() {
        // The positive button opens the unknown-sources settings screen with request code 10102,
        // which onActivityResult checks.
        new ThemeDialogFragment.Builder()
                .setTitle(getString(R.string.notice))
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setPositiveButton(getString(R.string.ok), () -> startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 10102))
                .setNegativeButton(getString(com.valmeza.etas.R.string.cancel), null).create()
                .show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Installation proceeds only when request code 10102 returns RESULT_OK and
        // showUpdateDialog created a dialog.
        if (requestCode == 10102 && resultCode == RESULT_OK && updateDialog != null) {
            updateDialog.installApk();
        }
    }

    @Override
    protected void onFilePerissionGranted() {
        // A granted file permission starts the update download, provided showUpdateDialog created
        // a dialog.
        if (updateDialog != null) {
            updateDialog.startDownload();
        }
    }

    @Override
    protected void onFilePerissionRefused() {
        showSettingPermission();
    }
}
