package com.jaltenia.network.convertor;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Wraps JSON text as the body of a Retrofit request.
 */
public class JsonConvertor {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody getRequestBodybyJson(String json) {
        return RequestBody.create(JSON, json);
    }

    public static RequestBody getRequestBody(String json) {
        return getRequestBodybyJson(json);
    }
}
