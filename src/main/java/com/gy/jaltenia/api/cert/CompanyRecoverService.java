package com.gy.jaltenia.api.cert;

import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.jaltenia.library.base.BaseResponse;

import io.reactivex.k;

import java.util.List;

import okhttp3.a0;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

// 恢复流程相关API
public interface CompanyRecoverService {


    @GET("company/recover/query")
    k<BaseResponse<List<CompanyAuthStatusBean>>> queryRecoverStatus(@Query("userId") String userId);

    /**
     * The plain "user" path is decoded as User. It differs from AccountService's "user/quser"
     * call, which returns UserInfo.
     */
    @GET("user")
    k<BaseResponse<User>> getUser();

    @POST("company/recover/url")
    k<BaseResponse<String>> createRecoverUrl(@Body a0 body);

    /**
     * A null bizId drops the query parameter instead of sending "null".
     */
    @GET("company/recover/detail-url")
    k<BaseResponse<String>> getRecoverDetailUrl(@Query("bizId") String bizId);
}
