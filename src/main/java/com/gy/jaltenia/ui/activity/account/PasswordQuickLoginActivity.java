/*
 * Quick-login screen for a user whose username arrives in the intent extra "INTENT_EXTRA". It
 * shows the stored avatar and offers two sign-in modes: password, or an SMS or voice PIN that is
 * gated by an image captcha. initData reads the username (finishing when it is empty), creates the
 * UserApi service and builds the "more" menu; initEvent then wires the clicks, fetches a captcha
 * key followed by its image, and shows any update dialog carried in the intent. The shared state
 * is loginType, set by the mode toggle, and captchaKey, set by the key request; the PIN and login
 * requests read both. A password login opens MainActivity and a PIN login opens
 * PasswordSetActivity, while the menu hands off to the fingerprint, gesture, forgot-password or
 * account-switch screens.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.ImageCaptchaView;
import com.gy.jaltenia.ui.view.PasswordEditText;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.util.PasswordRememberUtil;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The activity is the single click listener for the login, captcha image, mode toggle, SMS, voice
 * and more views, and onClick dispatches on the view id.
 */
public class PasswordQuickLoginActivity extends ServiceBindActivity implements View.OnClickListener {
    // 头像
    private ImageView avatarView;
    // 登录名显示
    private TextView usernameView;
    // 图形验证码布局
    private LinearLayout captchaHolder;
    // 图形验证码
    private EditText captchaCodeEdit;
    // 获取图形验证码
    private ImageCaptchaView captchaImageView;
    // 短信验证码
    private EditText pinEdit;
    // 获取短信验证码
    private Button pinSendButton;
    // 获取语音验证码
    private TextView voicePinView;
    // 密码布局
    private LinearLayout passwordHolder;
    // 密码
    private PasswordEditText passwordEdit;
    // 登录
    private Button loginButton;
    // 切换登录（密码、短信）
    private TextView changeView;
    // 更多
    private TextView moreView;
    // 更多
    private ItemChooseListView moreListView;
    // 登录名
    private String username;
    // 登录方式，1：密码，其他：短信
    private int loginType = 1;
    // 验证key
    private String captchaKey = "";
    // 头像
    private Bitmap avatarBitmap;
    // 内容列表
    private List<String> moreItems;
    // 版本更新
    private VersionInfo versionInfo = null;
    // 是否已发送过短信验证码
    private boolean smsPinSent = false;
    /**
     * Created in initData; every request in this class passes it tag, so cancelRequests(tag) can
     * drop all of them at once.
     */
    private UserApi accountService;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_quick_login_password;
    }

    @Override
    protected int getExtraLayoutId() {
        return -1;
    }

    @Override
    protected void initPresenters() {
    }

    @Override
    protected void initEvent() {
        // initData calls finish() when no username was passed, and in that case accountService and
        // moreListView were never created, so wiring listeners or starting the captcha requests
        // here would fail.
        if (isFinishing()) {
            return;
        }
        initListeners();//设置事件监听
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the avatar decoded in initData; the field keeps that bitmap so it can be released
        // here, and it may still be null if no icon URL was stored.
        ImageUtils.recycleBitmap(avatarBitmap);
    }

    @Override
    protected void initViews() {
        avatarView = (ImageView) findViewById(R.id.avatar);
        usernameView = (TextView) findViewById(R.id.info);
        captchaHolder = (LinearLayout) findViewById(R.id.captcha_holder);
        captchaCodeEdit = (EditText) findViewById(R.id.captcha_code);
        captchaImageView = (ImageCaptchaView) findViewById(R.id.captcha_img);
        pinEdit = (EditText) findViewById(R.id.pin);
        pinSendButton = (Button) findViewById(R.id.pin_send);
        voicePinView = (TextView) findViewById(R.id.voice_pin);
        passwordHolder = (LinearLayout) findViewById(R.id.password_holder);
        passwordEdit = (PasswordEditText) findViewById(R.id.pwd);
        loginButton = (Button) findViewById(R.id.login);
        changeView = (TextView) findViewById(R.id.change);
        moreView = (TextView) findViewById(R.id.more);
    }

    @Override
    protected void initData() {

        // Label for every request from this screen; changeAccount and startMain cancel the
        // outstanding ones by this tag.
        tag = "LoginActivity";

        // 获取传入值
        username = getIntent().getStringExtra("INTENT_EXTRA");
        // Without a username there is nothing to log into, so the screen closes right away.
        if (TextUtils.isEmpty(username)) {
            finish();
        } else {
            PrefUtils.setLoginStatus(0);

            // 获取并显示头像
            String url = PrefUtils.getUserIcon(context);
            // The avatar is shown only when an icon URL is stored and the bitmap decodes;
            // otherwise the layout's default image stays.
            if (!TextUtils.isEmpty(url)) {
                avatarBitmap = ImageUtils.loadBitmap(url);
                if (avatarBitmap != null) {
                    avatarView.setImageBitmap(avatarBitmap);
                }
            }
            // 创建账户服务
            accountService = new UserApi(context);

            usernameView.setText(username);
            // 显示登录方式
            setLoginMode(loginType);

            // 更多
            moreItems = new ArrayList<>();
            // The fingerprint entry needs both the device check and the app's own switch to be on.
            if (FingerprintHelper.isFingerprintAvailable(this) && FingerLoginSwitch.isFingerSwitchOn()) {
                // 是否支持指纹登录
                moreItems.add(getString(R.string.more_function_fingerprint));
            }
            // The gesture entry appears only if a gesture pattern is cached under the key username
            // + "GesturePassword".
            if (ACache.get(this).getAsBinary(username + "GesturePassword") != null) {
                // 是否设置了手势密码
                moreItems.add(getString(R.string.more_function_gesture));
            }
            // 忘记密码
            moreItems.add(getString(R.string.more_function_forget));
            // 切换用户
            moreItems.add(getString(R.string.more_function_change));
            // Menu order is fingerprint, gesture, forgot, switch user, with the first two present
            // only when their checks pass; the select listener matches by label text, not
            // position, so the optional entries do not shift its logic.
            moreListView = ItemChooseListView.newInstanceFromList(moreItems, true);

            // 开启记住密码时填入保存的密码
            if (PasswordRememberUtil.isEnabled(this)) {
                // Prefills the password kept by PasswordHelper for this username when
                // remember-password is on.
                passwordEdit.setText(PasswordHelper.getLoginPassword(username));
            }
        }
    }

    private void initListeners() {

        loginButton.setOnClickListener(this);
        captchaImageView.setOnClickListener(this);
        changeView.setOnClickListener(this);
        pinSendButton.setOnClickListener(this);
        voicePinView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        // 更多事件监听
        moreListView.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // Each branch compares the chosen label with the same string resource that was
                // used when building moreItems, so the two places must keep using matching
                // resources.
                if (item.equals(getString(R.string.more_function_fingerprint))) {
                    startFingerprintLogin();//指纹登录
                } else if (item.equals(getString(R.string.more_function_gesture))) {
                    startGestureLogin();//手势登录
                } else if (item.equals(getString(R.string.more_function_forget))) {
                    // Clears the password field before leaving for the forgot-password screen,
                    // which does not finish this one, so a stale password is not shown on return.
                    passwordEdit.setText("");
                    startForgetPassword();//忘记密码
                } else if (item.equals(getString(R.string.more_function_change))) {
                    changeAccount();//切换用户
                }
            }
        });

        // 其他
        loadCaptchaKey();//获取图形验证码
        // Runs after the captcha key request has been started; the update dialog does not wait for
        // it.
        checkVersion();//显示版本更新
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isBackCode = true;
        // Back on key-down finishes every activity on ActivityStack instead of returning to a
        // previous screen, and returns true to consume the event; all other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityStack.getInstance().finishAll();
        } else {
            isBackCode = super.onKeyDown(keyCode, event);
        }
        return isBackCode;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //图形验证码
            case R.id.captcha_img:
                loadCaptchaImage();
                break;
            //切换密码登录方式
            case R.id.change:
                // The toggle label is the mode state: while it reads the SMS-login text the screen
                // is in password mode, so a tap switches to mode 2, and the reverse tap returns to
                // mode 1.
                if (changeView.getText().toString().equals(getString(R.string.login_sms))) {
                    setLoginMode(2);
                } else {
                    setLoginMode(1);
                }
                break;
            //获取验证码
            case R.id.pin_send:
                // Both the SMS and the voice request need the typed captcha code, so an empty
                // field stops the request with a toast.
                String captchaCode = captchaCodeEdit.getText().toString();
                if (!TextUtils.isEmpty(captchaCode)) {
                    sendSmsPin(captchaCode);
                } else {
                    ToastUtils.show("图形验证码不能为空");
                }
                break;
            //语音验证码
            case R.id.voice_pin:
                String captcha_code = captchaCodeEdit.getText().toString();
                if (!TextUtils.isEmpty(captcha_code)) {
                    sendVoicePin(captcha_code);
                } else {
                    ToastUtils.show("图形验证码不能为空");
                }
                break;
            //更多选择
            case R.id.more:
                moreListView.show(getSupportFragmentManager(), "PasswordLogin");
                break;
            //登录
            case R.id.login:
                // Password mode checks the password with isPasswordValid before sending, while PIN
                // mode only requires a non-empty PIN, and each path passes null for the other
                // credential.
                if (loginType == 1) {
                    // 密码登录
                    String pwd = passwordEdit.getText().toString();
                    if (isPasswordValid(pwd)) {
                        login(pwd, null);
                    } else {
                        ToastUtils.show(R.string.pwd_error);
                    }
                } else {
                    // 验证码登录
                    String pin = pinEdit.getText().toString();
                    if (!TextUtils.isEmpty(pin)) {
                        login(null, pin);
                    } else {
                        ToastUtils.show(R.string.pin_error);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFirstCountdownEnd() {
        // Re-enables the SMS button and sets its active text color when the first countdown
        // finishes.
        pinSendButton.setEnabled(true);
        pinSendButton.setTextColor(Color.parseColor("#418ad3"));
    }

    @Override
    protected void onFirstCountdownTick(int seconds) {
        // The voice entry appears only after an SMS PIN was actually sent and the countdown has
        // fallen to 30 s or below; started at 60, it shows on the tick reporting 30 and stays
        // visible.
        if (smsPinSent && seconds <= 30) {
            voicePinView.setVisibility(View.VISIBLE);
        }
        updateSmsCountdown(String.valueOf(seconds));
    }

    public void updateSmsCountdown(String seconds) {
        String time;
        // "0" restores the get-code label and re-enables the button; any other value such as "45"
        // shows "45s" with the button disabled.
        if (seconds.equals("0")) {
            time = getString(R.string.register_get_code);
            pinSendButton.setEnabled(true);
            pinSendButton.setTextColor(Color.parseColor("#418ad3"));
        } else {
            time = seconds + "s";
            pinSendButton.setEnabled(false);
            pinSendButton.setTextColor(Color.parseColor("#cecece"));
        }
        pinSendButton.setText(time);
    }

    @Override
    protected void onSecondCountdownEnd() {
        // Re-enables the voice entry and restores its active text color when the second countdown
        // finishes.
        voicePinView.setEnabled(true);
        voicePinView.setTextColor(Color.parseColor("#418ad3"));
    }

    @Override
    protected void onSecondCountdownTick(int seconds) {
        updateVoiceCountdown(String.valueOf(seconds));
    }

    public void updateVoiceCountdown(String seconds) {
        // The label always begins with the voice-PIN text; a nonzero count appends it, so "12"
        // gives that text followed by "12s", while "0" leaves the bare label and re-enables the
        // view.
        String time = getString(R.string.voice_pin_gate);
        if (seconds.equals("0")) {
            voicePinView.setEnabled(true);
            voicePinView.setTextColor(Color.parseColor("#418ad3"));
        } else {
            time = time + seconds + "s";
            voicePinView.setEnabled(false);
            voicePinView.setTextColor(Color.parseColor("#cecece"));
        }
        voicePinView.setText(time);
    }

    private boolean isPasswordValid(String str) {
        // Matches only when the whole input is 8 to 16 characters and either has a digit and a
        // non-digit, or a letter and a non-letter. "abcdefg1" and "abc!defg" pass, while
        // "abcdefgh", "12345678" and "abc1" (too short) fail.
        return Pattern.matches("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$", str);
    }

    private void setLoginMode(int type) {
        // Mode 1 shows the password block and hides the captcha/PIN block, and any other value
        // does the opposite; the toggle text is set to name the mode a tap would switch to, which
        // onClick relies on.
        loginType = type;
        if (loginType == 1) { // 密码登录
            passwordHolder.setVisibility(View.VISIBLE);
            captchaHolder.setVisibility(View.GONE);
            changeView.setText(getString(R.string.login_sms));
        } else { // 短信登录
            passwordHolder.setVisibility(View.GONE);
            captchaHolder.setVisibility(View.VISIBLE);
            changeView.setText(getString(R.string.login_password));
        }
    }

    private void checkVersion() {

        // The update info comes from the intent under "updateInfo"; with no extra, no dialog is
        // shown.
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("updateInfo");
        if (versionInfo != null) {
            UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(versionInfo);
            dialogFragment.show(getFragmentManager(), getClass().getName());
            // When the update kind matches the FORCE name, ignoring case, the dialog cannot be
            // dismissed, so the user cannot continue without updating.
            if (versionInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                //强制更新不可点击取消
                dialogFragment.setCancelable(false);
            }
        }

    }

    // 获取验证key后加载图形验证码
    private void loadCaptchaKey() {

        // Step one of the captcha flow: the returned key is stored before the image is requested,
        // because the image and both PIN requests send captchaKey.
        accountService.prepareCaptcha(tag, new ResultCallback<String>() {
            @Override
            public void onSuccess(String key, String msg) {
                captchaKey = key;
                loadCaptchaImage();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The retry dialog is shown only while the activity is still alive; Retry repeats
                // the key request and Back closes the screen.
                if (!isFinishing()) {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.notice))
                            .setMessage(getString(R.string.error_network))
                            .setPositiveButton(getString(R.string.dialog_retry), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    loadCaptchaKey();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_back), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            })
                            .setAllowCancel(true)
                            .build()
                            .show(getSupportFragmentManager(), getClass().getName());
                }
            }
        });
    }


    private void loadCaptchaImage() {

        // The captcha view shows progress until the image arrives; on failure a dialog offers a
        // retry of the image only, reusing the current key, or leaving the screen.
        captchaImageView.showProgress();
        // 加载图形验证码图片
        accountService.getCaptchaImage(tag, captchaKey, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap, String msg) {
                captchaImageView.getCaptchaView().setImageBitmap(bitmap);
                captchaImageView.showCaptcha();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.notice))
                            .setMessage(getString(R.string.error_server))
                            .setPositiveButton(getString(R.string.dialog_retry), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    loadCaptchaImage();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_back), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            })
                            .setAllowCancel(true)
                            .build()
                            .show(getSupportFragmentManager(), getClass().getName());
                }

            }
        });
    }

    private void sendSmsPin(String captcha) {

        progressDialog.show();

        // The request body holds the username, the typed captcha and a fixed LOGIN type, while the
        // captcha key goes as a separate argument.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("captcha", captcha);
        params.put("type", "LOGIN");

        accountService.loginPinSms(tag, captchaKey, params, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String msg) {

                progressDialog.hide();

                ToastUtils.show(getString(R.string.sms_success));
				// 标识已经获取过短信验证码，倒计时剩余 30 秒内时显示语音验证码入口
                smsPinSent = true;
                // The label is set to "60" right after starting, so the disabled 60s state is
                // visible before the first tick.
                startFirstCountdown();
                updateSmsCountdown("60");

                // 刷新图形验证码
                loadCaptchaImage();
            }

            @Override
            public void onFailure(int code, String msg) {

                progressDialog.hide();

                // 刷新图形验证码
                loadCaptchaImage();

                // Code -1 shows the generic server-error text; any other code shows the server's
                // own message.
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }

            }
        });

    }

    private void sendVoicePin(String captcha) {

        // Follows the same steps as sendSmsPin, but calls the voice endpoint and drives the second
        // countdown; it leaves smsPinSent unchanged.
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("captcha", captcha);
        params.put("type", "LOGIN");

        accountService.loginByVoice(tag, captchaKey, params, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String msg) {

                progressDialog.hide();

                ToastUtils.show(getString(R.string.voice_success));

                startSecondCountdown();
                // Shows the disabled 60s voice label at once, before the first countdown tick
                // arrives.
                updateVoiceCountdown("60");

                // 刷新图形验证码
                loadCaptchaImage();
            }

            @Override
            public void onFailure(int code, String msg) {

                progressDialog.hide();

                // 刷新图形验证码
                loadCaptchaImage();

                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }

            }
        });

    }

    private void login(String pwd, String pin) {

        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // Only non-empty credentials are added, and since onClick passes one of them as null, a
        // request carries either password or pin, not both.
        if (!TextUtils.isEmpty(pwd)) {
            params.put("password", pwd);
        }
        if (!TextUtils.isEmpty(pin)) {
            params.put("pin", pin);
        }

        accountService.login(tag, params, null, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, String msg) {

                progressDialog.hide();

                // A success callback without a user still counts as a rejected login, and the
                // server message is shown.
                if (userInfo == null) {

                    ToastUtils.show(msg);

                } else {

                    // Reads loginType when the response arrives, so it follows the mode shown at
                    // that moment rather than the one used to send.
                    if (loginType == 1) {

                        // Stores the username before saving the password and opening the main
                        // screen.
                        PrefUtils.putLoginUserName(PasswordQuickLoginActivity.this, username);
                        PasswordHelper.saveLoginPassword(username, pwd);
                        if (PasswordRememberUtil.isEnabled(PasswordQuickLoginActivity.this)) {
                            PasswordHelper.saveLoginPassword(username, pwd);
                        }
                        startMain(userInfo);//进入主页

                    } else {

                        // A PIN login leads to password setup with the returned user, and this
                        // screen stays open.
                        startPasswordSet(userInfo);//设置密码

                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {

                progressDialog.hide();

                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }

            }
        });
    }

    private void startFingerprintLogin() {
        // Fingerprint and gesture login receive the same username extra, and this screen finishes
        // so it is replaced, not stacked.
        Intent intent = new Intent(this, FingerprintQuickLoginActivity.class);
        intent.putExtra("INTENT_EXTRA", username);
        startActivity(intent);
        finish();
    }

    private void startGestureLogin() {
        Intent intent = new Intent(this, GestureQuickLoginActivity.class);
        intent.putExtra("INTENT_EXTRA", username);
        startActivity(intent);
        finish();
    }

    private void startPasswordSet(UserInfo userInfo) {
        // Unlike the other hand-offs, this one sends the UserInfo under "INTENT_EXTRA" and does
        // not finish this screen.
        Intent intent = new Intent(this, PasswordSetActivity.class);
        intent.putExtra("INTENT_EXTRA", userInfo);
        startActivity(intent);
    }

    private void startForgetPassword() {
        // The forgot-password screen gets the username and opens on top of this one.
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        intent.putExtra("INTENT_EXTRA", username);
        startActivity(intent);
    }

    private void changeAccount() {
        // Pending requests under tag are dropped before leaving, so their callbacks do not act on
        // a screen that is finishing.
        accountService.cancelRequests(tag);
        Intent intent = new Intent(this, AccountEnterActivity.class);
        startActivity(intent);
        finish();
    }

    private void startMain(UserInfo userInfo) {
        // Drops pending requests, including any captcha reload, before passing the logged-in user
        // to MainActivity and finishing.
        accountService.cancelRequests(tag);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA", userInfo);
        startActivity(intent);
        finish();
    }

}
