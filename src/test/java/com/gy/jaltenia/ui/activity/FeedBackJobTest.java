/*
 * Drives the feedback flow from start to end under Robolectric. The SettingsJobs rule logs a user
 * in, and the click on the settings row is read back as the intent it started. That intent builds
 * the feedback screen, and after sending, the test reads what the rule's settings store holds.
 * Robolectric does not launch a started activity by itself, so each screen is built from the
 * intent the one before it started.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.cynelin.jaltenia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Settings;

/**
 * Job 55's feedback: a logged-in user opens feedback from Settings, writes it and sends it; the
 * server holds it and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackJobTest {

    /**
     * The rule owns the server and the settings store for the whole test, so the feedback can be
     * read from jobs.settings at the end.
     */
    @Rule
    public final SettingsJobs jobs = new SettingsJobs();

    @Test
    public void feedbackReachesServer() throws Exception {
        // The login comes before any screen is built, so both screens find a session when they
        // start.
        jobs.logIn("13800000055", "secret123", "赵六");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.feedback_settings).performClick();
        Intent next = SettingsJobs.nextStarted(settings);
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("签署后希望能收到短信提醒");
        feedback.findViewById(R.id.btn_confirm).performClick();
        // The send finishes off the main thread, so the test polls until the screen starts
        // finishing before it reads the store.
        SettingsJobs.waitFor(feedback::isFinishing);

        // Exactly one entry is expected, so a second send of the same text would fail here.
        assertEquals(1, jobs.settings.feedbacks().size());
        Settings.Feedback held = jobs.settings.feedbacks().get(0);
        assertEquals("13800000055", held.username);
        assertEquals("签署后希望能收到短信提醒", held.description);
        assertEquals(true, feedback.isFinishing());
    }
}
