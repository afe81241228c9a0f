/*
 * Checks LanguageUtil and LocalizationUtility. Picking English or Chinese sets the app language,
 * Locale.getDefault and the locale of a localized context, and an empty choice follows
 * SYSTEM_LANGUAGE. A context already in the chosen language comes back unchanged. setUp pins the
 * system language to "zh", and restoreLanguage puts back both it and the JVM default locale, since
 * both are static and shared across tests.
 */
package com.jaltenia.library.utils.locale;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;

import com.jaltenia.library.ApplicationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    private Context context;
    private String systemLanguage;
    private Locale defaultLocale;

    @Before
    public void setUp() {
        context = ApplicationHelper.getAppContext();
        systemLanguage = LanguageUtil.SYSTEM_LANGUAGE;
        defaultLocale = Locale.getDefault();
        // Fixes the automatic case to Chinese whatever the host machine's locale is.
        LanguageUtil.SYSTEM_LANGUAGE = "zh";
    }

    @After
    public void restoreLanguage() {
        LanguageUtil.SYSTEM_LANGUAGE = systemLanguage;
        Locale.setDefault(defaultLocale);
    }

    private static Locale localeOf(Context localized) {
        // Reads the locale from the context's configuration through the same helper the code under
        // test uses.
        return LocalizationUtility.getLocaleFromConfiguration(localized.getResources().getConfiguration());
    }

    @Test
    public void choosingEnglishOrChineseChangesTheAppLocale() {
        LanguageUtil.setLanguage(LanguageUtil.ENGLISH);
        assertEquals(Locale.ENGLISH, LanguageUtil.getLanguage(context));
        assertEquals(Locale.ENGLISH, Locale.getDefault());
        assertEquals("en", localeOf(LocalizationUtility.applyLocalizationContext(context)).getLanguage());
        assertEquals(LanguageUtil.ENGLISH, LanguageUtil.getTargetLanguage(context));

        LanguageUtil.setLanguage(LanguageUtil.CHINESE);
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtil.getLanguage(context));
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
        assertEquals("zh", localeOf(LocalizationUtility.applyLocalizationContext(context)).getLanguage());
        assertEquals(LanguageUtil.CHINESE, LanguageUtil.getTargetLanguage(context));
    }

    @Test
    public void automaticFollowsTheSystemLanguage() {
        LanguageUtil.setLanguage(LanguageUtil.ENGLISH);
        // An empty string selects automatic mode, which undoes the English choice made just
        // before.
        LanguageUtil.setLanguage("");
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtil.getLanguage(context));

        // Changed without calling setLanguage, so getLanguage has to read SYSTEM_LANGUAGE at call
        // time for this to pass.
        LanguageUtil.SYSTEM_LANGUAGE = "en";
        assertEquals(Locale.ENGLISH, LanguageUtil.getLanguage(context));
        assertEquals(LanguageUtil.ENGLISH, LanguageUtil.getTargetLanguage(context));
    }

    @Test
    public void aContextAlreadyInTheAppLanguageIsKept() {
        LanguageUtil.setLanguage(LanguageUtil.ENGLISH);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        Context english = context.createConfigurationContext(config);
        // The context already carries English, so no new configuration context is expected back.
        assertEquals(english, LocalizationUtility.applyLocalizationContext(english));
    }
}
