package com.lorsalia.sdk.net.retrofit.constant;

import android.content.Context;

import com.lorsalia.sdk.config.QYSHostConfig;

/**
 * The host the seal calls go to, as the app injected it.
 */
public class Host {
    public static String get(Context context) {
        return QYSHostConfig.getInstance().getHost();
    }
}
