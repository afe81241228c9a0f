/*
 * Declares two Retrofit GETs for the u-key face check. One sends two boolean flags and returns a
 * string, and the other reads an Integer result by tokenId.
 */
package com.gy.jaltenia.api.cert;

import com.jaltenia.library.base.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FaceUkeyService {

    @GET("contract/face/ukey/check")
    Observable<BaseResponse<String>> checkUkeyFace(@Query("alipayInstalled") boolean alipayInstalled, @Query("livinessAccessed") boolean livinessAccessed);

    @GET("contract/face/ukey/result")
    Observable<BaseResponse<Integer>> getUkeyFaceResult(@Query("tokenId") String tokenId);

}
