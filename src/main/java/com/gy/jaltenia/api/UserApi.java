package com.gy.jaltenia.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.callback.ObjectCallback;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.BalanceModel;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.dal.jsonbean.CompanyExitInfo;
import com.gy.jaltenia.dal.jsonbean.CompanyInfo;
import com.gy.jaltenia.dal.jsonbean.CompanyOrganization;
import com.gy.jaltenia.dal.jsonbean.CostRecord;
import com.gy.jaltenia.dal.jsonbean.Coupon;
import com.gy.jaltenia.dal.jsonbean.CustomArrayResponse;
import com.gy.jaltenia.dal.jsonbean.CustomBooleanResponse;
import com.gy.jaltenia.dal.jsonbean.CustomResponse;
import com.gy.jaltenia.dal.jsonbean.CustomStringResponse;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.ExitCompanyBean;
import com.gy.jaltenia.dal.jsonbean.FeeRecord;
import com.gy.jaltenia.dal.jsonbean.InviteInfo;
import com.gy.jaltenia.dal.jsonbean.Order;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.frame.mine.bean.CompanyConfigBean;
import com.gy.jaltenia.frame.mine.bean.IndexedLabel;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.orhanobut.logger.Logger;

/**
 * 用户业务处理
 */
public class UserApi extends BaseBizHandler {

    /**
     * Class name used as the log tag for conversion warnings. Anonymous listeners reach it as
     * UserApi.this.tag because most methods take a String tag parameter that shadows this field
     * inside their bodies.
     */
    private String tag = UserApi.class.getName();
    /**
     * Kept from the constructor. It is used to read the app version name, the push registration id
     * and the stored company id while building headers and after login. Other preference reads in
     * this class go through MyApp.getAppContext() instead.
     */
    private Context context;

    /**
     * Set to null by clearCallback and not assigned anywhere else in this class. Every request
     * method takes its own callback parameter, which shadows this field inside that method and its
     * listeners.
     */
    private ResultCallback callback = null;

    /**
     * Only stores the Context; no request is sent until one of the methods below is called.
     */
    public UserApi(Context context){
        this.context = context;
    }

    /**
     * 激活企业并获取用户信息
     * @param tag
     * @param companyId
     * @param callback
     */
    public void activateCompany(final String tag, String companyId, final ResultCallback<UserInfo> callback) {
        //如果激活的是用户自己的企业，则不需要传入companyId
        if (companyId != null && companyId.equals(PrefUtils.getUserId(MyApp.getAppContext()))) companyId = null;

        // params holds at most one entry, id. It stays empty when companyId was null or empty, or
        // was cleared above because it matched the stored user id. For example, if the stored user
        // id is "u1" and companyId is "u1", no id is sent at all.
        Map<String, String> params = new HashMap<>(1);
        if (!TextUtils.isEmpty(companyId)) params.put("id", companyId);
        String requestUrl = UrlHelper.getApiBaseUrl() + "company/active";
        // The reply arrives as raw text and is turned into a JSONObject here, so a body that is
        // not JSON ends in the JSONException branch and reports -1 with an empty message.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String responseText) {
                Logger.e(responseText.toString());
                // Returning here also skips UserSession.saveUserInfo, because the session is
                // updated only inside the success path below. A call with no callback therefore
                // sends the request but never stores the activated user.
                if (callback == null) return;
                try {
                    JSONObject response = new JSONObject(responseText);
                    //解析数据
                    CustomResponse customResponse = parseRawResponse("USER_ACTIVE", response);
                    // Only a non-null parse result with code 0 goes on to read
                    // customResponse.result. A null parse result and a non-zero code both end in
                    // onFailure; the latter passes the server's own code and message.
                    if (customResponse != null) {
                        if (customResponse.code == 0) {//请求成功
                            Gson gson = new Gson();
                            try {
                                //解析用户信息
                                UserInfo info = gson.fromJson(customResponse.result.toString(), new TypeToken<UserInfo>() {}.getType());
                                // The parsed UserInfo is stored in UserSession before the caller
                                // is told of success, so code inside onSuccess already sees the
                                // new session user.
                                UserSession.saveUserInfo(info);
                                callback.onSuccess(info,customResponse.message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Gson mapping failures, including a null result whose toString
                                // throws, end here with code -1 and an empty message. The session
                                // is not touched in that case.
                                callback.onFailure(-1, "");
                            }
                        } else {
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    } else {
                        callback.onFailure(-1, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                }
            }
        };
        // Network-level failures pass Volley's error text through with code -1.
        // VolleyError.getMessage() can be null, so callers may receive a null message.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        // Declares the body as form-encoded for buildPostStringRequest, which receives params as a
        // String map.
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        // The activation request is queued first and loadCompanyConfig starts right after it
        // without waiting for the reply, so the two requests proceed independently and may finish
        // in either order.
        buildPostStringRequest(requestUrl, header, params, responseListener, responseError, tag);
        //获取企业配置信息
        loadCompanyConfig(tag, companyId);
    }


    /**
     * 加载配置项
     * @param companyId 配置所属企业
     */
    private void loadCompanyConfig(String tag, String companyId){
        // A null or empty companyId clears the stored config at once and sends no request.
        // activateCompany reaches this case when it cleared the id for the user's own company, and
        // login reaches it when no company id is stored.
        if(TextUtils.isEmpty(companyId)) {
            UserSession.saveCompanyConfig(null);
            return;
        }
        // Either outcome overwrites UserSession's company config: the fetched bean on success,
        // null on failure. A config left over from an earlier company is therefore not kept once
        // this call completes.
        getCompanyConfig(tag,companyId,new ResultCallback<CompanyConfigBean>(){
            @Override
            public void onSuccess(CompanyConfigBean data, String message) {
                // data can itself be null when getCompanyConfig could not map the result, so the
                // stored config may end up null even on this path.
                UserSession.saveCompanyConfig(data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A failed fetch stores null, so readers of the company config must handle a
                // missing value rather than assume the previous one.
                UserSession.saveCompanyConfig(null);
            }

        });
    }

    /**
     * 注销检查
     * @param tag
     * @param account 接收验证码的账号（不随请求发送）
     * @param callback
     */
    public void getUserPin(final String tag, final String account, final ResultCallback callback){
        String url = UrlHelper.getApiBaseUrl() + "user/pin";
        // GET with no extra headers and no parameters. The listener already receives a JSONObject,
        // so there is no JSONException handling here.
        buildGetRequestNoHeaders(url, null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                if (callback == null) return;
                // parseObjectResponse is used only for code and message. On success the whole raw
                // response object, not customResponse.result, is handed to the caller, who must
                // pick the fields out itself.
                CustomResponse customResponse = parseObjectResponse("USER_LOGOUT_CHECK", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {
                        if (callback != null) {
                            callback.onSuccess(responseJson, customResponse.message);
                        }
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } else {
                    // A null parse result is reported as -1 with an empty message.
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取个人用户账户余额
     * @param tag
     * @param callback
     */
    public void getBalance(final String tag, final ResultCallback<BalanceModel> callback) {
        // Personal account balance. The reply is mapped into a BalanceModel from
        // customResponse.result.
        String requestUrl = UrlHelper.getApiBaseUrl() + "fee/person/all";
        //使用带有头部信息的接口访问方式
        getJsonWithHeaders(requestUrl, null, null, new Response.Listener<JSONObject>() {
            // getJsonWithHeaders hands this listener a parsed JSONObject, so the method needs no
            // text-to-JSON step of its own.
            public void onResponse(JSONObject responseJson) {
                // Without a callback the reply is dropped before it is even logged.
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                //解析数据
                CustomResponse customResponse = parseObjectResponse("BALANCE_INFO", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        Gson gson = new Gson();
                        try {
                            // result is turned back into text and re-read by Gson into
                            // BalanceModel. A malformed or null result lands in the catch and
                            // reports -1 with an empty message.
                            BalanceModel info = gson.fromJson(customResponse.result.toString(), new TypeToken<BalanceModel>() {
                            }.getType());
                            callback.onSuccess(info, customResponse.message);
                        } catch (Exception e) {
                            callback.onFailure(-1, "");
                            // The conversion error is logged under the class-name tag, not under
                            // the request tag the caller passed.
                            LogUtils2.logErrorTagged(UserApi.this.tag, "格式转换异常");
                        }
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures report -1 with Volley's message, which may be null.
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }

    /**
     * 获取当前用户的 uniqueHash
     *
     * @param tag
     * @param callback
     */
    public void getUniqueHash(String tag, final ResultCallback<String> callback) {
        // Fetches the current user's record and keeps only its uniqueHash field.
        String url = UrlHelper.getApiBaseUrl() + "user/quser";
        getJsonWithHeaders(url, null, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("TAG", response.toString());
                // No parse*Response helper is used, so the server's code field is not consulted.
                // Success depends only on result.uniqueHash being non-empty. For example
                // {"result":{"uniqueHash":"h"}} yields onSuccess("h", ""), while a missing result
                // object or an empty hash yields onFailure(-1, "").
                JSONObject result = response.optJSONObject("result");
                String unqueHash = "";
                if (result != null) {
                    unqueHash = result.optString("uniqueHash");

                }
                // TextUtils.isEmpty treats both null and "" as empty; optString never returns
                // null, so here only the empty case applies.
                if (!TextUtils.isEmpty(unqueHash)) {
                    callback.onSuccess(unqueHash, "");
                } else {
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors report -1 with Volley's message.
                callback.onFailure(-1, volleyError.getMessage());
            }
        }, tag);
    }


    /**
     * 绑定账号
     * @param tag
     * @param bindType 绑定类型
     * @param account 绑定的账号
     * @param pin   验证码
     * @param callback
     */
    public void bindAccount(String tag, String bindType, String account, String pin, ResultCallback<User> callback){
        // Binds a new account to the current user after the code sent to it has been entered.
        String url = UrlHelper.getApiBaseUrl() + "account/bind";
        // Form fields: bind carries the new account, pin the verification code and bindType the
        // kind of account. contact and token are filled from stored preferences below.
        HashMap<String, String> map = new HashMap<>();
        map.put("bind", account);
        map.put("pin", pin);
        map.put("bindType", bindType);
        // The value sent as token is read with PrefUtils.getUserId, not from the TOKEN preference
        // that login stores.
        String token = PrefUtils.getUserId(MyApp.getAppContext());
        String mobile = PrefUtils.getUserPhone(MyApp.getAppContext());
        String strEmail = PrefUtils.getUserEmail(MyApp.getAppContext());
        // contact prefers the stored phone and falls back to the stored email only when the phone
        // is null or empty. For example, an empty phone with a stored email sends the email.
        map.put("contact", TextUtils.isEmpty(mobile) ? strEmail : mobile);
        map.put("token", token);
        // No headers map is passed, so this post sets no Content-Type of its own, unlike the form
        // posts here that put one explicitly.
        buildPostStringRequest(url, null, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                if (callback == null) return;
                // A body that is not JSON reports -1 and returns at once, so parseObjectResponse
                // below is never given a null object.
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                    return;
                }
                Logger.e(responseJson.toString());
                //解析数据
                CustomResponse customResponse = parseObjectResponse("BINDING_EMAIL", responseJson);
                // A non-zero code forwards the server's code and message; code 0 goes on to map
                // result into a User.
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        Gson gson = new Gson();
                        try {
                            // A result that Gson cannot map reports -1 with an empty message and
                            // logs under the class-name tag.
                            User user = gson.fromJson(customResponse.result.toString(), new TypeToken<User>() {}.getType());
                            callback.onSuccess(user, customResponse.message);
                        } catch (Exception e) {
                            callback.onFailure(-1, "");
                            LogUtils2.logErrorTagged(UserApi.this.tag, "格式转换异常");
                        }
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }

    /**
     * 手机号语音验证码登录
     */
    public void loginByVoice(String tag, String sid, Map<String,String> params, final ResultCallback callback) {
        // Voice-code login goes to the passport base, not the API base.
        String requestUrl = UrlHelper.getPassportUrl() + "login/voice/new";
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String responseStr) {
                Logger.e(responseStr);
                if (callback == null) return;
                JSONObject responseJson = null;
                // isReg defaults to true when the field is absent. It is read in the same try as
                // the JSON parse so its value is ready for the success message below.
                boolean isReg = true;
                try {
                    responseJson = new JSONObject(responseStr);
                    if(responseJson.has("isReg")) isReg = responseJson.optBoolean("isReg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a JSON parse failure leaves responseJson null. The raw body text is then
                // passed back as the failure message.
                if (responseJson == null) {
                    callback.onFailure(-1, responseStr);
                    return;
                }
                // parseCodeResponse is used because only code and message matter here; no result
                // object is mapped.
                CustomResponse customResponse = parseCodeResponse("PIN_VOICE", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {
                        // Success passes the code (0) as data and the registration flag as the
                        // message string, "true" or "false". The server's own message is not
                        // forwarded on this path.
                        callback.onSuccess(customResponse.code, String.valueOf(isReg));
                    }else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else{
                    callback.onFailure(-1, responseJson.toString());
                }
            }
        };
        // This error listener checks for a null callback before using it.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                if(callback != null){
                    callback.onFailure(-1, volleyError.getMessage());//网络连接失败
                }
            }
        };
        // X-SID carries the sid argument for the voice login request.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-SID",sid);

        // The params map is sent as a form-encoded body.
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        // params comes from the caller as is; this method adds nothing to it.
        buildPostStringRequest(requestUrl, headers, params, responseListener, responseError,tag);
    }


    /**
     * 是否允许再次认证
     * @param tag
     * @param callback 返回boolean，true是允许，false是不允许，网络异常或者返回code不为0都回调onFailure
     */
    public void checkReAuthAllowed(final String tag, final ResultCallback<Boolean> callback) {
        // Asks whether the user may authenticate again. The answer is the Boolean in the reply's
        // result field.
        String requestUrl = UrlHelper.getApiBaseUrl() + "user/auth/update/allowed";
        buildGetRequestNoHeaders(requestUrl, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                // The parse label is shared with getAppUpdateAuthUrl.
                CustomResponse customResponse = parseObjectResponse("getPersonalReAuthUrl", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {
                        // The answer is read from the raw response object's result field and cast
                        // to Boolean, rather than taken from customResponse.
                        boolean isAllowed = (Boolean)responseJson.opt("result");
                        callback.onSuccess(isAllowed, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 员工邀请状态查询
     * @param tag
     * @param code 邀请码
     * @param callback
     */
    public void getInvitationState(String tag, String code, final ResultCallback<String> callback){
        // Query for the state of an invitation identified by its code.
        String url = UrlHelper.getApiBaseUrl()+"invitation/state";
        // Arguments for the GET helpers go into a JSONObject; the code is sent under the key code.
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener receives a parsed JSONObject, so no text parsing is needed here.
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // parseStringResponse yields result as a String. On success that string is handed
                // to the caller unchanged as the invitation state.
                CustomStringResponse customResponse = parseStringResponse("EMPLOYEE_INVITE_STATUS",responseJson);
                if (customResponse != null) {
                    if(customResponse.code == 0){
                        // On code 0 the state string goes out as data and the server message as
                        // message.
                        callback.onSuccess(customResponse.result, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else{
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 图片验证码验证
     *
     * @param tag
     * @param sid       头部传递参数 X-SID
     * @param captchaParam 图片验证码
     * @param callback  成功时返回0
     * */
    public void validateCaptcha(String tag, String sid, String captchaParam, final ResultCallback callback) {
        // Captcha validation goes to the passport base and answers with plain text rather than
        // JSON.
        String requestUrl = UrlHelper.getPassportUrl() + "captcha/validate";
        // sid is sent both in the parameter object and in the X-SID header below.
        JSONObject params = new JSONObject();
        try {
            params.put("sid",sid);
            params.put("captcha", captchaParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The String listener gets the raw body, which is what allows the plain-text comparison
        // below.
        Response.Listener<String> responseListener = new Response.Listener<String>(){
            public void onResponse(String responseStr) {
                Logger.v(responseStr);
                if (callback == null) return;
                //解析数据
                if(TextUtils.equals(String.valueOf(true), responseStr)){
                    // Success requires the body to equal the text "true" exactly; TextUtils.equals
                    // is case-sensitive. Any other body, such as "True", "false" or a JSON object,
                    // becomes failure code 101 with the raw body as message.
                    callback.onSuccess(0, responseStr.toString());
                }else {
                    callback.onFailure(101, responseStr.toString());
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                if(callback != null){
                    callback.onFailure(-1, volleyError.getMessage());//网络连接失败
                }
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("X-SID",sid);
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // getStringWithHeaders is used, even though a form Content-Type is set, because the reply
        // must be read as plain text.
        getStringWithHeaders(requestUrl, headers, params, responseListener, responseError, tag);
    }

    /**
     * 邀请企业员工
     * @param tag
     * @param inviteeName  被邀请人名称
     * @param contact  被邀请人联系方式
     * @param companyId  企业ID
     * @param callback
     */
    public void inviteTeamMember(String tag, String inviteeName, String contact, String companyId, final ResultCallback callback){
        // Creates an invitation for a new team member of the given company.
        String requestUrl = UrlHelper.getApiBaseUrl()+"invitation/team";
        // Invitee name, contact and company id are sent as JSON fields.
        JSONObject params = new JSONObject();
        try {
            params.put("inviteeName",inviteeName);
            params.put("contact",contact);
            params.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener receives a parsed JSONObject; parseCodeResponse reads only code and message
        // from it.
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>(){
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // On code 0 the code itself (0) goes to onSuccess along with the server message.
                CustomResponse customResponse = parseCodeResponse("EMPLOYEE_INVITE",responseJson);
                if(callback != null){
                    if(customResponse.code == 0){
                        callback.onSuccess(customResponse.code, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else{
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();

        // This post declares a JSON body, unlike the form-encoded posts elsewhere in this class;
        // params is a JSONObject rather than a String map.
        headers.put("Content-Type", "application/json");
        buildPostRequest(requestUrl, headers, null, params, responseListener, responseError,tag);
    }

    /**
     * 判断邀请信息是否存在
     * @param tag
     * @param id 邀请号
     * @param callback
     */
    public void checkInvitationExist(final String tag, String id, final ResultCallback<Boolean> callback){
        // Checks whether an invitation with the given id exists.
        String url = UrlHelper.getApiBaseUrl()+"invitation/exist";
        JSONObject params = new JSONObject();
        try {
            params.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is read as text and parsed here, so a body that is not JSON reports -1 with
        // that body as message.
        getStringWithHeaders(url, null, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                LogUtils2.logInfoTagged("apptrace",responseStr);
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    CustomResponse customResponse = parseCodeResponse("EMPLOYEE_INVITE_EXIST",responseJson);
                    // Existence is reported only as onSuccess(true). A non-zero code goes to
                    // onFailure, so onSuccess is never called with false.
                    if(customResponse != null && customResponse.code == 0){
                        callback.onSuccess(true, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } catch (JSONException e) {
                    // The raw body is returned as the message when it cannot be parsed as JSON.
                    callback.onFailure(-1, responseStr);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        }, tag);
    }

    /**
     * 员工申请邀请码接口
     * @param tag
     * @param code   邀请码
     * @param reason 申请原因
     * @param callback
     */
    public void applyInvitation(String tag, String code, String reason, final ResultCallback callback){
        // An employee applies to join using an invitation code and a reason.
        String url = UrlHelper.getApiBaseUrl()+"invitation/apply";
        // Both fields go into a String map because this is a form-encoded post.
        Map<String, String> params = new HashMap<>();
        params.put("code",code);
        params.put("reason",reason);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                Logger.e(responseStr);
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    // On code 0 the code (0) and message go to onSuccess; a non-zero code forwards
                    // the server's code and message.
                    CustomResponse customResponse = parseCodeResponse("EMPLOYEE_INVITE_APPLY",responseJson);
                    if (customResponse != null) {
                        if(customResponse.code == 0){
                            callback.onSuccess(customResponse.code, customResponse.message);
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON reports -1 with an empty message.
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        // Declares the form-encoded body for buildPostStringRequest.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        buildPostStringRequest(url, headers, params, responseListener, responseError, tag);
    }


    /**
     * 联系方式验证
     * @param tag
     * @param contact 邮箱或手机号
     * @param callback 回调的JSONObject中没有逻辑处理，完全由上层处理
     */
    public void validateContact(final String tag, String contact, final ResultCallback<JSONObject> callback){
        // Sends the contact (email or phone number) to the validate endpoint.
        String requestUrl = UrlHelper.getApiBaseUrl() + "contact/validate";
        JSONObject params = new JSONObject();
        try {
            params.put("contact", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every reply that reaches this listener is passed up whole as success, whatever its code.
        // Errors are reported only for network failures.
        buildGetRequestNoHeaders(requestUrl, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                //留给上层处理
                callback.onSuccess(responseJson, "success");
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * Login without an X-SID header: sid is passed as null, so login skips that header.
     */
    public void loginWithParams(String tag, Map<String, String> loginParam, final ResultCallback<UserInfo> callback) {
        login(tag, loginParam, null, callback);
    }

    /**
     * 确认隐私协议
     * @param tag
     * @param callback
     */
    public void confirmPrivacyNotice(String tag, final ResultCallback<Boolean> callback){
        // Records the user's confirmation of the privacy notice.
        String url = UrlHelper.getApiBaseUrl() + "user/notice/privacy/confirm";
        Response.Listener listener =  new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                // code and message are read straight from the top-level fields. optInt returns 0
                // when code is missing, so a reply without a code counts as success.
                int code = responseJson.optInt("code");
                String message = responseJson.optString("message");
                if (code == 0) {//请求成功
                    // Success is reported as true with the server message; the reply carries no
                    // other data.
                    if (callback != null) callback.onSuccess(true, message);
                } else {
                    callback.onFailure(code, message);
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();
        // Only X-Client is set; the post has no parameters and no body.
        headers.put("X-Client","android");

        buildPostRequest(url, headers, null, null, listener, error, tag);
    }

    /**
     * Posts the login form to the passport base. On success it stores the token and the user info
     * and then loads the company config. If the user info cannot be mapped but a token was
     * returned, it falls back to activateCompany to obtain the user info.
     */
    public void login(String tag, Map<String, String> loginParam, String sid, final ResultCallback<UserInfo> callback) {
        String requestUrl = UrlHelper.getPassportUrl() + "login";
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String responseStr) {
                Logger.e(responseStr);
                // With no callback the reply is dropped, including the token and session storage
                // below.
                if (callback == null) return;
                JSONObject response = null;
                try {
                    response = new JSONObject(responseStr);
                    // parseRawResponse gives a result JSONObject from which token and employee are
                    // read by key.
                    CustomResponse customResponse = parseRawResponse("LOGIN", response);
                    // qid stays empty unless the result held a token; the fallback below runs only
                    // when it is non-empty.
                    String qid = "";
                    if(customResponse != null){
                        if (customResponse.code == 0) {//请求成功
                            //存储用户登录凭证
                            if(customResponse.result.has("token")){
                                // optString returns the token as text; an explicit JSON null would
                                // come back as the string "null".
                                qid = customResponse.result.optString("token");
                                // Stored under the TOKEN preference key, which updateAppUkeySign
                                // and qrLogin read later.
                                PrefUtils.putString(MyApp.getAppContext(), "TOKEN", qid);
                            }
                            Gson gson = new Gson();
                            try {
                                //解析用户信息
                                UserInfo info = gson.fromJson(customResponse.result.toString(), new TypeToken<UserInfo>(){}.getType());
                                // The user info is saved before onSuccess. The company config load
                                // then starts with the company id from preferences; an empty id
                                // clears the config without a request.
                                UserSession.saveUserInfo(info);
                                callback.onSuccess(info, customResponse.message);
                                //登录后 如果有公司信息 读取企业配置信息
                                loadCompanyConfig(tag, PrefUtils.getCompanyId(context));
                            } catch (Exception e) {
                                // Reached when Gson cannot map the result into UserInfo, or when
                                // anything after it in the try throws.
                                e.printStackTrace();
                                //如果qid不为空，尝试开通(激活)企业获取用户信息
                                if(!TextUtils.isEmpty(qid)){
                                    // companyId stays null when the employee or its company is
                                    // missing. activateCompany then sends no id parameter.
                                    String companyId = null;
                                    try {
                                        Employee employee = null;
                                        JSONObject json = customResponse.result.optJSONObject("employee");
                                        if(json != null){
                                            // The employee object is mapped on its own, so a
                                            // malformed employee only skips the company id instead
                                            // of aborting the fallback; only JsonSyntaxException
                                            // is caught here.
                                            employee = gson.fromJson(json.toString(), new TypeToken<Employee>() {}.getType());
                                        }
                                        if(employee != null && employee.getCompany() != null){
                                            companyId = employee.getCompany().getId();
                                        }
                                    }catch (JsonSyntaxException e1) {
                                        e1.printStackTrace();
                                    }

                                    // The activation request goes out with the same tag as the
                                    // login.
                                    activateCompany(tag, companyId, new ResultCallback<UserInfo>(){
                                        @Override
                                        public void onSuccess(UserInfo data, String message) {
                                            // The fallback's success forwards the login reply's
                                            // message, not the activation's.
                                            callback.onSuccess(data, customResponse.message);
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String errorMessage) {
                                            // Activation failures lose their own code: the caller
                                            // always sees -1 together with activation's message.
                                            callback.onFailure(-1, errorMessage);
                                        }
                                    });
                                }else {
                                    LogUtils2.logErrorTagged("apptrace", "登录数据解析异常");
                                    // No token and no mappable user info: the login is reported as
                                    // failed with -1.
                                    callback.onFailure(-1, "");
                                }
                            }
                        } else {
                            if (customResponse.code == 111) {
                                callback.onFailure(customResponse.code, customResponse.message);
                            } else {
                                callback.onFailure(customResponse.code, customResponse.message);
                            }
                        }
                    } else {
                        callback.onFailure(-1, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                }
            }
        };
        // Network failures report -1 with Volley's message.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("X-Client","android");
        // X-Version carries the app's version name from ApplicationUtils.
        headers.put("X-Version", ApplicationUtils.getInstance(context).getVersionName());
        //推送注册Id
        headers.put("X-RegistrationID", PrefUtils.getPushRegisterId(context));
        // X-SID is added only when a sid is given; loginWithParams passes null and so sends none.
        if(sid != null){
            headers.put("X-SID",sid);
        }
        // loginParam is sent as is; this method adds only headers.
        buildPostStringRequest(requestUrl, headers, loginParam, responseListener, responseError,tag);
    }


    /**
     * 根据时间段查询用户每日费用
     * @param tag
     * @param param
     * @param callback
     */
    public void queryCosts(String tag, Map<String, String> param, final ObjectCallback<ArrayList<CostRecord>> callback){
        // Daily cost records for a time range given in param. The reply is a list with page
        // information.
        String URL = UrlHelper.getApiBaseUrl() + "fee/query/costs";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils2.logWarnTagged(UserApi.this.tag, response);
                // A body that is not JSON leaves json null and sends the flow to the final else
                // with onFailure(-1, "").
                JSONObject json = null;
                try {
                     json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if(json != null && callback != null){
                    // parseArrayResponse supplies a result array and a page object. The page goes
                    // to the ObjectCallback along with the list.
                    CustomArrayResponse customArrayResponse = parseArrayResponse("COST", json);
                    if(customArrayResponse != null){
                        if(customArrayResponse.code == 0){
                            if(customArrayResponse.result != null){
                                try {
                                    Gson gson = new Gson();
                                    // Gson maps the array into CostRecord entries. A mapping
                                    // failure reports -1 with an empty message.
                                    ArrayList<CostRecord> user = gson.fromJson(customArrayResponse.result.toString(), new TypeToken<ArrayList<CostRecord>>(){}.getType());
                                    callback.onSuccess(user,customArrayResponse.page, customArrayResponse.message);
                                }catch (Exception e){
                                    callback.onFailure(-1, "");
                                }
                            }
                        }else{
                            callback.onFailure(customArrayResponse.code, customArrayResponse.message);
                        }
                    }
                }else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };

        Map<String, String> headers = new HashMap<>();
        // param comes from the caller and is sent as a form-encoded body.
        headers.put("Content-Type","application/x-www-form-urlencoded");
        buildPostStringRequest(URL, headers, param, listener, errorListener, tag);
    }


    /**
     * 退出登录
     */
    public void logout(final ResultCallback callback) {
        // Logout goes to the passport base.
        String requestUrl = UrlHelper.getPassportUrl() + "logout";
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.v(responseJson.toString());
                // The listener gets a parsed JSONObject; parseObjectResponse supplies code and
                // message.
                CustomResponse customResponse = parseObjectResponse("LOGOUT",responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        if(callback != null){
                            // Success carries null data; only the message is meaningful.
                            callback.onSuccess(null, customResponse.message);
                        }
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                // This error listener checks for a null callback before using it.
                if(callback != null){
                    callback.onFailure(-1, volleyError.getMessage());//网络连接失败
                }
            }
        };

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client","android");

        // No tag is passed to postJsonWithHeaders, and the body is an empty JSON object.
        postJsonWithHeaders(requestUrl, headers, new JSONObject(), responseListener, responseError);
    }


    /**
     * 获取可用优惠券
     * @param callback
     */
    public void queryValidCoupons(String tag, int pageNo, int pageSize, String tenantType, String tenant, final ObjectCallback<ArrayList<Coupon>> callback){
        String URL = UrlHelper.getApiBaseUrl() + "coupon/query/valid";
        // pageNo and pageSize are sent as decimal strings; for example, pageNo 2 and pageSize 20
        // send "2" and "20". tenantType and tenant are sent as given.
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", String.valueOf(pageNo));
        param.put("pageSize", String.valueOf(pageSize));
        param.put("tenantType", tenantType);
        param.put("tenant", tenant);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils2.logWarnTagged(UserApi.this.tag, response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(json != null && callback != null){
                    // The COUPON label marks the valid-coupon list; queryInvalidCoupons uses
                    // COUPON_HISTORY for the same reply shape.
                    CustomArrayResponse customArrayResponse = parseArrayResponse("COUPON", json);
                    if(customArrayResponse != null){
                        if(customArrayResponse.code == 0){
                            if(customArrayResponse.result != null){
                                try {
                                    Gson gson = new Gson();
                                    ArrayList<Coupon> user = gson.fromJson(customArrayResponse.result.toString(), new TypeToken<ArrayList<Coupon>>(){}.getType());
                                    // The list and its page object go to the ObjectCallback. A
                                    // mapping failure reports -1 with an empty message.
                                    callback.onSuccess(user,customArrayResponse.page, customArrayResponse.message);
                                }catch (Exception e){
                                    callback.onFailure(-1, "");
                                }
                            }
                        }else{
                            callback.onFailure(customArrayResponse.code, customArrayResponse.message);
                        }
                    }
                }else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");
        buildPostStringRequest(URL, headers, param,listener,errorListener,tag);
    }

    /**
     * 创建订单
     * @param tag
     * @param amount 充值金额
     * @param tenantType 租户类型
     * @param tenantId  租户ID
     * @param callback 返回Order
     */
    public void createOrder(String tag, int amount, String tenantType, String tenantId, final ResultCallback<Order> callback) {
        // Creates a top-up order for the given tenant and returns it as an Order.
        String url = UrlHelper.getApiBaseUrl() + "order/create";
        Map<String, String> param = new HashMap<>();
        // amount is an int sent as its decimal text; for example 100 becomes "100".
        param.put("amount", String.valueOf(amount));
        param.put("tenantType", tenantType);
        param.put("tenantId", tenantId);

        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils2.logInfoTagged(UserApi.this.tag, response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(json != null && callback != null){
                    // parseObjectResponse gives a result object that Gson maps into Order.
                    CustomResponse customResponse = parseObjectResponse("ORDER_CREATE", json);
                    if(customResponse != null){
                        if(customResponse.code == 0){
                            if(customResponse.result != null){
                                try {
                                    Gson gson = new Gson();
                                    // A result that cannot be mapped reports -1 with an empty
                                    // message.
                                    Order order = gson.fromJson(customResponse.result.toString(), new TypeToken<Order>(){}.getType());
                                    callback.onSuccess(order,customResponse.message);
                                }catch (Exception e){
                                    callback.onFailure(-1, "");
                                }
                            }
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }
                }else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };

        // No headers map is passed, so this form post sets no Content-Type of its own.
        buildPostStringRequest(url,null, param,listener,errorListener,tag);
    }


    /**
     * 获取无效优惠券
     * @param callback
     */
    public void queryInvalidCoupons(String tag, int pageNo, int pageSize, String tenantType, String tenant, final ObjectCallback<ArrayList<Coupon>> callback){
        // Expired or used coupons, with the same paging and tenant parameters as
        // queryValidCoupons.
        String URL = UrlHelper.getApiBaseUrl() + "coupon/query/invalid";
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", String.valueOf(pageNo));
        param.put("pageSize", String.valueOf(pageSize));
        param.put("tenantType", tenantType);
        param.put("tenant", tenant);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils2.logInfoTagged(UserApi.this.tag, response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if(json != null && callback != null){
                    // The reply shape matches queryValidCoupons, so the same Coupon list mapping
                    // and page handling follow.
                    CustomArrayResponse customArrayResponse = parseArrayResponse("COUPON_HISTORY", json);
                    if(customArrayResponse != null){
                        if(customArrayResponse.code == 0){
                            if(customArrayResponse.result != null){
                                try {
                                    Gson gson = new Gson();
                                    ArrayList<Coupon> user = gson.fromJson(customArrayResponse.result.toString(), new TypeToken<ArrayList<Coupon>>(){}.getType());
                                    callback.onSuccess(user,customArrayResponse.page, customArrayResponse.message);
                                }catch (Exception e){
                                    callback.onFailure(-1, "");
                                }
                            }
                        }else{
                            callback.onFailure(customArrayResponse.code, customArrayResponse.message);
                        }
                    }
                }else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");
        // Sent as a form-encoded post built from param.
        buildPostStringRequest(URL, headers, param,listener,errorListener,tag);
    }


    /**
     * 同意邀请授权
     * @param tag
     * @param id  邀请记录ID
     * @param callback
     */
    public void passInvitation(String tag, String id,final ResultCallback callback){
        // Approves the invitation record with the given id through a GET with parameters.
        String url = UrlHelper.getApiBaseUrl()+"invitation/pass";
        JSONObject params = new JSONObject();
        try {
            params.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // parseCodeResponse reads only code and message; a null result reports -1 with an
                // empty message.
                CustomResponse customResponse = parseCodeResponse("EMPLOYEE_PASS", responseJson);
                if (customResponse != null){
                    if(customResponse.code == 0){
                        // On code 0 the code (0) goes out as data together with the server
                        // message.
                        callback.onSuccess(customResponse.code, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else{
                    callback.onFailure(-1, "");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 创建密码
     * @param tag
     * @param params
     * @param callback
     */
    public void createPassword(String tag, Map params, final ResultCallback callback){
        // Creates a password from the caller's params map.
        String url = UrlHelper.getApiBaseUrl()+"account/password/create";
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                Logger.e(responseStr.toString());
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(responseStr);
                    // An empty label is passed to parseObjectResponse, unlike the named labels
                    // used by the other methods here.
                    CustomResponse customResponse = parseObjectResponse("", responseJson);
                    if(customResponse != null){
                        if(customResponse.code == 0){//请求成功
                            callback.onSuccess(customResponse.code, customResponse.message);
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");

        // The raw Map params is passed straight to buildPostStringRequest.
        buildPostStringRequest(url, headers, params, responseListener, responseError, tag);
    }


    /**
     * Calls the same invitation/pass endpoint as passInvitation, but through getStringWithHeaders,
     * and parses the body text itself. A reply that is not JSON reports -1 with an empty message.
     */
    public void passInvitationRequest(String tag, String id,final ResultCallback callback){
        String url = UrlHelper.getApiBaseUrl()+"invitation/pass";
        JSONObject params = new JSONObject();
        try {
            params.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getStringWithHeaders(url, null, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                // Logs under the caller's tag, because the tag parameter shadows the class-name
                // field.
                LogUtils2.logInfoTagged(tag,responseStr);
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    // The label EMPLOYEE_INVITE_PASS differs from passInvitation's EMPLOYEE_PASS,
                    // although both methods call the same path.
                    CustomResponse customResponse = parseCodeResponse("EMPLOYEE_INVITE_PASS", responseJson);
                    if(customResponse.code == 0){
                        callback.onSuccess(customResponse.code, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } catch (JSONException e) {
                    callback.onFailure(-1, "");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        }, tag);
    }


    /**
     * 退出企业
     * @param companyId
     * @param reason
     * @param callback
     */
    public void submitEmployeeQuit(String companyId, String reason, final ResultCallback<ExitCompanyBean> callback){
        // Submits the current user's request to leave a company.
        String url = UrlHelper.getApiBaseUrl() + "company/employee/submitquit";
        // companyId and reason are sent as form fields.
        Map<String, String> params = new HashMap<>();
        params.put("companyId",companyId);
        params.put("reason",reason);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    // parseStringResponse supplies code and message; the string result itself is
                    // not used.
                    CustomStringResponse customResponse = parseStringResponse("COMPANY_EMPLOYEE_SUBMITEXIT",responseJson);
                    if (customResponse != null) {
                        if(customResponse.code == 0){
                            // The success data is built locally from the reply's code and message;
                            // nothing else from the reply is copied into it.
                            ExitCompanyBean information= new ExitCompanyBean();
                            information.setCode(customResponse.code);
                            information.setMessage(customResponse.message);
                            // The data object carries the same message that is passed as the
                            // second argument.
                            if(callback != null) callback.onSuccess(information, customResponse.message);
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        // The same client, version and push-id headers as login are sent with this request.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");
        headers.put("X-Client","android");
        headers.put("X-Version", ApplicationUtils.getInstance(context).getVersionName());
        //推送注册Id
        headers.put("X-RegistrationID", PrefUtils.getPushRegisterId(context));

        // The request tag is the fixed string COMPANY_EMPLOYEE_SUBMITEXIT, because this method
        // takes no tag parameter.
        buildPostStringRequest(url, headers, params, responseListener, responseError, "COMPANY_EMPLOYEE_SUBMITEXIT");
    }

    /**
     * 更新 appUkeySign 配置
     * @param tag
     */
    public void updateAppUkeySign(String tag, boolean isAppUkeySign, final ResultCallback callback){
        // Turns a user-level signing setting on or off.
        String url = UrlHelper.getApiBaseUrl()+"user/config/appukeysign";

        Map<String, String> params = new HashMap<>();
        // The flag is sent as the text "true" or "false".
        params.put("appUkeySign",String.valueOf(isAppUkeySign));

        Response.Listener<String> listener = new Response.Listener<String>() {
            public void onResponse(String responseStr) {
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    CustomResponse customResponse = parseObjectResponse("CONTRACT_CONFIG_APPUKEYSIGN", responseJson);
                    if (customResponse != null) {
                        if(customResponse.code == 0){//操作成功
                            // Success carries null data; only the message is passed on.
                            if(callback != null) callback.onSuccess(null, customResponse.message);
                        }else {//操作失败 错误提醒
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };

        Map<String, String> headers = new HashMap<>();
        // X-AUTH-QID carries the token that login or activateSignup saved under the TOKEN
        // preference.
        headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));

        // The setting travels as a form-encoded body.
        headers.put("Content-Type","application/x-www-form-urlencoded");
        headers.put("X-Client","android");
        headers.put("X-Version", ApplicationUtils.getInstance(context).getVersionName());

        buildPostStringRequest(url, headers, params, listener, error, tag);
    }

    /**
     * 删除离职员工
     * @param tag
     * @param id
     * @param callback
     */
    public void fireEmployee(String tag, String id, final ResultCallback callback){
        // Removes the employee with the given id from the company.
        String url = UrlHelper.getApiBaseUrl()+"company/fire/employee";

        JSONObject params = new JSONObject();
        try {
            // The id argument is sent under the key employeeId.
            params.put("employeeId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // parseCodeResponse reads code and message; a null result reports -1 with an empty
                // message.
                CustomResponse customResponse = parseCodeResponse("EMPLOYEE_FIRE",responseJson);
                if(customResponse != null){
                    if(customResponse.code == 0){
                        callback.onSuccess(customResponse.code, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else{
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     *  请求图片验证码Sid
     * @param tag
     * @param callback
     */
    public void prepareCaptcha(String tag, final ResultCallback<String> callback){
        // Uses the API base; prepareCaptchaDefault posts to the same path on the passport base.
        String url = UrlHelper.getApiBaseUrl() + "captcha/prepare";
        // The full URL is logged at warn level before the request is sent.
        LogUtils2.logWarnTagged("apptrace", "SID, URL: " + url);
        Response.Listener listener =  new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                int code = responseJson.optInt("code");
                String message = responseJson.optString("message");
                // The session id comes from the top-level SID field, not from a result object.
                // When the field is absent, optString supplies its default value.
                String sid = responseJson.optString("SID");
                if (code == 0) {//请求成功
                    // On code 0 the SID string goes out as data for the later captcha image and
                    // check requests.
                    if (callback != null) callback.onSuccess(sid, message);
                } else {
                    callback.onFailure(code, message);
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client","android");

        // A bare post with only X-Client set and no parameters or body.
        buildPostRequest(url,headers, null, null, listener,error, tag);
    }

    /**
     * 带session访问
     * @param url
     * @param tag
     * @param callback 返回JSONObject的解析由上层处理
     */
    public void requestWithSession(String tag, String url, final ResultCallback<JSONObject> callback){
        // Calls an arbitrary URL given by the caller and passes the reply up without parsing it.
        Response.Listener listener =  new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                // Every reply that reaches this listener is reported as success; interpreting it
                // is left to the caller.
                callback.onSuccess(responseJson,"success");
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1,volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();
        // X-SID is added only when UserSession holds a non-empty token; otherwise the GET goes out
        // with an empty header map.
        if(!TextUtils.isEmpty(UserSession.getToken())){
            headers.put("X-SID", UserSession.getToken());
        }
        // The headers map is passed to buildGetRequest even when it is empty.
        buildGetRequest(url, headers, null, listener, error, tag);
    }



    /**
     * 扫码登录
     * @param tag
     * @param qrcode      二维码内容，服务器定义
     * @param callback 有code和msg
     */
    public void qrLogin(final String tag, String qrcode, final ResultCallback callback) {
        String baseUrl = UrlHelper.getApiBaseUrl() + "login/qrlogin";
        // The host part of the API base URL is swapped for a different host before posting. If the
        // base does not contain the first host string, replace leaves the URL unchanged.
        String url = baseUrl.replace("m.esign.example","passport.esign.example");
        LogUtils2.logWarnTagged("apptrace","扫码登录Url："+url);
        HashMap<String, String> map = new HashMap<>();
        map.put("qrcode", qrcode);
        // The token comes from the TOKEN preference written by login or activateSignup and is sent
        // with the scanned code.
        String token = PrefUtils.getString(MyApp.getAppContext(),"TOKEN");
        map.put("token", token);

        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                if(callback == null) return;
                JSONObject responseJson = null;
                try {
                    // A body that is not JSON reports -1 with an empty message and returns.
                    responseJson = new JSONObject(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                    return;
                }
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                CustomResponse customResponse = parseCodeResponse("QR_CODE_LOGIN", responseJson);
                if(customResponse != null){
                    if(customResponse.code == 0){//请求成功
                        // On code 0 the code (0) and the server message go to onSuccess; a null
                        // parse result returns the raw body as message.
                        callback.onSuccess(customResponse.code, customResponse.message);
                    }else{                      //请求失败
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else{
                    callback.onFailure(-1, responseStr);
                }

            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                // This error listener checks for a null callback before using it.
                if(callback != null) callback.onFailure(-1, volleyError.getMessage());
            }
        };

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");
        buildPostStringRequest(url, headers, map, listener, error,tag);
    }


    /**
     * 验证session是否有效
     * @param url
     * @param tag
     * @param callback 只需要判断onSuccess or not
     */
    public void checkSessionValid(String tag,String url, String sid, final ResultCallback<Boolean> callback){
        // An application-level rejection is reported as onSuccess(false), not onFailure; onFailure
        // is kept for network errors. For example {"code":0} gives true, {"code":401} gives false,
        // and a reply with no code counts as 0 and gives true.
        Response.Listener listener =  new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                int code = response.optInt("code");
                // optInt returns 0 when the field is missing or cannot be read as a number.
                if(code == 0){
                    callback.onSuccess(true, "");
                }else{
                    callback.onSuccess(false, "");
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1,volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();
        // X-SID is taken from UserSession's token when it is non-empty; the url argument itself is
        // not changed.
        if(!TextUtils.isEmpty(UserSession.getToken())){
            headers.put("X-SID", UserSession.getToken());
        }
        headers.put("X-Client","android");
        // Posted with no parameters and no body.
        buildPostRequest(url,headers, null, null,listener,error, tag);
    }

    /**
     * 获取企业信息
     * @param tag
     * @param callback
     */
    public void getCompany(String tag, final ResultCallback<CompanyInfo> callback){
        // Fetches the current user's company information.
        String URL = UrlHelper.getApiBaseUrl() + "company";
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                // parseRawResponse gives the result object that Gson maps into CompanyInfo.
                CustomResponse customResponse = parseRawResponse("COMPANY", response);
                if(customResponse != null){
                    if(callback != null){
                        if(customResponse.code == 0){
                            try {
                                Gson gson = new Gson();
                                // result is converted to text and re-read by Gson.
                                CompanyInfo info = gson.fromJson(customResponse.result.toString(), new TypeToken<CompanyInfo>() {}.getType());
                                callback.onSuccess(info,customResponse.message);
                            }catch (Exception e){
                                e.printStackTrace();
                                LogUtils2.logWarnTagged(UserApi.this.tag, "数据格式异常");
                                // Mapping failures use code 555 with a fixed message, which
                                // differs from the -1 used for network errors and for an
                                // unreadable reply.
                                callback.onFailure(555, "数据格式异常");
                            }
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }
                }else{
                    // A null parse result reports -1 with an empty message, and only when a
                    // callback was given.
                    if(callback != null) callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        getJsonWithHeaders(URL, null, null,listener,error, tag);
    }


    /**
     * 获取用户所有企业
     *
     * @param tag
     * @param callback
     */
    public void getUserCompanies(final String tag, final ResultCallback<ArrayList<CompanyAuthStatusBean>> callback) {
        // Lists every company the user belongs to, with its authentication status.
        String requestUrl = UrlHelper.getApiBaseUrl() + "user/company/all";
        //使用带有头部信息的接口访问方式
        getJsonWithHeaders(requestUrl, null, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                if (callback == null) return;
                Logger.e(response.toString());
                //解析数据
                CustomArrayResponse customArrayResponse = parseArrayResponse("USER_COMPANY_ALL", response);
                if (customArrayResponse != null) {
                    if (customArrayResponse.code == 0) {//请求成功
                        Gson gson = new Gson();
                        try {
                            // Gson maps the result array into CompanyAuthStatusBean entries.
                            ArrayList<CompanyAuthStatusBean> info = gson.fromJson(customArrayResponse.result.toString(), new TypeToken<ArrayList<CompanyAuthStatusBean>>() {
                            }.getType());
                            callback.onSuccess(info, customArrayResponse.message);
                        } catch (Exception e) {
                            // The exception's own message is passed on as the failure text, so it
                            // may be null.
                            callback.onFailure(-1, e.getMessage());
                        }
                    } else {
                        callback.onFailure(customArrayResponse.code, customArrayResponse.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 拒绝邀请授权
     * @param tag
     * @param id    邀请记录ID
     * @param callback
     */
    public void rejectInvitation(String tag, String id, final ResultCallback callback){
        // Rejects the invitation record with the given id through a GET with parameters.
        String url = UrlHelper.getApiBaseUrl()+"invitation/reject";
        JSONObject params = new JSONObject();
        try {
            params.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // parseCodeResponse reads code and message; a null result reports -1 with an empty
                // message.
                CustomResponse customResponse = parseCodeResponse("EMPLOYEE_REJECT",responseJson);
                if (customResponse != null) {
                    if(customResponse.code == 0){
                        callback.onSuccess(customResponse.code, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else{
                    callback.onFailure(-1, "");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }

    /**
     * 获取月度费用统计
     * @param tag
     * @param tenantType 租户类型
     * @param tenanId 租户id
     * @param callback
     */
    public void getMonthlyFeeStatistics(String tag, String tenantType, String tenanId, final ResultCallback<ArrayList<FeeRecord>> callback){
        // Monthly fee totals for one tenant, returned as a list of FeeRecord.
        String url = UrlHelper.getApiBaseUrl()+"fee/statistic/month/all";
        JSONObject params = new JSONObject();
        try {
            // tenanId is sent under the key tenantId.
            params.put("tenantId",tenanId);
            params.put("tenantType",tenantType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getJsonWithHeaders is given params here, whereas getBalance passes null.
        getJsonWithHeaders(url, null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // parseArrayResponse supplies the result array; its page information is not used
                // here.
                CustomArrayResponse customArrayResponse = parseArrayResponse("INFO_FEE_ALL", responseJson);
                if (customArrayResponse != null) {
                    if (customArrayResponse.code == 0) {//请求成功
                        Gson gson = new Gson();
                        try {
                            ArrayList<FeeRecord> info = gson.fromJson(customArrayResponse.result.toString(), new TypeToken<ArrayList<FeeRecord>>() {
                            }.getType());
                            // The mapped list goes out with the server message; a mapping failure
                            // reports -1 and logs under the class-name tag.
                            callback.onSuccess(info, customArrayResponse.message);
                        } catch (Exception e) {
                            callback.onFailure(-1, "");
                            LogUtils2.logErrorTagged(UserApi.this.tag, "格式转换异常");
                        }
                    } else {
                        callback.onFailure(customArrayResponse.code, customArrayResponse.message);
                    }
                }else{
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 拒绝邀请授权
     * @param tag
     * @param id  邀请记录ID
     * @param callback
     */
    public void rejectInvitationRequest(String tag, String id, final ResultCallback callback){
        // Calls the same invitation/reject endpoint as rejectInvitation, but reads the reply as
        // text and parses it itself.
        String url = UrlHelper.getApiBaseUrl()+"invitation/reject";
        JSONObject params = new JSONObject();
        try {
            params.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getStringWithHeaders(url, null, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                // Logs under the caller's tag, because the tag parameter shadows the class-name
                // field.
                LogUtils2.logInfoTagged(tag,responseStr);
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    // The label EMPLOYEE_INVITE_REJECT differs from rejectInvitation's
                    // EMPLOYEE_REJECT, although both methods call the same path.
                    CustomResponse customResponse = parseCodeResponse("EMPLOYEE_INVITE_REJECT", responseJson);
                    if(customResponse.code == 0){
                        callback.onSuccess(customResponse.code, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } catch (JSONException e) {
                    callback.onFailure(-1, "");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        }, tag);
    }


    /**
     * 获取动态密码
     * @param tag
     * @param mobile 绑定的手机号
     * @param callback
     */
    public void getMobileBindingCode(String tag,String mobile,final ResultCallback callback){
        // mobile becomes the last path segment; for example, mobile "X" requests
        // account/pin/X. No tag is passed to postString here.
        String requestUrl = UrlHelper.getApiBaseUrl() + String.format("account/pin/%s", mobile);
        // postString is called with null headers and a null body; the phone number travels only in
        // the path.
        postString(requestUrl, null, null, new Response.Listener<String>() {
            public void onResponse(String responseStr) {
                if (callback == null) return;
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                    return;
                }
                // A body that is not JSON has already returned -1 above, so responseJson is
                // non-null from here on.
                Logger.e(responseJson.toString());
                //解析数据
                CustomResponse customResponse = parseCodeResponse("BINDING_MOBILE_CODE", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        callback.onSuccess(customResponse.code, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } else {
                    // A null parse result returns the raw body text as the failure message.
                    callback.onFailure(-1, responseStr);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        });
    }

    /**
     * 清除回调引用
     * */
    public void clearCallback(){
        // Clears only this field. Listeners of requests already sent keep the callback parameters
        // they captured and still call them.
        if(callback != null) callback = null;
    }


    /**
     * 获取个人手机 三要素认证url
     *
     * @param tag
     * @param callback
     */
    public void getContactAuthUrl(final String tag, final String phone, final String mode,boolean alipayInstalled, final ResultCallback<String> callback) {

        // Asks for an authentication URL for the given phone number and mode.
        String requestUrl = UrlHelper.getApiBaseUrl() + "user/auth/contact/url";
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("mode", mode);
            params.put("alipayInstalled", alipayInstalled);
            // Besides phone and mode, fixed values are sent: channel CLOUD_APP and
            // livinessAccessed true. The installed-app flag is put as a boolean.
            params.put("channel", "CLOUD_APP");
            params.put("livinessAccessed", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        buildGetRequestNoHeaders(requestUrl, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                //解析数据
                CustomResponse customResponse = parseObjectResponse("getPersonAlAuthUrl", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        // The URL is read from the raw reply's result field and cast to String,
                        // rather than taken from customResponse.
                        String response = (String)responseJson.opt("result");
                        callback.onSuccess(response, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 验证动态密码
     * @param tag
     * @param sid 访问时需要作为http头部传递
     * @param captcha 图片验证码
     * @param mobile 手机号
     * @param callback
     */
    public void getIdcardPin(String tag, String sid, String captcha, String mobile, final ResultCallback callback){
        // Requests a code tied to the given mobile number, checked against the captcha of the
        // given sid.
        String url = UrlHelper.getApiBaseUrl()+"idcard/pin";
        JSONObject params = new JSONObject();
        try {
            // mobile goes into the parameter object under the key mobile.
            params.put("mobile",mobile);
            // The captcha is sent next to the mobile number. The sid goes in X-SID below.
            params.put("captcha",captcha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                // The raw reply is logged at error level.
                LogUtils2.logError(responseStr);
                if(callback == null) return;
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                }
                CustomResponse customResponse = parseObjectResponse("IDCARD_PIN",responseJson);
                if(customResponse != null){
                    if(customResponse.code == 0){
                        callback.onSuccess(customResponse.code, customResponse.message);
                        // Logs success after the callback has run.
                        LogUtils2.logWarnTagged("apptrace", "success");
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else {
                    callback.onFailure(-1, responseStr);
                }
            }

        };
        Response.ErrorListener error  = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(callback != null){
                    callback.onFailure(-1, volleyError.getMessage());
                }
            }
        };
        Map<String, String> headers = new HashMap<>();
        // X-SID carries the sid from the captcha step.
        headers.put("X-SID",sid);
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // getStringWithHeaders gives the raw body, which is parsed into JSON above.
        getStringWithHeaders(url, headers, params, listener, error, tag);
    }


    /**
     * 获取图片验证码图片
     *
     * @param tag
     * @param sid      session id
     * @param callback
     * */
    public void getCaptchaImage(String tag, String sid, final ResultCallback<Bitmap> callback) {
        // Captcha image from the API base; getCaptchaImageDefault uses the passport base.
        String url = UrlHelper.getApiBaseUrl() + "captcha";
        Response.Listener<Bitmap> responseListener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // The decoded bitmap is passed up unchanged; a null bitmap is not checked here.
                callback.onSuccess(response, "success");
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        // The image is requested at 160 by 40, smaller than the 240 by 60 used by the Default and
        // Sid variants.
        Map<String, String> headers = new HashMap<>();
        //请求参数头信息配置
        headers.put("X-Client", "android");
        // X-SID ties the image to the captcha session from prepareCaptcha.
        headers.put("X-SID", sid);
        //这里按需传入图片宽高参数
        loadImage(url, headers, null, 160, 40, responseListener, responseError, tag);
    }


    /**
     * 注册激活并获取用户信息
     * @param tag
     * @param param 注册所需要的信息
     * @param restore 是否带入X-TEMPORARYAUTH-QID 请求头
     * @param callback
     */
    public void activateSignup(String tag, Map<String, String> param, final boolean restore, final ResultCallback<UserInfo> callback){
        // Signup activation goes to the passport base and, like login, stores the token and user
        // info.
        String URL = UrlHelper.getPassportUrl() + "signup/active";
        Response.Listener<String> listener =  new Response.Listener<String>() {
            public void onResponse(String responseStr) {
                try {
                    Logger.e(responseStr);
                    JSONObject response = new JSONObject(responseStr);
                    CustomResponse customResponse = parseRawResponse("REGISTER",response);
                    // Only a non-null result with code 0 takes the storing path. Every other
                    // outcome still calls onSuccess, with null data and either the server message
                    // or the raw body as message, so callers must check data for null.
                    if(customResponse != null && customResponse.code == 0){
                        //存储用户登录凭证
                        if(customResponse.result.has("token")){
                            // getString throws JSONException if the value is missing or cannot be
                            // read as a string; that is caught by the outer handler.
                            String qid = customResponse.result.getString("token");
                            PrefUtils.putString(MyApp.getAppContext(),"TOKEN", qid);
                        }
                        Gson gson = new Gson();
                        // user stays null if Gson fails, and onSuccess is still called with null
                        // data and the server message.
                        UserInfo user = null;
                        try {
                            user = gson.fromJson(customResponse.result.toString(), new TypeToken<UserInfo>() {}.getType());
                            UserSession.saveUserInfo(user);
                            //登录后 如果有公司信息 读取企业配置信息
                            loadCompanyConfig(tag, PrefUtils.getCompanyId(context));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Reached after both a successful and a failed mapping, so the data may be
                        // null.
                        if(callback != null) callback.onSuccess(user, customResponse.message);
                    }else{
                        // With no parse result, the raw body text is used as the message.
                        if(callback != null) callback.onSuccess(null, customResponse != null ? customResponse.message : responseStr.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("X-Client","android");
        headers.put("X-Version", ApplicationUtils.getInstance(context).getVersionName());
        //推送注册Id
        headers.put("X-RegistrationID", PrefUtils.getPushRegisterId(context));

        //按需带入 X-TEMPORARYAUTH-QID 请求头
        if(restore){
            // With restore set, the stored X_TEMPORARYAUTH_QID preference is sent as the
            // X-TEMPORARYAUTH-QID header.
            headers.put("X-TEMPORARYAUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "X_TEMPORARYAUTH_QID"));
        }
        // param is sent as given, with the headers built above.
        buildPostStringRequest(URL, headers, param, listener, error,tag);
    }


    /**
     * 绑定邮件确认
     * @param tag
     * @param sid
     * @param email
     * @param captcha 图片验证码
     * @param callback
     */
    public void getEmailBindingCode(String tag, String sid , String email , String captcha,final ResultCallback callback){
        // String.format inserts the email into the path without encoding it.
        String requestUrl = UrlHelper.getApiBaseUrl() + String.format("account/mail/%s", email);
        HashMap<String, String> map = new HashMap<>();
        // The captcha is sent as a form field, and the sid goes in X-SID below.
        map.put("captcha", captcha);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String responseStr) {
                if (callback == null) return;
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                    return;
                }
                Logger.e(responseJson.toString());
                //解析数据
                CustomResponse customResponse = parseCodeResponse("BINDING_EMAIL_CODE", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        callback.onSuccess(customResponse.code, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } else {
                    callback.onFailure(-1, responseStr);
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();
        // Only X-SID is set; no Content-Type is put explicitly.
        headers.put("X-SID",sid);
        buildPostStringRequest(requestUrl,headers, map, responseListener, responseError,tag);
    }


    /**
     * 设置或修改密码
     * @param tag
     * @param params
     * @param callback
     */
    public void updatePassword(String tag, Map params, final ResultCallback callback){
        // Updates the password using the caller's params map.
        String url = UrlHelper.getApiBaseUrl()+"account/password/update";
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                Logger.e(responseStr.toString());
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(responseStr);
                    // On code 0 the code (0) and message go to onSuccess; a non-zero code forwards
                    // the server's code and message.
                    CustomResponse customResponse = parseObjectResponse("PASSWORD_UPDATE",responseJson);
                    if(customResponse != null){
                        if(customResponse.code == 0){//请求成功
                            callback.onSuccess(customResponse.code, customResponse.message);
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");

        buildPostStringRequest(url, headers, params, responseListener, responseError, tag);
    }


    /**
     * 获取邮件绑定确认码
     * 无图片验证
     * @param tag
     * @param email 邮箱账户
     * @param callback
     */
    public void getEmailBindingCodeNoImage(String tag, String email, final ResultCallback callback){
        // This uses the same path as getEmailBindingCode, but with no body and no X-SID.
        String requestUrl = UrlHelper.getApiBaseUrl() + String.format("account/mail/%s", email);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String responseStr) {
                if (callback == null) return;
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                    return;
                }
                Logger.e(responseJson.toString());
                //解析数据
                CustomResponse customResponse = parseCodeResponse("BINDING_EMAIL_CODE_NOIMAGE", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        callback.onSuccess(customResponse.code, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } else {
                    // A null parse result returns the raw body text as the failure message.
                    callback.onFailure(-1, responseStr);
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        // Both headers and body are null here; only the email in the path is sent.
        buildPostStringRequest(requestUrl, null, null, responseListener, responseError,tag);
    }


    /**
     * 上传企业Logo
     *
     * @param callback
     */
    public void uploadCompanyLogo(String tag, JSONObject params, final ResultCallback callback) {
        // Uploads a company logo described by the caller's params object.
        String URL = UrlHelper.getApiBaseUrl()+"company/uploadlogo";
        // params is passed to buildCustomRequest whole; this method adds no fields or headers.
        buildCustomRequest(URL, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // parseCodeResponse reads code and message; a null result reports -1 with an empty
                // message.
                CustomResponse customResponse = parseCodeResponse("COMPANY_UPLOADLOGO",responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {
                        callback.onSuccess(customResponse.code, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取可用的合同种类
     * @param tag
     * @param mask 种类类型过滤器
     * @param companyId 企业ID
     * @param callback
     */
    public void getAvailableCategories(String tag, String mask,String companyId,final ResultCallback<ArrayList<CompanyCategory>> callback){
        // Lists the contract categories available to a company, filtered by mask.
        String url = UrlHelper.getApiBaseUrl()+"category/permission/available";
        JSONObject params = new JSONObject();
        try {
            // mask and companyId are sent as given.
            params.put("mask",mask);
            params.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logError(responseJson.toString());
                CustomArrayResponse customResponse = parseArrayResponse("CONTRACT_CATEGORY",responseJson);
                if (callback != null) {
                    if(customResponse != null){
                        // code 0 with a null result is routed to onFailure along with non-zero
                        // codes.
                        if(customResponse.code == 0 && customResponse.result != null){
                            ArrayList<CompanyCategory> result = new ArrayList<>();
                            Gson gson = new Gson();
                            try {
                                String json = customResponse.result.toString();
                                if(json != null){
                                    // Both escaped newline sequences (a backslash followed by n)
                                    // and real newline characters are removed before Gson parses.
                                    // For example, a value written as line1\nline2 in the JSON
                                    // text becomes line1line2.
                                    json = json.replace("\\n","");
                                    json = json.replace("\n","");
                                }
                                // Gson maps the cleaned text into CompanyCategory entries.
                                result = gson.fromJson(json, new TypeToken<ArrayList<CompanyCategory>>() {}.getType());
                            }catch (Exception e){
                                // A mapping failure yields an empty list, and success is still
                                // reported.
                                result = new ArrayList<>();
                            }
                            callback.onSuccess(result, customResponse.message);
                        }else{//获取失败
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }else{
                        callback.onFailure(-1, responseJson.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 上传个人头像
     *
     * @param callback
     */
    public void uploadUserAvatar(String tag, JSONObject params, final ResultCallback callback) {
        // Uploads the user's avatar described by the caller's params object.
        String URL = UrlHelper.getApiBaseUrl()+"user/avatar/upload";
        buildCustomRequest(URL, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // parseCodeResponse reads code and message; a null result reports -1 with an empty
                // message.
                CustomResponse customResponse = parseCodeResponse("USER_AVATAR_UPLOAD", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {
                        callback.onSuccess(customResponse.code, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        }, tag);
    }


    /**
     *  请求图片验证码Sid
     * @param tag
     * @param callback
     */
    public void prepareCaptchaDefault(String tag, final ResultCallback<String> callback){
        // Same captcha-prepare request as prepareCaptcha, but on the passport base.
        String url = UrlHelper.getPassportUrl() + "captcha/prepare";
        Response.Listener listener =  new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                int code = responseJson.optInt("code");
                String message = responseJson.optString("message");
                // The SID is read from the top-level field, as in prepareCaptcha.
                String sid = responseJson.optString("SID");
                if (code == 0) {//请求成功
                    if (callback != null) callback.onSuccess(sid, message);
                } else {
                    callback.onFailure(code, message);
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client","android");

        buildPostRequest(url,headers, null, null, listener,error, tag);
    }


    /**
     * 获取图片验证码图片
     *
     * @param tag
     * @param sid      session id
     * @param callback
     * */
    public void getCaptchaImageDefault(String tag, String sid, final ResultCallback<Bitmap> callback) {
        // Captcha image from the passport base, paired with prepareCaptchaDefault.
        String url = UrlHelper.getPassportUrl() + "captcha";

        Response.Listener<Bitmap> responseListener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                callback.onSuccess(response, "success");
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        //请求参数头信息配置
        headers.put("X-Client", "android");
        // X-SID must be the SID from the matching prepare call on the same base.
        headers.put("X-SID", sid);

        //如果get请求需要携带头部信息，则直接在loadImage中传入headers参数，注意加上请求头
        loadImage(url, headers, null, 240, 60, responseListener, responseError, tag);
    }


    /**
     * 企业认证 获取认证url
     *
     * @param tag
     * @param callback
     */
    public void getCompanyAuthUrl(String tag, HashMap<String, String> params, final ResultCallback<IndexedLabel> callback) {
        // Requests a company authentication URL from the caller's params.
        String requestUrl = UrlHelper.getApiBaseUrl() + "company/auth/url";
        // postString is called with null headers and no tag.
        postString(requestUrl, null, params, new Response.Listener<String>() {
            public void onResponse(String responseStr) {
                Logger.e(responseStr);
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //解析数据
                CustomResponse response = parseObjectResponse("getCompanyAuthUrl",responseJson);
                // Success needs both a parsed JSON object and a parse result. Otherwise the
                // failure message is the fixed network-error text.
                if (responseJson != null && response != null) {
                    if (response.code == 0) {//请求成功
                        // status, url and authId are read from top-level fields of the raw reply,
                        // not from a result object, and go into IndexedLabel in that order.
                        int status = (int) responseJson.opt("status");
                        String url = (String)responseJson.opt("url");
                        String authId = (String) responseJson.opt("authId");
                        // IndexedLabel is used as a holder for the status code, URL and auth id.
                        IndexedLabel indexedLabel = new IndexedLabel(status,url,authId);
                        callback.onSuccess(indexedLabel, response.message);
                    } else {
                        callback.onFailure(response.code, response.message);
                    }
                } else {
                    callback.onFailure(-1, "网络异常");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        });
    }


    /**
     * 获取企业配置信息
     * @param tag
     * @param callback
     */
    public void getCompanyConfig(String tag, String company, final ResultCallback<CompanyConfigBean> callback){
        // Fetches a company's global configuration.
        String url = UrlHelper.getApiBaseUrl() + "company/global/config";

        JSONObject params = new JSONObject();
        try {
            // The company id is sent under the key company.
            params.put("company",company);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logError(responseJson.toString());
                // parseStringResponse with an empty label. The config arrives as a string result
                // that Gson maps into CompanyConfigBean.
                CustomStringResponse customResponse = parseStringResponse("",responseJson);
                if (callback != null) {
                    if(customResponse != null){
                        // code 0 with a null result is routed to onFailure along with non-zero
                        // codes.
                        if(customResponse.code == 0 && customResponse.result != null){
                            CompanyConfigBean result = null;
                            Gson gson = new Gson();
                            try {
                                result = gson.fromJson(customResponse.result.toString(), new TypeToken<CompanyConfigBean>() {}.getType());
                            }catch (Exception e){
                                callback.onFailure(customResponse.code, customResponse.message);
                            }
                            callback.onSuccess(result, customResponse.message);
                        }else{//获取失败
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }else{
                        callback.onFailure(-1, responseJson.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }

    /**
     * 获取退出企业相关信息
     * @param tag
     * @param companyId
     * @param callback
     */
    public void getCompanyExitInfo(String tag, String companyId, final ResultCallback<CompanyExitInfo> callback){
        // Fetches the information shown before leaving a company.
        String url = UrlHelper.getApiBaseUrl() + "company/getcompanyinfo";
        JSONObject params = new JSONObject();
        try {
            params.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logError(responseJson.toString());
                // The string result is mapped by Gson into CompanyExitInfo.
                CustomStringResponse customResponse = parseStringResponse("COMPANY_GETCOMPANY_INFO",responseJson);
                if (callback != null) {
                    if(customResponse != null){
                        // code 0 with a null result is routed to onFailure along with non-zero
                        // codes.
                        if(customResponse.code == 0 && customResponse.result != null){
                            CompanyExitInfo result = null;
                            Gson gson = new Gson();
                            try {
                                result = gson.fromJson(customResponse.result.toString(), new TypeToken<CompanyExitInfo>() {}.getType());
                            }catch (Exception e){
                                callback.onFailure(customResponse.code, customResponse.message);
                            }
                            callback.onSuccess(result, customResponse.message);
                        }else{//获取失败
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }else{
                        callback.onFailure(-1, responseJson.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取企业部门组织架构
     * @param tag
     * @param companyId
     * @param callback
     */
    public void getDepartmentRoot(String tag, String companyId, final ResultCallback<CompanyOrganization> callback){
        // Fetches the root of a company's department tree.
        String url = UrlHelper.getApiBaseUrl() + "department/root";
        JSONObject params = new JSONObject();
        try {
            params.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // parseRawResponse gives the result object that Gson maps into
                // CompanyOrganization.
                CustomResponse customResponse = parseRawResponse("ORGANIZATION_ROOT",responseJson);
                if (customResponse != null) {
                    if(customResponse.code == 0){
                        Gson gson = new Gson();
                        // result is converted to text and mapped by Gson.
                        CompanyOrganization result = gson.fromJson(customResponse.result.toString(), new TypeToken<CompanyOrganization>() {}.getType());
                        callback.onSuccess(result, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else{
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取企业员员工详细信息
     * @param tag
     * @param userId
     * @param tenantId
     * @param callback
     */
    public void getEmployeeDetail(String tag, String userId, String tenantId, final ResultCallback<Employee> callback){
        // Fetches one employee's details by user id within a tenant.
        String url = UrlHelper.getApiBaseUrl() + "company/employee/detail";
        JSONObject params = new JSONObject();
        try {
            // userId and tenantId are both sent as parameters.
            params.put("userId",userId);
            params.put("tenantId", tenantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                CustomResponse customResponse = parseObjectResponse("EMPLOYEE_DETAIL",responseJson);
                if(customResponse != null){
                    // The try covers both the mapping and the callbacks. An exception reports the
                    // server code with an empty message.
                    try {
                        // code 0 with a null result is routed to onFailure along with non-zero
                        // codes.
                        if(customResponse.code == 0 && customResponse.result != null){
                            Gson gson = new Gson();
                            Employee result = gson.fromJson(customResponse.result.toString(), new TypeToken<Employee>() {}.getType());
                            callback.onSuccess(result, customResponse.message);
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }catch (Exception e){
                        LogUtils2.logInfo(e.toString());
                        callback.onFailure(customResponse.code, "");
                    }
                }else{
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取企业员员工详细信息
     * @param tag
     * @param employeeId
     * @param callback
     */
    public void getEmployeeDetailByPath(String tag, String employeeId, final ResultCallback<Employee> callback){
        // The employee id is a path segment rather than a parameter.
        String url = UrlHelper.getApiBaseUrl() + String.format("company/employee/detail/%s",employeeId);
        // An empty JSONObject is passed as parameters.
        JSONObject params = new JSONObject();
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                // Shares the EMPLOYEE_DETAIL label and the same handling with getEmployeeDetail.
                CustomResponse customResponse = parseObjectResponse("EMPLOYEE_DETAIL",responseJson);
                if(customResponse != null){
                    try {
                        if(customResponse.code == 0 && customResponse.result != null){
                            Gson gson = new Gson();
                            Employee result = gson.fromJson(customResponse.result.toString(), new TypeToken<Employee>() {}.getType());
                            callback.onSuccess(result, customResponse.message);
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }catch (Exception e){
                        LogUtils2.logInfo(e.toString());
                        callback.onFailure(customResponse.code, "");
                    }
                }else{
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 查询企业员工列表
     * @param tag
     * @param callback
     */
    public void listEmployees(final String tag, String companyId, final ResultCallback<ArrayList<Employee>> callback){
        // Lists a company's employees.
        String url = UrlHelper.getApiBaseUrl() + "company/employees";
        JSONObject params = new JSONObject();
        try {
            params.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                if (callback == null) return;
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                CustomArrayResponse customArrayResponse = parseArrayResponse("EMPLOYEE",responseJson);
                if (customArrayResponse != null) {
                    if(customArrayResponse.code == 0){
                        // info starts as an empty list, so a null result or a Gson failure still
                        // yields onSuccess with an empty list.
                        ArrayList<Employee> info = new ArrayList<>();
                        if(customArrayResponse.result != null){
                            Gson gson = new Gson();
                            try {
                                info = gson.fromJson(customArrayResponse.result.toString(), new TypeToken<ArrayList<Employee>>() {}.getType());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The server message goes with the list even when the list is empty.
                        callback.onSuccess(info, customArrayResponse.message);
                    }else{
                        callback.onFailure(customArrayResponse.code, customArrayResponse.message);
                    }
                }else{
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取邀请二维码图片
     * @param tag
     * @param id
     * @param callback
     */
    public void getInvitationQrImage(String tag, String id, final ResultCallback<Bitmap> callback){
        // The invitation id is a path segment in the QR image URL.
        String URL = UrlHelper.getApiBaseUrl() + String.format("invitation/qrimg/%s",id);
        Response.Listener<Bitmap> headerResponseListener = new Response.Listener<Bitmap>() {
            public void onResponse(Bitmap response) {
                // A null bitmap is reported as failure -1 with the message "error".
                if (response != null)
                    callback.onSuccess(response, "success");
                else
                    callback.onFailure(-1, "error");
            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client","android");

        // The QR image is requested at 500 by 500.
        loadImage(URL, headers, null, 500, 500, headerResponseListener, errorResponse, tag);
    }


    /**
     * 获取企业邀请列表
     * @param tag
     * @param id
     * @param callback
     */
    public void listInvitations(final String tag, String id, final ResultCallback<List<InviteInfo>> callback){
        // Lists a company's invitation records.
        String url = UrlHelper.getApiBaseUrl() + "invitation";
        JSONObject params = new JSONObject();
        try {
            params.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                // Logs under the caller's tag, because the tag parameter shadows the class-name
                // field.
                LogUtils2.logInfoTagged(tag,responseJson.toString());
                try {
                    CustomResponse customResponse = parseRawResponse("EMPLOYEE_RECORD",responseJson);
                    if(customResponse.code == 0){
                        // The list sits under a nested result key inside customResponse.result.
                        // getJSONArray throws JSONException when it is missing, and that is
                        // reported as -1.
                        JSONArray data = customResponse.result.getJSONArray("result");
                        List<InviteInfo> result = new ArrayList<>();
                        if(data != null){
                            Gson gson = new Gson();
                            try {
                                // A mapping failure leaves the empty list created above.
                                result = gson.fromJson(data.toString(), new TypeToken<ArrayList<InviteInfo>>() {}.getType());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The list goes out with the server message.
                        if(callback != null) callback.onSuccess(result, customResponse.message);
                    }else{
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } catch (JSONException e) {
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取邀请短链接
     * @param tag
     * @param id
     * @param callback
     */
    public void getInvitationUrl(String tag, String id,final ResultCallback<String> callback){
        // The invitation id is a path segment.
        String url = UrlHelper.getApiBaseUrl() + String.format("invitation/url/%s",id);

        getStringWithHeaders(url, null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                LogUtils2.logInfoTagged("apptrace", responseStr);
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    CustomResponse customResponse = parseCodeResponse("EMPLOYEE_INVITE_URL", responseJson);
                    // Success needs a non-null parse result with code 0.
                    if(customResponse != null && customResponse.code == 0){
                        // The short link is read from the raw reply's result field; optString
                        // yields its default when the field is missing.
                        String result = responseJson.optString("result");
                        callback.onSuccess(result, customResponse.message);
                    }else if(customResponse != null){
                        callback.onFailure(customResponse.code,customResponse.message);
                    }else{
                        // A null parse result returns the raw body text as the failure message.
                        callback.onFailure(-1, responseStr);
                    }
                } catch (JSONException e) {
                    callback.onFailure(-1, responseStr);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        }, tag);
    }


    /**
     * 请求账号登录方式
     *
     * @param tag
     * @param username 用户输入的账号
     * @param callback
     */
    public void getPreLogin(String tag, String username, final ResultCallback<PreLoginBean> callback) {
        // Asks the passport which login method applies to the account the user typed.
        String url = UrlHelper.getPassportUrl() + "login/prelogin";
        JSONObject params = new JSONObject();
        try {
            //账户可能填写中文
            params.put("username", URLEncoder.encode(username, "UTF-8"));
            // Logs the encoded form. For example, Chinese characters become percent-encoded UTF-8
            // bytes and a space becomes +.
            LogUtils2.logVerbose("username " + URLEncoder.encode(username, "UTF-8"));
        } catch (Exception e) {
            // An encoding failure, or a null username, leaves params without a username.
            e.printStackTrace();
        }
        getJsonWithHeaders(url, null, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                if(callback == null) return;
                // parseCodeResponse reads code and message; a null result reports -1 with the raw
                // reply as message.
                CustomResponse customResponse = parseCodeResponse("PRE_LOGIN",responseJson);
                boolean hasCaptcha = false;
                // captcha defaults to false when the field is absent.
                if(responseJson.has("captcha")) hasCaptcha = responseJson.optBoolean("captcha");
                if (customResponse != null) {
                    PreLoginBean information= new PreLoginBean();
                    information.setCode(customResponse.code);
                    information.setMessage(customResponse.message);
                    information.setNeedCaptcha(hasCaptcha);
                    // Code 300 together with a captcha requirement becomes 888 in the returned
                    // bean. Code 111 is kept as 111, and other codes are copied as they are.
                    if (hasCaptcha && customResponse.code == 300) {
                        information.setCode(888);
                    }else if(customResponse.code == 111){
                        information.setCode(111);
                    }
                    // Codes are filtered only when the message is not exactly SUCCESS.
                    if (!customResponse.message.equals("SUCCESS")) {
                        int code = customResponse.code;
                        // With a message other than SUCCESS, codes 300, 304, 306, 111 and 888
                        // still reach onSuccess with the bean, and every other code fails. For
                        // example, code 300 with captcha true returns the bean with code 888,
                        // while code 500 goes to onFailure.
                        if (code != 304 && code != 300 && code != 888 && code != 306 && code != 111) {
                            callback.onFailure(code, customResponse.message);
                            return;
                        }
                    }
                    // A message of exactly SUCCESS passes the bean on whatever its code.
                    callback.onSuccess(information, customResponse.message);
                }else{
                    // A null parse result reports -1 with the raw reply as message.
                    callback.onFailure(-1, responseJson.toString());
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                if(callback != null){
                    LogUtils2.logErrorTagged("apptrace","获取登录方式失败：" + volleyError.getMessage());
                    callback.onFailure(-1, volleyError.getMessage());
                }
            }
        }, tag);
    }

    /**
     * 用户注销
     * @param tag
     */
    public void deleteAccount(String tag, final ResultCallback callback){
        // Deletes the user's account.
        String url = UrlHelper.getApiBaseUrl()+"user/logout/deleteaccount";
        buildGetRequestNoHeaders(url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                if (callback == null) return;
                // parseObjectResponse is used only for code and message.
                CustomResponse customResponse = parseObjectResponse("USER_LOGOUT_DELETEACCOUNT", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {
                        if (callback != null) {
                            // On success the whole raw reply is handed to the caller.
                            callback.onSuccess(responseJson, customResponse.message);
                        }
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取个人认证url
     *
     * @param tag
     * @param callback
     */
    public void getPersonAuthUrl(final String tag, final String mode, boolean alipayInstalled, final ResultCallback<String> callback) {

        // Asks for a personal authentication URL for the given mode.
        String requestUrl = UrlHelper.getApiBaseUrl() + "user/auth/app/url";
        JSONObject params = new JSONObject();
        try {
            params.put("mode", mode);
            params.put("alipayInstalled", alipayInstalled);
            // The same fixed channel and livinessAccessed values are sent as in the other
            // authentication URL requests here.
            params.put("channel", "CLOUD_APP");
            params.put("livinessAccessed", true);

            // With the installed-app flag set and mode exactly FACE, otherModes is added with its
            // fixed value. For other modes, or without the flag, the parameter is omitted.
            if(alipayInstalled && "FACE".equals(mode)){
                params.put("otherModes", "ALIPAY");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        buildGetRequestNoHeaders(requestUrl, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                //解析数据
                CustomResponse customResponse = parseObjectResponse("getPersonAlAuthUrl", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        // The URL is read from the raw reply's result field and cast to String.
                        String response = (String)responseJson.opt("result");
                        callback.onSuccess(response, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }



    /**
     * 获取合同认证url
     *
     * @param tag
     * @param callback
     * @param mode 认证模式
     * @param alipayInstalled 是否安装支付宝
     */
    public void getContractAuthUrl(final String tag,final String mode,boolean alipayInstalled,String contractId,String signatoryId, final ResultCallback<String> callback) {

        // Asks for an authentication URL tied to a contract and one of its signatories.
        String requestUrl = UrlHelper.getApiBaseUrl() + "user/auth/contract/url";
        JSONObject params = new JSONObject();
        try {
            // contractId and signatoryId are sent along with mode, the installed-app flag and the
            // fixed channel and livinessAccessed values.
            params.put("contractId", contractId);
            params.put("signatoryId", signatoryId);
            params.put("mode", mode);
            params.put("alipayInstalled", alipayInstalled);
            params.put("channel", "CLOUD_APP");
            params.put("livinessAccessed", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(requestUrl, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                //解析数据
                CustomResponse customResponse = parseObjectResponse("getPersonAlAuthUrl", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        // The URL is read from the raw reply's result field and cast to String.
                        String response = (String)responseJson.opt("result");
                        callback.onSuccess(response, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取再次认证url
     *
     * @param tag
     * @param callback
     */
    public void getAppUpdateAuthUrl(final String tag, final String mode, boolean alipayInstalled, final ResultCallback<String> callback) {

        // Asks for a re-authentication URL; checkReAuthAllowed answers whether it is permitted.
        String requestUrl = UrlHelper.getApiBaseUrl() + "user/auth/app/update/url";
        JSONObject params = new JSONObject();
        try {
            params.put("mode", mode);
            params.put("alipayInstalled", alipayInstalled);
            params.put("channel", "CLOUD_APP");
            params.put("livinessAccessed", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(requestUrl, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                //解析数据
                CustomResponse customResponse = parseObjectResponse("getPersonalReAuthUrl", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {//请求成功
                        // The URL is read from the raw reply's result field and cast to String.
                        String response = (String)responseJson.opt("result");
                        callback.onSuccess(response, customResponse.message);
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取隐私协议确认情况
     * @param tag
     * @param callback 返回Boolean，true标识已经同意，false为未同意
     */
    public void getPrivacyNotice(String tag, final ResultCallback<Boolean> callback){
        // Asks whether the user has confirmed the privacy notice.
        String url = UrlHelper.getApiBaseUrl() + "user/notice/privacy/get";
        buildGetRequestNoHeaders(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logError(responseJson.toString());
                // parseStringResponse is used only for code and message; its label is shared with
                // getIdcard.
                CustomStringResponse customResponse = parseStringResponse("CONTRACT_GET_IDCARD",responseJson);
                if (callback != null) {
                    if(customResponse != null){
                        if(customResponse.code == 0){
                            // optBoolean reads the raw result field. A missing field, or one that
                            // is neither a boolean nor the text true or false, counts as false.
                            boolean confirmed =  responseJson.optBoolean("result");
                            callback.onSuccess(confirmed, customResponse.message);
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }else{
                        callback.onFailure(-1, responseJson.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取所有企业
     * @param tag
     * @param callback
     */
    public void listCompanies(final String tag,final ResultCallback<ArrayList<Company>> callback){
        // Lists companies, mapped into Company entries.
        String URL = UrlHelper.getApiBaseUrl() + "company/list";
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                // parseArrayResponse supplies the result array; its page information is not used.
                CustomArrayResponse customResponse = parseArrayResponse("ROLE_LIST", response);
                if(customResponse != null ){
                    if(customResponse.code == 0){//接口调用正常
                        Gson gson = new Gson();
                        try {
                            // The mapped list goes out with the server message.
                            ArrayList<Company> staff = gson.fromJson(customResponse.result.toString(), new TypeToken<ArrayList<Company>>() {}.getType());
                            callback.onSuccess(staff,customResponse.message);
                        }catch (Exception e){
                            e.printStackTrace();
                            // A mapping failure is reported as success with an empty list and an
                            // empty message.
                            ArrayList<Company> staff = new ArrayList<>();
                            callback.onSuccess(staff,"");
                        }
                    }else {
                        callback.onFailure(customResponse.code,customResponse.message);
                    }
                }else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        getJsonWithHeaders(URL, null, null,listener,error, tag);
    }


    /**
     *  请求图片验证码Sid
     * @param tag
     * @param callback
     */
    public void prepareCaptchaSid(String tag, final ResultCallback<String> callback){
        // Same request as prepareCaptcha on the API base, including the SID read.
        String url = UrlHelper.getApiBaseUrl() + "captcha/prepare";
        Response.Listener listener =  new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject responseJson) {
                Logger.e(responseJson.toString());
                int code = responseJson.optInt("code");
                String message = responseJson.optString("message");
                // The SID is read from the top-level field, as in the other prepare methods.
                String sid = responseJson.optString("SID");
                if (code == 0) {//请求成功
                    if (callback != null) callback.onSuccess(sid, message);
                } else {
                    callback.onFailure(code, message);
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client","android");

        buildPostRequest(url,headers, null, null,listener,error, tag);
    }


    /**
     * 获取图片验证码图片
     *
     * @param tag
     * @param sid      session id
     * @param callback
     * */
    public void getCaptchaImageSid(String tag, String sid, final ResultCallback<Bitmap> callback) {
        // Captcha image from the API base at 240 by 60, paired with prepareCaptchaSid.
        String url = UrlHelper.getApiBaseUrl() + "captcha";
        Response.Listener<Bitmap> responseListener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                callback.onSuccess(response, "success");
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        //请求参数头信息配置
        headers.put("X-Client", "android");
        // X-SID must be the SID returned by the matching prepare call.
        headers.put("X-SID", sid);

        //如果get请求需要携带头部信息，则直接在loadImage中传入headers参数，注意加上请求头
        loadImage(url, headers, null, 240, 60, responseListener, responseError, tag);
    }


    /**
     * 是否存在签署密码
     * @param tag
     * @param callback true，有密码，false 没有密码
     */
    public void checkSignPasswordExist(String tag, final ResultCallback<Boolean> callback){

        // Asks whether the user has set a signing password.
        String URL = UrlHelper.getApiBaseUrl() + "signconfig/passwd/exist";

        // The reply is read as text and parsed here; a body that is not JSON reports -1.
        Response.Listener<String> responseListener = new Response.Listener<String>(){
            @Override
            public void onResponse(final String responseStr) {
                try {
                    JSONObject response = new JSONObject(responseStr);
                    Logger.e(response.toString());
                    // parseBooleanResponse supplies a boolean result, which goes straight to the
                    // caller.
                    CustomBooleanResponse customResponse = parseBooleanResponse("SIGN_PWD_EXIST", response);
                    if (customResponse != null) {
                        if (customResponse.code == 0) {
                            // On code 0 the boolean goes out with the server message.
                            callback.onSuccess(customResponse.result,customResponse.message);
                        } else {
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }else{
                        callback.onFailure(-1, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        // GET with no headers and no parameters.
        getStringWithHeaders(URL, null, null, responseListener, responseError, tag);
    }


    /**
     * 手机号短信登录
     */
    public void loginPinSms(String tag, String sid, Map<String,String> param, final ResultCallback callback) {
        // SMS-code login goes to the passport base and mirrors loginByVoice.
        String requestUrl = UrlHelper.getPassportUrl() + "login/pin/new";
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String responseStr) {
                Logger.e(responseStr);
                if (callback == null) return;
                JSONObject responseJson = null;
                // isReg defaults to true when the field is absent.
                boolean isReg = true;
                try {
                    responseJson = new JSONObject(responseStr);
                    if(responseJson.has("isReg")) isReg = responseJson.optBoolean("isReg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (responseJson == null) {
                    callback.onFailure(-1, responseStr);
                    return;
                }
                CustomResponse customResponse = parseCodeResponse("PIN_SMS", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {
                        // Success passes the code (0) as data and the registration flag as the
                        // message string, "true" or "false".
                        callback.onSuccess(customResponse.code, String.valueOf(isReg));
                    }else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }else{
                    callback.onFailure(-1, responseJson.toString());
                }
            }
        };
        Response.ErrorListener responseError = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                if(callback != null) callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        };
        Map<String, String> headers = new HashMap<>();
        // X-SID carries the sid argument; the params map is sent as a form-encoded body.
        headers.put("X-SID",sid);

        headers.put("Content-Type", "application/x-www-form-urlencoded");

        buildPostStringRequest(requestUrl, headers, param, responseListener, responseError,tag);
    }


    /**
     * 用户注销 短信验证
     * @param tag
     * @param code   短信验证码
     * @param callback
     */
    public void checkUserPinCode(final String tag, String code, final ResultCallback<JSONObject> callback){
        // Checks the SMS code entered during account deletion.
        String url = UrlHelper.getApiBaseUrl() + "user/checkpin";
        JSONObject params = new JSONObject();
        try {
            // The code is sent under the key code.
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                if (callback == null) return;
                // Uses the same USER_LOGOUT_CHECK label as getUserPin and checkUserLogout.
                CustomResponse customResponse = parseObjectResponse("USER_LOGOUT_CHECK", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {
                        if (callback != null) {
                            // On success the whole raw reply goes to the caller.
                            callback.onSuccess(responseJson, customResponse.message);
                        }
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }


    /**
     * 获取个人用户信息
     * @param tag
     * @param callback
     */
    public void getPersonalInfo(String tag,final ResultCallback<User> callback){
        // Fetches the current user's personal information.
        String URL = UrlHelper.getApiBaseUrl() + "user";
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("TAG", response.toString());
                // parseObjectResponse gives the result object that Gson maps into User.
                CustomResponse customResponse = parseObjectResponse("INFO_PERSONAL",response);
                if(customResponse != null){
                    if (callback != null) {
                        if (customResponse.code == 0) {
                            Gson gson = new Gson();
                            // result is converted to text and mapped by Gson.
                            User user = gson.fromJson(customResponse.result.toString(), new TypeToken<User>() {}.getType());
                            // The mapped user replaces the session's user through
                            // UserSession.updateUser before the callback runs.
                            UserSession.updateUser(user);
                            callback.onSuccess(user, customResponse.message);
                        }else{
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        getJsonWithHeaders(URL, null, null,listener,errorListener, tag);
    }


    /**
     * 获取用户身份证号信息
     * @param callback
     */
    public void getIdcard(String tag, final ResultCallback<String> callback){
        // Fetches the user's ID card number.
        String url = UrlHelper.getApiBaseUrl() + "user/get/idcard";

        buildGetRequestNoHeaders(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logError(responseJson.toString());
                // The label CONTRACT_GET_IDCARD is shared with getPrivacyNotice.
                CustomStringResponse customResponse = parseStringResponse("CONTRACT_GET_IDCARD",responseJson);
                if (callback != null) {
                    if(customResponse != null){
                        // code 0 with a null result is routed to onFailure along with non-zero
                        // codes.
                        if(customResponse.code == 0 && customResponse.result != null){
                            callback.onSuccess(customResponse.result, customResponse.message);
                        }else{//获取失败
                            callback.onFailure(customResponse.code, customResponse.message);
                        }
                    }else{
                        callback.onFailure(-1, responseJson.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }

    /**
     * 查询用户是否注销
     * @param tag
     * @param callback
     */
    public void checkUserLogout(String tag, final ResultCallback<JSONObject> callback){
        // Asks whether the account has been deleted.
        String url = UrlHelper.getApiBaseUrl() + "user/logout/check";

        buildGetRequestNoHeaders(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                LogUtils2.logInfoTagged("apptrace",responseJson.toString());
                if (callback == null) return;
                // parseObjectResponse is used only for code and message.
                CustomResponse customResponse = parseObjectResponse("USER_LOGOUT_CHECK", responseJson);
                if (customResponse != null) {
                    if (customResponse.code == 0) {
                        if (callback != null) {
                            // On success the whole raw reply goes to the caller.
                            callback.onSuccess(responseJson, customResponse.message);
                        }
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());//网络连接失败
            }
        }, tag);
    }
}
