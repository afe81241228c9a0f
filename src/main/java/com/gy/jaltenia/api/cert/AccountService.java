/*
 * Declares the account, login, multi-factor, password, fingerprint, face-check and company-setting
 * HTTP calls as a Retrofit interface. Each call returns an RxJava Observable that sends its
 * request only when subscribed. Methods with an @Url parameter take their address from the caller,
 * so one method can reach different endpoints. Most replies arrive wrapped in BaseResponse, but
 * the UserInfo login calls, getPreLogin, mergeAccounts and resetOwnership are decoded straight
 * into their own types. The interface holds no state, so the session id for the X-SID header is
 * passed in on each call that needs it.
 */
package com.gy.jaltenia.api.cert;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.frame.login.bean.OwnerShipFaceResponse;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.frame.login.bean.SecurityUserInfo;
import com.gy.jaltenia.frame.mine.bean.AccountMergeBean;
import com.gy.jaltenia.frame.mine.bean.AccountMergeResult;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthInfoBean;
import com.gy.jaltenia.frame.mine.bean.CompanyChangeInfoBean;
import com.gy.jaltenia.frame.mine.bean.CompanyConfigBean;
import com.gy.jaltenia.frame.mine.bean.FingerPrintInitBean;
import com.gy.jaltenia.frame.mine.bean.RecoverUserBean;
import com.jaltenia.library.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AccountService {

    /**
     * A fixed relative path, so it resolves against the Retrofit base URL.
     */
    @GET("user/quser")
    Observable<BaseResponse<UserInfo>> getCurrentUser();

    @GET("user/get/needQuestion")
    Observable<BaseResponse<Boolean>> getNeedQuestion();

    @GET
    Observable<BaseResponse<String>> getLoginNotification(@Url String path, @Query("token") String token);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> resetMultiFactor(@Url String path, @Field("password") String password);

    /**
     * The reply is decoded straight into UserInfo with no BaseResponse envelope, as in the other
     * login calls returning UserInfo.
     */
    @FormUrlEncoded
    @POST
    Observable<UserInfo> loginWithMultiCode(@Url String path, @Field("username") String username, @Field("multicode") String code);

    /**
     * Sends the session id in X-SID and each map entry as a form field. A null map, key or value
     * fails the call, and the reply is decoded as bare UserInfo.
     */
    @FormUrlEncoded
    @POST
    Observable<UserInfo> postSessionForm(@Url String path, @Header("X-SID") String sid, @FieldMap HashMap<String, String> params);

    /**
     * Retrofit sends a POST that declares no parts with an empty body, and the raw BaseResponse
     * leaves the payload untyped.
     */
    @POST
    Observable<BaseResponse> prepareCaptcha(@Url String path);

    /**
     * Like the other UserInfo logins, this one takes its reply with no envelope.
     */
    @FormUrlEncoded
    @POST
    Observable<UserInfo> verifyPassportLogin(@Url String path, @Field("username") String username, @Field("passportId") String passportId);

    /**
     * Pairs a fixed path with an X-SID header, and the password travels as a form field.
     */
    @FormUrlEncoded
    @POST("account/passwd/check")
    Observable<BaseResponse<Boolean>> checkPassword(@Field("password") String password, @Header("X-SID") String sId);

    /**
     * The username and pin both go in the query string of a GET to the caller's path.
     */
    @GET
    Observable<BaseResponse<String>> verifyUserPin(@Url String path, @Query("username") String userName, @Query("pin") String pin);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> preMultiFactor(@Url String path, @Field("username") String userName);

    @GET("user/trusted")
    Observable<BaseResponse<Boolean>> getTrustedStatus();

    /**
     * The reply is decoded directly as PreLoginBean rather than through BaseResponse.
     */
    @GET
    Observable<PreLoginBean> getPreLogin(@Url String path, @Query("username") String username);

    @GET("user/config/lastSignType")
    Observable<BaseResponse<String>> getLastSignType();

    @GET
    Observable<BaseResponse<SecurityUserInfo>> getSecurityUserInfo(@Url String path);

    @GET("account/merge/check/authed")
    Observable<BaseResponse<ArrayList<AccountMergeBean>>> getAuthedMergeAccounts(@Query("userId") String userId);

    @GET("companyauth/record/getcompanyauthinfo")
    Observable<BaseResponse<CompanyAuthInfoBean>> getCompanyAuthInfo(@Query("companyId") String companyId);

    /**
     * The reply is decoded as AccountMergeResult with no envelope. The trailing slash stays in the
     * request URL.
     */
    @FormUrlEncoded
    @POST("account/merge/")
    Observable<AccountMergeResult> mergeAccounts(@Field("baseUser") String baseUser, @Field("targetUser") String targetUser);

    /**
     * Despite being a GET, this call carries userId, contact and pin together as query parameters.
     */
    @GET
    Observable<BaseResponse<AccountPassortBean>> rebindAccount(@Url String path, @Query("userId") String userId, @Query("contact") String contact, @Query("pin") String pin);

    /**
     * A raw BaseResponse leaves the payload type unchecked, so the caller must read it loosely.
     */
    @GET("user/passport")
    Observable<BaseResponse> getPassportByUsername(@Query("username") String userName);

    @FormUrlEncoded
    @POST("account/passwd/reset")
    Observable<BaseResponse> resetPassword(@Field("password") String password, @Field("pin") String pin);

    /**
     * Each map entry is sent as a separate form field, and null entries fail the call.
     */
    @FormUrlEncoded
    @POST("signconfig/passwd")
    Observable<BaseResponse> setPassword(@FieldMap HashMap<String, String> params);

    /**
     * The token and deviceNo go as form fields, and the Boolean comes back in the envelope.
     */
    @FormUrlEncoded
    @POST("app/fingerprint/validate")
    Observable<BaseResponse<Boolean>> validateFingerprint(@Field("token") String token, @Field("deviceNo") String deviceNo);

    /**
     * Sends the device number with the password and receives a FingerPrintInitBean.
     */
    @FormUrlEncoded
    @POST("app/fingerprint/init")
    Observable<BaseResponse<FingerPrintInitBean>> initFingerprint(@Field("deviceNo") String deviceNo, @Field("password") String pwd);

    @FormUrlEncoded
    @POST("app/fingerprint/delete")
    Observable<BaseResponse> deleteFingerprint(@Field("token") String token, @Field("deviceNo") String deviceNo);

    /**
     * Both booleans are sent as "true" or "false", the same as in getFaceAuthUrlByCheckType.
     */
    @GET("signconfig/face/url")
    Observable<BaseResponse<String>> getFaceUrl(@Query("channel") String channel, @Query("alipayInstalled") boolean alipayInstalled, @Query("livinessAccessed") boolean livinessAccessed);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> closeMultiFactor(@Url String path, @Field("type") String type);

    /**
     * Has the same query shape as getFaceUrl, with checkType in place of channel and a
     * caller-chosen path.
     */
    @GET
    Observable<BaseResponse<String>> getFaceAuthUrlByCheckType(@Url String path, @Query("checkType") String checkType, @Query("alipayInstalled") boolean alipayInstalled, @Query("livinessAccessed") boolean livinessAccessed);

    @GET
    Observable<BaseResponse<ArrayList<RecoverUserBean>>> getRecoverUsers(@Url String path);

    @GET
    Observable<BaseResponse<String>> fetchResult(@Url String path);

    /**
     * A bodiless POST whose reply is decoded as OwnerShipFaceResponse instead of BaseResponse.
     */
    @POST
    Observable<OwnerShipFaceResponse<String>> resetOwnership(@Url String path);

    /**
     * Has no parameters, so Retrofit posts an empty body to the fixed path.
     */
    @POST("account/passwd/pin")
    Observable<BaseResponse> initAccountPin();

    /**
     * Combines the X-SID header with name and idCardNo form fields.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> submitIdentityCheck(@Url String path, @Header("X-SID") String sId, @Field("name") String name, @Field("idCardNo") String cardNo);

    @GET("signconfig/face/result")
    Observable<BaseResponse<String>> getFaceResult();

    /**
     * The face-check page for the given liveness channel on this device.
     */
    @GET
    Observable<BaseResponse<String>> getFaceAuthUrl(@Url String path, @Query("channel") String channel, @Query("deviceNo") String deviceNo, @Query("livinessAccessed") boolean livinessAccessed);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<AccountPassortBean>> verifyCardSuffix(@Url String path, @Field("suffixName") String suffixName, @Field("suffixCardno") String suffixCardno);

    /**
     * Posts to the same path as ContractService.activateCompanyByForm, but here the UserInfo comes
     * wrapped in BaseResponse.
     */
    @FormUrlEncoded
    @POST("company/active")
    Observable<BaseResponse<UserInfo>> activateCompany(@Field("id") String id);

    @GET("companyauth/record/getcompanychangeinfo")
    Observable<BaseResponse<CompanyChangeInfoBean>> getCompanyChangeInfo();

    @FormUrlEncoded
    @POST
    Observable<UserInfo> loginWithPin(@Url String path, @Field("username") String username, @Field("pin") String pin);

    /**
     * The form field here is named passwd, unlike the password field in the other calls.
     */
    @FormUrlEncoded
    @POST("signconfig/passwd/withoutpin")
    Observable<BaseResponse<String>> setPasswordWithoutPin(@Field("passwd") String passwd);

    @FormUrlEncoded
    @POST("signconfig/passwd/pin")
    Observable<BaseResponse> sendSetPasswordPin(@FieldMap HashMap<String, String> params);

    /**
     * The company id is sent under the query key company.
     */
    @GET("company/global/config")
    Observable<BaseResponse<CompanyConfigBean>> getCompanyGlobalConfig(@Query("company") String companyId);
}
