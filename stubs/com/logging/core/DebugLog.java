// Stand-in for the DebugLog debug logger (com.logging.core, also imported as debug.log.core,
// debug.logging.core and dev.common.log): writes to android.util.Log.
package com.logging.core;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
