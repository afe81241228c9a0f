/*
 * Returns a Context localized to the saved app language, or the given one when its current locale
 * already matches. getLocaleFromConfiguration reads the primary locale, and
 * applyLocalizationContext compares it with LanguageUtil.getLanguage. On a mismatch it wraps the
 * context in LocalizationContext and, from API 17, derives a configuration context.
 */
package com.jaltenia.library.utils.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocalizationUtility {

    public static Context applyLocalizationContext(Context baseContext) {
        Locale inLocale = getLocaleFromConfiguration(baseContext.getResources().getConfiguration());
        Locale outLocale = LanguageUtil.getLanguage(baseContext);

        // Comparison is on toString, ignoring case: zh_CN against SIMPLIFIED_CHINESE (zh_CN)
        // matches and returns the base, while en_US against Locale.ENGLISH (en) differs and wraps.
        if (!inLocale.toString().equalsIgnoreCase(outLocale.toString())) {
            Context context = new LocalizationContext(baseContext);
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(outLocale);
                LocaleList localeList = new LocaleList(outLocale);
                // Also replaces the process-wide default LocaleList.
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                context = context.createConfigurationContext(configuration);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(outLocale);
                context = context.createConfigurationContext(configuration);
            }
            return context;
        }

        return baseContext;
    }

    public static Locale getLocaleFromConfiguration(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
