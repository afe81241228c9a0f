/*
 * Reads colour resources through the application context. It gives screens many role-named getters
 * that all lead to a few theme colours: accent, primary, secondary, hint and tertiary text, red,
 * orange and divider. The aliases add no logic of their own; each forwards to one base getter.
 * Changing a base resource therefore recolours every role that points to it.
 */
package com.gy.jaltenia.util;

import android.content.res.ColorStateList;

import com.gy.jaltenia.MyApp;
import com.jaltenia.library.R;

public class ThemeColors {

    public static int getColor(int resourceId) {
        // Colours are read from the application context's resources, not from an activity, and
        // come back as packed ARGB ints.
        return MyApp.getAppContext().getResources().getColor(resourceId);
    }

    public static int getAccentColor() {
        return getColor(R.color.colorAccent);
    }

    public static int getOrangeColor() {
        return getColor(R.color.theme_orange);
    }

    public static int getPrimaryTextColor() {
        // The primary text colour comes from the network library's R, while the other colours come
        // from the library R imported above.
        return getColor(com.jaltenia.network.R.color.text_primary);
    }

    public static int getSecondaryTextColor() {
        return getColor(R.color.text_second);
    }

    public static int getHintTextColor() {
        return getColor(R.color.text_hint);
    }

    public static int getRedColor() {
        return getColor(R.color.theme_red);
    }

    public static int getTertiaryTextColor() {
        return getColor(R.color.text_third);
    }

    public static int resolveColor(int resourceId) {
        return getColor(resourceId);
    }

    public static ColorStateList getColorStateList(int resourceId) {
        // A ColorStateList lets a view pick its colour by state, such as pressed or disabled.
        return MyApp.getAppContext().getResources().getColorStateList(resourceId);
    }

    /** The app's theme colour (the accent), for active, selected and highlighted things. */
    public static int getThemeColor() {
        return getAccentColor();
    }

    public static int themeColor() {
        return getAccentColor();
    }

    public static int getPrimaryColor() {
        return getAccentColor();
    }

    public static int getHighlightColor() {
        return getAccentColor();
    }

    public static int getHighlightTextColor() {
        return getAccentColor();
    }

    public static int getActiveColor() {
        return getAccentColor();
    }

    public static int getActiveStroke() {
        return getAccentColor();
    }

    public static int getEnabledTextColor() {
        return getAccentColor();
    }

    public static int getProgressColor() {
        return getAccentColor();
    }

    /** Plain text colours. */
    public static int getTextColor() {
        return getPrimaryTextColor();
    }

    public static int getEditTextColor() {
        return getPrimaryTextColor();
    }

    public static int getNormalColor() {
        return getPrimaryTextColor();
    }

    public static int getSecondaryColor() {
        return getSecondaryTextColor();
    }

    public static int getMutedColor() {
        return getSecondaryTextColor();
    }

    /** Greys for what is inactive, disabled or not yet reached. */
    public static int getDefaultColor() {
        return getHintTextColor();
    }

    public static int getInactiveColor() {
        return getHintTextColor();
    }

    public static int getInactiveTextColor() {
        return getHintTextColor();
    }

    public static int getGrayColor() {
        return getHintTextColor();
    }

    public static int textDisabledColor() {
        return getHintTextColor();
    }

    public static int getDisabledTextColor() {
        return getHintTextColor();
    }

    /**
     * The track of progress-style views is drawn in the divider colour.
     */
    public static int getTrackColor() {
        return getColor(R.color.color_divider);
    }

    /** Red for warnings and wrong input. */
    public static int getWarningColor() {
        return getRedColor();
    }

    public static int getErrorStroke() {
        return getRedColor();
    }

    /** Orange for a contract being invalidated, grey for a terminated one. */
    public static int getInvalidingColor() {
        return getOrangeColor();
    }

    public static int getTerminationColor() {
        // A terminated contract is shown in the tertiary text grey.
        return getTertiaryTextColor();
    }

}
