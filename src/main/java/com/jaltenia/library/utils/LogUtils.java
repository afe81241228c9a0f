/*
 * Thin wrappers over android.util.Log at each level. Every message goes through String.valueOf, so
 * a null message is logged as the text "null" instead of being handed to Log as null.
 */
package com.jaltenia.library.utils;

import android.util.Log;

/**
 * Log helpers of the library; a message without a tag goes under TAG.
 */
public class LogUtils {

    public static final String TAG = "jaltenia";

    /**
     * v, w and wtf have only the overloads that take a tag.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Passing the throwable lets Log append its stack trace after the message.
     */
    public static void d(String tag, String msg, Throwable throwable) {
        Log.d(tag, String.valueOf(msg), throwable);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable throwable) {
        Log.i(tag, String.valueOf(msg), throwable);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    /**
     * Log.wtf reports a condition that should never happen. Depending on the system configuration,
     * the process may be stopped.
     */
    public static void wtf(String tag, String msg) {
        Log.wtf(tag, String.valueOf(msg));
    }
}
