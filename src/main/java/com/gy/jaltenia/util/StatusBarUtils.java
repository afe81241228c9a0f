/*
 * Sets a screen's status bar colour, a see-through black bar or the icon shade by changing window
 * flags and the decor view's system UI flags, and reads the bar height from the framework's
 * resources. setStatusBarColor picks the icon shade itself from the colour's brightness. The many
 * one-line methods all forward to setLightStatusBar.
 */
package com.gy.jaltenia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen and sets whether its icons are dark (for a light bar).
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag would keep the bar from taking the colour, and the bar background
        // flag is needed for setStatusBarColor to be drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // A light bar needs dark icons to stay readable.
        setLightStatusBar(activity, isLight(color));
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /**
     * Lets the content run under a status bar that is black at the given opacity (0 = clear).
     */
    public static void setStatusBarAlpha(Activity activity, float alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Existing flags are kept; the two layout flags let content run under the bar while the
        // layout stays stable.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // alpha runs from 0 to 1: 0.5 gives Math.round(127.5) = 128, a half-opaque black.
        window.setStatusBarColor(Color.argb(Math.round(alpha * 255), 0, 0, 0));
    }

    /**
     * @param darkIcons true for dark status bar icons on a light bar, false for light icons
     */
    public static void setLightStatusBar(Activity activity, boolean darkIcons) {
        // The light-bar flag exists only from API 23; on older systems nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Whatever the method name says, true asks for dark icons: setStatusBarDarkMode(activity,
     * true) does the same as setLightStatusBar(activity, true).
     */
    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static void setStatusBarLightMode(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static void setStatusBarDark(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static void setLightMode(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static void setDarkStatusBarText(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the framework has no such dimension, and then 0 pixels are
        // returned.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static boolean isLight(int color) {
        // Red, green and blue weigh 0.299, 0.587 and 0.114 on a 0 to 255 scale: yellow 0xFFFF00
        // gives about 226, above 186, so it is light, while grey 0x888888 gives 136 and is not. A
        // fully transparent colour is never light.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return Color.alpha(color) > 0 && luminance > 186;
    }
}
