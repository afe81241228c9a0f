package com.jaltenia.library.utils.locale;

import android.app.Application;
import android.content.Context;

/**
 * Makes the Application's own and returned contexts use the app language.
 */
public class LocalizationApplicationDelegate {

    private Application application;

    public LocalizationApplicationDelegate(Application application) {
        this.application = application;
    }

    /**
     * When attaching a base context, also wrap it in another custom context.
     *
     * @param baseContext The base context.
     * @return The correctly wrapped Context object.
     */
    public Context attachBaseContext(Context baseContext) {
        return LocalizationUtility.applyLocalizationContext(baseContext);
    }

    /**
     * Hook on getApplicationContext in the Application object that should return localized context.
     *
     * @param appContext The ApplicationContext object.
     * @return The correctly tweaked Application Context object.
     */
    public Context getApplicationContext(Context appContext) {
        return LocalizationUtility.applyLocalizationContext(appContext);
    }

    /**
     * This should be called in onConfigurationChanged of the Application
     * class to correctly localize the resources that reside in the application context.
     *
     * @param appContext The Application context.
     */
    public void onConfigurationChanged(Context appContext) {
        // The returned context is discarded. Only side effects apply, such as resetting the
        // default LocaleList on API 24+, and only when the current locale differs from the stored
        // one.
        LocalizationUtility.applyLocalizationContext(appContext);
    }
}
