package com.lorsalia.sdk.config;

import android.content.Context;

import com.lorsalia.sdk.net.QYSRouter;
import com.lorsalia.sdk.net.retrofit.QYSRetrofitRouter;

import java.util.Map;

/**
 * Sets the seal SDK up for a user: init makes the router the SDK's calls go through, injectHost
 * and injectHeader say where they go and what they carry.
 */
public class QYSManager {

    public static void init(Context context, String userId) {
        QYSHostConfig.getInstance().setUserId(userId);
        QYSRouter.setInstance(new QYSRetrofitRouter(context.getApplicationContext()));
    }

    public static void injectHost(Context context, String host) {
        QYSHostConfig.getInstance().setHost(host);
    }

    public static void injectHeader(Map<String, String> headers) {
        QYSHostConfig.getInstance().setHeaders(headers);
    }
}
