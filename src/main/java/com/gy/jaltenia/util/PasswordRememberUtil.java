package com.gy.jaltenia.util;

import android.content.Context;

import com.jaltenia.library.utils.PrefUtils;

/**
 * Whether the quick-login screen fills in the saved login password (PasswordHelper). Off unless the
 * "KEY_REMEMBER_PASSWORD" preference is set.
 */
public class PasswordRememberUtil {

    public static boolean isEnabled(Context context) {
        return PrefUtils.getBoolean(context, "KEY_REMEMBER_PASSWORD", false);
    }
}
