package com.gy.jaltenia.api.cert;

import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.dal.CertDigestResult;
import com.gy.jaltenia.dal.CertRecordResult;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.jaltenia.library.base.BaseResponse;

import io.reactivex.k;

import java.util.ArrayList;
import java.util.List;

import okhttp3.a0;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Certificate application, threshold signing and seal endpoints. Threshold calls are keyed by
 * signSid, and certificate lookups by pubDigest.
 */
public interface CertService {
    /**
     * The fixed Content-Type overrides the body's own content type. The same applies to the other
     * JSON posts in this interface.
     */
    @Headers("Content-Type: application/json")
    @POST("applycert/prepare")
    k<BaseResponse<CertDigestResult>> prepareCertApply(@Body a0 body);

    @Headers("Content-Type: application/json")
    @POST("applycert/applymobilecert")
    k<BaseResponse<String>> applyMobileCert(@Body a0 body);

    @FormUrlEncoded
    @POST("threshold/getpubcert")
    k<BaseResponse<String>> getPublicCert(@Field("pubDigest") String pubDigest);

    @FormUrlEncoded
    @POST("threshold/getdigest")
    k<BaseResponse<CertDigestResult>> getCertDigest(@Field("signSid") String signSid);

    @Headers("Content-Type: application/json")
    @POST("threshold/uploadsignresult")
    k<BaseResponse<CertDigestResult>> uploadSignResult(@Body a0 body);

    @FormUrlEncoded
    @POST("threshold/finishsign")
    k<BaseResponse<String>> finishThresholdSign(@Field("signSid") String signSid);

    @FormUrlEncoded
    @POST("applycert/generateseal")
    k<BaseResponse<AutoSealResult>> generateSeal(@Field("name") String name, @Field("type") String type);

    @Headers("Content-Type: application/json")
    @POST("applycert/uploadseal")
    k<BaseResponse<AutoSealResult>> uploadSeal(@Body a0 body);

    @Headers("Content-Type: application/json")
    @POST("applycert/autoseal")
    k<BaseResponse<AutoSealResult>> applyAutoSeal(@Body a0 body);

    /**
     * pageNo and pageSize are sent as decimal text. For example, page 2 of 20 sends pageNo=2 and
     * pageSize=20.
     */
    @FormUrlEncoded
    @POST("applycert/getsignlog")
    k<BaseResponse<List<CertRecordResult>>> getSignLogs(@Field("pubDigest") String pubDigest, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * This takes both keys, signSid and pubDigest. Null values are left out of the form instead of
     * being sent.
     */
    @FormUrlEncoded
    @POST("threshold/bindcert")
    k<BaseResponse<String>> bindCert(@Field("signSid") String signSid, @Field("pubDigest") String pubDigest);
    @FormUrlEncoded
    @POST("applycert/companyinfo")
    k<BaseResponse<Company>> getCompanyInfo(@Field("companyId") String cId);

    @GET("user/company/all")
    k<BaseResponse<ArrayList<CompanyAuthStatusBean>>> getAllCompanyAuthStatus();


}
