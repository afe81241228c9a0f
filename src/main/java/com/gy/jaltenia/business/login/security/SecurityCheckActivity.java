/*
 * Runs the account security check: it shows the user's account, name and ID number, asks for a
 * name entry and an ID number suffix, and sends them to the presenter for verification. initData
 * asks the presenter for the user. Its showUserInfo callback picks either the segmented name box
 * or the English name field and sets separators on both inputs. Presenter callbacks drive the
 * rest: onError marks the inputs red, onPassportSent and onPassportVerified pass the returned
 * passport to verifyLogin, and onAuthSuccess saves the session, shows the success panel and starts
 * a three-second timer to MainActivity. The re-register dialog opens the protocol screen, and an
 * OK result from it asks the presenter to reset ownership.
 */
package com.gy.jaltenia.business.login.security;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.frame.login.bean.SecurityUserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.activity.account.RegisterProtocolActivity;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.SpanUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.commons.event.AccountSecurityEvent;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.library.widgets.edittext.VerificationCodeEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户安全验证activity
 */
public class SecurityCheckActivity extends CommonActivity<SecurityCheckM, SecurityCheckP> implements SecurityCheckInterface.SecurityCheckInterfacV,
        View.OnFocusChangeListener, TextWatcher {

    private LinearLayout checkLayout;//校验页面
    /**
     * Null until showUserInfo runs; onAuthSuccess reads its contact.
     */
    private SecurityUserInfo userInfo;
    //check layout
    private TextView accountText;
    private TextView familyNameText;
    private TextView idCardNumText;
    private TextView nameTipText;
    private TextView reRegisterText;
    private VerificationCodeEditText idCardInput;
    private VerificationCodeEditText nameInput;
    private EditText englishNameInput;
    private TextView errorTipText;
    private Button checkButton;
    //check failed layout
    private LinearLayout failedLayout;
    private Button tryAgainButton;
    //check success layout
    private LinearLayout successLayout;
    private TextView successDescText;
    private TextView countDownText;
    /**
     * Set by showError and cleared by clearErrorState, so the red styling is undone once, on the
     * next edit or focus change.
     */
    private boolean hasError;
    /**
     * Created on the first successful check and reused afterwards; cancelled when the countdown
     * text is tapped or the activity is destroyed.
     */
    private CountDownTimer countDownTimer;
    /**
     * Chosen in showUserInfo; decides which name field submitCheck and updateCheckButton read.
     */
    private boolean useEnglishName = false;//使用英文名标识

    private void submitCheck() {
        // The ID part is trimmed and uppercased before sending, while the name below is only
        // trimmed.
        String idCardNoInput = idCardInput.getText().toString().trim().toUpperCase();
        String familyName;

        if (useEnglishName) {
            familyName = englishNameInput.getText().toString();
        } else {
            familyName = nameInput.getText().toString();
        }
        familyName = familyName.trim();
        // The button is enabled on untrimmed text, so input made only of spaces still reaches this
        // point and is stopped here with a toast.
        if (TextUtils.isEmpty(idCardNoInput) || TextUtils.isEmpty(familyName)) {
            ToastUtils.show(getString(R.string.account_security_auth_complete_info));
            return;
        }

        presenter.verifyUserSuffix(familyName, idCardNoInput);
    }

    private void clearErrorState() {
        // Only a prior showError needs undoing; the tip goes back to the ID input hint in the hint
        // color.
        if (hasError) {
            errorTipText.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.text_hint));
            errorTipText.setText(getString(R.string.common_id_card_input_tip));
            nameInput.setSelectedRectColor(com.jaltenia.network.R.color.color_divider);
            nameInput.setNormalRectColor(com.jaltenia.network.R.color.color_divider);
            englishNameInput.setBackgroundResource(R.drawable.edit_stroke_normal);
            idCardInput.setSelectedRectColor(com.jaltenia.network.R.color.color_divider);
            idCardInput.setNormalRectColor(com.jaltenia.network.R.color.color_divider);
        }
        hasError = false;
    }

    private void openRegisterProtocol() {
        Intent intent = new Intent(SecurityCheckActivity.this, RegisterProtocolActivity.class);
        // Request code 1 is the one onActivityResult matches to trigger an ownership reset.
        intent.putExtra("INTENT_EXTRA", 2);
        startActivityForResult(intent, 1);
    }

    //****************************事件处理（事件入口）********************
    private void onCheckClick(View v) {
        submitCheck();
    }

    private void onTryAgainClick(View v) {
        failedLayout.setVisibility(View.INVISIBLE);
        checkLayout.setVisibility(View.VISIBLE);
    }

    private void onReRegisterClick(View v) {
        showRegisterDialog();
    }

    private void onCountDownClick(View v) {
        countDownTimer.cancel();
        // Skips the rest of the countdown and opens the main screen with the user that
        // onAuthSuccess saved in the session.
        goToMain(UserSession.getInstance().getUserInfo());
    }

    private void handlePassport(AccountPassortBean passport, boolean isReRegister) {
        // A null passport is ignored, and no login verification is started.
        if (null == passport) return;
        String stateless = passport.statelessToken;
        String contact = passport.contact;
        presenter.verifyLogin(contact, stateless, isReRegister);
    }

    /**
     * 姓名和证件号都已填写时才可点击校验
     */
    private void updateCheckButton() {
        String familyName;
        if (useEnglishName) {
            familyName = englishNameInput.getText().toString();
        } else {
            familyName = nameInput.getText().toString();
        }
        String idCardNo = idCardInput.getText().toString();
        // Enabled only when both the active name field and the ID field hold text; every call also
        // resets any error styling.
        checkButton.setEnabled(!TextUtils.isEmpty(familyName) && !TextUtils.isEmpty(idCardNo));
        clearErrorState();
        // The name hint shows only in segmented-name mode while that box is empty.
        if (TextUtils.isEmpty(familyName) && !useEnglishName) {
            nameTipText.setVisibility(View.VISIBLE);
        } else {
            nameTipText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 校验失败时显示错误信息并标红输入框
     *
     * @param errorMsg
     */
    private void showError(String errorMsg) {
        // An empty message leaves the current tip text unchanged, but the inputs are still marked
        // red.
        if (!TextUtils.isEmpty(errorMsg)) {
            errorTipText.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_red));
            errorTipText.setText(errorMsg);
        }
        nameInput.setSelectedRectColor(com.jaltenia.library.R.color.theme_red);
        nameInput.setNormalRectColor(com.jaltenia.library.R.color.theme_red);
        englishNameInput.setBackgroundResource(R.drawable.edit_stroke_error);
        idCardInput.setSelectedRectColor(com.jaltenia.library.R.color.theme_red);
        idCardInput.setNormalRectColor(com.jaltenia.library.R.color.theme_red);
        hasError = true;
    }

    //弹提示框
    private void showRegisterDialog() {
        SpannableString desc = SpanUtils.colorMatchesWithBold(ThemeColors.getPrimaryColor(), getString(R.string.account_security_not_mine_desc), getString(R.string.account_security_cant_look_detail), true);
        new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.common_notice))
                .setSpannableMessage(desc)
                .setGravity(Gravity.START)
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setPositiveButton(getString(R.string.account_security_register), () -> openRegisterProtocol())
                .setWindowParams(DialogConfig.createWithSideMargin(50))
                .build()
                .show(getSupportFragmentManager(), BaseActivity.tag);
    }

    private void goToMain(UserInfo userInfo) {
        ActivityStack.getInstance().finishOthers();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA", userInfo);
        this.startActivity(intent);
        this.finish();
    }

    //*************************Presenter回调通知(View层)*********************
    @Override
    public void onError(int code, String message) {
        showError(message);
    }

    @Override
    public void onAuthSuccess(UserInfo userInfo, boolean isReRegister) {
        // A null user leaves the screen unchanged and starts no timer.
        if (null == userInfo) return;
        UserSession.saveUserInfo(userInfo);
        // The saved login name comes from the SecurityUserInfo loaded by showUserInfo, not from
        // the UserInfo just received.
        PrefUtils.putLoginUserName(MyApp.getAppContext(), this.userInfo.contact);
        checkLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.INVISIBLE);
        successLayout.setVisibility(View.VISIBLE);
        // Only the re-register path shows the countdown text, with the contact passed through
        // maskContact; a plain check shows a fixed message and hides the countdown, yet both paths
        // start the timer.
        if (isReRegister) {
            successDescText.setText(getString(R.string.account_security_reregister_done, ResUtils.maskContact(this.userInfo.contact)));
            countDownText.setVisibility(View.VISIBLE);
        } else {
            successDescText.setText(getString(R.string.account_security_auth_success));
            countDownText.setVisibility(View.INVISIBLE);
        }

        // The timer is built only once, so its onFinish keeps the userInfo from the first success,
        // and later successes restart that same timer.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division turns the remaining time into whole seconds; for example,
                    // 2999 ms shows 2 and 3000 ms shows 3.
                    long seconds = millisUntilFinished / 1000;
                    countDownText.setText(String.format(getString(R.string.account_recover_time_count_down), seconds));
                }

                @Override
                public void onFinish() {
                    // After about three seconds, the main screen opens with the authenticated
                    // user.
                    goToMain(userInfo);
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    protected void initPresenters() {
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_security_check;
    }

    @Override
    protected void initViews() {
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        checkLayout = findViewById(R.id.ll_security_chcek);
        accountText = findViewById(R.id.tv_account);
        familyNameText = findViewById(R.id.tv_family_name);
        idCardNumText = findViewById(R.id.tv_id_card_num);
        nameInput = findViewById(R.id.et_name);
        englishNameInput = findViewById(R.id.et_english_name);
        errorTipText = findViewById(R.id.tv_error_tip);
        idCardNumText = findViewById(R.id.tv_id_card_num);
        nameTipText = findViewById(R.id.tv_name_tip);
        idCardInput = findViewById(R.id.et_id_card_num);
        checkButton = findViewById(R.id.btn_check);
        reRegisterText = findViewById(R.id.tv_re_register);
        failedLayout = findViewById(R.id.ll_auth_failed);
        tryAgainButton = findViewById(R.id.btn_try_again);
        successLayout = findViewById(R.id.ll_auth_success);
        successDescText = findViewById(R.id.tv_auth_success_desc);
        countDownText = findViewById(R.id.tv_count_down_timer);
    }

    @Override
    protected void initData() {
        presenter.loadSecurityUser();
    }

    @Override
    protected void initEvent() {
        checkButton.setOnClickListener(v -> onCheckClick(v));
        tryAgainButton.setOnClickListener(v -> onTryAgainClick(v));
        nameInput.addTextChangedListener(this);
        englishNameInput.addTextChangedListener(this);
        idCardInput.addTextChangedListener(this);
        // Only the segmented name box and the ID box are watched for focus changes; the English
        // name field is covered by its text watcher alone.
        nameInput.setOnFocusChangeListener(this);
        idCardInput.setOnFocusChangeListener(this);
        reRegisterText.setOnClickListener(v -> onReRegisterClick(v));
        countDownText.setOnClickListener(v -> onCountDownClick(v));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit in any of the three inputs re-evaluates the button and clears error styling.
        updateCheckButton();
    }

    @Override
    public void onPassportVerified(AccountPassortBean passport) {
        handlePassport(passport, true);
    }

    @Override
    public void showUserInfo(SecurityUserInfo userInfo) {
        this.userInfo = userInfo;
        accountText.setText(userInfo.contact);
        familyNameText.setText(userInfo.name);
        idCardNumText.setText(userInfo.idCardNo);
        //显示英文名还是中文名
        //当名字中包括姓名，非英文名时
        if (null != userInfo.lengths && !userInfo.lengths.isEmpty()) {
            useEnglishName = false;
            nameInput.setVisibility(View.VISIBLE);
            englishNameInput.setVisibility(View.GONE);
            ArrayList<Integer> indexs = new ArrayList<>();
            HashMap<Integer, String> keys = new HashMap<>();
            // Running sums of the segment lengths mark the boundaries; for example, lengths [2, 3]
            // put a bullet at 2, skip the final sum 5, and give the box 5 cells.
            int sum = 0;
            for (int i = 0; i < userInfo.lengths.size(); i++) {
                sum += userInfo.lengths.get(i);
                if (i != userInfo.lengths.size() - 1) {
                    indexs.add(sum);
                    keys.put(sum, "\u2022");
                }
            }
            //名字分段时在姓后面拼上分隔符
            if (indexs.size() > 0 && !TextUtils.isEmpty(userInfo.splitSymbol)) {
                familyNameText.setText(String.format("%s%s", userInfo.name, userInfo.splitSymbol));
            }
            nameInput.setFigures(sum);
            nameInput.setSymbol(keys, indexs);
        } else {
            useEnglishName = true;
            // INVISIBLE keeps the segmented box's space in the layout, unlike the GONE used for
            // the English field in the other branch.
            nameInput.setVisibility(View.INVISIBLE);
            englishNameInput.setVisibility(View.VISIBLE);
        }
        //证件号码含有符号时
        if (userInfo.containsSymbol) {
            // Only the text from the first '$' onward is read; each '$' advances a cell index, and
            // any other character becomes a fixed symbol at the current index, so "$$-$$" puts '-'
            // at index 2.
            int symbolIndex = userInfo.idCardNoWithSymbol.indexOf("$");
            if (symbolIndex > -1) {
                ArrayList<Integer> indexs = new ArrayList<>();
                HashMap<Integer, String> keys = new HashMap<>();
                String idCardNoSuffix = userInfo.idCardNoWithSymbol.substring(symbolIndex);
                char[] chars = idCardNoSuffix.toCharArray();
                int index = 0;
                for (int i = 0; i < chars.length; i++) {
                    if (chars[i] != '$') {
                        indexs.add(index);
                        keys.put(index, String.valueOf(chars[i]));
                    } else {
                        index++;
                    }
                }
                idCardInput.setSymbol(keys, indexs);
            }
        }
    }

    @Override
    public void onPassportSent(AccountPassortBean passport) {
        handlePassport(passport, false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateCheckButton();
    }

    //处理Token过期！
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTemporaryauthQidExpired(final AccountSecurityEvent event) {
        if (isFinishing()) return;
        // Only event code 601 closes the screen; other codes are ignored.
        if (event.code == 601) {
            ToastUtils.show(getString(R.string.account_security_auth_qid_expired));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1, from the protocol screen, triggers the reset.
        if (resultCode == RESULT_OK && 1 == requestCode) {
            presenter.resetOwnership();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from opening MainActivity after this activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
