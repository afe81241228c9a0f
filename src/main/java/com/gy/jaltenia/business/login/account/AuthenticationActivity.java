/*
 * Result screen for a face check that completes a password reset or multi-factor unbinding for one
 * account. initData picks the entry: a URL launches the live face page with request 4, an account
 * name alone asks the presenter for the face result, and with neither the screen closes. The
 * presenter answers through onFaceAuthUrl, which starts the face page again, and onFaceResult,
 * which shows success or failure. On success a two-second timer acts on authType: 1 opens
 * PasswordForgetActivity and 2 asks the presenter to close multi-factor, whose onMultiFactorClosed
 * callback deletes the local OTP entry and shows the unbind panel.
 */
package com.gy.jaltenia.business.login.account;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.BaseAccountActivity;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.LoginM;
import com.gy.jaltenia.business.login.LoginP;
import com.gy.jaltenia.business.mine.mfa.OtpAccountService;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.commons.event.AccountSecurityEvent;
import com.jaltenia.library.commons.event.FinishSelfEvent;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人脸 认证 激活，解绑等 完成页面
 */

public class AuthenticationActivity extends BaseAccountActivity<LoginM, LoginP> {
    private LinearLayout failedLayout;
    private IconFontView failedIcon;
    private TextView failedDesc;
    private Button tryAgainButton;

    private LinearLayout successLayout;
    private IconFontView successIcon;
    private TextView successDesc;

    private LinearLayout unbindLayout;
    private TextView unbindDesc;

    private Button loginButton;

    /**
     * accountName comes from INTENT_ACCOUNT and is used for the result texts, the retry request,
     * the OTP lookup and the extra handed to PasswordForgetActivity.
     */
    private String accountName;
    private String authUrl;

    /**
     * The -1 initial value is replaced in initViews, where a missing extra yields 0; only 1 and 2
     * trigger a follow-up after success.
     */
    private int authType = -1;

    private OtpAccountService otpAccountManager;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initViews() {
        authUrl = getIntent().getStringExtra("intent_webview_url");
        accountName = getIntent().getStringExtra("INTENT_ACCOUNT");
        authType = getIntent().getIntExtra("INTENT_EXTRA_TYPE", 0);
        otpAccountManager = new OtpAccountService();
    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        failedLayout = findViewById(R.id.ll_auth_failed);
        failedIcon = findViewById(R.id.ifv_failed_icon);
        failedDesc = findViewById(R.id.tv_failed_des);
        tryAgainButton = findViewById(R.id.btn_try_again);

        successLayout = findViewById(R.id.ll_auth_success);
        successIcon = findViewById(R.id.ifv_success_icon);
        successDesc = findViewById(R.id.tv_success_des);

        unbindLayout = findViewById(R.id.ll_unbind_success);
        unbindDesc = findViewById(R.id.tv_unbind_des);

        loginButton = findViewById(R.id.btn_login);
    }

    @Override
    protected void initData() {
        // authUrl takes priority: when both extras are present the face page starts first and the
        // result is checked only after it returns.
        if (!TextUtils.isEmpty(authUrl)) {
            startFaceAuth(authUrl);
        } else if (!TextUtils.isEmpty(accountName)) {
            presenter.checkFaceResult();
        } else {
            finish();
        }
    }

    @Override
    protected void initEvent() {
        tryAgainButton.setOnClickListener(v -> onRetryClick(v));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4 is the code used by startFaceAuth; a cancelled or failed face page leaves the
        // screen as it was.
        if (RESULT_OK == resultCode
                && requestCode == 4) {
            presenter.checkFaceResult();
        }
    }

    @Override
    public void onFaceAuthUrl(String message) {
        super.onFaceAuthUrl(message);
        // A URL delivered by the presenter runs the same flow as one from the intent, so its
        // result also returns through request 4.
        startFaceAuth(message);
    }

    @Override
    public void onFaceResult(String code, String msg) {
        // The failure text is built from the accountName field, not from msg.
        showAuthResult(code, msg);
    }

    /**
     * 显示人脸识别结果，"1" 为成功，其余为失败
     */
    private void showAuthResult(String status, String account) {
        // Only the exact string "1" counts as success; any other code, including an empty one,
        // shows the failure panel. status must not be null, since switching on a null String
        // throws NullPointerException.
        switch (status) {
            case "1": {
                showSuccessView();
                successLayout.setVisibility(View.VISIBLE);
                successDesc.setText(getString(R.string.common_not_close_page_tip));
                // The success text asks the user to keep the page open because the follow-up step
                // runs only when the countdown finishes.
                startCountdown();
                break;
            }
            default: {
                showFailedView();
                failedDesc.setText(getString(R.string.auth_face_failed_desc, ResUtils.formatAccount(accountName)));
                failedLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 身份验证过期时提示并关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTemporaryauthQidExpired(AccountSecurityEvent event) {
        // Only code 601 closes the page, and the isFinishing check avoids a second toast and
        // finish while the page is already closing.
        if (!isFinishing() && event.code == 601) {
            ToastUtils.show("身份验证已过期，请重新认证");
            finish();
        }
    }

    @Override
    public void onMultiFactorClosed() {
        // Every onMultiFactorClosed call runs the unbind completion steps. It removes the local
        // token, posts FinishSelfEvent, then swaps to the unbind layout.
        deleteOtpAccount();
        EventBus.getDefault().post(new FinishSelfEvent());
        hideResultViews();
        setTitleText(getString(R.string.mfa_unbind_title));
        unbindLayout.setVisibility(View.VISIBLE);
        unbindDesc.setText(getString(R.string.mfa_unbind_success_desc, ResUtils.formatAccount(accountName)));
    }

    /**
     * 删除当前账号的令牌
     */
    private void deleteOtpAccount() {
        // Only the first entity whose name equals accountName is deleted; TextUtils.equals treats
        // two nulls as equal, so a null accountName matches an entity with a null name. With an
        // empty or null list, or no match, nothing is removed.
        List<OtpAccountEntity> accountEntities = otpAccountManager.loadAll();
        OtpAccountEntity currentEntity = null;
        if (accountEntities != null && accountEntities.size() > 0) {
            for (OtpAccountEntity otpAccountEntity : accountEntities) {
                if (TextUtils.equals(otpAccountEntity.getName(), accountName)) {
                    currentEntity = otpAccountEntity;
                    break;
                }
            }
        }
        if (null != currentEntity) {
            otpAccountManager.delete(currentEntity);
        }
    }

    /**
     * 隐藏结果页
     */
    private void hideResultViews() {
        // INVISIBLE rather than GONE keeps each panel's space in the layout.
        successLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.INVISIBLE);
        unbindLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 开启人脸识别
     */
    private void startFaceAuth(String url) {
        Intent intent = new Intent(AuthenticationActivity.this, AuthLiveActivity.class);
        intent.putExtra("intent_webview_url", url);
        intent.putExtra("INTENT_IS_FACE_SIGN", true);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("intent_need_header", true);
        intent.putExtra("intent_webview_title", getString(R.string.common_select_auth_type));
        // Request code 4 ties the returned result to onActivityResult, which then asks the
        // presenter for the outcome.
        startActivityForResult(intent, 4);
    }

    /**
     * 跳转到登录页重新登录
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivityNew.class);
        startActivity(intent);
    }

    private void goToPasswordForget() {
        Intent intent = new Intent(this, PasswordForgetActivity.class);
        intent.putExtra("INTENT_ACCOUNT", accountName);
        startActivity(intent);
        // This screen finishes after opening the reset page, so going back from there does not
        // return to the result screen.
        finish();
    }

    /**
     * 点击重试
     */
    private void onRetryClick(View v) {
        // Retry goes back to the presenter with the same account instead of reusing the earlier
        // URL.
        presenter.preMultiFactor(accountName);
    }

    /**
     * 展示失败页面
     */
    private void showFailedView() {
        successLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示成功页面
     */
    private void showSuccessView() {
        failedLayout.setVisibility(View.INVISIBLE);
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // 2000 ms total with 1000 ms ticks; onTick is empty, so the timer only serves as a
        // two-second delay before onFinish.
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Any authType other than 1 or 2, including the default 0, leaves the success
                // panel showing.
                switch (authType) {
                    case 1:
                        //密码重置
                        goToPasswordForget();
                        break;
                    case 2:
                        //解绑
                        presenter.closeMultiFactor("PASSWORD_CODE");
                        break;
                    default:
                        break;
                }
            }
        }.start();
    }
}
