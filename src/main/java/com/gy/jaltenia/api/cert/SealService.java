/*
 * Declares one Retrofit form POST that creates an automatic company seal. Each map entry becomes a
 * form field, and the created Seal comes back in BaseResponse.
 */
package com.gy.jaltenia.api.cert;

import com.gy.jaltenia.dal.jsonbean.Seal;
import com.jaltenia.library.base.BaseResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SealService {

    @FormUrlEncoded
    @POST("seal/create/company/auto")
    Observable<BaseResponse<Seal>> createAutoCompanySeal(@FieldMap HashMap<String, Object> params);

}
