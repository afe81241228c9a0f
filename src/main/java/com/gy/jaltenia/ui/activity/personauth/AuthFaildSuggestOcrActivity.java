/*
 * Shows the identity data from a failed check and suggests face verification instead. The start
 * button and the advice link both run startOcrVerify: it posts the name, ID number and the FACEID
 * mask through the presenter, and on success asks UserBizHandler for a MegLive biz token, which
 * PreDetectCallback handles. uploadFaceImage then saves the face bytes and verifies them. On
 * success it broadcasts the user, opens the success screen and closes any AuthNextActivity; on
 * failure it reopens AuthFaildActivity with the returned message. The edit button just finishes.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.core.presenter.AuthPresenter;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.util.ImageUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ResUtils;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Description 认证失败，建议去认证
 */

public class AuthFaildSuggestOcrActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    private UserBizHandler userBizHandler;
    private TextView startOcrButton, editInfoButton;
    private TextView authAccount, authName, authIdCardNo, adviceText;

    private AuthInfo authInfo;

    /**
     * Package-visible so PreDetectCallback can call preDetect on it; it is set in showAuthInfo.
     */
    MegLiveManager megLiveManager;

    private AuthPresenter requestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_faild_suggest_ocr);
        bindViews();
        showAuthInfo();
        bindListeners();
    }

    private void bindViews() {
        startOcrButton = (TextView) findViewById(R.id.tv_start_ocr);
        editInfoButton = (TextView) findViewById(R.id.tv_edit_info);
        authAccount = (TextView) findViewById(R.id.tv_auth_account);
        authName = (TextView) findViewById(R.id.tv_auth_name);
        authIdCardNo = (TextView) findViewById(R.id.tv_auth_idcardno);
        adviceText = (TextView) findViewById(R.id.tv_addvice);
    }

    private void showAuthInfo() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        megLiveManager = MegLiveManager.getInstance();
        authInfo = (AuthInfo) getIntent().getParcelableExtra("INTENT_EXTRA");
        if (authInfo != null) {
            // A blank name is shown through formatName (as an empty text); the rest are shown as
            // stored.
            if (ResUtils.isBlank(authInfo.getName())) {
                authName.setText(ResUtils.formatName(authInfo.getName()));
            } else {
                authName.setText(authInfo.getName());
            }
            authIdCardNo.setText(authInfo.getIdCardNo());
            authAccount.setText(authInfo.getAccount());
        }

        // Two strings are joined into one text. With a 10-char part1 and a 4-char part2, a grey
        // span covers [0,10) and a darker underlined span covers [10,14); exclusive-exclusive
        // bounds keep text inserted at the edges from growing either span.
        String part1 = getString(R.string.auth_faild_suggest_content);
        String part2 = getString(R.string.auth_faild_suggest_ocr);
        SpannableStringBuilder builder = new SpannableStringBuilder(part1 + part2);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_909090));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_535353));
        builder.setSpan(foregroundColorSpan1, 0, part1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorSpan2, part1.length(), (part1 + part2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), part1.length(), (part1 + part2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        adviceText.setText(builder);
        // Both handlers are created here, so the buttons wired in bindListeners rely on
        // showAuthInfo having run first, which onCreate ensures.
        userBizHandler = new UserBizHandler(context);
        requestManager = new AuthPresenter(this, TAG);
    }

    private void bindListeners() {
        startOcrButton.setOnClickListener(v -> {
            startOcrVerify();

        });
        editInfoButton.setOnClickListener(v -> finish());
        adviceText.setOnClickListener(v -> startOcrVerify());
    }

    private void startOcrVerify() {
        // On success the dialog is shown again and stays up through the biz-token request; only
        // the error path here hides it.
        progressDialog.show();
        Disposable subscribe = requestManager.verifyIdentity(buildVerifyParams()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                progressDialog.show();
                startLiveDetect();
            }
        }, new Consumer() {
            @Override
            public void accept(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(Throwable throwable) {
                progressDialog.hide();
                ToastUtils.show(throwable.getMessage());
            }
        });
        // The subscription is handed to the presenter through addDisposable rather than kept by
        // this activity.
        requestManager.addDisposable(subscribe);
    }

    /**
     * Reads authInfo, so it requires the INTENT_EXTRA parcel; authMask is always FACEID.
     */
    private Map<String, String> buildVerifyParams() {
        Map<String, String> map = new HashMap<>();
        map.put("name", authInfo.getName());
        map.put("cardNo", authInfo.getIdCardNo());
        map.put("authMask", "FACEID");
        return map;
    }

    private void startLiveDetect() {
        progressDialog.show();
        // The token result goes to PreDetectCallback, which either starts MegLive pre-detection or
        // hides the dialog and shows a toast.
        userBizHandler.getMegLiveBizToken(TAG, new PreDetectCallback(AuthFaildSuggestOcrActivity.this));

    }

    /**
     * Package-visible and final; showing the dialog through runOnUiThread lets it be called from a
     * non-UI thread. The bytes are written to one fixed path under the app directory, and that
     * path is sent with the ticket.
     */
    final void uploadFaceImage(String ticket, byte[] faceimage) {
        runOnUiThread(() -> progressDialog.show());
        String faceimagePath = StorageDirs.getAppDirectory() + "/megLive";
        ImageUtils.saveBytesToFile(faceimage, faceimagePath);
        userBizHandler.verifyMegLive(ticket, faceimagePath, new ResultCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                progressDialog.hide();
                sendRealNameBroadcast(user);
                goToAuthSuccess();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                progressDialog.hide();
                returnWithFailReason(msg);
            }
        });
    }

    private void goToAuthSuccess() {
        Intent intent = new Intent(this, AuthSuccessActivity.class);
        intent.putExtra("INTENT_EXTRA", 1);
        startActivity(intent);
        // 关闭引导页面 以及当前页面
        List<Activity> list = appStateManager.getActivities();
        for (Activity activity : list) {
            if (activity instanceof AuthNextActivity) {
                activity.finish();
            }
        }
        finish();
    }

    private void returnWithFailReason(String failReason) {
        Intent intent = new Intent(this, AuthFaildActivity.class);
        // The failure message is written into authInfo, so AuthFaildActivity shows it as the error
        // reason.
        authInfo.setErrorReason(failReason);
        intent.putExtra("INTENT_EXTRA", authInfo);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces authInfo only; the name, ID and account texts set in showAuthInfo
        // are left as they were.
        if (intent != null) {
            authInfo = (AuthInfo) intent.getParcelableExtra("INTENT_EXTRA");
        }
    }
}
