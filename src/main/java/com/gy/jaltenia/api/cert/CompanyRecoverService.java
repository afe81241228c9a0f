/*
 * Declares the company-recovery calls: recovery status for a user, the current user, and recovery
 * and detail URLs, each as an RxJava Observable over BaseResponse.
 */
package com.gy.jaltenia.api.cert;

import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.jaltenia.library.base.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

// 恢复流程相关API
public interface CompanyRecoverService {


    @GET("company/recover/query")
    Observable<BaseResponse<List<CompanyAuthStatusBean>>> queryRecoverStatus(@Query("userId") String userId);

    @GET("user")
    Observable<BaseResponse<User>> getUser();

    /**
     * No Content-Type header is declared, so the body goes out with its own media type.
     */
    @POST("company/recover/url")
    Observable<BaseResponse<String>> createRecoverUrl(@Body RequestBody body);

    @GET("company/recover/detail-url")
    Observable<BaseResponse<String>> getRecoverDetailUrl(@Query("bizId") String bizId);
}
