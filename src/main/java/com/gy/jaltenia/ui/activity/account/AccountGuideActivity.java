/*
 * Serves as the startup landing screen: it places a guide banner fragment in the content
 * container, wires the login and register buttons, and shows an update dialog when the launching
 * intent carries an update payload. The base activity's permission callbacks are routed to that
 * dialog. A granted file permission starts its download. A granted install permission, or a
 * RESULT_OK return from the unknown-sources settings screen, triggers installation. Refusals lead
 * to settings prompts, and each dialog call is guarded by a null check on updateDialog.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.fragment.GuideBannerFragment;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.util.StatusBarUtils;

/**
 * APP启动导航页
 */

public class AccountGuideActivity extends BaseActivity {
    private final String tag = "AccountGuideActivity";

    private GuideBannerFragment guideFragment;

    private Button loginButton;
    private Button registerButton;

    private VersionInfo versionInfo;
    private UpdateDialogFragment updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_operate);

        StatusBarUtils.setTranslucent(this, false);

        // Looks up an existing fragment in the container first, so a recreated activity reuses the
        // restored banner instead of stacking a second one.
        guideFragment = (GuideBannerFragment) this.getSupportFragmentManager().findFragmentById(R.id.content);
        if (guideFragment == null) {
            guideFragment = GuideBannerFragment.newInstance(true);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, guideFragment, tag);
            transaction.commit();
        }
        loginButton = (Button) findViewById(R.id.login);
        registerButton = (Button) findViewById(R.id.register);

        // Runs before checkFilePermission, so updateDialog is already assigned when the
        // file-permission grant callback tries to start the download.
        handleUpdateInfo();
        //检查文件权限
        checkFilePermission();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target login screen is chosen by getCurrLoginActivity in the base class.
                startActivity(getCurrLoginActivity());
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountGuideActivity.this, RegisterActivity.class));
            }
        });
    }

    private void handleUpdateInfo() {
        // The update payload is optional; with no "updateInfo" extra no dialog is created and
        // updateDialog stays null.
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("updateInfo");
        if (versionInfo != null) {
            updateDialog = UpdateDialogFragment.newInstance(versionInfo);
            // Shown through the platform fragment manager, while the banner uses the support
            // fragment manager.
            updateDialog.show(getFragmentManager(), getClass().getName());
            //强制更新时不可取消
            if (versionInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                updateDialog.setCancelable(false);
            }
        }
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
        // which onActivityResult matches; cancel just closes the prompt.
        new ThemeDialogFragment.Builder()
                .setTitle(getString(R.string.notice))
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setPositiveButton(getString(R.string.ok), () -> startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 10102))
                .setNegativeButton(getString(com.valmeza.etas.R.string.cancel), null).create()
                .show(getSupportFragmentManager(), tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Installs only when request code 10102 comes back with RESULT_OK and an update dialog
        // exists; any other result is ignored.
        if (requestCode == 10102 && resultCode == RESULT_OK && updateDialog != null) {
            updateDialog.installApk();
        }
    }

    @Override
    protected void onFilePerissionGranted() {
        if (updateDialog != null) {
            updateDialog.startDownload();
        }
    }

    @Override
    protected void onFilePerissionRefused() {
        showSettingPermission();
    }

}
