package com.gy.jaltenia.api.captcha;

import android.content.Context;
import android.text.TextUtils;

import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.frame.login.bean.SceneType;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the passport server for a verification code by SMS (1) or voice (2) for the kind of
 * operation set with setType (18 sign-up, 19 reset, any other value login), or checks whether the
 * account must pass a picture captcha first (3). The listener hears onVerifyResult when the step
 * went through and onVerifyRequired when the picture captcha has to come first; any other failure
 * shows the server's message.
 */
public class CaptchaController {

    /** The server's answer when the picture captcha is missing or wrong. */
    private static final int CODE_CAPTCHA = 201;

    public interface CaptchaListener {
        void onVerifyResult(int type, boolean result);

        void onVerifyRequired(String account, int type);
    }

    private final String tag = CaptchaController.class.getName() + "@" + Integer.toHexString(hashCode());
    private final Context context;
    private UserApi api;
    private int type;
    private CaptchaListener listener;

    public CaptchaController(Context context) {
        this.context = context;
        this.api = new UserApi(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void startVerify(final int delivery, final String account) {
        if (api == null) {
            return;
        }
        if (delivery == 3) {
            // An empty account means the user who is logged in.
            String username = TextUtils.isEmpty(account) ? PrefUtils.getLoginUserName(context) : account;
            api.getPreLogin(tag, username, new ResultCallback<PreLoginBean>() {
                @Override
                public void onSuccess(PreLoginBean bean, String message) {
                    if (listener == null) {
                        return;
                    }
                    if (bean.isNeedCaptcha()) {
                        listener.onVerifyRequired(account, delivery);
                    } else {
                        listener.onVerifyResult(delivery, false);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    ToastUtils.show(message);
                }
            });
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("type", type == SceneType.SCENE_REGISTER ? "SIGNUP" : type == SceneType.SCENE_RESET_PASSWORD ? "RESET" : "LOGIN");
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result, String isReg) {
                if (listener != null) {
                    listener.onVerifyResult(delivery, Boolean.valueOf(isReg));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (code == CODE_CAPTCHA) {
                    if (listener != null) {
                        listener.onVerifyRequired(account, delivery);
                    }
                } else {
                    ToastUtils.show(message);
                }
            }
        };
        if (delivery == 2) {
            api.loginByVoice(tag, "", params, callback);
        } else {
            api.loginPinSms(tag, "", params, callback);
        }
    }

    public void release() {
        listener = null;
        if (api != null) {
            api.cancelRequests(tag);
            api = null;
        }
    }
}
