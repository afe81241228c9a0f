/*
 * Four stateless conversions that read the system resources' display metrics on every call, so
 * they follow the device's density and font scale rather than any one screen's configuration.
 */
package com.jaltenia.library.utils;

import android.content.res.Resources;

/**
 * Converts between dp, sp and pixels with the screen's density.
 */
public class DisplayUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: at
        // density 2.75, 3 dp is 8.25 + 0.5 = 8.75, giving 8 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font-size setting, so sp values grow with larger
        // system text.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
