package com.gy.jaltenia.ui.activity.personauth;

import android.content.Context;
import android.content.Intent;

import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.RealNameDetail;
import com.jaltenia.library.utils.PrefUtils;

/**
 * The entry of the native real-name flow, and the state of the user's manual real-name review:
 * queryAuthStatus asks for the review and answers its status key ("audit", "reject", "pass"), or
 * null when there is none; getAuthInfo then describes that review for AuthFaildActivity.
 */
public class RealNameOcrManager {
    private static RealNameOcrManager instance;
    private Context context;
    private RealNameDetail detail;

    public interface OcrResultListener {
        void onStart();

        void onResult(String result);
    }

    public static RealNameOcrManager getInstance(Context context) {
        if (instance == null) {
            instance = new RealNameOcrManager();
        }
        instance.context = context;
        return instance;
    }

    public static RealNameOcrManager with(Context context) {
        return getInstance(context);
    }

    /**
     * Opens the start screen of the real-name flow.
     */
    public void start() {
        context.startActivity(new Intent(context, AuthPersonStartActivity.class));
    }

    /**
     * A failed request answers null, as for a user with no review.
     */
    public void queryAuthStatus(final OcrResultListener listener) {
        listener.onStart();
        new UserBizHandler(context).queryRealNameDetail("RealNameOcrManager", new ResultCallback<RealNameDetail>() {
            @Override
            public void onSuccess(RealNameDetail data, String message) {
                detail = data;
                listener.onResult(data == null || data.getStatus() == null ? null : data.getStatus().getKey());
            }

            @Override
            public void onFailure(int code, String message) {
                detail = null;
                listener.onResult(null);
            }
        });
    }

    /**
     * The last review that queryAuthStatus got (manual review, status 4).
     */
    public AuthInfo getAuthInfo() {
        AuthInfo authInfo = new AuthInfo();
        authInfo.setStatus(4);
        authInfo.setAccount(PrefUtils.getUserContact(context));
        if (detail != null) {
            authInfo.setName(detail.getName());
            authInfo.setIdCardNo(detail.getCardNo());
            authInfo.setContact(detail.getContact());
            authInfo.setIdCardImage(detail.getHandFront());
            authInfo.setIdCardFrontImage(detail.getFront());
            authInfo.setMemo(detail.getDescription());
            authInfo.setErrorReason(detail.getReason());
        }
        return authInfo;
    }
}
