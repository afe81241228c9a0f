package com.gy.jaltenia.util;

import android.text.TextUtils;

public class StringHelper {

    /**
     * Whether a server message can be shown to the user as it is: not empty and in words (with
     * letters or Chinese characters), not a bare code or a stack trace.
     */
    public static boolean isReadableMessage(String message) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())) {
            return false;
        }
        if (message.contains("Exception") || message.contains("\tat ")) {
            return false;
        }
        return message.matches("(?s).*[A-Za-z\\u4e00-\\u9fa5].*");
    }
}
