package com.gy.jaltenia.biz.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.ApproveUpload;
import com.gy.jaltenia.dal.jsonbean.Authorization;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.JoinTeamRecord;
import com.gy.jaltenia.dal.jsonbean.Profile;
import com.gy.jaltenia.dal.jsonbean.RealNameDetail;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserProfile;
import com.gy.jaltenia.dal.jsonbean.authcompany.AuthorizationInfo;
import com.gy.jaltenia.dal.jsonbean.authcompany.UploadLicenseResponse;
import com.gy.jaltenia.ui.model.type.TenantStatusType;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' user handler. What the live program also asks (joining a company by code,
 * the user, the user's companies, an image) goes through UserApi; the rest goes on the api host
 * through requestResult, on paths named after the methods. Calls without a tag use this class's
 * name as theirs.
 */
public class UserBizHandler extends UserApi {
    private static final String TAG = "UserBizHandler";

    public UserBizHandler(Context context) {
        super(context);
    }

    /**
     * 加入公司: the invitation code is applied for with an empty reason.
     */
    public void joinCompany(String tag, String code, ResultCallback callback) {
        applyInvitation(tag, code, "", callback);
    }

    /**
     * 加入公司的申请记录
     */
    public void queryJoinRecords(String tag, ResultCallback<ArrayList<JoinTeamRecord>> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "invitation/records", null,
                new TypeToken<ArrayList<JoinTeamRecord>>() {}.getType(), callback, tag);
    }

    public void getUserInfo(String tag, ResultCallback<User> callback) {
        getPersonalInfo(tag, callback);
    }

    public void getUser(String tag, ResultCallback<User> callback) {
        getPersonalInfo(tag, callback);
    }

    /**
     * The user (user) with the companies (company/list): a company with full verification shows
     * as FULL, any other as REGISTERED. A failure of either request goes to onFailure.
     */
    public void getUserProfile(final String tag, final ResultCallback<UserProfile> callback) {
        getPersonalInfo(tag, new ResultCallback<User>() {
            @Override
            public void onSuccess(User user, String message) {
                final UserProfile profile = UserProfile.getUserProfileByUserInfo(user);
                listCompanies(tag, new ResultCallback<ArrayList<Company>>() {
                    @Override
                    public void onSuccess(ArrayList<Company> companies, String message) {
                        ArrayList<Profile> profiles = new ArrayList<>();
                        for (Company company : companies) {
                            Profile companyProfile = new Profile();
                            companyProfile.setTenantId(company.getId());
                            companyProfile.setTenantName(company.getName());
                            companyProfile.setTenantStatus(company.isAuth() ? TenantStatusType.FULL : TenantStatusType.REGISTERED);
                            profiles.add(companyProfile);
                        }
                        profile.setCompanies(profiles);
                        callback.onSuccess(profile, message);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * An image at a full address, unscaled.
     */
    public void downloadImage(String tag, String url, final ResultCallback<Bitmap> callback) {
        loadImage(url, null, null, 0, 0, bitmap -> callback.onSuccess(bitmap, ""),
                error -> callback.onFailure(-1, error.getMessage()), tag);
    }

    // ---- 企业认证 ----

    public void getAuthorizationList(String tag, ResultCallback<ArrayList<Authorization>> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "authorization/list", null,
                new TypeToken<ArrayList<Authorization>>() {}.getType(), callback, tag);
    }

    public void getAuthorizations(String tag, ResultCallback<ArrayList<Authorization>> callback) {
        getAuthorizationList(tag, callback);
    }

    public void getAuthorizationInfo(String tag, String id, ResultCallback<AuthorizationInfo> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "authorization/info", param("id", id),
                AuthorizationInfo.class, callback, tag);
    }

    /**
     * params: the license image as a File under "license".
     */
    public void uploadLicense(String tag, JSONObject params, ResultCallback<UploadLicenseResponse> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "company/license/upload", params,
                UploadLicenseResponse.class, callback, tag);
    }

    /**
     * params: the authorization file as a File under "file".
     */
    public void uploadAuthorizationFile(String tag, JSONObject params, ResultCallback<ApproveUpload> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "authorization/file/upload", params,
                ApproveUpload.class, callback, tag);
    }

    public void submitCompanyAuth(String tag, JSONObject params, ResultCallback<Authorization> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "company/auth/submit", params,
                Authorization.class, callback, tag);
    }

    // ---- 个人实名 ----

    /**
     * The token that the face SDK's pre-detection starts with.
     */
    public void getFaceIdToken(String tag, ResultCallback<String> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "faceid/token", null, String.class, callback, tag);
    }

    public void getMegLiveBizToken(String tag, ResultCallback<String> callback) {
        getFaceIdToken(tag, callback);
    }

    /**
     * The face image at imagePath checked under the pre-detection token; the user comes back
     * real-named.
     */
    public void verifyFace(String token, String imagePath, ResultCallback<User> callback) {
        JSONObject params = param("token", token);
        try {
            params.put("image", new File(imagePath));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "faceid/verify", params, User.class, callback, TAG);
    }

    public void verifyMegLive(String token, String imagePath, ResultCallback<User> callback) {
        verifyFace(token, imagePath, callback);
    }

    /**
     * params: the ID card photo as bytes under "image"; the recognized fields come back as they
     * stand.
     */
    public void recognizeIdCard(String tag, JSONObject params, ResultCallback<JSONObject> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "idcard/recognize", params, JSONObject.class, callback, tag);
    }

    public void uploadIdCard(String tag, JSONObject params, ResultCallback<JSONObject> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "idcard/upload", params, JSONObject.class, callback, tag);
    }

    /**
     * 人工实名的申请详情
     */
    public void queryRealNameDetail(String tag, ResultCallback<RealNameDetail> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "user/realname/detail", null,
                RealNameDetail.class, callback, tag);
    }

    public void getRealNameDetail(String tag, ResultCallback<RealNameDetail> callback) {
        queryRealNameDetail(tag, callback);
    }

    /**
     * A photo for the manual real-name check; the server's key for it comes back.
     */
    public void uploadImage(String path, ResultCallback<String> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "user/realname/image/upload",
                param("image", new File(path)), String.class, callback, TAG);
    }

    public void submitRealNameAuth(String tag, Map<String, String> params, ResultCallback callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "user/realname/submit", new JSONObject(params),
                null, callback, tag);
    }

    /**
     * The Zhima authentication order: its number and the address that opens it.
     */
    public void getAuthOrder(String tag, boolean alipayInstalled, final ResultCallback<Pair<String, String>> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "user/auth/order", param("alipayInstalled", alipayInstalled), JSONObject.class,
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject order, String message) {
                        callback.onSuccess(new Pair<>(order.optString("orderNo"), order.optString("url")), message);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }
                }, tag);
    }

    public void queryAuthResult(String tag, String orderNo, ResultCallback<User> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "user/auth/result", param("orderNo", orderNo),
                User.class, callback, tag);
    }
}
