/*
 * Declares the contract-workflow HTTP calls as RxJava Observables: copy-send, transmit links,
 * rejection, recall, back and audit steps, signatory edits, joins, certificates and notifications.
 * Parameters arrive three ways: as single @Query or @Field values, as caller-built maps sent
 * through @QueryMap or @FieldMap, or as prebuilt RequestBody objects. A path that starts with a
 * slash resolves from the host root, and the other paths resolve under the base URL's path. No
 * state is held, so ids such as contractId, transmitId and signatoryId link calls only through the
 * caller.
 */
package com.gy.jaltenia.api.cert;

import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.LocationSign;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.FlagLabelBean;
import com.gy.jaltenia.frame.contract.bean.TransmitCreateBean;
import com.jaltenia.library.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ContractService {


    /**
     * Each map entry becomes one query parameter, and a null key or value fails the call.
     */
    @GET("category/check/admin")
    Observable<BaseResponse<Boolean>> checkAdminCategory(@QueryMap HashMap<String, String> params);

    @GET("business/nextactivity")
    Observable<BaseResponse<ContractNextActivityBean>> getNextActivity(@QueryMap HashMap<String, String> params);

    @GET("contract/copysend/list")
    Observable<BaseResponse<ArrayList<ContractCopySendBean>>> listCopySend(@Query("contractId") String contractId);

    /**
     * activityId is URL-encoded into the path segment, and a null value fails the call.
     */
    @GET("contract/resend/permission/{activityId}")
    Observable<BaseResponse<Boolean>> checkResendPermission(@Path("activityId") String activityId);

    @GET("contract/configured/expiredtime")
    Observable<BaseResponse<FlagLabelBean>> getContractExpiredTime(@Query("contractId") String contractId,@Query("tenantId") String tenantId);

    /**
     * No Content-Type header is declared, so the RequestBody's own media type is used.
     */
    @POST("contract/copysend/add")
    Observable<BaseResponse<ContractCopySendBean>> addCopySend(@Body RequestBody body);

    @FormUrlEncoded
    @POST("contract/invalid/reject")
    Observable<BaseResponse> rejectInvalidContract(@FieldMap HashMap<String, String> params);

    @POST("contract/audit")
    Observable<BaseResponse> auditContract(@Body RequestBody body);

    /**
     * A GET carries this close request, with the transmitId in the query string.
     */
    @GET("contract/transmit/close")
    Observable<BaseResponse> closeTransmit(@Query("transmitId") String transmitId);

    /**
     * Only the path carries data, so Retrofit posts an empty body.
     */
    @POST("contract/copysend/remove/{id}")
    Observable<BaseResponse> removeCopySend(@Path("id") String id);

    @FormUrlEncoded
    @POST("contract/transmit/generate")
    Observable<BaseResponse<TransmitCreateBean>> generateTransmit(@Field("contractId") String contractId, @Field("tenantType") String tenantType);

    /**
     * expireTime is passed as the given string, and no format is enforced here.
     */
    @GET("contract/transmit/change/expiretime")
    Observable<BaseResponse> changeTransmitExpireTime(@Query("transmitId") String transmitId, @Query("expireTime") String expireTime);

    @FormUrlEncoded
    @POST("contract/join/close")
    Observable<BaseResponse> closeContractJoin(@Field("contractId") String contractId, @Field("signatoryId") String signatoryId);

    @FormUrlEncoded
    @POST("contract/back/start")
    Observable<BaseResponse> startContractBack(@FieldMap HashMap<String, String> params);

    @GET("contract/back/actions")
    Observable<BaseResponse<ContractBackListEntity>> getContractBackActions(@Query("activityId") String activityId);

    /**
     * The contractId fills the path, and a null tenantId is simply left out of the query.
     */
    @GET("contract/{contractId}")
    Observable<BaseResponse<Contract>> getContract(@Path("contractId") String contractId,@Query("tenantId") String tenantId);

    @GET("contract/transmit/public/simple")
    Observable<BaseResponse> getPublicTransmitSimple(@Query("transmitId") String transmitId);

    @POST("rect/preview")
    Observable<BaseResponse<List<LocationSign>>> previewLocationSign(@Body RequestBody body);

    @GET("seal/personal/autoseal")
    Observable<BaseResponse> getPersonalAutoSeal();

    /**
     * A DELETE that sends an X-Address header. Retrofit drops the header when the value is null.
     */
    @DELETE("contract/{contractId}")
    Observable<BaseResponse> deleteContract(@Path("contractId") String contractId, @Header("X-Address") String address);

    @GET("notify/weixinurl")
    Observable<BaseResponse<String>> getWeixinUrl(@QueryMap HashMap<String, String> params);

    /**
     * Same path as AccountService.activateCompany, but this form is caller-built and the UserInfo
     * is read with no envelope.
     */
    @FormUrlEncoded
    @POST("company/active")
    Observable<UserInfo> activateCompanyByForm(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("contract/recall")
    Observable<BaseResponse> recallContract(@Field("contractId") String id,@Field("comments") String comments);

    @GET("signcert/query")
    Observable<BaseResponse<ArrayList<CertListBean>>> queryContractCerts(@Query("contractId") String contractId);

    /**
     * Accepts any Map, not only a HashMap, and each entry is sent as a form field.
     */
    @FormUrlEncoded
    @POST("notify/mobile")
    Observable<BaseResponse> notifyMobile(@FieldMap Map<String, String> params);

    /**
     * The leading slash resolves from the host root, dropping any path in the base URL. The
     * {mSignatoryId} placeholder is filled from signatoryId.
     */
    @GET("/contract/join/url/{mSignatoryId}")
    Observable<BaseResponse> getJoinUrl(@Path("mSignatoryId") String signatoryId);

    @GET("/contract/join/base64/qr/{mSignatoryId}")
    Observable<BaseResponse<String>> getJoinQrCode(@Path("mSignatoryId") String signatoryId);

    @GET("contract/modify/expiretime")
    Observable<BaseResponse> modifyContractExpireTime(@Query("contractId") String contractId,@Query("expireTime") String expireTime);
    /**
     * Fetches the signatory by id from a root path, and modifySignatory posts edits to the same
     * root without the id.
     */
    @GET("/contract/modify/signatory/{id}")
    Observable<BaseResponse<Signatory>> getSignatory(@Path("id") String id);

    @FormUrlEncoded
    @POST("/contract/modify/signatory")
    Observable<BaseResponse> modifySignatory(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/contract/join/add")
    Observable<BaseResponse> addContractJoin(@FieldMap HashMap<String, String> params);

    @POST("contract/update")
    Observable<BaseResponse> updateContract(@Body RequestBody body);

    /**
     * Sends the contract id and comments as form fields, with an X-Address header alongside them.
     */
    @FormUrlEncoded
    @POST("contract/reject")
    Observable<BaseResponse> rejectContract(@Field("contractId") String contractId, @Field("comments") String comments, @Header("X-Address") String address);

    @FormUrlEncoded
    @POST("invitation/apply/join")
    Observable<BaseResponse> applyInvitationJoin(@FieldMap HashMap<String, String> params);

    @GET("contract/copysendtype/{id}")
    Observable<BaseResponse<String>> getCopySendType(@Path("id") String id);

    /**
     * The annotation fixes the JSON content type over the RequestBody's own type.
     */
    @Headers("Content-Type: application/json")
    @POST("company/auth/forward")
    Observable<BaseResponse> forwardCompanyAuth(@Body RequestBody body);
}
