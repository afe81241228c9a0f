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

import io.reactivex.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.a0;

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

/**
 * Contract, copy-send, transmit and join endpoints.
 */
public interface ContractService {


    /**
     * Each map entry becomes a query parameter. A null key or value makes Retrofit throw.
     */
    @GET("category/check/admin")
    k<BaseResponse<Boolean>> checkAdminCategory(@QueryMap HashMap<String, String> params);

    @GET("business/nextactivity")
    k<BaseResponse<ContractNextActivityBean>> getNextActivity(@QueryMap HashMap<String, String> params);

    @GET("contract/copysend/list")
    k<BaseResponse<ArrayList<ContractCopySendBean>>> listCopySend(@Query("contractId") String contractId);

    /**
     * A null activityId throws instead of filling the path segment with "null".
     */
    @GET("contract/resend/permission/{activityId}")
    k<BaseResponse<Boolean>> checkResendPermission(@Path("activityId") String activityId);

    @GET("contract/configured/expiredtime")
    k<BaseResponse<FlagLabelBean>> getContractExpiredTime(@Query("contractId") String contractId,@Query("tenantId") String tenantId);

    @POST("contract/copysend/add")
    k<BaseResponse<ContractCopySendBean>> addCopySend(@Body a0 body);

    @FormUrlEncoded
    @POST("contract/invalid/reject")
    k<BaseResponse> rejectInvalidContract(@FieldMap HashMap<String, String> params);

    @POST("contract/audit")
    k<BaseResponse> auditContract(@Body a0 body);

    @GET("contract/transmit/close")
    k<BaseResponse> closeTransmit(@Query("transmitId") String transmitId);

    /**
     * This POST has only a path parameter, so it is sent with an empty body.
     */
    @POST("contract/copysend/remove/{id}")
    k<BaseResponse> removeCopySend(@Path("id") String id);

    @FormUrlEncoded
    @POST("contract/transmit/generate")
    k<BaseResponse<TransmitCreateBean>> generateTransmit(@Field("contractId") String contractId, @Field("tenantType") String tenantType);

    @GET("contract/transmit/change/expiretime")
    k<BaseResponse> changeTransmitExpireTime(@Query("transmitId") String transmitId, @Query("expireTime") String expireTime);

    @FormUrlEncoded
    @POST("contract/join/close")
    k<BaseResponse> closeContractJoin(@Field("contractId") String contractId, @Field("signatoryId") String signatoryId);

    @FormUrlEncoded
    @POST("contract/back/start")
    k<BaseResponse> startContractBack(@FieldMap HashMap<String, String> params);

    @GET("contract/back/actions?activityId=%s")
    k<BaseResponse<ContractBackListEntity>> getContractBackActions(@Query("activityId") String activityId);

    @GET("contract/{contractId}")
    k<BaseResponse<Contract>> getContract(@Path("contractId") String contractId,@Query("tenantId") String tenantId);

    @GET("contract/transmit/public/simple")
    k<BaseResponse> getPublicTransmitSimple(@Query("transmitId") String transmitId);

    @POST("rect/preview")
    k<BaseResponse<List<LocationSign>>> previewLocationSign(@Body a0 body);

    @GET("seal/personal/autoseal")
    k<BaseResponse> getPersonalAutoSeal();

    /**
     * This DELETE has no body. The X-Address header is left out when address is null.
     */
    @DELETE("contract/{contractId}")
    k<BaseResponse> deleteContract(@Path("contractId") String contractId, @Header("X-Address") String address);

    @GET("notify/weixinurl")
    k<BaseResponse<String>> getWeixinUrl(@QueryMap HashMap<String, String> params);

    /**
     * This uses the same path as AccountService.activateCompany, but the reply is decoded as a
     * bare UserInfo instead of BaseResponse.
     */
    @FormUrlEncoded
    @POST("company/active")
    k<UserInfo> activateCompanyByForm(@FieldMap HashMap<String, String> params);

    /**
     * The form key is "contractId" although the argument is named id.
     */
    @FormUrlEncoded
    @POST("contract/recall")
    k<BaseResponse> recallContract(@Field("contractId") String id,@Field("comments") String comments);

    @GET("signcert/query")
    k<BaseResponse<ArrayList<CertListBean>>> queryContractCerts(@Query("contractId") String contractId);

    @FormUrlEncoded
    @POST("notify/mobile")
    k<BaseResponse> notifyMobile(@FieldMap Map<String, String> params);

    @GET("/contract/join/url/{mSignatoryId}")
    k<BaseResponse> getJoinUrl(@Path("mSignatoryId") String signatoryId);

    @GET("/contract/join/base64/qr/{mSignatoryId}")
    k<BaseResponse<String>> getJoinQrCode(@Path("mSignatoryId") String signatoryId);

    @GET("contract/modify/expiretime")
    k<BaseResponse> modifyContractExpireTime(@Query("contractId") String contractId,@Query("expireTime") String expireTime);
    @GET("/contract/modify/signatory/{id}")
    k<BaseResponse<Signatory>> getSignatory(@Path("id") String id);

    @FormUrlEncoded
    @POST("/contract/modify/signatory")
    k<BaseResponse> modifySignatory(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/contract/join/add")
    k<BaseResponse> addContractJoin(@FieldMap HashMap<String, String> params);

    @POST("contract/update")
    k<BaseResponse> updateContract(@Body a0 body);

    /**
     * contractId and comments are sent as form fields, and address is sent as the X-Address
     * header.
     */
    @FormUrlEncoded
    @POST("contract/reject")
    k<BaseResponse> rejectContract(@Field("contractId") String contractId, @Field("comments") String comments, @Header("X-Address") String address);

    @FormUrlEncoded
    @POST("invitation/apply/join")
    k<BaseResponse> applyInvitationJoin(@FieldMap HashMap<String, String> params);

    @GET("contract/copysendtype/{id}")
    k<BaseResponse<String>> getCopySendType(@Path("id") String id);

    /**
     * A fixed Content-Type header overrides whatever content type the body carries.
     */
    @Headers("Content-Type: application/json")
    @POST("company/auth/forward")
    k<BaseResponse> forwardCompanyAuth(@Body a0 body);
}
