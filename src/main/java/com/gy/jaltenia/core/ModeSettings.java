/*
 * Process-wide holder for the application and log modes, created lazily by the synchronized
 * getInstance. The constructor reads the application mode from preferences with 0 as default, and
 * each setter writes preferences first and then updates the field, so the cached and stored values
 * match after a set. logMode starts at 0 and changes only through setLogMode.
 */
package com.gy.jaltenia.core;

import com.gy.jaltenia.MyApp;
import com.jaltenia.library.utils.PrefUtils;

public class ModeSettings {
    private static ModeSettings instance;
    private int applicationMode = 0;
    private int logMode = 0;

    private ModeSettings() {
        applicationMode = PrefUtils.getInt(MyApp.getAppContext(), "application_mode_pref", 0);
    }

    public static synchronized ModeSettings getInstance() {
        if (instance == null) {
            instance = new ModeSettings();
        }
        return instance;
    }

    public int getApplicationMode() {
        return applicationMode;
    }

    public int getLogMode() {
        return logMode;
    }

    public void setApplicationMode(int applicationMode) {
        PrefUtils.putInt(MyApp.getAppContext(), "application_mode_pref", applicationMode);
        this.applicationMode = applicationMode;
    }

    public void setLogMode(int logMode) {
        PrefUtils.putInt(MyApp.getAppContext(), "log_mode_pref", logMode);
        this.logMode = logMode;
    }
}
