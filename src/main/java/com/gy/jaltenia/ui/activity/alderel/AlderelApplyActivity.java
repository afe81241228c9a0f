/*
 * Walks a user through applying for a certificate. A click on the apply button branches on stored
 * preferences. A user not marked as real-name verified is offered verification. A user missing the
 * stored token ID or ID card number has the ID card fetched, decrypted, checked and saved, and the
 * cert checker prepared, before the password dialog opens; a user with both values goes straight
 * to that dialog. The password goes to AlderelCertChecker.applyCert, and success broadcasts the
 * ukey status, opens AlderelDetailCertActivity and finishes this screen. A verification result
 * arriving in onActivityResult marks the user as verified and reloads the personal info.
 */
package com.gy.jaltenia.ui.activity.alderel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.frame.widget.common.CommonButton;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.activity.alderel.AlderelCertChecker.ApplyCertCallback;
import com.gy.jaltenia.ui.activity.alderel.AlderelCertChecker.PrepareCallback;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.RsaCipher;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

public class AlderelApplyActivity extends BaseActivity {
    /**
     * Assigned in initListeners; initEvents dereferences it, and it also carries the delayed post
     * that opens the password dialog.
     */
    private CommonButton applyButton;

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_alderel_apply;
    }

    @Override
    protected void initViews() {
        // The same UserApi serves both the ID card fetch and the personal-info reload below.
        userApi = new UserApi(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        applyButton = (CommonButton) findViewById(R.id.cbn_apply);
    }

    @Override
    protected void initEvents() {
        applyButton.setOnClickListener(v -> {
            if (PrefUtils.isUserRealName(this)) {
                // Either value being empty sends the user through the ID card fetch first. With
                // both present, that fetch is skipped, and so is the cert checker prepare step.
                if (TextUtils.isEmpty(PrefUtils.getAlderelTokenId()) || TextUtils.isEmpty(PrefUtils.getRealIdcardNo())) {
                    initReLoginDialog();
                } else {
                    //请输入证书密码
                    isLoginTopActivity();
                }
            } else {
                //实名认证
                applyEnterTransition();
            }
        });
    }

    private void applyEnterTransition() {
        ThemeDialog.ThemeDialogBuilder builder = new ThemeDialog.ThemeDialogBuilder();
        FragmentManager fragmentManager = getSupportFragmentManager();
        builder.setTitle(getString(R.string.dialog_person_auth_title))
                .setMessage(getString(R.string.dialog_person_auth_msg))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.dialog_person_auth_go), () -> RealNameVerifier.getInstance(AlderelApplyActivity.this).startVerify())
                .build()
                .show(fragmentManager, activityName);
    }

    private void initReLoginDialog() {
        // No dialog is shown here: the ID card number is fetched from the server and
        // RSA-decrypted, and must pass the format check before the prepare step runs.
        userApi.getIdcard(activityName, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                try {
                    // Only an ID that passes ResUtils.isIdCard is stored and continues the flow. A
                    // non-empty unsupported one shows a toast, and an empty one ends silently.
                    String idCard = RsaCipher.rsaDecrypt(data);
                    if (ResUtils.isIdCard(idCard)) {
                        PrefUtils.setRealIdcardNo(idCard);

                        getTopActivityClassName();
                    } else if (!TextUtils.isEmpty(idCard)) {
                        ToastUtils.show(MyApp.getInstance().getString(R.string.alderel_regist_idcard_type_unsupport));
                    }
                } catch (Exception e) {
                    // A decrypt or storage exception is only printed; the user sees no message and
                    // the flow stops here.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void getTopActivityClassName() {
        // Only a successful prepare leads on to the password dialog; a failure shows the checker's
        // message and ends the flow.
        AlderelCertChecker.getInstance().prepare(new PrepareCallback() {
            @Override
            public void onSuccess() {
                // The dialog opens one second after prepare succeeds, posted through the button's
                // message queue rather than called directly.
                applyButton.postDelayed(() -> isLoginTopActivity(), 1000L);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void isLoginTopActivity() {
        // Mode 1 hides the old-password field, so the callback's passwords array holds one entry,
        // the new password.
        AlderelApplyCertSetPwdDialog certPwdDialog = AlderelApplyCertSetPwdDialog.newInstance(1);
        certPwdDialog.show(getSupportFragmentManager(), activityName);
        certPwdDialog.setCallback(passwords -> {
            // Both outcomes hide the progress dialog shown here; only success broadcasts the ukey
            // status, opens the detail screen and finishes this one.
            progressDialog.show();
            AlderelCertChecker.getInstance().applyCert(passwords[0], new ApplyCertCallback() {
                @Override
                public void onSuccess() {
                    progressDialog.hide();
                    sendUkeyStatusBroadcast();
                    Intent intent = new Intent(AlderelApplyActivity.this, AlderelDetailCertActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    progressDialog.hide();
                    ToastUtils.show(msg);
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the person authentication started from this screen
        if (resultCode == Activity.RESULT_OK && requestCode == 4097) {
            verifyPersonAuth();
        }
    }

    private void verifyPersonAuth() {
        RealNameVerifier.getInstance(context).verify(new RealNameVerifier.VerifyCallback() {
            @Override
            public void onSuccess() {
                // The apply button reads this stored flag, so after this the next click goes on to
                // the ID card or password step instead of the verification offer.
                PrefUtils.setUserRealName(MyApp.getInstance(), true);
                initData();
                loadUserInfo();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void loadUserInfo() {
        userApi.getPersonalInfo(activityName, new ResultCallback<User>() {
            @Override
            public void onSuccess(User data, String msg) {
                // A null user is skipped, and a failed request is ignored without a message.
                if (data != null) {
                    onRealNameChanged(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }
}
