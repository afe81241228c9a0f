/*
 * Quick-login screen for a remembered account: it shows the saved avatar and user name, and the
 * user either draws a gesture or confirms a fingerprint in a dialog. The gesture is checked
 * against a pattern stored in ACache under the account plus "GesturePassword". Both success paths
 * log in through the inherited presenter with the password PasswordHelper stored for the account.
 * A fingerprint with a finger login id instead calls preLogin, whose result sends the user to the
 * full login screen. Error code 901 leads to captcha verification and 902 to the second-check
 * screen. initViews must run before initPresenters, because the fingerprint dialog is built from
 * gestureEnabled.
 */
package com.gy.jaltenia.business.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api2.LoginPresenter;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.frame.login.bean.SceneType;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.dialog.CaptchaVerifyDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.LoginFingerConfirmDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.ui.view.pattern.widget.LockPatternView;
import com.gy.jaltenia.ui.view.gesture.util.PatternUtils;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.List;

public class LoginConvenientActivity extends BaseAccountActivity<LoginM, LoginP> {
    private ImageView avatarView;
    private TextView mobileView;
    private LockPatternView patternView;
    private TextView messageView;
    private TextView moreView;
    private UpdateDialogFragment updateDialog;
    private String account;
    /**
     * Read from the INTENT_EXTRA flag; while true, refreshGestureView offers the fingerprint
     * dialog on each resume.
     */
    private boolean shouldShowFinger;
    /**
     * Read from the INTENT_EXTRA_BOOL flag; it shows or hides the rl_gesture area and is handed to
     * the fingerprint dialog when it is built.
     */
    private boolean gestureEnabled;
    /**
     * Stored pattern bytes for the account, compared with each drawn pattern by
     * PatternUtils.checkPattern.
     */
    private byte[] gesturePassword;
    private ACache cache;
    private LoginFingerConfirmDialog fingerDialog;
    private Bitmap avatarBitmap;
    private VersionInfo updateInfo;
    /**
     * Created in initViews and onNewIntent and released in onDestroy; the login calls in this
     * class go through the inherited presenter instead.
     */
    private LoginPresenter loginHelper;
    /**
     * Drives verification after error 901; its listener, set in initEvent, decides between the
     * second-check screen and the captcha dialog.
     */
    protected CaptchaController fingerManager;

    /**
     * Set true just before a fingerprint login without a finger login id, and false on a correct
     * gesture; it picks the word fingerprint or gesture in the password-changed dialog.
     */
    private boolean usingFingerprint;

    /**
     * Shown only when the screen's intent (the latest one it was given) carries updateInfo. A FORCE
     * update, matched ignoring case, cannot be dismissed.
     */
    private void checkUpdateInfo() {
        updateInfo = (VersionInfo) getIntent().getSerializableExtra("updateInfo");
        if (updateInfo != null) {
            updateDialog = UpdateDialogFragment.newInstance(updateInfo);
            updateDialog.show(getFragmentManager(), getClass().getName());
            if (updateInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                updateDialog.setCancelable(false);
            }
        }
    }

    /**
     * Runs on every onResume, so with shouldShowFinger set the fingerprint dialog is shown again
     * each time the screen resumes, unless it is still showing.
     */
    private void refreshGestureView() {
        if (gestureEnabled) {
            findViewById(R.id.rl_gesture).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_gesture).setVisibility(View.GONE);
        }
        if (shouldShowFinger && !fingerDialog.isAdded()) {
            fingerDialog.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * Finishes every activity in ActivityStack, then opens the full login screen with the account
     * filled in.
     */
    private void gotoLoginActivity() {
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(this, LoginActivityNew.class);
        intent.putExtra("INTENT_ACCOUNT", account);
        startActivity(intent);
    }

    /**
     * loginType is 1 after captcha or verification and 2 for error 902; the stored password for
     * the account goes along as INTENT_EXTRA_NAME.
     */
    private void gotoSecondCheck(int loginType) {
        Intent intent = new Intent(this, LoginSecondCheckActivity.class);
        intent.putExtra("INTENT_EXTRA", loginType);
        intent.putExtra("INTENT_ACCOUNT", account);
        intent.putExtra("INTENT_EXTRA_NAME", PasswordHelper.getLoginPassword(account));
        startActivity(intent);
    }

    private void onMoreClicked(View v) {
        gotoLoginActivity();
    }

    /**
     * Request code 10102 is matched in onActivityResult, where a RESULT_OK return stops the update
     * dialog.
     */
    private void openUnknownSourceSettings() {
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10102);
    }

    /**
     * Both arguments are ignored; any passed captcha leads to the second-check screen with type 1.
     */
    private void onCaptchaPassed(int code, boolean isMobile) {
        gotoSecondCheck(1);
    }

    /**
     * The outcome comes back through onLoginSuccess, onErrorCode or showPasswordChangedDialog.
     */
    private void loginWithStoredPassword() {
        presenter.login(account, PasswordHelper.getLoginPassword(account));
    }

    private void showCaptchaDialog() {
        // Scene 17 and mode 1 configure the dialog, and the account serves as its sign token.
        CaptchaVerifyDialog captchaDialog = CaptchaVerifyDialog.newInstance(17);
        captchaDialog.setListener((code, isMobile) -> onCaptchaPassed(code, isMobile));
        captchaDialog.setSignToken(account);
        captchaDialog.setMode(1);
        captchaDialog.show(getSupportFragmentManager(), tag);

    }

    private void sendVerifyCode() {
        // Runs for error 901; CaptchaController answers through the listener set in initEvent.
        fingerManager.setType(SceneType.SCENE_LOGIN);
        fingerManager.startVerify(1, account);
    }

    /**
     * 手势密码结果判断
     */
    private void onPatternResult(boolean result) {
        if (result) {
            messageView.setText(getString(R.string.gesture_correct));
            messageView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.patten_normal));
            patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
            // Marks the login as gesture-based, so a password-changed dialog names the gesture.
            usingFingerprint = false;
            loginWithStoredPassword();
        } else {
            messageView.setText(getString(R.string.gesture_error));
            messageView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.patten_wrong_cell));
            patternView.setPattern(LockPatternView.DisplayMode.ERROR);
            // The error drawing clears after 600 ms unless a new stroke starts first, because
            // onPatternStart cancels the pending clear.
            patternView.clearPatternDelayed(600L);

        }
    }

    @Override
    protected void initViews() {
        account = getIntent().getStringExtra("INTENT_ACCOUNT");
        shouldShowFinger = getIntent().getBooleanExtra("INTENT_EXTRA", false);
        gestureEnabled = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        cache = ACache.get(this);
        gesturePassword = cache.getAsBinary(account + "GesturePassword");
        loginHelper = new LoginPresenter(this, tag);
        fingerManager = new CaptchaController(this);
        // The intent fields and the helpers are set before this check, but an empty or missing
        // account closes the screen at once, and tag is then left unset.
        if (TextUtils.isEmpty(account)) {
            finish();
            return;
        }
        tag = "LoginConvenientActivity";
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_login_convenient;
    }

    @Override
    protected void initPresenters() {
        // Despite the name, this binds the views. It also builds the fingerprint dialog, which
        // needs gestureEnabled from initViews.
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        avatarView = (ImageView) findViewById(R.id.avatar);
        mobileView = (TextView) findViewById(R.id.mobile);
        patternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageView = (TextView) findViewById(R.id.messageTv);
        moreView = (TextView) findViewById(R.id.more);
        // Whether the pattern view draws its line comes from the user's KEY_PATTERN_SHOW_LINE
        // preference, which defaults to true.
        boolean showLine = PrefUtils.getValueWithUserInfo("KEY_PATTERN_SHOW_LINE", true);
        patternView.setShowLine(showLine);
        fingerDialog = LoginFingerConfirmDialog.newInstance(gestureEnabled);

    }

    @Override
    protected void onStorageGranted() {
        // Once storage is granted, a pending update proceeds as if its button were pressed.
        // Without an update dialog nothing happens.
        if (updateDialog != null) {
            updateDialog.clickUpdateButton();
        }
    }

    @Override
    protected void onStorageDenied() {
        showFileStorePermissionDialog();
    }

    @Override
    protected void onPermission10101Granted() {
        // Handled the same way as a RESULT_OK return from the unknown-sources settings screen.
        if (updateDialog != null) {
            updateDialog.stopUpdate();
        }
    }

    @Override
    protected void onPermission10101Denied() {
        // The notice asks the user to allow installs from unknown sources. Confirming opens that
        // settings page for this package, and cancelling does nothing further.
        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setPositiveButton(getString(R.string.common_confirm), () -> openUnknownSourceSettings())
                .setNegativeButton(getString(R.string.common_cancel), null)
                .build()
                .show(getSupportFragmentManager(), tag);
    }


    @Override
    public void showPasswordChangedDialog(String message) {
        // The message argument is ignored; the text names fingerprint or gesture according to
        // usingFingerprint. The dialog cannot be cancelled. Its button goes to full login, turns
        // off the finger switch and deletes the stored gesture, so neither quick path is available
        // for this account afterwards.
        new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(String.format("登录密码已在其他设备修改，请在登录后重新设置%s登录", usingFingerprint ? "指纹" : "手势"))
                .setNeutralButton("我知道了", new ThemeDialog.ThemeDialogClickListener() {
                    @Override
                    public void onClick() {
                        gotoLoginActivity();
                        finish();
                        FingerLoginSwitch.disableFingerSwitch();
                        cache.remove(account + "GesturePassword");
                    }
                })
                .setCancelable(false)
                .setWindowParams(DialogConfig.createWithSideMargin(50))
                .build()
                .show(getSupportFragmentManager(), getClass().getName());

    }

    @Override
    public void onErrorCode(int errorCode) {
        super.onErrorCode(errorCode);
        // Codes other than 901 and 902 get only the handling in super.
        switch (errorCode) {
            case 901:
                sendVerifyCode();
                break;
            case 902:
                gotoSecondCheck(2);
                break;
        }
    }

    @Override
    public void onPreLoginResult(PreLoginBean bean) {
        // A null result is ignored and leaves the screen as it is.
        if (bean == null) {
            return;
        }
        int code = bean.getCode();
        // For example, a code of 901304 gives loginType 3, while a code of 0 gives 1.
        int loginType = code == 901
                || code == 902
                || code == 901304
                || code == 902304 ? 3 : 1;
        // Every non-null result, whatever its code, shows the fingerprint-changed toast and
        // restarts full login.
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(this, LoginActivityNew.class);
        intent.putExtra("INTENT_ACCOUNT", account);
        intent.putExtra("INTENT_EXTRA", loginType);
        ToastUtils.show("您的指纹已更改，请确认密码");
        startActivity(intent);
        finish();
    }

    @Override
    protected void initData() {
        // The header shows the saved login user name, which may differ from the intent account
        // until a login succeeds.
        PrefUtils.setLoginStatus(0);
        mobileView.setText(ResUtils.formatAccount(PrefUtils.getLoginUserName(MyApp.getAppContext())));
        String userIcon = PrefUtils.getUserIcon(context);
        if (!TextUtils.isEmpty(userIcon)) {
            // The avatar changes only when an icon path is saved and decodes to a bitmap. The
            // bitmap is kept so onDestroy can recycle it.
            avatarBitmap = ImageUtils.loadBitmap(userIcon);
            if (avatarBitmap != null) {
                avatarView.setImageBitmap(avatarBitmap);
            }
        }

        // Runs after the header is filled, so a shown update dialog sits over the completed
        // screen.
        checkUpdateInfo();
        requestFileAccessPermission();
    }

    @Override
    protected void initEvent() {
        moreView.setOnClickListener(this::onMoreClicked);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Cancels the pending 600 ms clear, so an old error drawing cannot wipe the new
                // stroke.
                patternView.cancelClearPattern();
            }

            @Override
            public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
                // A null pattern is neither checked nor reported as wrong.
                if (pattern != null) {
                    onPatternResult(PatternUtils.checkPattern(pattern, gesturePassword));
                }
            }
        });
        fingerDialog.setResultListener(new LoginFingerConfirmDialog.ResultListener() {
            @Override
            public void onCancel() {

                // Cancelling the fingerprint dialog leaves quick login for the full login screen.
                gotoLoginActivity();
            }

            @Override
            public void onSuccess() {
                // With a finger login id, the dialog closes and preLogin runs, and its answer
                // arrives in onPreLoginResult. Otherwise the stored password logs in directly.
                if (FingerLoginSwitch.hasFingerLoginId()) {
                    fingerDialog.dismiss();
                    presenter.preLogin(account);
                } else {
                    usingFingerprint = true;
                    loginWithStoredPassword();
                }
            }
        });
        fingerManager.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int type, boolean ctrl) {
                // Both arguments are ignored; any verify result leads to the second-check screen
                // with type 1.
                gotoSecondCheck(1);
            }

            @Override
            public void onVerifyRequired(String msg, int type) {
                // Only type 1 opens the captcha dialog, and other types are dropped.
                if (type == 1) {
                    showCaptchaDialog();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10102
                && resultCode == RESULT_OK) {
            if (updateDialog != null) {
                updateDialog.stopUpdate();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the avatar bitmap and both helpers. The helpers are null-checked because
        // onNewIntent or an early finish may have left them unset.
        ImageUtils.recycleBitmap(avatarBitmap);
        if (loginHelper != null) {
            loginHelper.onDestroy();
        }
        if (fingerManager != null) {
            fingerManager.release();
        }
    }

    /**
     * Repeats the initViews steps for the new intent, which becomes the screen's intent, then
     * reloads the header and update check. An empty account closes the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Setting the intent lets checkUpdateInfo read the new intent's updateInfo. fingerManager
        // and the fingerprint dialog are not rebuilt, so the dialog keeps the gestureEnabled value
        // from its first build.
        setIntent(intent);
        account = intent.getStringExtra("INTENT_ACCOUNT");
        shouldShowFinger = intent.getBooleanExtra("INTENT_EXTRA", false);
        gestureEnabled = intent.getBooleanExtra("INTENT_EXTRA_BOOL", false);
        cache = ACache.get(this);
        gesturePassword = cache.getAsBinary(account + "GesturePassword");
        loginHelper = new LoginPresenter(this, tag);
        if (TextUtils.isEmpty(account)) {
            finish();
            return;
        }
        tag = "LoginConvenientActivity";
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onNewIntent too, so new gesture flags take effect when the screen shows
        // again.
        refreshGestureView();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        super.onLoginSuccess(userInfo);
        // The fingerprint dialog is dismissed even when userInfo is null. A null userInfo then
        // stops before the session is saved or the app navigates on.
        if (fingerDialog != null && fingerDialog.isAdded()) {
            fingerDialog.dismiss();
        }
        if (userInfo == null) {
            return;
        }
        UserSession.saveUserInfo(userInfo);
        // Saving the account as the login user name makes the next initData header show it.
        PrefUtils.putLoginUserName(MyApp.getAppContext(), account);
        navigateToMain(userInfo);
    }
}
