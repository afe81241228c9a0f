/*
 * Unlocks a saved account with a drawn gesture pattern, then logs in with that account's stored
 * password and opens the main screen. onCreate reads the account name from the intent. setupViews
 * loads that account's saved pattern bytes from the cache and attaches the pattern listener, and
 * checkVersion asks the server whether to show an update dialog. When a drawn pattern matches the
 * saved bytes, showStatus(CORRECT) calls login. On success, login starts MainActivity with the
 * returned user info and finishes this screen. The fingerprint button passes the same account name
 * to FingerLoginActivity instead.
 */
package com.gy.jaltenia.ui.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.callback.VersionCallback;
import com.gy.jaltenia.business.SplashActivity;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.gesture.util.PatternUtils;
import com.gy.jaltenia.ui.view.pattern.widget.LockPatternView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatternLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself; the login failure callback uses it to load the server error string.
     */
    private Context appContext = this;
    /**
     * Account name from INTENT_EXTRA_TITLE. It serves as the shown title, the prefix of the cache
     * key for the pattern, the login username, and the extra handed on to fingerprint login.
     */
    private String title;

    private LockPatternView lockPatternView;
    private TextView messageView;
    private TextView titleView;

    private ACache prefs;
    // 当前用户账户保存的手势密码
    private byte[] gesturePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_pattern_login);

        // Must be read before setupViews, which needs it for the title text and the pattern cache
        // key.
        title = getIntent().getStringExtra("INTENT_EXTRA_TITLE");

        setupViews();
        // Runs after setupViews, so progressDialog already carries the login message. Every
        // version callback only hides that dialog.
        checkVersion();
    }

    private void setupViews() {
        // The cache handle has to exist before the saved pattern is read from it further down.
        prefs = ACache.get(this);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageView = (TextView) findViewById(R.id.messageTv);
        titleView = (TextView) findViewById(R.id.userTitle);
        titleView.setText(ResUtils.formatAccount(title));

        // 指纹
        Button fingerBtn = (Button) findViewById(R.id.fingerBtn);
        // The click listener is attached only when fingerprint is available, so the fingerBtn case
        // in onClick can fire only on supporting devices.
        if (FingerprintHelper.isFingerprintAvailable(this)) {
            fingerBtn.setVisibility(View.VISIBLE);
            fingerBtn.setOnClickListener(this);
        }

        // 取出当前用户保存的手势密码
        gesturePassword = prefs.getAsBinary(title + "GesturePassword");

        // The listener reads gesturePassword when a pattern completes, so the field is loaded
        // before any drawing can finish.
        lockPatternView.setOnPatternListener(patternListener);

        // login depends on this userApi, so setupViews must run before the first pattern is
        // checked.
        userApi = new UserApi(this);
        progressDialog.setMessage(getString(R.string.progress_login));
        // changeBtn has no case of its own in onClick; it falls to the default branch, which only
        // finishes this screen.
        findViewById(R.id.changeBtn).setOnClickListener(this);
    }

    /**
     * Sets the message text and color from the status's resources. ERROR draws the pattern in
     * error mode and clears it after 600 ms. CORRECT resets the display and starts the network
     * login.
     */
    private void showStatus(Status status) {
        messageView.setText(status.messageRes);
        messageView.setTextColor(getResources().getColor(status.colorRes));

        switch (status) {
            case ERROR:
            	// 显示密码错误结果
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // onPatternStart cancels this pending clear, so a new drawing begun within the 600
                // ms is not wiped halfway.
                lockPatternView.clearPatternDelayed(600L);
                break;
            case CORRECT:
            	// 显示密码正确结果
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                login();
                break;
        }
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            lockPatternView.cancelClearPattern();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
            // A null pattern shows no status and starts no login.
            if (pattern != null) {
            	// 比较用户输入的与本地保存的手势密码
                if (PatternUtils.checkPattern(pattern, gesturePassword)) {
                    showStatus(Status.CORRECT);
                } else {
                    showStatus(Status.ERROR);
                }
            }
        }
    };

    /**
     * Pairs each result with its message string and text color resource, read by showStatus.
     */
    private enum Status {
        ERROR(R.string.gesture_error, R.color.patten_red), 	// 密码错误
        CORRECT(R.string.gesture_correct, R.color.patten_gray); // 密码正确

        private Status(int messageRes, int colorRes) {
            this.messageRes = messageRes;
            this.colorRes = colorRes;
        }

        private int messageRes;
        private int colorRes;

    }
    /**
     * 执行登录操作
     */
    private void login() {
        // Shown before the request starts; both callbacks hide it.
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        // The gesture is checked only on the device; the server still receives the account name
        // and its stored login password as the credentials.
        params.put("username", title);
        params.put("password", loadPassword(title));
        // 封装参数，调用接口进行验证
        userApi.login(
                "LoginGestureActivity",
                params, null, new ResultCallback<UserInfo>() {

                    @Override
                    public void onSuccess(UserInfo userInfo, String reasonDesc) {
                        progressDialog.hide();
                        // A success callback with null user info counts as a refused login, and
                        // the server's reason is shown instead.
                        if (userInfo == null) { // 登录失败
                            ToastUtils.show(reasonDesc);
                        } else {
                            // 启动应用主界面
                            Intent intent = new Intent(PatternLoginActivity.this,
                                    MainActivity.class);
                            intent.putExtra("INTENT_EXTRA",
                                    userInfo);
                            startActivity(intent);
                            // Finishing keeps back navigation from returning to the lock screen
                            // after a login.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        progressDialog.hide();
                        // Code -1 gets the generic server error text; any other code shows the
                        // message the server sent.
                        if (errorCode == -1) { // 服务器失败
                            ToastUtils.show(
                                    appContext.getString(R.string.error_server)
                            );
                        } else {
                            ToastUtils.show(errorMsg);
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fingerBtn:
                Intent intent = new Intent(PatternLoginActivity.this, FingerLoginActivity.class);
                intent.putExtra("INTENT_EXTRA_TITLE", title);
                startActivity(intent);
                // The fingerprint screen replaces this one rather than stacking on top of it.
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private String loadPassword(String username) {
        // The program's stored login password of the account (decrypted; "" when none is kept).
        return PasswordHelper.getLoginPassword(username);
    }

    /**
     * Sends this screen's activityName to SupportApi. A dialog appears only from onVersionChecked;
     * the other two callbacks just hide the progress dialog.
     */
    private void checkVersion() {
        SupportApi versionChecker = new SupportApi(this);
        versionChecker.checkVersion(activityName, new VersionCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                progressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String reasonDesc) {
                progressDialog.hide();
            }

            @Override
            public void onVersionChecked(boolean needUpdate, VersionInfo versionInfo) {
                // The dialog appears when an update is needed and either the update type equals
                // FORCE (case-insensitive) or isNewerVersion returns false. Because ||
                // short-circuits, isNewerVersion, which also writes a preference, runs only for
                // non-forced updates.
                progressDialog.hide();
                // 需更新
                if (needUpdate && (versionInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())
                        || !isNewerVersion(versionInfo.getLatest().getVersion()))) {
                    UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(
                            versionInfo
                    );
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.add(dialogFragment, getClass().getName());
                    // commitAllowingStateLoss does not throw if the activity's state was already
                    // saved, which can happen when the server answers late. The fragment is tagged
                    // with this class's name.
                    ft.commitAllowingStateLoss();
                    ft.show(dialogFragment);

                    // 强制更新时弹框不能被取消
                    if (versionInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                        dialogFragment.setCancelable(false);
                    }
                }
            }
        });
    }

    /**
     * Returns true when the update prompt should be suppressed. Empty latest or empty stored value
     * gives false, an equal value gives true, and otherwise the two versions are compared part by
     * part.
     */
    private boolean isNewerVersion(String latest) {
        boolean ignoredChecking = false;
        String lastIgnored = PrefUtils.getIgnoreVersion(getApplicationContext());
        LogUtils.d("LoginGestureActivity", "version:" + latest + " ignore:" + lastIgnored);

        // The latest version is stored under KEY_IGNORE_VERSION on each call, before comparing.
        // lastIgnored was read just above, so this call still compares against the earlier value.
        PrefUtils.putString(getApplicationContext(), "KEY_IGNORE_VERSION", latest);
        if(latest == null || latest.length()==0){
            ignoredChecking = false;
        } else {
            if(lastIgnored == null || lastIgnored.length() == 0){ //如果当前没有记录被忽略的版本号，则弹框提示
                ignoredChecking = false;
            } else {
                if(latest.equalsIgnoreCase(lastIgnored)){ //如果当前被忽略的版本号正是最新版本，则不再提示
                    ignoredChecking = true;
                } else {
                    int pos1 = 0;
                    int pos2 = 0;
                    for(; pos1 < latest.length() && pos2 < lastIgnored.length();){
                        // Each call returns a number in [0] and a position in [1]; the next part
                        // starts one past that position. Example: latest 1.4 against stored 1.3
                        // ties on 1, then 4 > 3 returns false, so the dialog shows.
                        int[] value1 = SplashActivity.parseVersionPart(latest, pos1); //获取版本里的小数字
                        int[] value2 = SplashActivity.parseVersionPart(lastIgnored, pos2);
                        if(value1[0] < value2[0]){
                            return true;
                        } else if(value1[0] > value2[0]){
                            return false;
                        }
                        pos1 = value1[1] + 1;
                        pos2 = value2[1] + 1;
                    }
                    // The loop stops when either string runs out of parts. If only the stored
                    // version has parts left (latest 1.2 against 1.2.1), the result is true; if
                    // all compared parts tie and the stored version has none left, it stays false.
                    if(pos2 < lastIgnored.length()){
                        ignoredChecking = true;
                    }
                }
            }
        }
        return ignoredChecking;
    }
}
