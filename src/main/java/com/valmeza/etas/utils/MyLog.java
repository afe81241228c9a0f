package com.valmeza.etas.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The client's logger. init(context) is called with the caller's context (which may be null) before the
 * first message; debug lines, which hold request and response data, are written only for a debuggable app.
 */
public class MyLog {

    private static final String TAG = "ETAS";
    private static boolean debuggable = false;

    public static void init(Context context) {
        if (context != null) {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static void debug(String msg) {
        if (debuggable) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
