package com.lorsalia.sdk.net.retrofit.util;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets one call ask for its own timeouts, in milliseconds, through the CONNECT_TIMEOUT,
 * READ_TIMEOUT and WRITE_TIMEOUT headers; the headers are removed before the call goes out.
 * Calls without them keep the client's timeouts.
 */
public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Chain timed = chain;
        String connect = request.header("CONNECT_TIMEOUT");
        String read = request.header("READ_TIMEOUT");
        String write = request.header("WRITE_TIMEOUT");
        if (!TextUtils.isEmpty(connect)) {
            timed = timed.withConnectTimeout(Integer.parseInt(connect), TimeUnit.MILLISECONDS);
        }
        if (!TextUtils.isEmpty(read)) {
            timed = timed.withReadTimeout(Integer.parseInt(read), TimeUnit.MILLISECONDS);
        }
        if (!TextUtils.isEmpty(write)) {
            timed = timed.withWriteTimeout(Integer.parseInt(write), TimeUnit.MILLISECONDS);
        }
        Request stripped = request.newBuilder()
                .removeHeader("CONNECT_TIMEOUT")
                .removeHeader("READ_TIMEOUT")
                .removeHeader("WRITE_TIMEOUT")
                .build();
        return timed.proceed(stripped);
    }
}
