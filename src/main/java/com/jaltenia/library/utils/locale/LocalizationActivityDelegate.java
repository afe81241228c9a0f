package com.jaltenia.library.utils.locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Gives an Activity a context and resources that use the language from LanguageUtil.getLanguage
 * instead of the system locale.
 */
public class LocalizationActivityDelegate {

    private final Activity activity;

    public LocalizationActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * When attaching a base context, create a configuration context with the app locale
     * (on API 17 and above), otherwise return the base context unchanged.
     *
     * @param baseContext The base context.
     * @return The correctly localized Context object.
     */
    public Context attachBaseContext(Context baseContext) {
        Locale newLocale = LanguageUtil.getLanguage(baseContext);

        Resources res = baseContext.getResources();
        Configuration configuration = res.getConfiguration();
        // On API 24+, setLocale alone keeps the system's other locales in the list. A one-entry
        // LocaleList makes the app locale the only choice. LocaleList.setDefault also changes the
        // process default Locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            // The configured copy is what the Activity must attach; the base context keeps its own
            // locale.
            Context context = baseContext.createConfigurationContext(configuration);
            return context;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(newLocale);
            Context context = baseContext.createConfigurationContext(configuration);
            return context;
        } else {
            // Below API 17 there is no createConfigurationContext, so the getResources hook
            // supplies localized resources instead.
            return baseContext;
        }
    }

    /**
     * Hook on getApplicationContext in any Activity to provide correctly localized context.
     *
     * @param baseContext The base Application context.
     * @return The correctly wrapped Application Context object.
     */
    public Context getApplicationContext(Context baseContext) {
        // Below API 24 the application context is wrapped so its resources also use the app
        // locale; from API 24 it is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return LocalizationUtility.applyLocalizationContext(baseContext);
        } else
            return baseContext;
    }

    /**
     * Hook on getResources in any Activity without own wrapper.
     * Below API 24 this returns Resources initialized with the app locale.
     */
    public Resources getResources(Resources baseResources) {
        // A new Resources is built on every call, each reflecting the stored language at that
        // moment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Configuration configuration = baseResources.getConfiguration();
            // The deprecated locale field is used because this branch runs where setLocale may be
            // unavailable.
            configuration.locale = LanguageUtil.getLanguage(activity);
            DisplayMetrics metrics = baseResources.getDisplayMetrics();
            Resources resources = new Resources(activity.getAssets(), metrics, configuration);
            return resources;
        } else {
            return baseResources;
        }
    }
}
