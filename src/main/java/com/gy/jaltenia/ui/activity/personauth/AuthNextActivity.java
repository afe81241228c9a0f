/*
 * Collects a name and ID card number, plus an SMS code or bank card details depending on the
 * route, and verifies the user's identity by mobile, bank card or face comparison. The route comes
 * from the int extra "INTENT_EXTRA" (1 mobile, 2 face, 3 bank) and is held in authType. Together
 * with the visibility of the SMS and bank sections that refreshViewState sets, it drives which
 * fields are validated, which request parameters are built and whether the submit button is
 * enabled. A submit passes validateBeforeSubmit, sends the form through the presenter, then
 * authByType either calls the mobile or bank check or runs liveness detection (requestPreDetect,
 * then uploadLiveFace). Each route ends on the success page or on a failure or suggestion page.
 * Views must be bound before setupAuth runs, because setup writes to and reads from them.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.core.presenter.AuthPresenter;
import com.gy.jaltenia.dal.jsonbean.IdCardInfo;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.view.dialog.CaptchaDialog;
import com.gy.jaltenia.util.ImageUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ResUtils;
import com.megvii.idcard.IDCardScanActivity;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证信息填写界面：手机号、人脸或银行卡认证
 */
public class AuthNextActivity extends BaseActivity implements TextWatcher {
    /**
     * Used as the request tag for the biz handler and the presenter, and as the fragment tag of
     * the captcha dialog.
     */
    private String TAG = getClass().getSimpleName();
    private UserBizHandler userBizHandler;

    private RelativeLayout tipsHolder;
    private TextView tipsContent;
    private ImageView tipsClose;
    private TextView ocrText;
    private EditText nameEdit;
    private EditText idCardEdit;

    private EditText verifyEdit;

    private TextView sendCodeText;
    private Button submitButton;
    private LinearLayout verifyHolder;
    private TextView bottomTip;
    private EditText bankCardEdit;
    private EditText bankMobileEdit;
    private TextView contactText;

    private TextView bankCardNameTips;
    private LinearLayout bankHolder;

    private CaptchaDialog captchaDialog;
    /**
     * Current route: 1 mobile, 2 face, 3 bank; any other value gets the same layout as 2 in
     * refreshViewState but matches no branch in authByType.
     */
    private int authType;
    /**
     * True when the launching intent asked for route 1; startAuthFailActivity uses it to choose
     * between status 1 with the server message and status equal to authType.
     */
    private boolean isNewAuth;
    private boolean isFromOcrRetry;
    private boolean isOcrSupported = false;
    /*验证码倒计时秒数*/
    private int countdownSeconds = 60;
    /**
     * Subscription of the running countdown, kept so onPause, onDestroy and the final tick can
     * stop it.
     */
    private Disposable countdownDisposable;
    /*服务端提示信息*/
    private String serverMessage;

    private CompositeDisposable disposables;
    /**
     * Owns the network calls of the submit flow; every subscription made here is handed to it, and
     * it is released in onDestroy.
     */
    private AuthPresenter presenter;
    //  活体检测SDK调用对象
    MegLiveManager megLiveManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews looks up any view id.
        setContentView(R.layout.activity_auth_mobile_to_idcard);
        // Read only once, here. onNewIntent re-runs setupAuth with a new intent but never updates
        // isNewAuth.
        isNewAuth = getIntent().getIntExtra("INTENT_EXTRA", 1) == 1;
        // Binding comes first because setupAuth writes the masked account and refreshViewState
        // reads and sets section visibility.
        bindViews();
        setupAuth();
        bindListeners();
    }

    /**
     * Runs at creation and again from onNewIntent; each run builds a new UserBizHandler,
     * AuthPresenter and CompositeDisposable that replace the previous fields.
     */
    private void setupAuth() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults to 1, so an intent without the extra gives the mobile route.
        authType = getIntent().getIntExtra("INTENT_EXTRA", 1);
        tipsContent.setSelected(true);
        userBizHandler = new UserBizHandler(context);
        presenter = new AuthPresenter(this, TAG);
        disposables = new CompositeDisposable();

        isOcrSupported = PrefUtils.isUserRealName(MyApp.getContext());
        /*用户账号*/
        String userPhone = PrefUtils.getUserContact(this);
        // A mobile number and any other account type are masked by different helpers before being
        // shown.
        if (ResUtils.isMobile(userPhone)) {
            contactText.setText(ResUtils.maskMobile(userPhone));
        } else {
            contactText.setText(ResUtils.maskAccount(userPhone));
        }
        refreshViewState();

        //  初始化活体检测SDK
        megLiveManager = MegLiveManager.getInstance();
    }

    /**
     * 根据认证类型刷新界面
     */
    private void refreshViewState() {
        // Mobile route: shows the SMS section unless the stored account is an overseas phone, in
        // which case the SMS row is hidden and the alternative bottom tip is used.
        if (authType == 1) {
            bankHolder.setVisibility(View.GONE);
            ocrText.setVisibility(View.VISIBLE);
            submitButton.setText(R.string.menu_next);
            bottomTip.setVisibility(View.VISIBLE);
            bottomTip.setText(R.string.auth_mobile_to_idcard_bottom);
            verifyHolder.setVisibility(View.VISIBLE);
            if (ResUtils.isOverseasPhone(PrefUtils.getUserContact(this))) {
                verifyHolder.setVisibility(View.GONE);
                bottomTip.setText(R.string.auth_mobile_to_idcard_bottom_zm);
            }
        } else if (authType == 3) {
            bankHolder.setVisibility(View.VISIBLE);
            ocrText.setVisibility(PrefUtils.isUserRealName(this) ? View.GONE : View.VISIBLE);
            submitButton.setText(R.string.verify_submit);
        } else {
            bankHolder.setVisibility(View.GONE);
            ocrText.setVisibility(PrefUtils.isUserRealName(this) ? View.GONE : View.VISIBLE);
            verifyHolder.setVisibility(View.GONE);
            submitButton.setText(R.string.menu_next);
            bottomTip.setVisibility(View.VISIBLE);
            bottomTip.setText(R.string.auth_mobile_to_idcard_bottom_zm);
        }

        /*需要短信验证码时初始化验证码弹窗*/
        if (verifyHolder.getVisibility() == View.VISIBLE) {
            // A dialog is created only when an SMS code is needed; once it reports a successful
            // send, the resend countdown starts.
            captchaDialog = new CaptchaDialog();
            captchaDialog.setListener((data, msg) -> {
                ToastUtils.show(R.string.sms_success);
                startCountdown();
            });
        }

        if (bankHolder.getVisibility() == View.VISIBLE) {
            // "--" stands in for the name in the bank tip until the name watcher supplies typed
            // text.
            bankCardNameTips.setText(String.format(getString(R.string.auth_bank_card_tip), "--"));
        }
        // Sets the starting state of the button, since the text watchers only react to later
        // edits.
        submitButton.setEnabled(isSubmitEnabled());

        /*自动设置手机号信息*/
        String phone = PrefUtils.getUserContact(this);
        if (ResUtils.isMobile(phone)) {
            // Prefills the bank mobile field with the account for every route, but the field only
            // counts toward validation when the bank section is visible.
            bankMobileEdit.setText(phone);
        }
        /*已有身份证信息时自动填充并锁定*/
        if ((authType == 3 || authType == 2) && PrefUtils.isUserRealName(this)) {
            progressDialog.show();
            Disposable disposable = presenter.getIdCardInfo()
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The presenter emits Object, so the value is cast to IdCardInfo here.
                            showIdCardInfo((IdCardInfo) o);
                        }

                        public void showIdCardInfo(IdCardInfo info) {
                            progressDialog.hide();
                            nameEdit.setText(info.getName());
                            idCardEdit.setText(info.getRawCardNo());
                            nameEdit.setEnabled(false);
                            idCardEdit.setEnabled(false);
                            nameEdit.setBackgroundResource(R.drawable.rect_round_edit_d9_unclickable);
                            idCardEdit.setBackgroundResource(R.drawable.rect_round_edit_d9_unclickable);

                            ocrText.setVisibility(View.GONE);
                            nameEdit.setTextColor(getResources().getColor(R.color.tab_menu_color));
                            idCardEdit.setTextColor(getResources().getColor(R.color.tab_menu_color));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            showLoadError(e);
                        }

                        public void showLoadError(Throwable e) {
                            progressDialog.hide();
                            ToastUtils.show(e.getMessage());
                        }
                    });
            // Handing the subscription to the presenter ties it to presenter.release in onDestroy.
            presenter.addDisposable(disposable);
        }

    }

    /**
     * A separate watcher is needed because a name change also rewrites the bank tip; for example,
     * typing "Li" on route 3 formats the tip with "Li", and clearing the field restores "--".
     */
    private void addNameWatcher() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                /*银行卡认证方式时实时输出用户名*/
                if (authType == 3) {
                    if (TextUtils.isEmpty(s.toString())) {
                        bankCardNameTips.setText(String.format(getString(R.string.auth_bank_card_tip), "--"));
                    } else {
                        bankCardNameTips.setText(String.format(getString(R.string.auth_bank_card_tip), s.toString()));
                    }
                }
                // Re-evaluates the submit button on every name edit, for all routes.
                submitButton.setEnabled(isSubmitEnabled());
            }
        });
    }

    private void bindListeners() {

        tipsClose.setOnClickListener(v -> tipsHolder.setVisibility(View.GONE));
        ocrText.setOnClickListener(v -> startIdCardScan());
        submitButton.setOnClickListener(v -> submitAuth());


        // The code is sent to the bank mobile field when the bank section is visible, otherwise to
        // the stored account.
        sendCodeText.setOnClickListener(v -> {
            /*银行卡认证时使用银行预留手机号*/
            String phone = PrefUtils.getUserContact(this);
            if (bankHolder.getVisibility() == View.VISIBLE) {
                phone = bankMobileEdit.getText().toString().trim();
            }
            // validateAccountInput shows its own toast and returns false on a bad number, so the
            // dialog is not opened.
            if (validateAccountInput(phone)) {
                captchaDialog.setMobile(phone);
                captchaDialog.show(getSupportFragmentManager(), TAG);
            }
        });

        addNameWatcher();
        idCardEdit.addTextChangedListener(this);
        bankCardEdit.addTextChangedListener(this);
        bankMobileEdit.addTextChangedListener(this);
        verifyEdit.addTextChangedListener(this);
    }

    private void startIdCardScan() {
        /*开启身份证识别界面*/
        Intent intent = new Intent(this, IDCardScanActivity.class);
        // Request code 1 is matched in onActivityResult to handle the scan result.
        startActivityForResult(intent, 1);
    }

    /**
     * Passes the route to the success page and closes this screen.
     */
    private void startAuthSuccessActivity() {
        Intent i = new Intent(this, AuthSuccessActivity.class);
        i.putExtra("INTENT_EXTRA", authType);
        startActivity(i);
        finish();
    }

    /**
     * Packs the entered values into an AuthInfo for the failure page; this screen stays open and
     * is closed later through onNewIntent when that page sends the exit flag.
     */
    private void startAuthFailActivity(String msg) {
        Intent i = new Intent(this, AuthFaildActivity.class);
        AuthInfo authInfo = new AuthInfo();
        authInfo.setName(nameEdit.getText().toString());
        authInfo.setIdCardNo(idCardEdit.getText().toString());
        authInfo.setBankNo(bankCardEdit.getText().toString());
        authInfo.setBankMobile(bankMobileEdit.getText().toString());
        authInfo.setErrorReason(msg);
        authInfo.setAccount(contactText.getText().toString());
        // For a new auth the reason becomes serverMessage, and msg is kept as a second reason only
        // when it differs: with serverMessage "A" and msg "B", the reason is "A" and the second
        // reason is "B"; with both equal to "A", the second reason stays unset.
        if (isNewAuth) {
            authInfo.setStatus(1);
            authInfo.setErrorReason(serverMessage);
            if (!TextUtils.equals(serverMessage, msg)) {
                authInfo.setIvsErrorReason(msg);
            }
        } else {
            authInfo.setStatus(authType);
        }
        // Forwards the caller's boolean extra unchanged to the failure page, defaulting to false.
        i.putExtra("INTENT_EXTRA_BOOL", getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false));
        i.putExtra("INTENT_EXTRA", authInfo);
        startActivity(i);
    }

    /**
     * Entry point of the submit button and of onNewIntent; nothing is sent unless local validation
     * passes.
     */
    private void submitAuth() {
        if (!validateBeforeSubmit()) {
            return;
        }
        /*已有身份证信息的人脸认证直接进入活体检测*/
        if (authType == 2 && PrefUtils.isUserRealName(this)) {
            requestPreDetect();
            return;
        }
        // The form is sent first, and the route-specific check runs only after the server accepts
        // it.
        Disposable disposable = presenter.submitAuthInfo(buildAuthParams())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        progressDialog.show();
                        authByType();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        handleSubmitError(e);
                    }

                    public void handleSubmitError(Throwable e) {
                        progressDialog.hide();
                        ToastUtils.show(e.getMessage());
                    }
                });
        presenter.addDisposable(disposable);
    }

    private void authByType() {
        // Mobile route: a mainland China phone is checked through the presenter, and any other
        // account falls back to face detection.
        if (authType == 1) {
            if (ResUtils.isChinaMainlandPhone(PrefUtils.getUserContact(this))) {
                progressDialog.show();
                Disposable disposable = presenter.authByMobile()
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleUser((User) o);
                            }

                            public void handleUser(User user) {
                                progressDialog.hide();
                                if (user != null) {
                                    sendRealNameBroadcast(user);
                                }
                                startAuthSuccessActivity();
                                finish();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                handleError(e);
                            }

                            public void handleError(Throwable e) {
                                progressDialog.hide();
                                // When the error text contains "888", the text after its first
                                // three characters becomes serverMessage; for example "888No
                                // match" gives "No match", which is shown on the OCR suggestion
                                // page.
                                String errorCode = String.valueOf(888);
                                if (e.getMessage() != null && e.getMessage().contains(errorCode)) {
                                    serverMessage = e.getMessage().substring(
                                            errorCode.length(), e.getMessage().length());
                                    startOcrSuggestActivity(serverMessage);
                                } else {
                                    ToastUtils.show(e.getMessage());
                                }

                            }
                        });
                presenter.addDisposable(disposable);
            } else {
                requestPreDetect();
            }
        } else if (authType == 3) {
            /*银行卡认证方式*/
            progressDialog.show();
            Disposable disposable = presenter.authByBank()
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleUser((User) o);
                        }

                        public void handleUser(User user) {
                            progressDialog.hide();
                            if (user != null) {
                                sendRealNameBroadcast(user);
                            }
                            startAuthSuccessActivity();
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            handleError(e);
                        }

                        public void handleError(Throwable e) {
                            progressDialog.hide();
                            // Same code check as the mobile route, but the stripped text goes
                            // straight to the failure page and serverMessage is left unchanged.
                            String errorCode = String.valueOf(888);
                            if (e.getMessage() != null && e.getMessage().contains(errorCode)) {
                                String serverMsg = e.getMessage().substring(
                                        errorCode.length(), e.getMessage().length());
                                startAuthFailActivity(serverMsg);
                            } else {
                                ToastUtils.show(e.getMessage());
                            }

                        }
                    });
            presenter.addDisposable(disposable);
        } else if (authType == 2) {
            /*人脸认证方式*/
            requestPreDetect();
        }
    }

    /**
     * Sends the trimmed name and ID plus the raw stored account, not the masked one shown on
     * screen, to the page suggesting an ID card scan; this screen stays open.
     */
    private void startOcrSuggestActivity(String message) {
        isFromOcrRetry = false;
        Intent intent = new Intent(this, AuthFaildSuggestOcrActivity.class);
        AuthInfo authInfo = new AuthInfo();
        authInfo.setName(nameEdit.getText().toString().trim());
        authInfo.setIdCardNo(idCardEdit.getText().toString().trim());
        authInfo.setAccount(PrefUtils.getUserContact(this));
        authInfo.setIvsErrorReason(message);
        intent.putExtra("INTENT_EXTRA", authInfo);
        startActivity(intent);
    }

    /**
     * 构建所提交的请求数据
     */
    private Map<String, String> buildAuthParams() {
        Map<String, String> params = new HashMap<>();
        params.put("name", nameEdit.getText().toString());
        params.put("cardNo", idCardEdit.getText().toString());

        if (authType == 2) {
            /*人脸认证方式*/
            params.put("authMask", "FACEID");
        } else if (authType == 3) {
            /*银行卡认证方式*/
            params.put("authMask", "BANK");
            params.put("phone", bankMobileEdit.getText().toString());
            params.put("mobile", bankMobileEdit.getText().toString());
            params.put("bankno", bankCardEdit.getText().toString());
            params.put("pin", verifyEdit.getText().toString());
        } else if (authType == 1) {
            /*手机号认证方式*/
            if (verifyHolder.getVisibility() == View.VISIBLE) {
                params.put("pin", verifyEdit.getText().toString());
                params.put("phone", PrefUtils.getUserContact(this));
                params.put("authMask", "IVS");
            } else {
                params.put("authMask", "FACEID");
            }
        }
        return params;
    }

    /**
     * Returns true for any mobile or overseas phone; every other value gets a toast and returns
     * false.
     */
    private boolean validateAccountInput(String account) {
        if (!ResUtils.isMobile(account)
                && !ResUtils.isOverseasPhone(account)) {
            if (ResUtils.isEmail(account)
                    || account.contains("@")) {
                ToastUtils.show(getString(R.string.account_error_email));
            } else {
                // An empty number also fails the mobile check, so both toasts are requested one
                // after the other in that case.
                if (bankHolder.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(bankMobileEdit.getText().toString().trim())) {
                        ToastUtils.show(getString(R.string.verify_null_mobile));
                    }
                    if (!ResUtils.isMobile(bankMobileEdit.getText().toString().trim())) {
                        ToastUtils.show(getString(R.string.verify_invalid_mobile_bank));
                    }
                } else {
                    if (TextUtils.isEmpty(account)) {
                        ToastUtils.show(getString(R.string.verify_invalid_mobile));
                    }
                    if (!ResUtils.isMobile(account)) {
                        ToastUtils.show(getString(R.string.verify_invalid_mobile));
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Starts ticking at once and then every second on the main thread. With countdownSeconds at 60
     * the label shows "59s" down to "1s"; the tick that finds 1 stops the timer, restores the
     * label and resets the count to 60.
     */
    public void startCountdown() {
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onTick(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onTick(Long aLong) {
                        // The tick index is ignored; only the field counts, which is why every
                        // reset path has to set it back to 60.
                        if (countdownSeconds > 1) {
                            --countdownSeconds;
                            sendCodeText.setEnabled(false);
                            sendCodeText.setText(String.valueOf(countdownSeconds) + "s");
                        } else {
                            cancelCountdown();
                            sendCodeText.setText(getString(R.string.get_verify));
                            sendCodeText.setEnabled(true);
                            countdownSeconds = 60;
                        }
                    }
                });
    }

    /**
     * Checks run in order and the first failure shows a toast and stops; values are trimmed here,
     * so input made only of spaces passes isSubmitEnabled but is rejected here.
     */
    private boolean validateBeforeSubmit() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtils.show(getString(R.string.verify_null_name));
            return false;
        }

        if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
            ToastUtils.show(getString(R.string.verify_null_id_card));
            return false;
        }

        if (!ResUtils.isIdCard(idCardEdit.getText().toString().trim())) {
            ToastUtils.show(getString(R.string.verify_invalid_id_card));
            return false;
        }

        // Bank fields are checked only when the bank section and the field itself are visible.
        if (bankHolder.getVisibility() == View.VISIBLE) {
            if (bankCardEdit.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(bankCardEdit.getText().toString().trim())) {
                    ToastUtils.show(getString(R.string.verify_null_bank_card));
                    return false;
                }
            }

            if (bankMobileEdit.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(bankMobileEdit.getText().toString().trim())) {
                    ToastUtils.show(getString(R.string.verify_null_mobile));
                    return false;
                }

                if (!ResUtils.isMobile(bankMobileEdit.getText().toString().trim())) {
                    ToastUtils.show(getString(R.string.verify_invalid_mobile_bank));
                    return false;
                }
            }
        }

        if (verifyHolder.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(verifyEdit.getText().toString().trim())) {
                ToastUtils.show(R.string.signer_code_hint);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only for empty text, untrimmed, using the same visibility rules as
     * validateBeforeSubmit; it does not check format.
     */
    private boolean isSubmitEnabled() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(idCardEdit.getText().toString())) {
            return false;
        }

        if (bankHolder.getVisibility() == View.VISIBLE) {
            if (bankCardEdit.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(bankCardEdit.getText().toString())) {
                return false;
            }

            if (bankMobileEdit.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(bankMobileEdit.getText().toString())) {
                return false;
            }
        }

        if (verifyHolder.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(verifyEdit.getText().toString())) {
            return false;
        }
        return true;
    }

    private void bindViews() {
        tipsHolder = (RelativeLayout) findViewById(R.id.rel_tips_holder);
        tipsClose = (ImageView) findViewById(R.id.iv_tips_close);
        ocrText = (TextView) findViewById(R.id.tv_ocr);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        idCardEdit = (EditText) findViewById(R.id.idcard_edit);
        verifyEdit = (EditText) findViewById(R.id.verify_edit);

        sendCodeText = (TextView) findViewById(R.id.tv_verify);
        submitButton = (Button) findViewById(R.id.tv_submit);
        verifyHolder = (LinearLayout) findViewById(R.id.ll_verify_holder);
        bottomTip = (TextView) findViewById(R.id.tv_bottom_tip);
        bankCardEdit = (EditText) findViewById(R.id.bank_card_et);
        bankMobileEdit = (EditText) findViewById(R.id.bank_mobile_et);
        contactText = (TextView) findViewById(R.id.tv_user_contact);
        bankCardNameTips = (TextView) findViewById(R.id.tv_bank_cardname_tips);
        bankHolder = (LinearLayout) findViewById(R.id.ll_bank_holder);
        tipsContent = (TextView) findViewById(R.id.tv_tips_content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans are ignored silently.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            try {
                /*身份证扫描结果*/
                byte[] idCardImage = data.getByteArrayExtra("idcardImg");
                uploadIdCardImage(idCardImage);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(R.string.real_name_card_scan_error);
            }
        }
    }

    /**
     * Sends the scanned image for recognition and fills only the fields that come back non-empty,
     * leaving the user's other input as it was.
     */
    private void uploadIdCardImage(final byte[] imageByteArr) {
        progressDialog.show();
        JSONObject param = new JSONObject();
        try {
            param.put("image", imageByteArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userBizHandler.recognizeIdCard(TAG, param, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, String msg) {
                progressDialog.hide();
                IdCardInfo idCardInfo = new Gson().fromJson(data.toString(), IdCardInfo.class);
                if (idCardInfo != null) {
                    if (!TextUtils.isEmpty(idCardInfo.getName())) {
                        nameEdit.setText(idCardInfo.getName());
                        // Puts the cursor after the filled name.
                        nameEdit.setSelection(idCardInfo.getName().length());
                    }
                    if (!TextUtils.isEmpty(idCardInfo.getRawCardNo())) {
                        idCardEdit.setText(idCardInfo.getRawCardNo());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                progressDialog.hide();
                try {
                    // Reports the failure code and message as an analytics event; a failure in
                    // reporting is caught so the user still gets feedback.
                    HashMap infos = getStatisticUserInfo();
                    infos.put("错误代码", "" + statusCode);
                    infos.put("错误信息", msg);
                    TCAgent.onEvent(getApplicationContext(), "REAL_NAMED", "UPLOAD", infos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (statusCode) {
                    // 102 clears every activity and opens login; 103 means the ID card image was
                    // rejected; any other code is shown as a network failure.
                    case 102:
                        ToastUtils.show(R.string.real_name_login);
                        /*完全退出当前用户，重新登陆*/
                        appStateManager.finishAll();
                        startActivity(getLoginIntent());
                        finish();
                        break;

                    case 103:
                        ToastUtils.show(R.string.real_name_id_card_error);
                        break;

                    default:
                        ToastUtils.show(R.string.retry_network_fail);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending countdown and releases the presenter, which holds every subscription
        // made by this screen.
        disposables.clear();
        cancelCountdown();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Can be called more than once; an already disposed or never started timer is skipped.
     */
    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, for example to the scanner or the liveness SDK, clears the entered
        // code and resets the resend timer, so a new code must be requested afterwards.
        if (verifyHolder.getVisibility() == View.VISIBLE) {
            cancelCountdown();
            verifyEdit.setText("");
            countdownSeconds = 60;
            sendCodeText.setText(getString(R.string.get_verify));
            sendCodeText.setEnabled(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        /*支付宝回调*/
        Uri uri = intent.getData();
        // Only logs the callback URI; it does not change the flow.
        if (uri != null) {
            Log.i(TAG, "支付宝回调URL：" + uri.toString());
        }

        /*人脸认证类型时重新初始化并提交*/
        if (intent.getIntExtra("INTENT_EXTRA", 1) == 2) {
            isFromOcrRetry = true;
            // setIntent must come before setupAuth, because setupAuth reads authType from
            // getIntent().
            setIntent(intent);
            setupAuth();
            submitAuth();
        }
        /*认证失败页要求退出认证时关闭当前界面*/
        if (TextUtils.equals(AuthFaildActivity.class.getSimpleName(), intent.getStringExtra("INTENT_EXTRA_NAME"))
                && intent.getBooleanExtra("INTENT_EXTRA_EXIT_AUTH", false)) {
            finish();
        }

        LogUtils.d(TAG, "onNewIntent");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shared by the ID, bank card, bank mobile and code fields, so an edit to any of them
     * re-checks the button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        submitButton.setEnabled(isSubmitEnabled());
    }

    /**
     * 获取活体检测token并开始预检测
     */
    private void requestPreDetect() {
        // The progress dialog stays up across token fetch, detection and upload; each failure path
        // hides it.
        progressDialog.show();
        userBizHandler.getFaceIdToken(TAG, new ResultCallback<String>() {
            @Override
            public void onSuccess(String preDetectToken, String successMessage) {
                megLiveManager.preDetect(AuthNextActivity.this, preDetectToken, new MegLiveManager.DetectCallback() {
                    @Override
                    public void onDetectFinish(String token, final int errorCode, String errorMessage, byte[] image) {
                        // 1000 is the only result code that leads to upload; any other result
                        // shows the SDK message.
                        if (errorCode == 1000) {
                            uploadLiveFace(token, image);
                        } else {
                            // Runs on the UI thread so the dialog and toast are handled there
                            // whatever thread the SDK callback uses.
                            runOnUiThread(() -> {
                                progressDialog.hide();
                                ToastUtils.show(errorMessage);
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                progressDialog.hide();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 上传图像比对用户身份
     *
     * @param token     活体检测token
     * @param imageData 图像数据
     */
    final void uploadLiveFace(String token, byte[] imageData) {
        runOnUiThread(() -> {
            progressDialog.show();
        });
        /*生成人脸识别图片*/
        String imagePath = StorageDirs.getAppDirectory() + "/megLive";
        ImageUtils.saveBytesToFile(imageData, imagePath);
        userBizHandler.verifyFace(token, imagePath, new ResultCallback<User>() {
            @Override
            public void onSuccess(User mUser, String successMessage) {
                // Success broadcasts the updated user and closes this screen through
                // startAuthSuccessActivity; failure opens the failure page and keeps this screen.
                progressDialog.hide();
                sendRealNameBroadcast(mUser);
                startAuthSuccessActivity();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                progressDialog.hide();
                startAuthFailActivity(msg);
            }
        });
    }

}
