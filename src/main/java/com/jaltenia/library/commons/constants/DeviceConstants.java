package com.jaltenia.library.commons.constants;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen measures of this device, taken from the system's display metrics when the class loads:
 * one dp and one sp in pixels, the screen size and the status bar height.
 */
public class DeviceConstants {

    public static final int DP = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
    public static final int SP = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().scaledDensity));
    public static final int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static final int SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static final int STATUS_BAR_HEIGHT = statusBarHeight();

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels;
    }

    private static int statusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 24 * DP;
    }
}
