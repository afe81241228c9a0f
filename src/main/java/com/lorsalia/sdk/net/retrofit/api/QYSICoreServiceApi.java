/*
 * Declares the seal server calls for Retrofit. Each POST is sent to the address passed in @Url,
 * and each reply arrives as an RxJava Observable of the raw body text for QYSRetrofitRouter to
 * parse.
 */
package com.lorsalia.sdk.net.retrofit.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * The seal calls as raw text; each takes the full address, and QYSRetrofitRouter parses the reply.
 */
public interface QYSICoreServiceApi {

    /**
     * Sends sealId, userId, applyId and serialNumber as form fields; the sealAuthId in its reply
     * names the use in the calls below.
     */
    @FormUrlEncoded
    @POST
    Observable<String> getSealUseAuth(@Url String url, @Field("sealId") String sealId, @Field("userId") String userId,
                                      @Field("applyId") String applyId, @Field("serialNumber") String serialNumber);

    /**
     * Reports the finished use of the seal, with a remark.
     */
    @FormUrlEncoded
    @POST
    Observable<String> sendSealComplete(@Url String url, @Field("sealAuthId") String sealAuthId, @Field("remark") String remark);

    /**
     * Sends only the sealAuthId.
     */
    @FormUrlEncoded
    @POST
    Observable<String> sendSealLongPress(@Url String url, @Field("sealAuthId") String sealAuthId);

    /**
     * Each map key becomes a part name, and its RequestBody supplies that part's content and type.
     */
    @Multipart
    @POST
    Observable<String> sendSealPhotoBack(@Url String url, @PartMap Map<String, RequestBody> params);

    /**
     * The int operationType is sent as its decimal text in the form.
     */
    @FormUrlEncoded
    @POST
    Observable<String> sendSealUseLog(@Url String url, @Field("sealAuthId") String sealAuthId, @Field("operationType") int operationType);
}
