package com.jaltenia.library;

import android.app.Application;

import com.gy.jaltenia.MyApp;
import com.jaltenia.library.utils.ApplicationUtils;

/**
 * Gives the library helpers the application context and tells whether this build is a debug one.
 */
public class ApplicationHelper {

    public static Application getAppContext() {
        return MyApp.getInstance();
    }

    /**
     * True for a debuggable build: the passport host then follows the chosen test host, the
     * request channel reads debug and the database logs its SQL.
     */
    public static boolean isIsDebug() {
        return ApplicationUtils.isApkDebugable(getAppContext());
    }
}
