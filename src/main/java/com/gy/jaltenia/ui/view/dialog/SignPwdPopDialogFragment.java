/*
 * A modal dialog that collects a numeric signing code and hands it to the caller through
 * PasswordSubmitListener, with the current mode held in mType (1 password, 2 SMS, 3 and 4
 * two-entry password setup, 5 certificate). Arguments from newInstance seed mType and the
 * multi-place flag. initViews binds the views and then initState settles the mode. initData paints
 * the title and mode views and creates the keypad adapter, and it must run before bindListeners,
 * which uses that adapter. Keypad taps append digits to the PasswordView, and when it reports
 * completion the code goes to the listener. Sending SMS and voice codes is left to
 * SmsRequestListener, and the host reports countdown seconds and wrong attempts back through the
 * public methods.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.data.api.ActivityCleaner;
import com.gy.jaltenia.data.api.ApiClient;
import com.gy.jaltenia.frame.widget.PasswordView;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.activity.alderel.AlderelApplyActivity;
import com.gy.jaltenia.ui.activity.alderel.AlderelCertChecker;
import com.gy.jaltenia.ui.adapter.NumberPadAdapter;
import com.gy.jaltenia.ui.view.ExpandGridView;
import com.gy.jaltenia.util.CertPrefs;
import com.gy.jaltenia.util.ColorUtil;
import com.gy.jaltenia.util.TextUtil;

import java.util.ArrayList;

/**
 * Also registered as a click listener, so onClick handles ids routed to it.
 */
public class SignPwdPopDialogFragment extends BaseDialog implements View.OnClickListener {
    private TextView mCancelTxt;
    private NumberPadAdapter mAdapter;

    /**
     * Receives every finished entry. While it is null, completed input is cleared or dropped
     * without effect.
     */
    private PasswordSubmitListener mPsListener;
    /**
     * Host activity cast in initState. It supplies the fragment manager for the mode chooser.
     */
    private BaseActivity mBaseActivity;

    private PasswordView mPVLogin;
    private TextView mTvPwdForgetOrSendSms;
    private TextView mTvTitle;
    private RelativeLayout mRlTipHolder;
    private TextView mTvPwdSignTip;
    private LinearLayout mLlSmsTip;
    private TextView mTvUserPhone;
    private TextView mTvSetPwdTip;
    private TextView mTvRestPwdNotMatch;
    private TextView mTvSwitchToSms;
    private TextView mTvGetVoiceCode;

    private ApiClient mContractRequest;
    private ActivityCleaner mAlderelSignRequest;

    //设置密码时第一次输入的密码
    private String mFirstPwd;

    private SmsRequestListener mSmsRequestListener;
    //type : 1密码签署，2短信签署，3重置签署密码，4设置签署密密码，5 SHECA签署
    public int mType = -1;

    private LinearLayout mLlPwdContainer;
    private LinearLayout mLlEmptyHolder;
    /**
     * Controls whether the switch-verification link is shown. It is read in initData and cleared
     * once the user picks SMS in the chooser.
     */
    public boolean mIsSignMultiPlaceUrgent = false;
    private TextView mchangeSignMultiUrgent;
    private TextView mChangeSignMultiUrgentInEmpty;
    /**
     * Snapshot of CertPrefs.hasSignPassword() taken in initState. It decides the default mode and
     * whether password signing is offered in the chooser.
     */
    private boolean mOtherVerifyMode;

    private TextView mTvFogetPwd;
    /**
     * Set when the forget-password link is tapped. Nothing here resets it, so every later
     * submission from this instance reports isForgetPwd = true.
     */
    private boolean mClickForgetPwd;

    private ExpandGridView mGvNumber;

    public interface SmsRequestListener {
        void onRequestSms();

        void onRequestVoice();
    }

    public void setPasswordListener(PasswordSubmitListener listener) {
        this.mPsListener = listener;
    }

    public void setSmsListener(SmsRequestListener listener) {
        this.mSmsRequestListener = listener;
    }

    public interface PasswordSubmitListener {
        //isForgetPwd=true   从忘记密码入口进入
        //isForgetPwd=false   直接输入密码
        void onPasswordSubmit(String password, int type, boolean isForgetPwd);
    }

    /**
     * The two keys written here are read back in initState. Passing -1 as type lets initState
     * choose the mode from the stored password state.
     */
    public static SignPwdPopDialogFragment newInstance(int type, boolean isMultiPlaceUrgentHasEmail) {
        SignPwdPopDialogFragment signPwdPopDialogFragment = new SignPwdPopDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("statusType", type);
        bundle.putBoolean("other_style", isMultiPlaceUrgentHasEmail);
        signPwdPopDialogFragment.setArguments(bundle);
        return signPwdPopDialogFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_sign_pwd_contract;
    }

    @Override
    protected DialogConfig buildDialogConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected void initViews() {
        // Back press and outside taps cannot close the dialog, so the cancel link is the only exit
        // offered here.
        setCancelable(false);

        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mLlPwdContainer = (LinearLayout) contentView.findViewById(R.id.ll_container);

        mCancelTxt = (TextView) contentView.findViewById(R.id.tv_cancel);
        mTvFogetPwd = (TextView) contentView.findViewById(R.id.tv_forget_pwd);
        mPVLogin = (PasswordView) contentView.findViewById(R.id.passwordview);
        // Focus goes to the password view as soon as it is bound.
        mPVLogin.requestFocus();

        mGvNumber = (ExpandGridView) contentView.findViewById(R.id.gridView_number);
        mRlTipHolder = (RelativeLayout) contentView.findViewById(R.id.rl_tip_holder);
        mTvPwdSignTip = (TextView) contentView.findViewById(R.id.tv_pwd_sign_tip);
        mLlSmsTip = (LinearLayout) contentView.findViewById(R.id.ll_tip_sms);
        mTvUserPhone = (TextView) contentView.findViewById(R.id.tv_user_phone);
        mTvSetPwdTip = (TextView) contentView.findViewById(R.id.tv_set_pwd_tip);
        mPVLogin = (PasswordView) contentView.findViewById(R.id.passwordview);
        mTvSwitchToSms = (TextView) contentView.findViewById(R.id.tv_switch_to_sms);
        mTvGetVoiceCode = (TextView) contentView.findViewById(R.id.tv_get_voice_code);
        mTvRestPwdNotMatch = (TextView) contentView.findViewById(R.id.tv_reset_pwd_not_match);
        mchangeSignMultiUrgent = (TextView) contentView.findViewById(R.id.tv_change_other_verify);
        mChangeSignMultiUrgentInEmpty = (TextView) contentView.findViewById(R.id.tv_change_other_verify_empty);
        mLlEmptyHolder = (LinearLayout) contentView.findViewById(R.id.ll_empty_holder);

        // Runs after the views are bound because it reads arguments that later drive the view
        // updates in initData.
        initState();
    }

    private void initState() {
        // Without arguments, mType keeps whatever setStatus stored earlier, or -1.
        if (getArguments() != null) {
            mType = getArguments().getInt("statusType", -1);
            mIsSignMultiPlaceUrgent = getArguments().getBoolean("other_style", false);
        }
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        mBaseActivity = (BaseActivity) getActivity();
        mContractRequest = new ApiClient(mBaseActivity);
        mAlderelSignRequest = new ActivityCleaner(mBaseActivity);

        // Example: no type argument and no stored sign password gives mType 2 and an immediate SMS
        // request. The SMS listener must therefore be set before the dialog's views are created,
        // or that first request is lost.
        mOtherVerifyMode = CertPrefs.hasSignPassword();
        if (mType == -1) {
            if (mOtherVerifyMode) {
                mType = 1;
            } else {
                //进入开启短信流程
                mType = 2;
                notifySmsRequested();
            }
        }
    }

    @Override
    protected void initData() {
        updateTitle(mType);
        updateModeViews(mType);
        // The multi-place link in the password area follows the flag. The empty-state link's
        // visibility is left to the layout.
        mchangeSignMultiUrgent.setVisibility(mIsSignMultiPlaceUrgent ? View.VISIBLE : View.GONE);
        // The adapter is created here and bindListeners attaches its key listener, so this must
        // run first.
        mAdapter = new NumberPadAdapter(getActivity());
        mGvNumber.setAdapter(mAdapter);
    }

    @Override
    protected void bindListeners() {
        mCancelTxt.setOnClickListener(this);
        // Closing resets mType to -1, so initState re-resolves the mode if the same instance is
        // shown again without arguments.
        mCancelTxt.setOnClickListener(view -> {
            dismiss();
            mType = -1;
        });
        // Forgetting the password moves the dialog into SMS mode and flags later submissions as
        // coming from this entry.
        mTvFogetPwd.setOnClickListener(v -> {
            mClickForgetPwd = true;
            switchToSms();
        });
        mTvGetVoiceCode.setOnClickListener(view -> {
            notifyVoiceRequested();
        });
        mTvSwitchToSms.setOnClickListener(view -> {
            switchToSms();
        });

        //输入部分
        mAdapter.setOnKeyClickListener(index -> {
            handleKeypadInput(index);
        });
        // Opens the certificate application screen on top of the dialog without closing it.
        this.contentView.findViewById(R.id.cbn_apply).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AlderelApplyActivity.class));
        });
        //提交
        mPVLogin.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void onInputChanged(String password, boolean isForget) {

            }

            @Override
            public void onInputChanged(String password) {

            }

            // In modes 3 and 4, the first entry is stored and the confirmation prompt shown. Only
            // a matching second entry reaches the listener. Example: 1234 then 1234 submits 1234.
            // 1234 then 5678 shows the mismatch label and starts over from the first entry.
            @Override
            public void onInputComplete() {
                // Read before clearPassword runs, so the value submitted after a matching
                // confirmation survives the clear.
                String pwd = mPVLogin.getPassword();
                switch (mType) {
                    case 3:
                    case 4:
                        //设置密码需输入两次，两次一致才提交
                        if (mIsReppat) {
                            mIsReppat = false;
                            if (pwd.equals(mFirstPwd)) {
                                clearPassword();
                            } else {
                                mTvSetPwdTip.setText("设置新的签署密码，用于下次完成签署使用");
                                mTvRestPwdNotMatch.setVisibility(View.VISIBLE);
                                clearPassword();
                                return;
                            }
                        } else {
                            mIsReppat = true;
                            mFirstPwd = pwd;
                            mTvSetPwdTip.setText(getString(R.string.dialog_pwd_set_pwd_confirm));
                            clearPassword();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // Modes 1, 2 and 5 submit every completed entry directly, together with the
                // current mode and the forget flag.
                if (mPsListener != null) {
                    mPsListener.onPasswordSubmit(pwd, mType, mClickForgetPwd);
                }
            }
        });
        mchangeSignMultiUrgent.setOnClickListener(view -> {
            showModeChooser();
        });
        mChangeSignMultiUrgentInEmpty.setOnClickListener(view -> {
            showModeChooser();
        });
    }

    // 选择模式
    private void showModeChooser() {
        // Builds the list without the current mode, and offers password signing only when a sign
        // password exists. Example: mType 2 with a password yields password and certificate. mType
        // 1 yields SMS and certificate.
        ArrayList<String> modes = new ArrayList<>();
        if (mType != 1 && mOtherVerifyMode) {
            modes.add(getString(R.string.dialog_pwd_sign_title_pwd));
        }
        if (mType != 2) {
            modes.add(getString(R.string.dialog_pwd_sign_by_sms));
        }
        if (mType != 5) {
            modes.add(getString(R.string.dialog_alderel_sign_title));
        }
        ItemChooseListView listView = ItemChooseListView.newInstance(modes, true);
        listView.show(mBaseActivity.getSupportFragmentManager(), "SignPwdPopDialogFragment");
        // The chosen item is matched by comparing its text with the same string resources, so the
        // three labels must stay distinct.
        listView.setOnItemChooseListener((item, position) -> {
            if (TextUtils.equals(item, getString(R.string.dialog_pwd_sign_title_pwd))) {
                mType = 1;
            } else if (TextUtils.equals(item, getString(R.string.dialog_pwd_sign_by_sms))) {
                // Choosing SMS drops the multi-place link for good and requests a code right away.
                mIsSignMultiPlaceUrgent = false;
                mchangeSignMultiUrgent.setVisibility(View.GONE);
                mType = 2;
                notifySmsRequested();
            } else if (TextUtils.equals(item, getString(R.string.dialog_alderel_sign_title))) {
                mType = 5;
            }
            // Every choice repaints both the title and the visible input parts for the new mode.
            updateTitle(mType);
            updateModeViews(mType);
        });
    }

    /**
     * When already in SMS mode this only re-requests a code. Otherwise it switches the mode and
     * repaints before requesting.
     */
    private void switchToSms() {
        if (mType == 2) {
            notifySmsRequested();
        } else {
            mType = 2;
            updateTitle(mType);
            updateModeViews(mType);
            notifySmsRequested();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_sms_contract:
                if (mSmsRequestListener != null) {
                    mSmsRequestListener.onRequestSms();
                }
                break;
            case R.id.tv_cancel:
                mType = -1;
                dismiss();
                break;
        }
    }

    /**
     * True while modes 3 and 4 wait for the confirmation entry, and false again after either
     * outcome.
     */
    private boolean mIsReppat;

    /**
     * Index mapping: 0 to 8 append digits "1" to "9" (index 4 gives "5"), 10 appends "0", and 11
     * deletes the last digit. Any digit hides the mismatch label left by a failed confirmation.
     */
    private void handleKeypadInput(int i) {
        // Index 9 wipes the whole entry.
        if (i == 9) {
            clearPassword();
            return;
        }
        switch (i) {
            case 9:
                mPVLogin.clear();
                break;
            case 10:
                if (mTvRestPwdNotMatch.getVisibility() == View.VISIBLE) {
                    mTvRestPwdNotMatch.setVisibility(View.GONE);
                }
                mPVLogin.append("0");
                break;
            case 11:
                mPVLogin.delete();
                break;
            default:
                if (mTvRestPwdNotMatch.getVisibility() == View.VISIBLE) {
                    mTvRestPwdNotMatch.setVisibility(View.GONE);
                }
                mPVLogin.append((i + 1 + ""));
                break;
        }

    }

    //切换不同的类型展现不到的view
    //type : 1密码签署，2短信签署，3重置签署密码，4设置签署密密码
    private void updateModeViews(int type) {
        // Each repaint first restores the input area, so leaving mode 5 after a failed certificate
        // check shows the keypad again.
        mLlEmptyHolder.setVisibility(View.GONE);
        mLlPwdContainer.setVisibility(View.VISIBLE);
        switch (type) {
            case 1:
                mTvPwdSignTip.setVisibility(View.VISIBLE);
                mLlSmsTip.setVisibility(View.GONE);
                mTvSetPwdTip.setVisibility(View.GONE);
                mTvSwitchToSms.setVisibility(View.GONE);
                mTvSwitchToSms.setText(getString(R.string.dialog_pwd_sign_by_sms));
                break;
            case 2:
                mTvPwdSignTip.setVisibility(View.GONE);
                mLlSmsTip.setVisibility(View.VISIBLE);
                mTvSetPwdTip.setVisibility(View.GONE);
                mTvSwitchToSms.setVisibility(View.VISIBLE);
                mTvSwitchToSms.setText(getString(R.string.dialog_pwd_sign_get_sms_code));
                mTvFogetPwd.setVisibility(View.GONE);
                // Shows the stored phone number in masked form so the user knows where the code
                // goes.
                mTvUserPhone.setText(TextUtil.hidePhone(CertPrefs.getPhone(getActivity())));
                break;
            case 3:
                mTvPwdSignTip.setVisibility(View.GONE);
                mLlSmsTip.setVisibility(View.GONE);
                mTvSetPwdTip.setVisibility(View.VISIBLE);
                mTvSetPwdTip.setText(getString(R.string.dialog_pwd_set_pwd_tip));
                mTvSwitchToSms.setVisibility(View.GONE);
                mTvFogetPwd.setVisibility(View.GONE);
                break;
            case 4:
                mTvPwdSignTip.setVisibility(View.GONE);
                mLlSmsTip.setVisibility(View.GONE);
                mTvSetPwdTip.setVisibility(View.VISIBLE);
                mTvSetPwdTip.setText(getString(R.string.dialog_pwd_reset_pwd_tip));
                mTvSwitchToSms.setVisibility(View.GONE);
                mTvFogetPwd.setVisibility(View.GONE);
                break;
            case 5:
                mTvPwdSignTip.setVisibility(View.GONE);
                mLlSmsTip.setVisibility(View.GONE);
                mTvSetPwdTip.setVisibility(View.GONE);
                mTvSwitchToSms.setVisibility(View.GONE);
                mTvFogetPwd.setVisibility(View.GONE);
                //有可用证书时才展现输入区域
                AlderelCertChecker.getInstance().checkCert(validDays -> {
                    setContentShown(validDays > 0);
                });
                break;
        }
    }

    private void notifySmsRequested() {
        if (mSmsRequestListener != null) {
            mSmsRequestListener.onRequestSms();
        }
    }

    private void notifyVoiceRequested() {
        if (mSmsRequestListener != null) {
            mSmsRequestListener.onRequestVoice();
        }
    }

    /**
     * Unknown types leave the current title unchanged.
     */
    private void updateTitle(int type) {
        switch (type) {
            case 1:
                mTvTitle.setText(getString(R.string.dialog_pwd_sign_title_pwd));
                break;
            case 2:
                mTvTitle.setText(getString(R.string.dialog_pwd_sign_title_sms));
                break;
            case 3:
                mTvTitle.setText(getString(R.string.dialog_pwd_sign_title_reset_pwd));
                break;
            case 4:
                mTvTitle.setText(getString(R.string.dialog_pwd_sign_title_create_pwd));
                break;
            case 5:
                mTvTitle.setText(getString(R.string.dialog_alderel_sign_title));
                break;
            default:
                break;
        }
    }

    /**
     * Any exception from clearing the view is printed and swallowed, so callers can clear at any
     * time without handling errors.
     */
    public void clearPassword() {
        try {
            mPVLogin.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored unless in SMS mode. Example: 45 disables the link at size 12 with the countdown
     * text, and the voice link stays hidden. At 40 the voice link appears. At 0 the link is
     * re-enabled at size 14 with the resend text.
     */
    public void updateSmsCountdown(int second) {
        if (mType != 2) {
            return;
        }
        if (second > 0) {
            mTvSwitchToSms.setEnabled(false);
            mTvSwitchToSms.setTextSize(12);
            mTvSwitchToSms.setTextColor(ColorUtil.getDisabledColor());
            //提示获取语音验证码
            if (second <= 40)
                //剩余40秒以内显示获取语音验证码入口
                mTvGetVoiceCode.setVisibility(View.VISIBLE);
            String timeStr = getString(R.string.dialog_pwd_sign_get_sms_code_time, second + "");
            mTvSwitchToSms.setText(timeStr);
        } else {
            mTvSwitchToSms.setEnabled(true);
            mTvSwitchToSms.setTextSize(14);
            mTvSwitchToSms.setTextColor(ColorUtil.getEnabledColor());
            mTvSwitchToSms.setText(getString(R.string.dialog_pwd_sign_get_sms_code_again));
        }
    }

    /**
     * Also ignored outside SMS mode. A value of 0 re-enables the voice link and hides it, until
     * the SMS countdown reaches 40 again.
     */
    public void updateVoiceCountdown(int second) {
        if (mType != 2) {
            return;
        }
        if (second > 0) {
            mTvGetVoiceCode.setEnabled(false);
            mTvGetVoiceCode.setTextSize(12);
            mTvGetVoiceCode.setTextColor(ColorUtil.getDisabledColor());
            mTvGetVoiceCode.setEnabled(false);
            String timeStr = getString(R.string.dialog_pwd_sign_get_voice_code_time, second + "");
            mTvGetVoiceCode.setText(timeStr);
        } else {
            mTvGetVoiceCode.setEnabled(true);
            mTvGetVoiceCode.setTextSize(14);
            mTvGetVoiceCode.setTextColor(ColorUtil.getEnabledColor());
            mTvGetVoiceCode.setVisibility(View.GONE);
        }
    }

    /**
     * Wrong-attempt total for the life of this instance. Switching modes does not reset it.
     */
    private int count = 0;

    /**
     * From the third wrong attempt on, password mode swaps the SMS link for the forget-password
     * link. Other modes only increase the count.
     */
    public void onWrongAttempt() {
        count++;
        if (count >= 3) {
            //显示忘记密码
            if (mType == 1) {
                mTvFogetPwd.setVisibility(View.VISIBLE);
                mTvSwitchToSms.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides the mode only if called before initState and without a type argument. Afterwards it
     * changes mType without repainting the views.
     */
    public void setStatus(int status) {
        this.mType = status;
    }

    /**
     * Only affects the link if set before initData reads it.
     */
    public void setSignMultiPlace(boolean isSignMultiPlaceUrgent) {
        this.mIsSignMultiPlaceUrgent = isSignMultiPlaceUrgent;
    }

    //是否展现具体的layout布局
    public void setContentShown(boolean shown) {
        // Lets the certificate callback call in before the views are bound, or after they are
        // gone, without failing.
        if (mLlEmptyHolder == null || mLlPwdContainer == null) {
            return;
        }
        if (shown) {
            mLlEmptyHolder.setVisibility(View.GONE);
            mLlPwdContainer.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyHolder.setVisibility(View.VISIBLE);
            mLlPwdContainer.setVisibility(View.GONE);
        }
    }
}
