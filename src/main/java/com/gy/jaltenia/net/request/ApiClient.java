package com.gy.jaltenia.net.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.ApproveUpload;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.authcompany.AuthResend;
import com.gy.jaltenia.dal.jsonbean.authcompany.AuthorizationInfo;
import com.gy.jaltenia.dal.jsonbean.authcompany.UploadLicenseResponse;
import com.jaltenia.library.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older client of the company authorisation's basic-info step and of the first real-name
 * screen. The user with the current company (company/active) is the live request; the record, its
 * files, the ID card and the image go the way UserBizHandler sends them; the rest go on the api
 * host on paths named after the methods. A Context given in place of a tag tags the request with
 * its class's name.
 */
public class ApiClient extends UserApi {
    private final Context context;
    private final UserBizHandler userBizHandler;

    public ApiClient(Context context) {
        super(context);
        this.context = context;
        this.userBizHandler = new UserBizHandler(context);
    }

    private static String tagOf(Context context) {
        return context.getClass().getSimpleName();
    }

    private static JSONObject params(String... namesAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public void getUserInfo(String tag, ResultCallback<UserInfo> callback) {
        activateCompany(tag, PrefUtils.getCompanyId(context), callback);
    }

    public void uploadIdCard(String tag, JSONObject params, ResultCallback<JSONObject> callback) {
        userBizHandler.uploadIdCard(tag, params, callback);
    }

    /**
     * params: the liveness check's "delta" and its best image (bytes under "image"); the user
     * comes back real-named.
     */
    public void verifyLiveness(String tag, JSONObject params, ResultCallback<UserInfo> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "liveness/verify", params,
                UserInfo.class, callback, tag);
    }

    public void getAuthorizationInfo(Context context, String id, ResultCallback<AuthorizationInfo> callback) {
        userBizHandler.getAuthorizationInfo(tagOf(context), id, callback);
    }

    public void uploadLicense(Context context, JSONObject params, ResultCallback<UploadLicenseResponse> callback) {
        userBizHandler.uploadLicense(tagOf(context), params, callback);
    }

    public void uploadFile(Context context, JSONObject params, ResultCallback<ApproveUpload> callback) {
        userBizHandler.uploadAuthorizationFile(tagOf(context), params, callback);
    }

    public void downloadImage(Context context, String url, ResultCallback<Bitmap> callback) {
        userBizHandler.downloadImage(tagOf(context), url, callback);
    }

    /**
     * The basic information (company, license, legal person, authorisation file or online
     * signing); the record comes back as it now stands.
     */
    public void submitBaseInfo(Context context, JSONObject params, ResultCallback<AuthorizationInfo> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "authorization/basicinfo/submit", params,
                AuthorizationInfo.class, callback, tagOf(context));
    }

    public void startRemittance(String id, ResultCallback callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "authorization/remittance/start",
                params("id", id), null, callback, tagOf(context));
    }

    /**
     * The legal person is asked again to sign the authorisation online; the new deadline comes
     * back.
     */
    public void resendOnlineAuthorization(String id, String contact, ResultCallback<AuthResend> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "authorization/online/resend",
                params("authId", id, "contact", contact), AuthResend.class, callback, tagOf(context));
    }

    public void sendSignNoticeByEmail(String id, String email, ResultCallback callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "authorization/signnotice/email",
                params("id", id, "contact", email), null, callback, tagOf(context));
    }

    public void sendSignNoticeBySms(String id, String mobile, ResultCallback callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "authorization/signnotice/sms",
                params("id", id, "contact", mobile), null, callback, tagOf(context));
    }
}
