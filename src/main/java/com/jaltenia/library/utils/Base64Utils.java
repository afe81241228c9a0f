/*
 * Decodes Base64 text to bytes using Android's default Base64 flags.
 */
package com.jaltenia.library.utils;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
