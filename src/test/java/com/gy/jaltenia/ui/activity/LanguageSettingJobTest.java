/*
 * Checks that choosing Chinese changes the locale the program's screens use. The settings screen
 * starts the language screen, whose save button starts the splash screen, and the splash screen's
 * resources must then report "zh". The test starts from Robolectric's English configuration. The
 * @After hook puts the JVM default locale back to US afterwards.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.SplashActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Job 15: a logged-in user on a system in English (Robolectric's) picks Chinese in the language
 * settings and saves; the program starts again from the splash screen, and its screens now speak
 * Chinese.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingJobTest {

    @Rule
    public final SettingsJobs jobs = new SettingsJobs();

    /**
     * JUnit runs this after the test even when an assertion failed, so the locale is reset either
     * way.
     */
    @After
    public void stop() {
        // Locale.setDefault changes the whole JVM, so without this reset later tests in the same
        // process would start in Chinese.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void chineseSwitchesLocale() throws Exception {
        jobs.logIn("13800000015", "secret123", "孙七");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // This checks the starting point: the language is English before the switch, so the later
        // "zh" shows a change and not a default.
        assertEquals("en", settings.getResources().getConfiguration().locale.getLanguage());
        settings.findViewById(R.id.language_setting).performClick();
        Intent next = SettingsJobs.nextStarted(settings);
        assertEquals(LanguageSettingActivity.class.getName(), next.getComponent().getClassName());

        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class, next).setup().get();
        // Tapping the option only selects it; the header's right text saves the choice and
        // restarts from the splash screen.
        language.findViewById(R.id.chinese_setting).performClick();
        language.findViewById(R.id.header_right_text).performClick();
        next = SettingsJobs.nextStarted(language);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // The splash screen is built after the switch, so its resources show the locale the
        // program now uses.
        assertEquals("zh", splash.getResources().getConfiguration().locale.getLanguage());
    }
}
