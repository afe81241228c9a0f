/*
 * Builds the keyboard typeface from the app's assets on the first call and returns that same
 * cached Typeface on later calls.
 */
package com.gy.jaltenia.util;

import android.graphics.Typeface;

import com.gy.jaltenia.MyApp;

public class FontLoader {


    private static Typeface typeface;

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(MyApp.getInstance().getAssets(), "fonts/SECKeyboard.ttf");
        }
        return typeface;
    }
}
