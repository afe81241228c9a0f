package com.gy.jaltenia.api.client;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.CompanyInfo;
import com.gy.jaltenia.dal.jsonbean.FeeInfo;
import com.gy.jaltenia.dal.jsonbean.PersonInfo;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.net.api.ApiClient;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' account client: sign-up by signupId, the personal and company details and
 * the company page's user and fees. The captcha (captcha/prepare, then captcha), the activation
 * (signup/active), the user, the company and the balance are the live requests; the steps before
 * the activation go on the passport host on paths named after the methods, with the captcha
 * session they were shown.
 */
public class AuthClient extends UserApi {
    /**
     * The captcha session of the last image fetched.
     */
    private String sid = "";
    private final Context context;

    public AuthClient(Context context) {
        super(context);
        this.context = context;
    }

    public void getCaptcha(final String tag, final TaskCallback<Bitmap> callback) {
        prepareCaptcha(tag, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result, String message) {
                sid = result;
                getCaptchaImage(tag, sid, task(callback));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.complete(new NetworkTask<Bitmap>(), new Exception(message));
            }
        });
    }

    /**
     * Sends the sign-up code to the phone; the signupId comes back.
     */
    public void requestCode(String tag, String phone, TaskCallback<String> callback) {
        requestResult(Request.Method.POST, UrlHelper.getPassportUrl() + "signup/code",
                signupParams(phone, null), String.class, task(callback), tag);
    }

    /**
     * Checks the phone, the name and the captcha typed for the image; the signupId comes back.
     */
    public void checkSignup(String tag, String phone, String username, String captcha, TaskCallback<String> callback) {
        JSONObject params = signupParams(phone, captcha);
        try {
            params.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getPassportUrl() + "signup/check", params,
                String.class, task(callback), tag);
    }

    /**
     * The SMS code of the sign-up (params: username and the image captcha).
     */
    public void sendSmsCode(String tag, String signupId, Map<String, String> params, TaskCallback<String> callback) {
        JSONObject body = new JSONObject(params);
        try {
            body.put("signupId", signupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getPassportUrl() + "signup/sms", body, String.class,
                task(callback), tag);
    }

    /**
     * Activates the sign-up (params: username, password and the SMS pin); a reply without a user
     * is a failure with the server's message.
     */
    public void register(String tag, String signupId, Map<String, String> params, final TaskCallback<UserInfo> callback) {
        Map<String, String> param = new HashMap<>(params);
        param.put("signupId", signupId);
        final ResultCallback<UserInfo> done = task(callback);
        activateSignup(tag, param, false, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user, String message) {
                if (user == null) {
                    done.onFailure(-1, message);
                } else {
                    done.onSuccess(user, message);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                done.onFailure(code, message);
            }
        });
    }

    /**
     * The user's name, phone and (masked) ID card number from user.
     */
    public void getPersonInfo(final String tag, final BaseActivity.FailureHandledCallback<PersonInfo> callback) {
        getPersonalInfo(tag, new ResultCallback<User>() {
            @Override
            public void onSuccess(User user, String message) {
                callback.handleSuccess(new PersonInfo(user.getName(), user.getMobile(), user.getShieldIdcard()), tag);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.handleFailure(code, message);
            }
        });
    }

    /**
     * The current company (company); the id is the one the session already holds.
     */
    public void getCompanyInfo(final String tag, String id, final BaseActivity.FailureHandledCallback<CompanyInfo> callback) {
        getCompany(tag, new ResultCallback<CompanyInfo>() {
            @Override
            public void onSuccess(CompanyInfo company, String message) {
                callback.handleSuccess(company, tag);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.handleFailure(code, message);
            }
        });
    }

    /**
     * The user with the current company, the role in it and all the user's companies (the live
     * user/quser).
     */
    public void loadUserInfo(String tag, final ResultCallback<UserInfo> callback) {
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(AccountService.class).getCurrentUser(),
                new RxObservableListener<BaseResponse<UserInfo>>(null) {
                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        if (response.code == 0) {
                            callback.onSuccess(response.result, response.message);
                        } else {
                            callback.onFailure(response.code, response.message);
                        }
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable error) {
                        callback.onFailure(-1, error.getMessage());
                    }
                });
    }

    /**
     * The current company's fees as its admin sees them (type CORPORATE), from the live balance.
     */
    public void loadAdminFee(String tag, String type, ResultCallback<FeeInfo> callback) {
        new ApiClient(context).getFeeInfo(tag, type, PrefUtils.getCompanyId(context), callback);
    }

    /**
     * The current company's fees for an employee who is no admin: the same request.
     */
    public void loadNormalFee(String tag, String type, ResultCallback<FeeInfo> callback) {
        loadAdminFee(tag, type, callback);
    }

    private JSONObject signupParams(String phone, String captcha) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("sid", sid);
            params.put("captcha", captcha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private static <T> ResultCallback<T> task(final TaskCallback<T> callback) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result, String message) {
                callback.success(new NetworkTask<T>(), result);
                callback.complete(new NetworkTask<T>(), null);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.complete(new NetworkTask<T>(), new Exception(message));
            }
        };
    }
}
