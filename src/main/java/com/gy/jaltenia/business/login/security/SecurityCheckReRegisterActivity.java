/*
 * Confirmation screen for re-registering an account. A button press posts the ownership-reset
 * request straight through the API service, without a presenter. On code 0 it returns the passport
 * to the calling screen under "INTENT_EXTRA" with RESULT_OK and closes. It also relays an
 * AccountPassortBean from a child screen started with request code 1. An AccountSecurityEvent with
 * code 601 closes it.
 */
package com.gy.jaltenia.business.login.security;

import android.content.Intent;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.frame.login.bean.OwnerShipFaceResponse;
import com.jaltenia.library.commons.event.AccountSecurityEvent;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityCheckReRegisterActivity extends CommonActivity {
    /**
     * Reassigned from the RxManager singleton on every reRegister call.
     */
    private RxManager rxManager;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_security_check_reregister;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_confirm_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reRegister();
            }
        });
    }

    public void reRegister() {
        rxManager = RxManager.getInstance();
        String url = UrlHelper.getPassportUrl() + "accountsecurity/ownership/reset";
        // The listener gets a null view, so this activity shows and hides its own progressDialog
        // in the callbacks below.
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class).resetOwnership(url), new RxObservableListener<OwnerShipFaceResponse<String>>(null) {
            @Override
            public void onNetStart(String msg) {
                // Shown when the request starts; both the error and the response paths dismiss it.
                progressDialog.show();
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                progressDialog.dismiss();
                // super is called after dismissing so the inherited error handling still runs.
                super.onNetError(e);
            }

            @Override
            public void onNext(OwnerShipFaceResponse<String> ownerShipFaceResponse) {
                progressDialog.dismiss();
                if (ownerShipFaceResponse.code == 0) {
                    Intent dataIntent = new Intent();
                    // The key "INTENT_EXTRA" is also used by the onActivityResult relay, so the
                    // caller reads one key whichever path produced the result.
                    dataIntent.putExtra("INTENT_EXTRA", ownerShipFaceResponse.passport);
                    setResult(RESULT_OK, dataIntent);
                    finish();
                } else {
                    ToastUtils.show(ownerShipFaceResponse.message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored and the screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // With null data the screen stays open and sets no result.
                    if (data != null) {
                        AccountPassortBean accountPassportBean = (AccountPassortBean) data.getSerializableExtra("INTENT_EXTRA");
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("INTENT_EXTRA", accountPassportBean);
                        setResult(RESULT_OK, dataIntent);
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, where showing a toast and calling finish are
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTemporaryauthQidExpired(AccountSecurityEvent event) {
        // Events that arrive while the screen is already finishing are dropped, so the toast and
        // finish do not run a second time.
        if (isFinishing()) {
            return;
        }

        // 601: 临时授权qid已过期
        if (event.code == 601) {
            // Other codes are ignored; on 601 the screen closes without setResult, so the caller
            // gets Android's default RESULT_CANCELED.
            ToastUtils.show(getString(R.string.account_security_auth_qid_expired));
            finish();
        }
    }
}
