/*
 * Lets the signed-in user turn a gesture pattern lock on or off, and change or recover it while it
 * is on. Whether a pattern is on comes from a binary cache entry keyed by the login name plus
 * "GesturePassword", and refreshSettingsList rebuilds the visible rows from that flag. Turning it
 * on needs the login password: a stored one is used directly; otherwise CaptchaController runs, an
 * optional captcha dialog sets a session token, a password dialog asks for the password, and the
 * server checks it before CreateAndModifyPatternActivity is opened for a result. Turning it off
 * asks for confirmation and then deletes the cache entry.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.ui.adapter.SettingsAdapter;
import com.gy.jaltenia.ui.model.SettingsItem;
import com.gy.jaltenia.ui.view.dialog.CaptchaDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.InputEdittextDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.ArrayList;
import java.util.List;

public class PatternSettingsActivity extends BaseSettingActivity implements SettingsItem.OnSwitchListener {

    /**
     * Request code for the pattern creation screen; onActivityResult reacts only to results that
     * carry this value.
     */
    private final int requestCode = 17;
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;
    private List<SettingsItem> items;
    /**
     * Mirrors whether a pattern is stored. It is read from the cache in initData and changed by
     * clearPattern and onActivityResult, each of which then rebuilds the list.
     */
    private boolean patternEnabled;
    private ACache cache;
    /**
     * Only its null check is used, to set patternEnabled at start-up.
     */
    private byte[] savedPattern;
    private AccountService apiService;
    private CaptchaController passwordVerifier;
    private String userName;
    /**
     * Kept so that checkLoginPassword can dismiss the dialog after the server accepts the
     * password.
     */
    private InputEdittextDialog passwordDialog;
    private SettingsItem titleItem;
    private SettingsItem switchItem;
    private SettingsItem modifyItem;
    private SettingsItem forgetItem;
    private RxManager rxManager;
    /**
     * One-shot flag set by revertSwitch. onSwitchChanged clears it and returns without acting, so
     * the programmatic re-check is not handled as the user switching the pattern on.
     */
    private boolean ignoreSwitchChange = false;

    /**
     * Builds a fresh adapter on each call instead of editing the old one's rows. With the pattern
     * on there are five rows (title, switch, title, modify, forget), and the same titleItem object
     * fills both title rows; with it off only title and switch remain. The switch state is taken
     * from patternEnabled first, so that, for example, a cancelled pattern creation shows the
     * switch off again.
     */
    private void refreshSettingsList() {
        items.clear();
        switchItem.setChecked(patternEnabled);
        if (patternEnabled) {
            items.add(titleItem);
            items.add(switchItem);
            items.add(titleItem);
            items.add(modifyItem);
            items.add(forgetItem);
        } else {
            items.add(titleItem);
            items.add(switchItem);
        }
        adapter = new SettingsAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnSettingItemClickListener(this);
    }

    /**
     * The login password travels in the "INTENT_EXTRA" extra, and the outcome comes back to
     * onActivityResult under requestCode.
     */
    private void openCreatePattern(String password) {
        Intent intent = new Intent(this, CreateAndModifyPatternActivity.class);
        intent.putExtra("INTENT_EXTRA", password);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Confirm action of the close dialog: it drops the stored pattern for the current user, and
     * the rebuilt list hides the modify and forget rows.
     */
    private void clearPattern() {
        patternEnabled = false;
        cache.remove(userName + "GesturePassword");
        refreshSettingsList();
    }

    /**
     * Cancel action of the close dialog: the user had flipped the switch off, so it is set back
     * on.
     */
    private void revertSwitch(CompoundButton button) {
        ignoreSwitchChange = true;
        button.setChecked(true);
    }

    /**
     * Empty input is ignored; anything else goes to the server check.
     */
    private void onPasswordInput(String passwd) {
        if (TextUtils.isEmpty(passwd)) {
            return;
        }
        checkLoginPassword(passwd);
    }

    /**
     * The captcha dialog's token becomes the session token that checkLoginPassword sends; the code
     * argument is not used.
     */
    private void onCaptchaVerified(String token, String code) {
        UserSession.setToken(token);
        showPasswordDialog();
    }

    /**
     * A new dialog is created on every call and stored in passwordDialog, replacing any earlier
     * reference.
     */
    private void showPasswordDialog() {
        String inputHint = getString(R.string.account_login_password_input_hint);
        passwordDialog = InputEdittextDialog.newInstance(inputHint, inputHint, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordDialog.setInputListener(passwd -> onPasswordInput(passwd));
        passwordDialog.show(getSupportFragmentManager(), tag);
    }

    private void showCaptchaDialog() {
        CaptchaDialog dialog = CaptchaDialog.newInstance();
        dialog.setType(1);
        dialog.setListener((s, cid) -> onCaptchaVerified(s, cid));
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * 校验登录密码
     */
    private void checkLoginPassword(final String password) {
        // The request carries the current session token, which is either the captcha token or the
        // empty string set in initEvent. Only a response with code 0 and a true result counts as a
        // match. In that case the password is saved for the login user (onSwitchChanged reads it
        // back to skip verification next time), the dialog is dismissed and pattern creation
        // starts. Any other response only shows a toast and does not dismiss the dialog.
        rxManager.addObserver(apiService.checkPassword(password, UserSession.getToken()), new RxObservableListener<BaseResponse<Boolean>>(null) {
            @Override
            public void onNext(BaseResponse<Boolean> response) {
                if (response.code == 0 && response.result) {
                    PasswordHelper.saveLoginPassword(PrefUtils.getLoginUserName(context), password);
                    passwordDialog.dismiss();
                    openCreatePattern(password);
                } else {
                    ToastUtils.show("登录密码错误！");
                }
            }
        });
    }

    @Override
    public void onSettingItemClick(SettingsItem.ItemType type) {
        // Modify starts the pattern screen with INTENT_MODE set and does not wait for a result, so
        // this list is not refreshed afterwards. Forget opens ForgetPatternActivity. Other item
        // types, such as the title rows, do nothing.
        Intent intent = null;
        switch (type) {
            case PATTERN_MODIFY:
                intent = new Intent(this, CreateAndModifyPatternActivity.class);
                intent.putExtra("INTENT_MODE", 1);
                startActivity(intent);

                break;
            case PATTERN_FORGET:
                startActivity(new Intent(this, ForgetPatternActivity.class));
                break;
        }
    }

    @Override
    protected void initViews() {
        // passwordVerifier is created here, and its listener is attached in initEvent.
        rxManager = RxManager.getInstance();
        apiService = RetrofitManager.getApiService(AccountService.class);
        passwordVerifier = new CaptchaController(this);
    }

    @Override
    protected void initPresenters() {
        // This has to happen before initData, because initData ends in refreshSettingsList, which
        // sets the adapter on this view.
        recyclerView = (RecyclerView) findViewById(R.id.rv_settings);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        tag = "SettingActivity";
        supportApi = new SupportApi(this);

        items = new ArrayList<>();
        cache = ACache.get(this);
        userName = PrefUtils.getLoginUserName(this);
        // A null result means no pattern is saved for this user, so the switch starts off.
        savedPattern = cache.getAsBinary(userName + "GesturePassword");
        patternEnabled = savedPattern != null;

        // The four row objects are created once and reused by every refreshSettingsList call; only
        // switchItem gets a switch listener.
        titleItem = new SettingsItem();
        titleItem.setTitle("");
        titleItem.setViewType(SettingsItem.SettingsViewType.TITLE);
        titleItem.setItemType(SettingsItem.ItemType.TITLE);

        switchItem = new SettingsItem();
        switchItem.setTitle(getResources().getString(R.string.settings_pattern_switch));
        switchItem.setViewType(SettingsItem.SettingsViewType.TOGGLE);
        switchItem.setItemType(SettingsItem.ItemType.PATTERN_SWITCH);
        switchItem.setSwitchListener(this);

        modifyItem = new SettingsItem();
        modifyItem.setTitle(getResources().getString(R.string.settings_pattern_modify));
        modifyItem.setViewType(SettingsItem.SettingsViewType.NORMAL);
        modifyItem.setItemType(SettingsItem.ItemType.PATTERN_MODIFY);

        forgetItem = new SettingsItem();
        forgetItem.setTitle(getResources().getString(R.string.settings_pattern_forget));
        forgetItem.setViewType(SettingsItem.SettingsViewType.NORMAL);
        forgetItem.setItemType(SettingsItem.ItemType.PATTERN_FORGET);

        refreshSettingsList();
    }

    @Override
    protected void initEvent() {
        // onVerifyResult means no captcha is needed: the token is set to the empty string and the
        // password dialog opens directly. onVerifyRequired opens the captcha dialog first, and its
        // result reaches the same password dialog through onCaptchaVerified.
        passwordVerifier.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int verifyType, boolean canModifyPhone) {
                UserSession.setToken("");
                showPasswordDialog();
            }

            @Override
            public void onVerifyRequired(String phone, int verifyType) {
                showCaptchaDialog();
            }
        });
    }

    @Override
    public void onSwitchChanged(CompoundButton buttonView, boolean isChecked, SettingsItem.ItemType itemType) {
        if (ignoreSwitchChange) {
            ignoreSwitchChange = false;
            return;
        }
        switch (itemType) {
            case PATTERN_SWITCH:
                // Switching off takes effect only after the user confirms; cancel flips the switch
                // back through revertSwitch.
                if (!isChecked) {
                    new ThemeDialog.ThemeDialogBuilder().setTitle(getString(R.string.common_notice))
                            .setMessage(getString(R.string.settings_pattern_close_notice))
                            .setPositiveButton(getString(R.string.common_confirm), () -> clearPattern())
                            .setNegativeButton(getString(R.string.common_cancel), () -> revertSwitch(buttonView)).setCancelable(false).setWindowParams(DialogConfig.createWithSideMargin(50)).build().show(getSupportFragmentManager(), getClass().getName());
                } else {
                    // A saved login password skips verification altogether. Without one, the
                    // CaptchaController listener set in initEvent drives the captcha and password
                    // dialogs.
                    String passwd = PasswordHelper.getLoginPassword(PrefUtils.getLoginUserName(context));
                    if (TextUtils.isEmpty(passwd)) {
                        passwordVerifier.startVerify(3, "");
                    } else {
                        openCreatePattern(passwd);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success also sets the KEY_PATTERN_SHOW_LINE preference to true. Any other result code
        // for requestCode, such as backing out of pattern creation, leaves the pattern off, and
        // the refresh turns the switch back off.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                patternEnabled = true;
                PrefUtils.putBoolean(this, "KEY_PATTERN_SHOW_LINE", true);
                refreshSettingsList();
            }
        } else {
            if (requestCode == this.requestCode) {
                patternEnabled = false;
                refreshSettingsList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // passwordVerifier is still null if initViews never ran.
        if (passwordVerifier != null) {
            passwordVerifier.release();
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_settings;
    }
}
