/*
 * Recovers an account by identity check. The user enters a real name and ID number and passes a
 * captcha gate, and the server collects those details. A face-liveness page then runs in
 * AuthLiveActivity, and its outcome is fetched when the page returns. Each network step is started
 * from the previous step's success callback through the shared RxManager and AccountService, and
 * the session token set by prepareCaptcha or the captcha dialog is sent with the ID submission.
 * Four stacked panels (input, success, failure, register tip) are switched by hideAllResultViews
 * and showInputPanel. A passed check loads the accounts linked to the identity and opens them in a
 * list screen.
 */
package com.gy.jaltenia.business.login.account.retrieval;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.mine.bean.RecoverUserBean;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.upload.system.DeviceUtils;
import com.gy.jaltenia.ui.activity.account.RegisterProtocolActivity;
import com.gy.jaltenia.ui.view.dialog.CaptchaDialog;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.ArrayList;

public class RetrievalAccountByAuthActivity extends CommonActivity {

    /**
     * Request code that ties the launch in startFaceAuth to the check in onActivityResult; the
     * result query runs only when both this code and RESULT_OK come back.
     */
    private static final int FACE_URL_REQ_CODE = 101;

    private LinearLayout layoutAuthInfo,
            layoutAuthSuccess, layoutAuthFailed, registerTipLayout;
    private EditText realNameInput, idNumInput;
    private Button nextButton, tryAgainButton, registerButton;
    private IconFontView failedIcon, successIcon;
    private TextView failedDescription, failedReason, successDesc;

    /**
     * Runs the captcha gate; its listener, set in initEvent, either submits the ID details
     * straight away or asks for the captcha dialog.
     */
    private CaptchaController verifyPresenter;
    private RxManager rxManager;
    private AccountService accountApi;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_retrieval_account_by_auth;
    }

    /**
     * When the session is reported expired, the screen drops back to the input panel and opens a
     * fresh captcha session, so the next submission carries a new token.
     */
    @Override
    public void onAuthExpired() {
        showInputPanel();
        prepareCaptcha();
    }

    /**
     * Result panels use the security title and the input panel uses the recover title;
     * hideAllResultViews passes true and showInputPanel then switches back with false.
     */
    private void updateTitle(boolean inResultState) {
        setTitleText(inResultState
                ? getString(R.string.account_security_title)
                : getString(R.string.account_recover_title));
    }

    /**
     * Only code 0 with a non-empty result continues: the result is stored under the temporary-auth
     * preference key and the face URL is requested, with the progress dialog left up across both
     * calls. Code 204 is treated as an expired captcha session, so a fixed message is shown and
     * prepareCaptcha refreshes the token. Code 203 and every other code only hide the dialog and
     * show the server message.
     */
    private void handleIdCardVerifyResult(BaseResponse<String> response) {
        if (response.code == 0 && !TextUtils.isEmpty(response.result)) {
            PrefUtils.putString(MyApp.getAppContext(), "X_TEMPORARYAUTH_QID", response.result);
            requestFaceUrl();
        } else if (response.code == 204) {
            progressDialog.hide();
            ToastUtils.show("验证已失效");
            prepareCaptcha();
        } else if (response.code == 203) {
            progressDialog.hide();
            ToastUtils.show(response.message);
        } else {
            progressDialog.hide();
            ToastUtils.show(response.message);
        }
    }

    /**
     * The fields are read again at send time, so whatever the inputs hold when the captcha
     * finishes is what gets sent, along with the current session token.
     */
    private void submitIdCardInfo() {
        String name = realNameInput.getText().toString().trim();
        String idCard = idNumInput.getText().toString().trim();
        String url = UrlHelper.getBaseUrl() + "accountsecurity/recover/idcard/collect";
        rxManager.addObserver(accountApi.submitIdentityCheck(url, UserSession.getToken(), name, idCard),
                new RxObservableListener<BaseResponse<String>>(this) {
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        handleIdCardVerifyResult(response);
                    }
                });
    }

    /**
     * Maps the state string to a status byte through its hash, since "1".hashCode() is 49 and
     * "2".hashCode() is 50; the equals checks rule out other strings that share those hashes. "1"
     * becomes 0, "2" becomes 1 and anything else stays -1. On failure, the server description
     * replaces the failure text only when it is non-empty; otherwise the layout's existing reason
     * text stays.
     */
    private void handleFaceResult(String state, String desc) {
        byte status = -1;
        switch (state.hashCode()) {
            case 49:
                if (state.equals("1")) {
                    status = 0;
                }
                break;
            case 50:
                if (state.equals("2")) {
                    status = 1;
                }
                break;
        }

        // Only "1" counts as passed; every other state shows the failure panel
        switch (status) {
            case 0:
                hideAllResultViews();
                layoutAuthSuccess.setVisibility(View.VISIBLE);
                successDesc.setText(R.string.account_recover_auth_success);
                // Success goes on to fetch the accounts tied to this identity, and the success
                // panel stays visible while that request runs.
                loadRelatedAccounts();
                break;
            default:
                hideAllResultViews();
                if (!TextUtils.isEmpty(desc)) {
                    failedReason.setText(desc);
                }
                layoutAuthFailed.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Called only from onActivityResult after the face page returns OK. Code 0 hands the result
     * state and errorMsg to handleFaceResult; any other code only shows the message and leaves the
     * panels unchanged.
     */
    private void queryFaceResult() {
        String url = UrlHelper.getBaseUrl() + "accountsecurity/recover/idcard/face/result";
        rxManager.addObserver(accountApi.fetchResult(url),
                new RxObservableListener<BaseResponse<String>>(this) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable t) {
                        ToastUtils.show(t.message);
                        progressDialog.hide();
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        progressDialog.hide();
                        if (response.code == 0) {
                            String state = response.result;
                            String desc = response.errorMsg;
                            handleFaceResult(state, desc);
                        } else {
                            ToastUtils.show(response.message);
                        }
                    }
                });
    }

    /**
     * Asks for the liveness page URL with a fixed provider value, the device id and a true flag. A
     * non-empty result opens the face page and leaves the progress dialog showing until
     * queryFaceResult hides it.
     */
    private void requestFaceUrl() {
        String url = UrlHelper.getBaseUrl() + "accountsecurity/recover/idcard/face/url";
        rxManager.addObserver(
                accountApi.getFaceAuthUrl(url, "BAIDUAI", DeviceUtils.getDeviceId(
                        MyApp.getAppContext()), true),
                new RxObservableListener<BaseResponse<String>>(this) {
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        if (response.code == 0 && !TextUtils.isEmpty(response.result)) {
                            startFaceAuth(response.result);
                        } else {
                            progressDialog.hide();
                            ToastUtils.show(response.message);
                        }
                    }
                });
    }

    /**
     * The empty onNetStart override replaces the listener's own start handling for this request,
     * and onNetError here only shows the error message.
     */
    private void loadRelatedAccounts() {
        String url = UrlHelper.getBaseUrl() + "accountsecurity/recover/related";
        rxManager.addObserver(accountApi.getRecoverUsers(url),
                new RxObservableListener<BaseResponse<ArrayList<RecoverUserBean>>>(this) {
                    @Override
                    public void onNext(BaseResponse<ArrayList<RecoverUserBean>> response) {
                        if (response.code == 0) {
                            showRelatedAccounts(response.result);
                        } else {
                            ToastUtils.show(response.message);
                        }
                    }

                    @Override
                    public void onNetStart(String tag) {
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable t) {
                        ToastUtils.show(t.message);
                    }
                });
    }

    /**
     * Opens a captcha session. A code 0 reply with a non-empty SID becomes the session token that
     * submitIdCardInfo sends; a failure or an empty SID leaves the old token in place.
     */
    private void prepareCaptcha() {
        String url = UrlHelper.getBaseUrl() + "captcha/prepare";
        rxManager.addObserver(accountApi.prepareCaptcha(url),
                new RxObservableListener<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.code == 0 && !TextUtils.isEmpty(response.SID)) {
                            UserSession.setToken(response.SID);
                        }
                    }
                });

    }

    /**
     * INVISIBLE rather than GONE keeps each panel's space in the layout. The input panel is hidden
     * too, so each caller then shows the one panel it wants, and the title switches to the result
     * form.
     */
    private void hideAllResultViews() {
        layoutAuthInfo.setVisibility(View.INVISIBLE);
        layoutAuthFailed.setVisibility(View.INVISIBLE);
        layoutAuthSuccess.setVisibility(View.INVISIBLE);
        registerTipLayout.setVisibility(View.INVISIBLE);
        updateTitle(true);
    }

    /**
     * The server-supplied URL goes under the webview extra, and the page is launched for a result
     * so the outcome can be queried on return.
     */
    private void startFaceAuth(String url) {
        Intent intent = new Intent(this, AuthLiveActivity.class);
        intent.putExtra("intent_webview_url", url);
        intent.putExtra("INTENT_IS_FACE_SIGN", true);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("intent_need_header", false);
        startActivityForResult(intent, FACE_URL_REQ_CODE);
    }

    /**
     * A non-empty list opens the account list after a 500 ms delay posted on the success panel, so
     * the success text stays on screen meanwhile, and the list is passed as the intent extra. A
     * null or empty list means the server returned no linked accounts, so only the register tip
     * panel is shown.
     */
    private void showRelatedAccounts(final ArrayList<RecoverUserBean> list) {
        if (list != null && !list.isEmpty()) {
            layoutAuthSuccess.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(RetrievalAccountByAuthActivity.this,
                            RetrievalAccountListActivity.class);
                    intent.putExtra("INTENT_EXTRA", list);
                    startActivity(intent);
                }
            }, 500);
        } else {
            hideAllResultViews();
            registerTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the registration protocol screen with the boolean extra set.
     */
    private void openRegisterProtocol() {
        Intent i = new Intent(this, RegisterProtocolActivity.class);
        i.putExtra("INTENT_EXTRA_BOOL", true);
        startActivity(i);
    }

    @Override
    protected void initViews() {
        verifyPresenter = new CaptchaController(this);
        rxManager = RxManager.getInstance();
        accountApi = RetrofitManager.getApiService(AccountService.class);
    }

    /**
     * Binds the views and sets the input title; the panels' starting visibility comes from the
     * layout.
     */
    @Override
    protected void initPresenters() {
        updateTitle(false);
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        layoutAuthInfo = (LinearLayout) findViewById(R.id.ll_auth_info);
        realNameInput = (EditText) findViewById(R.id.et_real_name);
        idNumInput = (EditText) findViewById(R.id.et_id_num);
        nextButton = (Button) findViewById(R.id.btn_next);
        layoutAuthSuccess = (LinearLayout) findViewById(R.id.ll_auth_success);
        successIcon = (IconFontView) findViewById(R.id.ifv_success_icon);
        successDesc = (TextView) findViewById(R.id.tv_success_des);
        layoutAuthFailed = (LinearLayout) findViewById(R.id.ll_auth_failed);
        failedDescription = (TextView) findViewById(R.id.tv_falied_desc);
        failedIcon = (IconFontView) findViewById(R.id.ifv_failed_icon);
        failedReason = (TextView) findViewById(R.id.tv_failed_des);
        tryAgainButton = (Button) findViewById(R.id.btn_try_again);
        registerTipLayout = (LinearLayout) findViewById(R.id.ll_register_tip);
        registerButton = (Button) findViewById(R.id.btn_register);
    }

    /**
     * Opens a captcha session as soon as data loads, so a token exists before the first
     * submission.
     */
    @Override
    protected void initData() {
        prepareCaptcha();
    }

    @Override
    protected void initEvent() {
        verifyPresenter.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int type, boolean isVoice) {
                submitIdCardInfo();
            }

            @Override
            public void onVerifyRequired(String result, int type) {
                showCaptchaDialog();
            }
        });
        // Checks run in order and stop at the first problem: empty name, empty ID number, then ID
        // format. Only when all three pass does the captcha gate start, with type 3 and no
        // account.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = realNameInput.getText().toString().trim();
                String idCard = idNumInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(getString(R.string.user_name_input_hint));
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.show(getString(R.string.common_id_card_input_hint));
                    return;
                }
                if (!ResUtils.isValidIdCard(idCard)) {
                    ToastUtils.show(getString(R.string.common_id_card_input_correct_tip));
                    return;
                }
                verifyPresenter.startVerify(3, "");
            }
        });
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTryAgainClick(v);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegisterProtocol();
            }
        });
    }

    private void onTryAgainClick(View v) {
        showInputPanel();
    }

    /**
     * The dialog's result string is what becomes the session token; the second argument is not
     * passed on.
     */
    private void onCaptchaVerified(String result, String token) {
        onCaptchaToken(result);
    }

    private void showCaptchaDialog() {
        CaptchaDialog dialog = CaptchaDialog.newInstance();
        dialog.setType(1);
        dialog.show(getSupportFragmentManager(), BaseActivity.tag);
        dialog.setListener(
                (result, token) -> onCaptchaVerified(result, token));
    }

    private void showInputPanel() {
        hideAllResultViews();
        layoutAuthInfo.setVisibility(View.VISIBLE);
        updateTitle(false);
    }

    /**
     * Any other result, including a face page that did not return RESULT_OK, does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == FACE_URL_REQ_CODE) {
            queryFaceResult();
        }
    }

    /**
     * Back from any result panel returns to the input panel instead of leaving; the screen closes
     * only when the input panel is showing.
     */
    @Override
    public void onBackPressed() {
        if (layoutAuthFailed.getVisibility() == View.VISIBLE
                || registerTipLayout.getVisibility() == View.VISIBLE
                || layoutAuthSuccess.getVisibility() == View.VISIBLE) {
            showInputPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rxManager != null) {
            rxManager.clear();
        }
        if (verifyPresenter != null) {
            verifyPresenter.release();
        }
    }

    /**
     * A re-delivered intent opens a fresh captcha session, replacing the stored token when the
     * server returns a new SID.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        prepareCaptcha();
    }

    /**
     * Every stop resets the screen to the input panel, so a result panel is not kept once the
     * activity leaves the foreground unless a later callback shows it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        showInputPanel();
    }

    /**
     * Stores the captcha token as the session token before submitting, so the ID details are sent
     * with that token.
     */
    private void onCaptchaToken(String token) {
        UserSession.setToken(token);
        submitIdCardInfo();

    }
}
