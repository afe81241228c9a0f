/*
 * Wraps the UserBizHandler request helpers for the password-reset and authorisation screens. The
 * reset-related methods report through NormalCallbackListener, which normal adapts from a
 * ResultCallback so that every failure becomes a VolleyError holding only the message. The
 * approval methods pass the caller's ResultCallback straight through. getCaptcha chains two
 * requests, resetPassword goes through the Retrofit AccountService and RxManager instead of
 * requestResult, and getColleagues pages a full employee list on the client.
 */
package com.gy.jaltenia.api.client;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.ApproveInfo;
import com.gy.jaltenia.dal.jsonbean.ApproveUpload;
import com.gy.jaltenia.dal.jsonbean.BaseResp;
import com.gy.jaltenia.dal.jsonbean.ColleagueResp;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.PasswordForgetResp;
import com.gy.jaltenia.dal.jsonbean.RegisterCaptchaResp;
import com.gy.jaltenia.ui.model.Colleague;
import com.gy.jaltenia.util.RsaCipher;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' client for the password reset by signupId, the colleague list, and the
 * company authorisations and their approvals (those of UserBizHandler included). The captcha,
 * the employees and the reset itself are the live requests; the rest go on the passport or api
 * host on paths named after the methods.
 */
public class ApiClient extends UserBizHandler {
    /**
     * Kept to read the current company id from preferences in getColleagues.
     */
    private final Context context;

    /**
     * The password-reset screens' callback: the reply, or the failure as a VolleyError carrying
     * the server's message.
     */
    public interface NormalCallbackListener<T> {
        void onSuccess(T resp);

        void onError(VolleyError error);
    }

    public ApiClient(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Cancels the handler's pending requests that were started under this tag.
     */
    public void cancel(String tag) {
        cancelRequests(tag);
    }

    /**
     * A captcha session (captcha/prepare) and its image (captcha), as the token and the PNG bytes.
     */
    public void getCaptcha(final String tag, final NormalCallbackListener<RegisterCaptchaResp> listener) {
        // The image can only be fetched with the session id from the prepare step, so the two
        // requests run in order, and a failure in either ends the chain with a single onError.
        prepareCaptcha(tag, new ResultCallback<String>() {
            @Override
            public void onSuccess(final String sid, String message) {
                getCaptchaImage(tag, sid, new ResultCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap image, String message) {
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        // The bitmap is re-encoded as lossless PNG, for which the quality 100 is
                        // ignored, so the response carries bytes rather than a Bitmap.
                        image.compress(Bitmap.CompressFormat.PNG, 100, png);
                        listener.onSuccess(new RegisterCaptchaResp(sid, png.toByteArray()));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onError(new VolleyError(message));
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onError(new VolleyError(message));
            }
        });
    }

    public void sendVerifyCode(String tag, String token, NormalCallbackListener<BaseResp> listener) {
        requestResult(Request.Method.POST, UrlHelper.getPassportUrl() + "password/forget/verifycode",
                param("token", token), BaseResp.class, normal(listener), tag);
    }

    /**
     * The account and the captcha typed for the token's image; the reset goes on under the
     * signupId that comes back.
     */
    public void submitForgetPassword(String tag, String token, String username, String captcha,
                                     NormalCallbackListener<PasswordForgetResp> listener) {
        // The body starts from the token parameter. The JSONException catch only logs, so the
        // request still goes out with whatever fields were set.
        JSONObject params = param("token", token);
        try {
            params.put("username", username);
            params.put("captcha", captcha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getPassportUrl() + "password/forget", params,
                PasswordForgetResp.class, normal(listener), tag);
    }

    /**
     * Sends the SMS code of the reset signupId (params: username and the image captcha).
     */
    public void verifyCaptcha(String tag, String signupId, Map<String, String> params,
                              NormalCallbackListener<BaseResp> listener) {
        // The caller's map becomes the JSON body and signupId is added to it, replacing any
        // signupId key the map already had.
        JSONObject body = new JSONObject(params);
        try {
            body.put("signupId", signupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getPassportUrl() + "password/forget/verify", body,
                BaseResp.class, normal(listener), tag);
    }

    /**
     * The new password with the SMS code (account/passwd/reset): the password goes RSA-encrypted,
     * as the live reset sends it.
     */
    public void resetPassword(String tag, String signupId, Map<String, String> params,
                              final NormalCallbackListener<BaseResp> listener) {
        // This request bypasses requestResult: it goes through Retrofit and RxManager, and the tag
        // is not attached to it.
        AccountService accountService = RetrofitManager.getApiService(AccountService.class);
        // Only the password and pin entries are read from params, and the password is encrypted
        // with the fixed RSA public key before it is sent.
        RxManager.getInstance().addObserver(accountService.resetPassword(
                RsaCipher.rsaEncryptString(params.get("password"), RsaCipher.publicKeyBase64), params.get("pin")),
                new RxObservableListener<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse response) {
                        // Code 0 is success, but the listener gets only an empty BaseResp rather
                        // than the response body; any other code becomes an error carrying the
                        // server message.
                        if (response.code == 0) {
                            listener.onSuccess(new BaseResp());
                        } else {
                            listener.onError(new VolleyError(response.message));
                        }
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable error) {
                        listener.onError(new VolleyError(error.getMessage()));
                    }
                });
    }

    /**
     * One page (params pageNo from 1, pageSize) of the current company's employees
     * (company/employees).
     */
    public void getColleagues(String tag, JSONObject params, final NormalCallbackListener<ColleagueResp> listener) {
        // Missing values default to page 1 with 10 per page.
        final int pageNo = params.optInt("pageNo", 1);
        final int pageSize = params.optInt("pageSize", 10);
        // The full employee list is fetched each time and cut here, so every page costs one
        // complete request.
        listEmployees(tag, PrefUtils.getCompanyId(context), new ResultCallback<ArrayList<Employee>>() {
            @Override
            public void onSuccess(ArrayList<Employee> employees, String message) {
                ArrayList<Colleague> page = new ArrayList<>();
                // Page n covers indexes (n-1)*size up to n*size-1, bounded by the list size. With
                // pageNo 2, pageSize 10 and 15 employees, indexes 10 to 14 give 5 colleagues; a
                // page past the end yields an empty list, not an error.
                for (int i = (pageNo - 1) * pageSize; i < employees.size() && i < pageNo * pageSize; i++) {
                    page.add(new Colleague(employees.get(i).getName(), employees.get(i).getContact()));
                }
                listener.onSuccess(new ColleagueResp(page));
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onError(new VolleyError(message));
            }
        });
    }

    // ---- 企业认证的审批 ----

    public void getApproveInfo(String tag, String approveId, ResultCallback<ApproveInfo> callback) {
        // A GET with the id as its only parameter, parsed into ApproveInfo.
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "approve/info", param("id", approveId),
                ApproveInfo.class, callback, tag);
    }

    /**
     * params: the image as a File under "image".
     */
    public void uploadApproveImage(String tag, JSONObject params, ResultCallback<ApproveUpload> callback) {
        // params is sent as given, and nothing here reads or checks the image entry.
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "approve/image/upload", params,
                ApproveUpload.class, callback, tag);
    }

    public void saveApproveInfo(String tag, Map<String, String> data, ResultCallback callback) {
        // No response class is given, unlike the calls that expect a parsed result.
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "approve/save", new JSONObject(data),
                null, callback, tag);
    }

    /**
     * The enterprise id of the committed approval comes back.
     */
    public void commitApproveInfo(String tag, Map<String, String> data, ResultCallback<String> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "approve/commit", new JSONObject(data),
                String.class, callback, tag);
    }

    public void deleteApproveInfo(String tag, String approveId, ResultCallback callback) {
        // Deletion is a POST with the id parameter rather than a DELETE, and like the save it
        // passes no response class.
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "approve/delete", param("id", approveId),
                null, callback, tag);
    }

    /**
     * Adapts a NormalCallbackListener to a ResultCallback by dropping the success message and the
     * failure code, so listeners see only the result or a VolleyError holding the message.
     */
    private static <T> ResultCallback<T> normal(final NormalCallbackListener<T> listener) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result, String message) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onError(new VolleyError(message));
            }
        };
    }
}
