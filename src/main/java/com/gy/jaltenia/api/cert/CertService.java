/*
 * Declares the certificate-application, threshold-signing, seal and sign-log HTTP calls as
 * Retrofit endpoints, each returning an RxJava Observable over BaseResponse. JSON calls take a
 * prebuilt okhttp RequestBody, and the rest send form fields. The interface keeps no state, so the
 * threshold calls are linked only by the signSid and pubDigest strings the caller carries between
 * them.
 */
package com.gy.jaltenia.api.cert;

import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.dal.CertDigestResult;
import com.gy.jaltenia.dal.CertRecordResult;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.jaltenia.library.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CertService {
    @Headers("Content-Type: application/json")
    @POST("applycert/prepare")
    Observable<BaseResponse<CertDigestResult>> prepareCertApply(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("applycert/applymobilecert")
    Observable<BaseResponse<String>> applyMobileCert(@Body RequestBody body);

    @FormUrlEncoded
    @POST("threshold/getpubcert")
    Observable<BaseResponse<String>> getPublicCert(@Field("pubDigest") String pubDigest);

    /**
     * Looks up a digest by signSid. uploadSignResult returns the same CertDigestResult type.
     */
    @FormUrlEncoded
    @POST("threshold/getdigest")
    Observable<BaseResponse<CertDigestResult>> getCertDigest(@Field("signSid") String signSid);

    @Headers("Content-Type: application/json")
    @POST("threshold/uploadsignresult")
    Observable<BaseResponse<CertDigestResult>> uploadSignResult(@Body RequestBody body);

    @FormUrlEncoded
    @POST("threshold/finishsign")
    Observable<BaseResponse<String>> finishThresholdSign(@Field("signSid") String signSid);

    @FormUrlEncoded
    @POST("applycert/generateseal")
    Observable<BaseResponse<AutoSealResult>> generateSeal(@Field("name") String name, @Field("type") String type);

    @Headers("Content-Type: application/json")
    @POST("applycert/uploadseal")
    Observable<BaseResponse<AutoSealResult>> uploadSeal(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("applycert/autoseal")
    Observable<BaseResponse<AutoSealResult>> applyAutoSeal(@Body RequestBody body);

    /**
     * pageNo and pageSize are sent as decimal text form fields, and no bounds are checked here.
     */
    @FormUrlEncoded
    @POST("applycert/getsignlog")
    Observable<BaseResponse<List<CertRecordResult>>> getSignLogs(@Field("pubDigest") String pubDigest, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * The only call that takes both signSid and pubDigest, joining a signing session to a
     * certificate.
     */
    @FormUrlEncoded
    @POST("threshold/bindcert")
    Observable<BaseResponse<String>> bindCert(@Field("signSid") String signSid, @Field("pubDigest") String pubDigest);
    @FormUrlEncoded
    @POST("applycert/companyinfo")
    Observable<BaseResponse<Company>> getCompanyInfo(@Field("companyId") String cId);

    @GET("user/company/all")
    Observable<BaseResponse<ArrayList<CompanyAuthStatusBean>>> getAllCompanyAuthStatus();


}
