/*
 * Settings screen that shows status rows for login and signing methods, opens the detail screens
 * for each row, clears the on-disk cache and logs the user out. The base-class hooks run initViews
 * to read intent extras and create the API objects, initPresenters to bind the rows, initData to
 * set the red dot and fingerprint rows, and initEvent to attach listeners; onResume then refreshes
 * every status text and asks the server whether a login password exists. The hasLoginPwd flag is
 * shared state: the server reply and the change-password result both write it, and the login-way
 * rows read it to decide whether to open a setup screen or first ask for a login password. Cache
 * clearing runs on a worker thread and reports back through a main-thread Handler.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.business.mine.PersonalInfoActivity;
import com.gy.jaltenia.business.setting.FingerLoginSettingActivity;
import com.gy.jaltenia.business.setting.PwdFingerActivity;
import com.gy.jaltenia.business.setting.PwdSignerSettingsActivity;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.core.ModeSettings;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.RedDotManager;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.Stack;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Whether the account has a login password; written by loadLoginPwdState and onActivityResult,
     * read by the login-way rows and passed to the change-password screen, and false until one of
     * those writes it.
     */
    private boolean hasLoginPwd;
    /**
     * User name read from preferences in initViews and sent to the server by loadLoginPwdState to
     * look up the password state.
     */
    private String userName;

    /**
     * 个人信息
     */
    private RelativeLayout personalInfoSetting;

    /**
     * 密码管理
     */
    private RelativeLayout passwordManagerSetting;

    /**
     * 消息设置
     */
    private RelativeLayout notificationSetting;

    /**
     * 语言切换
     */
    private RelativeLayout languageSetting;


    /**
     * 公告与动态
     */
    private LinearLayout introduceSetting;

    /**
     * 帮助中心
     */
    private RelativeLayout helpSetting;

    /**
     * 关于
     */
    private RelativeLayout aboutSetting;

    /**
     * 意见反馈
     */
    private RelativeLayout feedbackSetting;

    /**
     * 清除缓存
     */
    private RelativeLayout clearCacheSetting;

    /**
     * 退出登录
     */
    private RelativeLayout exitSetting;

    /**
     * 红点
     */
    private View pointView;

    /**
     * 新手引导
     */
    private RelativeLayout guideSetting;

    /**
     * Red-dot subscription created in initData and disposed in onDestroy so the callback no longer
     * touches pointView after the screen is gone.
     */
    private Disposable subscription = null;

    /**
     * Both are set in initViews and must exist before onResume calls loadLoginPwdState.
     */
    private RxManager rxManager;
    private AccountService apiService;

    /**
     * 是否实名
     */
    private boolean hasRealName = false;
    /**
     * Id and real-name flag from the launching intent, forwarded unchanged to the personal info
     * screen.
     */
    private String userId;


    /**
     * Login-way and sign-way rows bound in initPresenters; their status texts are rewritten on
     * every onResume.
     */
    private RelativeLayout loginWayPwdSetting;
    private TextView loginPwdStatus;
    private RelativeLayout loginWayPatternSetting;
    private RelativeLayout loginWayFingerSetting;
    private RelativeLayout signWayPwdSetting;
    private RelativeLayout signWayFingerSetting;


    private TextView loginWaySubtitle;
    private TextView signWayFingerStatus;
    private TextView signWayPwdStatus;
    private TextView loginWayFingerStatus;
    private TextView loginWayPatternStatus;

    /**
     * Walks the given directory recursively, deleting plain files and descending into
     * subdirectories; the subdirectories themselves are left in place, only emptied.
     */
    private void clearCacheDir(String cacheDirPath) {
        // Also empties the Fresco image pipeline caches; this runs once per recursive call, not
        // only at the top level.
        Fresco.getImagePipeline().clearCaches();
        List<File> files = FileUtils.listFiles(cacheDirPath);
        for (File eachFile : files) {
            // An entry is skipped when its absolute path equals the user root path plus the
            // current login user name, e.g. root "/r/users" and user "u1" keep "/r/users/u1" and
            // everything under it.
            String eachUser = PrefUtils.getLoginUserName(context);
            if (TextUtils.equals(FileUtils.getUserRootPath() + File.separator +
                    eachUser, eachFile.getAbsolutePath())) {
                continue;
            }
            LogUtils2.logDebugTagged("liming", "正在删除缓存文件：" + eachFile.getAbsolutePath() + " name:" + eachFile
                    .getName
                            ());
            // Directories recurse before the loop moves on, so deeper files are deleted depth
            // first.
            if (eachFile.isDirectory()) {
                clearCacheDir(eachFile.getPath());
            } else if (eachFile.exists()) {
                eachFile.delete();
            }
        }
    }

    /**
     * Created during construction on the main thread, so it uses the main looper; the worker's
     * message 1 is handled there, which is why it can hide the progress dialog and show a toast.
     */
    private Handler clearCacheHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                progressDialog.hide();
                ToastUtils.show(getString(R.string.settings_clear_result));
                clearCacheThread.interrupt();
            }
            return false;
        }
    });


    /**
     * Holds the clearing work; it is never started itself but passed as the Runnable of a new
     * Thread in onClick, so run executes on that new worker and posts message 1 when the walk
     * ends.
     */
    private Thread clearCacheThread = new Thread(new Runnable() {
        @Override
        public void run() {
            String cacheDirPath = FileUtils.getCacheDirPath();
            clearCacheDir(cacheDirPath);
            clearCacheHandler.sendEmptyMessage(1);
        }
    });

    /**
     * Finishes every activity in the shared stack except instances of this class, starts the login
     * intent, then finishes this one, leaving the login screen as the only live activity.
     */
    private void logoutAndRestart() {
        Stack<Activity> stack = ActivityStack.getInstance().getActivities();
        int size = stack.size();
        for (int i = 0; i < size; i++) {
            if (!(stack.get(i) instanceof SettingsActivity)) {
                stack.get(i).finish();
            }
        }
        // The login intent is started before finish so the task still has a screen to show.
        Intent intent = getLoginIntent();
        startActivity(intent);
        finish();
    }

    /**
     * Uses request code 2; onActivityResult reads the new password state back only for that code.
     */
    private void startChangePwd(boolean hasLoginPwd) {
        Intent intent = new Intent(this, ChangePwdActivity.class);
        intent.putExtra("INTENT_EXTRA_BOOL", hasLoginPwd);
        startActivityForResult(intent, 2);
    }


    private void startSignerPwdSettings() {
        Intent intent = new Intent(this, PwdSignerSettingsActivity.class);
        startActivity(intent);
    }

    private void goToSetLoginPwd() {
        startChangePwd(false);
    }

    /**
     * Finger or pattern login can only be set up once a login password exists; without one a
     * dialog offers to create it, and confirming calls startChangePwd(false).
     */
    private void onLoginWaySelected(boolean isFinger) {
        if (hasLoginPwd) {
            if (isFinger) {
                Intent intent = new Intent(this, FingerLoginSettingActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, PatternSettingsActivity.class);
                startActivity(intent);
            }
        } else {
            new ThemeDialog.ThemeDialogBuilder()
                    .setTitle(getString(R.string.contract_need_realname_title))
                    .setMessage(getString(R.string.dialog_content_setting_login_pwd))
                    .setPositiveButton(getString(R.string.common_confirm), this::goToSetLoginPwd)
                    .setNegativeButton(getString(R.string.common_cancel), null)
                    .setWindowParams(DialogConfig.createWithSideMargin(50))
                    .build()
                    .show(getSupportFragmentManager(), BaseActivity.tag);
        }
    }

    /**
     * Shows "already set" or "not set" from hasLoginPwd; called after each change to that flag.
     */
    private void refreshLoginPwdStatus() {
        loginPwdStatus.setText(hasLoginPwd ? getString(R.string.setting_item_already_setting) :
                getString(R.string.common_not_set));
    }

    /**
     * Returns 0 while the settings layout is supplied through getExtraLayoutId.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_settings_new;
    }

    /**
     * Reads the intent extras and preferences and creates the API clients; these fields are used
     * later by onClick and loadLoginPwdState.
     */
    @Override
    protected void initViews() {
        userId = getIntent().getStringExtra("id");
        hasRealName = getIntent().getBooleanExtra("realName", false);
        userApi = new UserApi(this);
        supportApi = new SupportApi(context);
        rxManager = RxManager.getInstance();
        apiService = RetrofitManager.getApiService(AccountService.class);
        userName = PrefUtils.getUserName(this);
    }

    /**
     * Binds every row and status view from activity_settings_new; initData and initEvent depend on
     * these fields being non-null.
     */
    @Override
    protected void initPresenters() {
        personalInfoSetting = (RelativeLayout) findViewById(R.id.personal_info_setting);
        passwordManagerSetting = (RelativeLayout) findViewById(R.id.password_manager_setting);
        languageSetting = (RelativeLayout) findViewById(R.id.language_setting);
        guideSetting = (RelativeLayout) findViewById(R.id.guide_setting);
        introduceSetting = (LinearLayout) findViewById(R.id.introduce_setting);
        helpSetting = (RelativeLayout) findViewById(R.id.help_setting);
        aboutSetting = (RelativeLayout) findViewById(R.id.about_setting);
        feedbackSetting = (RelativeLayout) findViewById(R.id.feedback_settings);
        clearCacheSetting = (RelativeLayout) findViewById(R.id.clear_cache_setting);
        exitSetting = (RelativeLayout) findViewById(R.id.exit_setting);
        pointView = findViewById(R.id.point_settings);
        // The announcements row is hidden even though initEvent still attaches a click listener to
        // it.
        introduceSetting.setVisibility(View.GONE);

        loginWayPwdSetting = (RelativeLayout) findViewById(R.id.setting_login_way_pwd);
        loginPwdStatus = findViewById(R.id.tv_login_pwd_set);

        loginWayPatternSetting = (RelativeLayout) findViewById(R.id.setting_login_way_pattern);
        loginWayFingerSetting = (RelativeLayout) findViewById(R.id.setting_login_way_finger);

        signWayPwdSetting = (RelativeLayout) findViewById(R.id.setting_sign_way_pwd);
        signWayFingerSetting = (RelativeLayout) findViewById(R.id.setting_sign_way_finger);

        loginWaySubtitle = findViewById(R.id.setting_login_way_subtitle);

        signWayFingerStatus = findViewById(R.id.tv_status_sign_way_finger);
        signWayPwdStatus = findViewById(R.id.tv_status_sign_way_pwd);

        loginWayFingerStatus = findViewById(R.id.tv_status_login_way_finger);
        loginWayPatternStatus = findViewById(R.id.tv_status_login_way_pettern);

        notificationSetting = findViewById(R.id.notification_setting);
    }

    /**
     * Asks the server for the passport of userName and maps the response code onto hasLoginPwd.
     */
    public void loadLoginPwdState() {
        rxManager.addObserver(apiService.getPassportByUsername(userName), new
                RxObservableListener<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Code 302 means no login password and 301 means one exists; any other
                        // code leaves hasLoginPwd as it was, so a failed lookup keeps the last
                        // known value.
                        if (baseResponse.code == 302) {
                            hasLoginPwd = false;
                        } else if (baseResponse.code == 301) {
                            hasLoginPwd = true;
                        }
                        // The label is refreshed for every response, including codes that changed
                        // nothing.
                        refreshLoginPwdStatus();
                    }
                });
    }

    @Override
    protected void initData() {

        // Sets the red dot from the stored flag first, so it is correct before the observable
        // emits.
        if (PrefUtils.isNeedUpdatePoint()) {
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.GONE);
        }

        // Later red-dot changes are delivered on the main thread, so the view can be shown or
        // hidden directly.
        subscription = RedDotManager.getInstance().observeRedDot().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean showRedPoint) throws Exception {
                        if (showRedPoint) {
                            pointView.setVisibility(View.VISIBLE);
                        } else {
                            pointView.setVisibility(View.GONE);
                        }
                    }
                });

        // Without fingerprint hardware support both fingerprint rows are hidden and the login-way
        // subtitle switches to the text that omits fingerprint.
        if (FingerprintHelper.isFingerprintAvailable(this)) {
            loginWaySubtitle.setText(getString(R.string.setting_login_way_title));
            loginWayFingerSetting.setVisibility(View.VISIBLE);
            signWayFingerSetting.setVisibility(View.VISIBLE);
        } else {
            loginWaySubtitle.setText(getString(R.string.setting_login_way_title_without_finger));
            loginWayFingerSetting.setVisibility(View.GONE);
            signWayFingerSetting.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvent() {
        personalInfoSetting.setOnClickListener(this);
        passwordManagerSetting.setOnClickListener(this);
        languageSetting.setOnClickListener(this);
        guideSetting.setOnClickListener(this);
        introduceSetting.setOnClickListener(this);
        helpSetting.setOnClickListener(this);
        aboutSetting.setOnClickListener(this);
        feedbackSetting.setOnClickListener(this);
        clearCacheSetting.setOnClickListener(this);
        notificationSetting.setOnClickListener(this);

        // 长按清除缓存在模式 2 与 0 之间切换
        clearCacheSetting.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads the current application mode and flips between 2 and 0; any other mode is
                // left unchanged.
                final int mode = ModeSettings.getInstance().getApplicationMode();
                if (mode == 2) {
                    ModeSettings.getInstance().setLogMode(0);
                    // refreshEnabled runs before the welcome line is logged, after the mode has
                    // been set to 0.
                    LogUtils2.refreshEnabled();
                    LogUtils2.logDebugTagged("signdesk", "welcome！");
                } else if (mode == 0) {
                    ModeSettings.getInstance().setLogMode(2);
                }
                // Returning true consumes the long press so the ordinary click dialog for clearing
                // the cache is not also shown.
                return true;
            }
        });
        exitSetting.setOnClickListener(this);
        loginWayPwdSetting.setOnClickListener(this);
        loginWayFingerSetting.setOnClickListener(this);
        loginWayPatternSetting.setOnClickListener(this);
        signWayPwdSetting.setOnClickListener(this);
        signWayFingerSetting.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful change-password result (request code 2) with data updates the flag; a
        // missing extra counts as no password.
        if (resultCode == RESULT_OK && requestCode == 2 &&
                data != null) {
            hasLoginPwd = data.getBooleanExtra("hasLoginPwd", false);
            refreshLoginPwdStatus();
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own screen; the clear-cache, exit and two fingerprint rows add
        // dialogs or checks first.
        switch (v.getId()) {
            case R.id.personal_info_setting:
                Intent intent = new Intent(this, PersonalInfoActivity.class);
                // Passes through the extras received in initViews.
                intent.putExtra("id", userId);
                intent.putExtra("realName", hasRealName);
                startActivity(intent);
                break;
            case R.id.password_manager_setting:
                Intent settingsIntent = new Intent(this, PwdSettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.language_setting:
                Intent languageIntent = new Intent(this, LanguageSettingActivity.class);
                startActivity(languageIntent);
                break;
            case R.id.guide_setting:
                Intent guideIntent = new Intent(this, GuideBannerActivity.class);
                startActivity(guideIntent);
                break;
            case R.id.help_setting:
                Intent helpIntent = new Intent(this, CommonWebViewActivity.class);
                helpIntent.putExtra("intent_webview_url", "https://help.example/");
                helpIntent.putExtra("intent_webview_title", getString(R.string.help_center_title));
                startActivity(helpIntent);
                break;
            case R.id.about_setting:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.feedback_settings:
                Intent feedbackIntent = new Intent(this, FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.clear_cache_setting:
                // Confirmation dialog that cannot be dismissed by tapping outside; only the
                // confirm button starts clearing.
                new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                        .setTitle(getString(R.string.settings_clean_cache))
                        .setMessage(getString(R.string.settings_clear_notice))
                        .setPositiveButton(getString(R.string.common_confirm), new ThemeDialogFragment.FragmentClickListener
                                () {
                            @Override
                            public void onClick() {
                                SettingsActivity.this.progressDialog.show();
                                // In mode 0 clearing also resets the add-sign hint flags to true
                                // and the fingerprint-sign reminder to false, so those prompts
                                // show again.
                                if (ModeSettings.getInstance().getApplicationMode() == 0) {
                                    PrefUtils.putBoolean(SettingsActivity.this,
                                            "IS_NEED_SHOW_ADDSIGN", true);
                                    PrefUtils.putBoolean(SettingsActivity.this,
                                            "IS_NEED_SHOW_FILE_ADDSIGN", true);
                                    PrefUtils.setFingerSignRemind(false);
                                }
                                // Runs the clear on a worker thread only while isInterrupted() on
                                // this Thread object is false. clearCacheHandler interrupts it
                                // after each finished clear.
                                if (!SettingsActivity.this.clearCacheThread.isInterrupted()) {
                                    new Thread(SettingsActivity.this.clearCacheThread).start();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.common_cancel), null)
                        .setAllowCancel(false)
                        .build()
                        .show(getSupportFragmentManager(), getClass().getName());
                break;
            case R.id.notification_setting:
                Intent notifyIntent = new Intent(this, NotificationSettingActivity.class);
                startActivity(notifyIntent);
                break;
            case R.id.exit_setting:
                progressDialog.setMessage(context.getResources().getString(R.string.nav_logout));
                progressDialog.show();
                // Success and failure both hide the dialog and run logoutAndRestart, so the local
                // logout happens even when the server call fails.
                userApi.logout(new ResultCallback() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        progressDialog.hide();
                        logoutAndRestart();
                    }

                    @Override
                    public void onSuccess(Object result, String message) {
                        progressDialog.hide();
                        logoutAndRestart();
                    }
                });
                break;
            case R.id.setting_login_way_pwd:
                startChangePwd(hasLoginPwd);
                break;
            case R.id.setting_login_way_finger:
                onLoginWaySelected(true);
                break;
            case R.id.setting_login_way_pattern:
                onLoginWaySelected(false);
                break;
            case R.id.setting_sign_way_pwd:
                Intent gestureIntent = new Intent(this, PwdSignerSettingsActivity.class);
                startActivity(gestureIntent);
                break;
            case R.id.setting_sign_way_finger:
                // Fingerprint signing requires a signer password first; without one a dialog
                // offers to open the signer password settings.
                if (PrefUtils.hasSignerPwd()) {
                    Intent fingerIntent = new Intent(this, PwdFingerActivity.class);
                    startActivity(fingerIntent);
                } else {
                    new ThemeDialog.ThemeDialogBuilder()
                            .setTitle(getString(R.string.tip_setting_sign))
                            .setMessage(getString(R.string.dialog_content_setting_sign))
                            .setPositiveButton(getString(R.string.btn_setting_sign),
                                    this::startSignerPwdSettings)
                            .setNegativeButton(getString(R.string.common_cancel), null)
                            .setWindowParams(DialogConfig.createWithSideMargin(50))
                            .build()
                            .show(getSupportFragmentManager(), BaseActivity.tag);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes only when still active, so calling dispose twice or on a null subscription is
        // avoided.
        if (null != subscription && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fingerprint login status comes from the stored switch.
        loginWayFingerStatus.setText(FingerLoginSwitch.isFingerSwitchOn() ?
                getString(R.string
                        .setting_item_status_open) :
                getString(R.string
                        .setting_item_status_close));
        ACache aCache = ACache.get(this);
        // Pattern login counts as on when the cache holds any bytes under the login user name
        // followed by "GesturePassword"; a null entry means off.
        byte[] cacheValue = aCache.getAsBinary(PrefUtils.getLoginUserName(this) +
                "GesturePassword");
        loginWayPatternStatus.setText(cacheValue != null ?
                getString(R.string
                        .setting_item_status_open) :
                getString(R.string
                        .setting_item_status_close));

        signWayPwdStatus.setText(PrefUtils.hasSignerPwd() ? getString(R.string
                .setting_item_already_setting) : getString(R.string.common_not_set));
        signWayFingerStatus.setText(PrefUtils.getFingerSignSupport() ? getString
                (R.string.setting_item_status_open) : getString(R.string.setting_item_status_close));

        // Reloads the login password state on each return to the screen, so changes made on other
        // screens show up here.
        loadLoginPwdState();
    }
}
