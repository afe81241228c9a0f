/*
 * An OkHttp interceptor that copies the headers held in QYSHostConfig onto each outgoing request
 * before passing it down the chain.
 */
package com.lorsalia.sdk.net.retrofit.util;

import android.content.Context;

import com.lorsalia.sdk.config.QYSHostConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the headers the app injected (QYSManager.injectHeader) on every seal call.
 */
public class QYSCommonHeaderInterceptor implements Interceptor {
    private final Context context;

    public QYSCommonHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The map is read again for each request, so headers injected later apply to later
        // requests.
        for (Map.Entry<String, String> header : QYSHostConfig.getInstance().getHeaders().entrySet()) {
            // Null values are skipped, and header() replaces any header of the same name already
            // on the request.
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
