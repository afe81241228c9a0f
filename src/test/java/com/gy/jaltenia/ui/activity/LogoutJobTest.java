package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.LoginActivityNew;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Job 16: a logged-in user taps log out in Settings; the login screen opens and the session's
 * token no longer works.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Rule
    public final SettingsJobs jobs = new SettingsJobs();

    @Test
    public void logoutEndsSession() throws Exception {
        String token = jobs.logIn("13800000016", "secret123", "王五").getToken();

        assertEquals(0, replyCode(token));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.exit_setting).performClick();
        Intent next = SettingsJobs.nextStarted(settings);
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());

        // The session's token no longer opens the user's data: the server answers 401.
        assertEquals(401, replyCode(token));
    }

    /** The code the server answers when that token asks for the user's data. */
    private int replyCode(String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(jobs.server.getBaseUrl() + "user/quser").openConnection();
        connection.setRequestProperty("X-AUTH-QID", token);
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getInt("code");
        }
    }
}
