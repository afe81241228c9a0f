/*
 * Shows a numeric-keypad signing dialog that runs in one of four modes held in statusType:
 * entering the signing password, entering an SMS code, or setting a password twice for a reset or
 * a new password. initView finds the views, and initArguments fixes the starting mode. initData
 * paints the title and tips for that mode, and initEvents wires the keypad so each key reaches the
 * PasswordView through onKeyPressed. When the PasswordView fills, onFull either runs the two-entry
 * confirmation or hands the digits to PwdCallback.submit. Requests for SMS, voice, face or
 * password verification, and the dismissal, go out through VerifyListener, while the host drives
 * the code countdowns back in through updateSmsCountdown and updateVoiceCountdown.
 */
package com.gy.jaltenia.business.contract.sign.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.PasswordView;
import com.gy.jaltenia.ui.adapter.InputGroupCodeAdapter;
import com.gy.jaltenia.ui.view.ExpandGridView;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.IconFontView;

public class SignPwdPopDialogFragment extends BaseDialog implements View.OnClickListener {


    private TextView titleView;
    private TextView smsCodeView;

    //语音验证码
    private TextView voiceCodeView;
    private TextView resetPwdMismatchTip;
    private TextView changeVerifyView;

    private PasswordView passwordView;
    private ExpandGridView numberGridView;
    private InputGroupCodeAdapter numberAdapter;

    private IconFontView closeIcon;


    private LinearLayout containerLayout;

    private RelativeLayout tipHolder;
    private TextView smsTipView;
    private TextView userPhoneView;
    private TextView setPwdTipView;
    private LinearLayout smsTipLayout;

    // 1: 密码 2: 短信 3: 重置密码 4: 创建密码
    public int statusType = -1;

    /**
     * Read by initData to show or hide the switch-method link; when an argument bundle exists, its
     * other_style value replaces anything set earlier through setOtherStyle.
     */
    public boolean otherStyle = false;
    /**
     * Changes how switching behaves. showVerifyChooser goes straight to SMS mode instead of
     * offering the SMS/face list, and in password mode the link is labelled with the SMS title.
     */
    private boolean pwdMode = false;

    private UserApi numpad;

    private PwdCallback pwdCallback;
    /**
     * Only consulted by initArguments when no mode was given; empty or "PWD" lets a user with a
     * signer password start in password mode.
     */
    private String verifyType = "";
    private boolean hasSignerPwd; // 是否已经设置签署密码
    private BaseActivity baseActivity;
    private ContractBizHandler activityHelper;
    private VerifyListener verifyListener;
    private boolean confirmingPwd; // 是否是确认签署密码
    private String firstPwd; // 确认签署密码时保存第一次的密码

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_sign_pwd_contract;
    }

    @Override
    protected void initView() {
        // Back presses and outside taps do not close the dialog.
        setCancelable(false);
        titleView = contentView.findViewById(R.id.tv_title);
        containerLayout = contentView.findViewById(R.id.ll_container);
        closeIcon = contentView.findViewById(R.id.tv_cancel);//关闭弹框
        passwordView = contentView.findViewById(R.id.passwordview);
        passwordView.requestFocus();
        numberGridView = contentView.findViewById(R.id.gridView_number);
        tipHolder = contentView.findViewById(R.id.rl_tip_holder);
        smsTipView = contentView.findViewById(R.id.tv_pwd_sign_tip);
        smsTipLayout = contentView.findViewById(R.id.ll_tip_sms);
        userPhoneView = contentView.findViewById(R.id.tv_user_phone);
        setPwdTipView = contentView.findViewById(R.id.tv_set_pwd_tip);
        passwordView = contentView.findViewById(R.id.passwordview);
        smsCodeView = contentView.findViewById(R.id.tv_get_sms_code);
        voiceCodeView = contentView.findViewById(R.id.tv_get_voice_code);
        resetPwdMismatchTip = contentView.findViewById(R.id.tv_reset_pwd_not_match);
        changeVerifyView = contentView.findViewById(R.id.tv_change_other_verify);

        // Runs at the end of initView so statusType is settled before initData paints the title
        // and tips for it.
        initArguments();
    }

    @Override
    protected void initData() {
        updateTitle(statusType);
        updateVerifyTips(statusType);
        // The link shows only for otherStyle, and it is hidden again in SMS mode when there is no
        // signer password, because showVerifyChooser has nothing to offer in that case.
        changeVerifyView.setVisibility(otherStyle ? View.VISIBLE : View.GONE);
        if (statusType == 2 && !hasSignerPwd) {
            changeVerifyView.setVisibility(View.GONE);
        }

        // initEvents attaches the key listener to this adapter, so the adapter has to exist first.
        numberAdapter = new InputGroupCodeAdapter(getActivity());
        numberGridView.setAdapter(numberAdapter);
    }

    @Override
    protected void initEvents() {
        closeIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(v -> onCancelClick(v));
        voiceCodeView.setOnClickListener(v -> onVoiceCodeClick(v));
        smsCodeView.setOnClickListener(v -> onSmsCodeClick(v));
        numberAdapter.setOnKeyClickListener(keyCode -> onNumberKeyClick(keyCode));
        passwordView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void onChange(String password) {

            }

            @Override
            public void onConfirm(String password, boolean isConfirm) {

            }

            @Override
            public void onFull() {
                // Copied before any clearPassword call below, so the submitted value survives the
                // view being cleared.
                StringBuilder password = new StringBuilder(passwordView.getPassword());
                // Reset and create modes need the same digits entered twice before anything is
                // submitted.
                if (statusType == 3
                        || statusType == 4) {
                    // First full entry: keep it, switch the tip to the confirmation prompt and
                    // clear the view for the second entry.
                    if (!confirmingPwd) {
                        confirmingPwd = true;
                        firstPwd = password.toString();
                        setPwdTipView.setText(getString(R.string.dialog_pwd_set_pwd_confirm));
                        clearPassword();
                        return;
                    } else {
                        // The flag is dropped whether or not the entries match, so after a
                        // mismatch the next full entry counts as a new first entry.
                        confirmingPwd = false;
                        if (!password.toString().equals(firstPwd)) {
                            setPwdTipView.setText("\u8bbe\u7f6e\u65b0\u7684\u7b7e\u7f72\u5bc6\u7801\uff0c\u7528\u4e8e\u4e0b\u6b21\u5b8c\u6210\u7b7e\u7f72\u4f7f\u7528");
                            // The mismatch tip stays until a digit key is typed, which hides it in
                            // onKeyPressed.
                            resetPwdMismatchTip.setVisibility(View.VISIBLE);
                            clearPassword();
                            return;
                        } else {
                            clearPassword();
                        }
                    }
                }

                // Reached directly in password and SMS modes, and in reset or create mode only
                // after both entries matched; fromCreatePw is false from this call.
                if (pwdCallback != null) {
                    pwdCallback.submit(password.toString(), statusType, false);
                }
            }

        });
        changeVerifyView.setOnClickListener(v -> onChangeVerifyClick(v));

        setDismissListener(() -> onDialogDismissed());
    }

    @Override
    public void onClick(View v) {
        // Only the two ids below are acted on; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.send_sms_contract:
                if (verifyListener != null) {
                    verifyListener.onSmsRequested();
                }
                break;
            case R.id.tv_cancel:
                statusType = -1;
                dismiss();
                break;
        }
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    private void onKeyPressed(int keyCode) {
        // Key codes follow the keypad grid. Codes 0 to 8 type the digits 1 to 9, 9 clears the
        // entry, 10 types 0 and 11 deletes one digit; for example, code 4 types "5".
        if (keyCode == 9) {
            clearPassword();
            return;
        }
        switch (keyCode) {
            case 9:
                passwordView.clear();
                break;
            case 10:
                if (resetPwdMismatchTip.getVisibility() == View.VISIBLE) {
                    resetPwdMismatchTip.setVisibility(View.GONE);
                }
                passwordView.inputChar("0");
                break;
            case 11:
                passwordView.deleteChar();
                break;
            default:
                // Typing a digit hides any mismatch tip left by a failed confirmation.
                if (resetPwdMismatchTip.getVisibility() == View.VISIBLE) {
                    resetPwdMismatchTip.setVisibility(View.GONE);
                }
                passwordView.inputChar("" + (keyCode + 1));
                break;
        }
    }

    /**
     * Decides what the switch link does from the current mode. In password mode without pwdMode it
     * lists SMS and face, and with pwdMode it switches straight to SMS. In SMS mode with a signer
     * password it returns to password mode; any other case does nothing.
     */
    private void showVerifyChooser() {
        String smsTitle = getString(R.string.dialog_pwd_sign_title_sms);
        String faceTitle = getString(R.string.dialog_pwd_sign_title_face);
        String[] items = null;
        if (statusType == 1) {
            if (!pwdMode) {
                items = new String[]{smsTitle, faceTitle};
            } else {
                switchToSmsVerify();
            }
        } else if (statusType == 2 && hasSignerPwd) {
            // Going back to password mode repaints the title and tips but sends no request.
            statusType = 1;
            updateTitle(statusType);
            updateVerifyTips(statusType);
        }

        if (items == null) {
            return;
        }
        ItemChooseListView dialog = ItemChooseListView.newInstanceWithShow(items, true);
        dialog.setItemSelectListener((item, position) -> {
            onVerifyTypeSelected(smsTitle, faceTitle, item, position);
        });
        // Shown on the host activity's fragment manager as a separate dialog.
        dialog.show(baseActivity.getSupportFragmentManager(), "SignPwdPopDialogFragment");
    }


    /**
     * Modes outside 1 to 4 leave the title unchanged.
     */
    private void updateTitle(int statusType) {
        switch (statusType) {
            case 1:
                titleView.setText(getString(R.string.dialog_pwd_sign_title_pwd));
                break;
            case 2:
                titleView.setText(getString(R.string.dialog_pwd_sign_title_sms));
                break;
            case 3:
                titleView.setText(getString(R.string.dialog_pwd_sign_title_reset_pwd));
                break;
            case 4:
                titleView.setText(getString(R.string.dialog_pwd_sign_title_create_pwd));
                break;

        }
    }

    /**
     * Both the get-code link and switchToSmsVerify go through here, so a code is requested only
     * while in SMS mode.
     */
    private void requestSmsCodeIfNeeded() {
        if (statusType == 2) {
            requestSmsCode();
        }
    }

    private void updateVerifyTips(int statusType) {
        // Resets the shared widgets first so each case sets only what differs; otherwise the SMS
        // link and the switch text would carry over from the previous mode.
        containerLayout.setVisibility(View.VISIBLE);
        smsCodeView.setVisibility(View.GONE);
        changeVerifyView.setText(getString(R.string.dialog_pwd_sign_change_way));
        switch (statusType) {
            case 1:
                smsTipView.setVisibility(View.VISIBLE);
                smsTipLayout.setVisibility(View.GONE);
                setPwdTipView.setVisibility(View.GONE);
                if (pwdMode) {
                    changeVerifyView.setText(getString(R.string.dialog_pwd_sign_title_sms));
                }
                break;
            case 2:
                changeVerifyView.setText(getString(R.string.dialog_pwd_sign_title_pwd));
                smsTipView.setVisibility(View.GONE);
                smsTipLayout.setVisibility(View.VISIBLE);
                setPwdTipView.setVisibility(View.GONE);
                smsCodeView.setVisibility(View.VISIBLE);
                smsCodeView.setText(getString(R.string.dialog_pwd_sign_get_sms_code));
                // Shows the logged-in user name, formatted as a phone number, as the place the
                // code is sent.
                userPhoneView.setText(ResUtils.formatPhone(PrefUtils.getLoginUserName(getActivity())));
                break;
            case 3:
                smsTipView.setVisibility(View.GONE);
                smsTipLayout.setVisibility(View.GONE);
                setPwdTipView.setVisibility(View.VISIBLE);
                setPwdTipView.setText(getString(R.string.dialog_pwd_set_pwd_tip));
                break;
            case 4:
                smsTipView.setVisibility(View.GONE);
                smsTipLayout.setVisibility(View.GONE);
                setPwdTipView.setVisibility(View.VISIBLE);
                setPwdTipView.setText(getString(R.string.dialog_pwd_reset_pwd_tip));
                break;
        }
    }

    public void setOtherStyle(boolean otherStyle) {
        this.otherStyle = otherStyle;
    }

    /**
     * Ignored unless in SMS mode. For example, 60 disables the link and shows the seconds, 40 and
     * below also reveals the voice-code link, and 0 or less re-enables the link with the resend
     * text.
     */
    public void updateSmsCountdown(int countdown) {
        if (statusType != 2) {
            return;
        }
        if (countdown > 0) {
            smsCodeView.setEnabled(false);
            smsCodeView.setTextSize(12f);
            smsCodeView.setTextColor(ThemeColors.textDisabledColor());
            // 倒计时到40s时显示语音验证码
            if (countdown <= 40 && !ResUtils.isEmail(ResUtils.formatPhone(PrefUtils.getLoginUserName(getActivity())))) {
                voiceCodeView.setVisibility(View.VISIBLE);
            }
            smsCodeView.setText(getString(R.string.dialog_pwd_sign_get_sms_code_time, "" + countdown));
        } else {
            smsCodeView.setEnabled(true);
            smsCodeView.setTextSize(14f);
            smsCodeView.setTextColor(ThemeColors.themeColor());
            smsCodeView.setText(getString(R.string.dialog_pwd_sign_get_sms_code_again));
        }
    }


    /**
     * 设置类型：密码 or 短信
     */
    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }


    /**
     * @param verifyType 验证方式：密码 or 短信
     */
    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public void setVerifyListener(VerifyListener listener) {
        this.verifyListener = listener;
    }

    public void setPwdCallback(PwdCallback pwdCallback) {
        this.pwdCallback = pwdCallback;
    }


    /**
     * Public and null-guarded so the host can call it before initView has found the view; any
     * exception from the view is printed and swallowed.
     */
    public void clearPassword() {
        try {
            if (passwordView != null) {
                passwordView.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestSmsCode() {
        if (verifyListener != null) {
            verifyListener.onSmsRequested();
        }
    }

    private void requestVoiceCode() {
        if (verifyListener != null) {
            verifyListener.onVoiceRequested();
        }
    }

    /**
     * Arguments, when present, replace statusType and otherStyle set through the setters; a bundle
     * without statusType resets it to -1, so the mode is then derived below.
     */
    private void initArguments() {
        if (getArguments() != null) {
            statusType = getArguments().getInt("statusType", -1);
            otherStyle = getArguments().getBoolean("other_style", false);
        }
        baseActivity = (BaseActivity) getActivity();
        numpad = new UserApi(baseActivity);
        activityHelper = new ContractBizHandler(baseActivity);
        hasSignerPwd = PrefUtils.hasSignerPwd();
        // With no mode given, a stored signer password plus an empty or "PWD" verifyType starts in
        // password mode. Anything else starts in SMS mode and requests a code at once.
        if (statusType == -1) {
            if (hasSignerPwd &&
                    (TextUtils.isEmpty(verifyType) || TextUtils.equals(verifyType, "PWD"))) {
                statusType = 1;
            } else {
                statusType = 2;
                requestSmsCode();
            }
        }
    }

    /**
     * Choosing SMS switches to SMS mode when pwdMode is set and otherwise reports onPwdVerified;
     * choosing face reports onFaceVerify; other items are ignored.
     */
    private void onVerifyTypeSelected(String smsTitle, String faceTitle, String item, int position) {
        if (TextUtils.equals(item, smsTitle)) {
            if (pwdMode) {
                switchToSmsVerify();
            } else {
                onPwdVerified();
            }
        } else if (TextUtils.equals(item, faceTitle)) {
            if (verifyListener != null) {
                verifyListener.onFaceVerify();
            }
        }
    }

    private void onPwdVerified() {
        if (verifyListener != null) {
            verifyListener.onPwdVerified();
        }
    }

    /**
     * Resetting to -1 lets a later initArguments run derive the mode afresh.
     */
    private void onCancelClick(View v) {
        dismiss();
        statusType = -1;
    }

    /**
     * Ignored outside SMS mode. A positive value disables the voice link and shows the seconds; 0
     * or less re-enables it and hides it again until the SMS countdown reveals it.
     */
    public void updateVoiceCountdown(int countdown) {
        if (statusType != 2) {
            return;
        }
        if (countdown > 0) {
            voiceCodeView.setEnabled(false);
            voiceCodeView.setTextSize(12f);
            voiceCodeView.setTextColor(ThemeColors.textDisabledColor());
            voiceCodeView.setEnabled(false);
            voiceCodeView.setText(getString(R.string.dialog_pwd_sign_get_voice_code_time, "" + countdown));
        } else {
            voiceCodeView.setEnabled(true);
            voiceCodeView.setTextSize(14f);
            voiceCodeView.setTextColor(ThemeColors.themeColor());
            voiceCodeView.setVisibility(View.GONE);
        }
    }

    public void setPwdMode(Boolean pwdMode) {
        this.pwdMode = pwdMode;
    }

    /**
     * Repaints for SMS mode and, because statusType is now 2, always requests a code through the
     * listener.
     */
    private void switchToSmsVerify() {
        statusType = 2;
        updateTitle(statusType);
        updateVerifyTips(statusType);
        requestSmsCodeIfNeeded();
    }

    private void onVoiceCodeClick(View v) {
        requestVoiceCode();
    }

    private void onChangeVerifyClick(View v) {
        showVerifyChooser();
    }

    private void onDialogDismissed() {
        if (verifyListener != null) {
            verifyListener.onDismissed();
        }
    }

    private void onNumberKeyClick(int keyCode) {
        onKeyPressed(keyCode);
    }

    private void onSmsCodeClick(View v) {
        requestSmsCodeIfNeeded();
    }


    /**
     * Receives the digits once the PasswordView is full, together with the mode they were entered
     * in.
     */
    public interface PwdCallback {

        /**
         * 签署
         *
         * @param password     签章密码
         */
        void submit(String password, int statusType, boolean fromCreatePw);

    }

    /**
     * Host hooks. onSmsRequested comes from starting in SMS mode, the SMS link and switching into
     * SMS mode; onVoiceRequested from the voice link; onFaceVerify and onPwdVerified from the
     * chooser; onDismissed from the dismiss listener.
     */
    public interface VerifyListener {

        void onSmsRequested();

        void onVoiceRequested();

        void onFaceVerify();

        void onPwdVerified();

        void onDismissed();
    }

}
