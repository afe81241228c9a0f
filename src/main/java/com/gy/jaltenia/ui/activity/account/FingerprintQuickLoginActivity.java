package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.base.ApiCallback;
import com.gy.jaltenia.api.base.AppManager;
import com.gy.jaltenia.api.service.AccountService;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.dialog.FingerConfirmDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.util.AccountUtil;
import com.gy.jaltenia.util.BitmapUtil;
import com.gy.jaltenia.util.CryptoUtil;
import com.gy.jaltenia.util.LocalStorage;
import com.gy.jaltenia.util.PrefUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FingerprintQuickLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarView;
    private TextView infoView;
    private TextView moreButton;

    private FingerConfirmDialogFragment fingerDialog;
    private ItemChooseListView moreMenu;
    private List<String> menuItems;

    private String username;
    private Bitmap avatarBitmap;
    private VersionInfo versionInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_quick_login_fingerprint);
        initViews();
        initData();
        if (isFinishing()) {
            return;
        }
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fingerDialog != null) {
            fingerDialog.release();
        }
        fingerDialog = null;
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.avatar);
        infoView = (TextView) findViewById(R.id.info);
        infoView.setText(AccountUtil.formatAccount(username));
        moreButton = (TextView) findViewById(R.id.more);
    }

    private void initData() {
        username = getIntent().getStringExtra("INTENT_EXTRA");
        if (TextUtils.isEmpty(username)) {
            finish();
        } else {
            PrefUtil.setLoginStatus(0);
            infoView.setText(username);
            String avatarPath = PrefUtil.getAvatarPath(context);
            if (!TextUtils.isEmpty(avatarPath)) {
                avatarBitmap = BitmapUtil.decodeFile(avatarPath);
                if (avatarBitmap != null) {
                    avatarView.setImageBitmap(avatarBitmap);
                }
            }
            apiTag = "LoginGestureActivity";
            accountService = new AccountService(context);
            progressDialog.setMessage(getString(R.string.progress_login));

            fingerDialog = FingerConfirmDialogFragment.newInstance();
            fingerDialog.show(getSupportFragmentManager(), getClass().getName());
            fingerDialog.b(false);
            fingerDialog.setConfirmListener(new FingerConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm() {
                    fingerDialog.a();
                    login();
                }

                @Override
                public void onCancel() {
                }
            });

            menuItems = new ArrayList<>();
            menuItems.add(getString(R.string.more_function_password));
            if (LocalStorage.getInstance(this).get(username + "GesturePassword") != null) {
                menuItems.add(getString(R.string.more_function_gesture));
            }
            menuItems.add(getString(R.string.more_function_change));
            moreMenu = ItemChooseListView.newInstance(menuItems);
        }
    }

    /**
     * 捕获返回键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppManager.getInstance().exitApp();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void bindListeners() {
        moreButton.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        moreMenu.setOnItemChooseListener(new ItemChooseListView.ItemChooseListener() {
            @Override
            public void onItemChoose(String item, int position) {
                if (item.equals(getString(R.string.more_function_password))) {
                    goToPasswordLogin();
                } else if (item.equals(getString(R.string.more_function_gesture))) {
                    goToGestureLogin();
                } else if (item.equals(getString(R.string.more_function_change))) {
                    goToAccountEnter();
                }
            }
        });
        //app升级
        checkVersionUpdate();
    }

    /**
     * 检查app版本更新
     */
    private void checkVersionUpdate(){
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

    private void login() {
        progressDialog.show();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("username", username);
        maps.put("password", CryptoUtil.decryptPassword(username));

        accountService.login(apiTag, maps, new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, String message) {
                progressDialog.hide();
                if (userInfo == null) {
                    ToastUtils.show(message);
                } else {
                    goMain(userInfo);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                progressDialog.hide();
                if (statusCode == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                moreMenu.show(getSupportFragmentManager(), "FingerprintLogin");
                break;
            case R.id.tv_login:
                fingerDialog.show(getSupportFragmentManager(), getClass().getName());
                break;
            default:
                finish();
                break;
        }
    }

    private void goToPasswordLogin() {
        Intent intent = new Intent(this, PasswordQuickLoginActivity.class);
        intent.putExtra("INTENT_EXTRA", username);
        startActivity(intent);
        finish();
    }

    private void goToGestureLogin() {
        Intent intent = new Intent(this, GestureQuickLoginActivity.class);
        intent.putExtra("INTENT_EXTRA", username);
        startActivity(intent);
        finish();
    }

    private void goToAccountEnter() {
        sessionManager.clear();
        startActivity(new Intent(this, AccountEnterActivity.class));
        finish();
    }

    private void goMain(UserInfo userInfo) {
        sessionManager.clear();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA", userInfo);
        startActivity(intent);
        finish();
    }
}
