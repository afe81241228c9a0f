package com.gy.jaltenia.net.api;

import com.jaltenia.library.base.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The company-name check of the older company-name dialog; the live program makes no such check.
 */
public interface CompanyApiService {

    /**
     * Code 0 accepts the name; a refusal carries the message and the company's admins.
     */
    @GET("company/name/check")
    Observable<BaseResponse> checkCompanyName(@Query("name") String name);
}
