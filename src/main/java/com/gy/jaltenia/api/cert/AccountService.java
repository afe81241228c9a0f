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

import io.reactivex.k;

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

    @GET("user/quser")
    k<BaseResponse<UserInfo>> getCurrentUser();

    @GET("user/get/needQuestion")
    k<BaseResponse<Boolean>> getNeedQuestion();

    @GET
    k<BaseResponse<String>> queryByToken(@Url String path, @Query("token") String token);

    @FormUrlEncoded
    @POST
    k<BaseResponse<String>> verifyPassword(@Url String path, @Field("password") String password);

    /**
     * The reply is decoded straight into UserInfo with no BaseResponse envelope, as in the other
     * login calls returning UserInfo. The pin argument goes out under the form key "multicode".
     */
    @FormUrlEncoded
    @POST
    k<UserInfo> loginWithMultiCode(@Url String path, @Field("username") String username, @Field("multicode") String pin);

    /**
     * A null sid leaves out the X-SID header. A null key or value in params makes Retrofit throw
     * before sending.
     */
    @FormUrlEncoded
    @POST
    k<UserInfo> postSessionForm(@Url String path, @Header("X-SID") String sid, @FieldMap HashMap<String, String> params);

    /**
     * There is no form or body parameter, so this POST is sent with an empty body.
     */
    @POST
    k<BaseResponse> postWithUrl(@Url String path);

    /**
     * The pin argument is sent under the form key "passportId", not "pin".
     */
    @FormUrlEncoded
    @POST
    k<UserInfo> verifyPassportLogin(@Url String path, @Field("username") String username, @Field("passportId") String pin);

    /**
     * sId travels in the X-SID header, which is left out when sId is null.
     */
    @FormUrlEncoded
    @POST("account/passwd/check")
    k<BaseResponse<Boolean>> checkPassword(@Field("password") String password, @Header("X-SID") String sId);

    @GET
    k<BaseResponse<String>> verifyUserPin(@Url String path, @Query("username") String userName, @Query("pin") String pin);

    @FormUrlEncoded
    @POST
    k<BaseResponse<String>> checkUsername(@Url String path, @Field("username") String userName);

    @GET("user/trusted")
    k<BaseResponse<Boolean>> getTrustedStatus();

    @GET
    k<PreLoginBean> getPreLogin(@Url String path, @Query("username") String username);

    @GET("user/config/lastSignType")
    k<BaseResponse<String>> getLastSignType();

    @GET
    k<BaseResponse<SecurityUserInfo>> getSecurityUserInfo(@Url String path);

    @GET("account/merge/check/authed")
    k<BaseResponse<ArrayList<AccountMergeBean>>> getAuthedMergeAccounts(@Query("userId") String userId);

    @GET("companyauth/record/getcompanyauthinfo")
    k<BaseResponse<CompanyAuthInfoBean>> getCompanyAuthInfo(@Query("companyId") String companyId);

    /**
     * The trailing slash is sent as part of the path. The reply is decoded as AccountMergeResult,
     * not wrapped in BaseResponse.
     */
    @FormUrlEncoded
    @POST("account/merge/")
    k<AccountMergeResult> mergeAccounts(@Field("baseUser") String baseUser, @Field("targetUser") String targetUser);

    @GET
    k<BaseResponse<AccountPassortBean>> getAccountPassport(@Url String path, @Query("userId") String userId, @Query("contact") String contact, @Query("pin") String pin);

    /**
     * With a raw BaseResponse, the data part is not decoded into any specific type.
     */
    @GET("user/passport")
    k<BaseResponse> getPassportByUsername(@Query("username") String userName);

    @FormUrlEncoded
    @POST("account/passwd/reset")
    k<BaseResponse> resetPassword(@Field("password") String password, @Field("pin") String pin);

    /**
     * Each map entry becomes one form field. A null key or value throws.
     */
    @FormUrlEncoded
    @POST("signconfig/passwd")
    k<BaseResponse> setPassword(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("app/fingerprint/validate")
    k<BaseResponse<Boolean>> validateFingerprint(@Field("token") String token, @Field("deviceNo") String deviceNo);

    @FormUrlEncoded
    @POST("app/fingerprint/init")
    k<BaseResponse<FingerPrintInitBean>> initFingerprint(@Field("deviceNo") String deviceNo, @Field("password") String pwd);

    @FormUrlEncoded
    @POST("app/fingerprint/delete")
    k<BaseResponse> deleteFingerprint(@Field("token") String token, @Field("deviceNo") String deviceNo);

    /**
     * Both booleans are sent as "true" or "false", the same as in getCheckResult.
     */
    @GET("signconfig/face/url")
    k<BaseResponse<String>> getFaceUrl(@Query("channel") String channel, @Query("alipayInstalled") boolean alipayInstalled, @Query("livinessAccessed") boolean livinessAccessed);

    @FormUrlEncoded
    @POST
    k<BaseResponse<String>> getUrlByType(@Url String path, @Field("type") String type);

    @GET
    k<BaseResponse<String>> getCheckResult(@Url String path, @Query("checkType") String checkType, @Query("alipayInstalled") boolean alipayInstalled, @Query("livinessAccessed") boolean livinessAccessed);

    @GET
    k<BaseResponse<ArrayList<RecoverUserBean>>> getRecoverUsers(@Url String path);

    @GET
    k<BaseResponse<String>> fetchResult(@Url String path);

    /**
     * This POST has an empty body, and its reply uses OwnerShipFaceResponse instead of
     * BaseResponse.
     */
    @POST
    k<OwnerShipFaceResponse<String>> submitOwnerShipFace(@Url String path);

    /**
     * This POST has an empty body.
     */
    @POST("account/passwd/pin")
    k<BaseResponse> initAccountPin();

    @FormUrlEncoded
    @POST
    k<BaseResponse<String>> submitIdentityCheck(@Url String path, @Header("X-SID") String sId, @Field("name") String name, @Field("idCardNo") String cardNo);

    @GET("signconfig/face/result")
    k<BaseResponse<String>> getFaceResult();

    @FormUrlEncoded
    @POST
    k<BaseResponse<AccountPassortBean>> verifyCardSuffix(@Url String path, @Field("suffixName") String suffixName, @Field("suffixCardno") String suffixCardno);

    /**
     * This uses the same path as ContractService.activateCompanyByForm. That method posts a field
     * map and decodes a bare UserInfo.
     */
    @FormUrlEncoded
    @POST("company/active")
    k<BaseResponse<UserInfo>> activateCompany(@Field("id") String id);

    @GET("companyauth/record/getcompanychangeinfo")
    k<BaseResponse<CompanyChangeInfoBean>> getCompanyChangeInfo();

    @FormUrlEncoded
    @POST
    k<UserInfo> loginWithPin(@Url String path, @Field("username") String username, @Field("pin") String pin);

    /**
     * The form key here is "passwd", while the other password calls use "password".
     */
    @FormUrlEncoded
    @POST("signconfig/passwd/withoutpin")
    k<BaseResponse<String>> setPasswordWithoutPin(@Field("passwd") String passwd);

    @FormUrlEncoded
    @POST("signconfig/passwd/pin")
    k<BaseResponse> setPasswordPin(@FieldMap HashMap<String, String> params);

    /**
     * The query key is "company" even though the argument holds a company id.
     */
    @GET("company/global/config")
    k<BaseResponse<CompanyConfigBean>> getCompanyGlobalConfig(@Query("company") String companyId);
}
