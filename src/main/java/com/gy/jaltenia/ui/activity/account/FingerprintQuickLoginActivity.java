/*
 * Quick login for a remembered account through a fingerprint dialog, with a menu to switch to
 * password login, gesture login or another account. The account comes from the INTENT_EXTRA
 * string; without it loadAccount finishes the activity and onCreate returns before bindListeners,
 * whose menu would then not exist. A successful fingerprint check logs in with the password
 * PasswordHelper returns for the account and opens MainActivity with the returned UserInfo. The
 * fingerprint dialog is released in onDestroy.
 */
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
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.dialog.FingerConfirmDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;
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
    private String apiTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_quick_login_fingerprint);
        // setupViews must run first because loadAccount writes to infoView and avatarView.
        setupViews();
        loadAccount();
        // finish() does not stop onCreate by itself, so this check is what ends it early.
        if (isFinishing()) {
            return;
        }
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early-finish path, where no fingerprint dialog was created;
        // the field is cleared in both cases.
        if (fingerDialog != null) {
            fingerDialog.release();
        }
        fingerDialog = null;
    }

    private void setupViews() {
        avatarView = (ImageView) findViewById(R.id.avatar);
        infoView = (TextView) findViewById(R.id.info);
        infoView.setText(ResUtils.formatAccount(username));
        moreButton = (TextView) findViewById(R.id.more);
    }

    private void loadAccount() {
        username = getIntent().getStringExtra("INTENT_EXTRA");
        if (TextUtils.isEmpty(username)) {
            finish();
        } else {
            PrefUtils.setLoginStatus(0);
            infoView.setText(username);
            String avatarPath = PrefUtils.getUserIcon(context);
            // A missing path, or a bitmap that fails to load, leaves the layout's default avatar
            // in place.
            if (!TextUtils.isEmpty(avatarPath)) {
                avatarBitmap = ImageUtils.loadBitmap(avatarPath);
                if (avatarBitmap != null) {
                    avatarView.setImageBitmap(avatarBitmap);
                }
            }
            apiTag = "LoginGestureActivity";
            userApi = new UserApi(context);
            progressDialog.setMessage(getString(R.string.progress_login));

            fingerDialog = FingerConfirmDialogFragment.newInstance();
            // The dialog is shown at once and the user cannot dismiss it; a successful check
            // closes it and logs in, a failed one leaves it open.
            fingerDialog.show(getSupportFragmentManager(), getClass().getName());
            fingerDialog.setCancelable(false);
            fingerDialog.setAuthResultListener(new FingerConfirmDialogFragment.OnAuthResultListener() {
                @Override
                public void onAuthSucceeded() {
                    fingerDialog.dismiss();
                    login();
                }

                @Override
                public void onAuthFailed() {
                }
            });

            menuItems = new ArrayList<>();
            menuItems.add(getString(R.string.more_function_password));
            // The gesture entry appears only when ACache holds a binary value under the username
            // followed by GesturePassword, so the menu has two or three items; for a user a the
            // key is aGesturePassword.
            if (ACache.get(this).getAsBinary(username + "GesturePassword") != null) {
                menuItems.add(getString(R.string.more_function_gesture));
            }
            menuItems.add(getString(R.string.more_function_change));
            moreMenu = ItemChooseListView.newInstanceFromList(menuItems, true);
        }
    }

    /**
     * 捕获返回键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityStack.getInstance().finishAll();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void bindListeners() {
        moreButton.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        moreMenu.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // Matching on the item text keeps each choice correct whether or not the gesture
                // entry is present, since positions shift without it.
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
        // Only an updateInfo extra triggers the update dialog, and a FORCE value in any letter
        // case makes it non-cancelable.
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
        // The password sent is the one PasswordHelper returns for this username; the third login
        // argument is passed as null.
        maps.put("password", PasswordHelper.getLoginPassword(username));

        userApi.login(apiTag, maps, null, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, String message) {
                progressDialog.hide();
                // A success that carries no UserInfo shows only the message and keeps the user on
                // this screen.
                if (userInfo == null) {
                    ToastUtils.show(message);
                } else {
                    goMain(userInfo);
                }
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

    @Override
    public void onClick(View v) {
        // The login text reopens the fingerprint dialog and the more button shows the switch menu;
        // any other view that reaches this handler finishes the activity.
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
        // Each switch passes the username on and finishes this screen so it is not left below the
        // new one.
        finish();
    }

    private void goToGestureLogin() {
        Intent intent = new Intent(this, GestureQuickLoginActivity.class);
        intent.putExtra("INTENT_EXTRA", username);
        startActivity(intent);
        finish();
    }

    private void goToAccountEnter() {
        // Requests made under apiTag are cancelled before moving to account entry, which takes no
        // username.
        userApi.cancelRequests(apiTag);
        startActivity(new Intent(this, AccountEnterActivity.class));
        finish();
    }

    private void goMain(UserInfo userInfo) {
        // Requests under apiTag are cancelled here too before the main screen opens with the
        // logged-in user's info.
        userApi.cancelRequests(apiTag);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA", userInfo);
        startActivity(intent);
        finish();
    }
}
