package com.gy.jaltenia.util;

import com.gy.jaltenia.MyApp;
import com.jaltenia.library.R;

public class ThemeColors {

    /**
     * Resolved from application resources, so no activity theme applies.
     */
    public static int getColor2(int resourceId) {
        return MyApp.getAppContext().getResources().getColor(resourceId);
    }

    public static int getAccentColor() {
        return getColor2(R.color.colorAccent);
    }

    public static int getOrangeColor() {
        return getColor2(R.color.theme_orange);
    }

    public static int getPrimaryTextColor() {
        // This color comes from the network module's R, unlike the others here.
        return getColor2(com.jaltenia.network.R.color.text_primary);
    }

    public static int getSecondaryTextColor() {
        return getColor2(R.color.text_second);
    }

    public static int getHintTextColor() {
        return getColor2(R.color.text_hint);
    }

    public static int getRedColor() {
        return getColor2(R.color.theme_red);
    }

    public static int getTertiaryTextColor() {
        return getColor2(R.color.text_third);
    }

}
