/*
 * Walks the password-change path through a SettingsJobs rule. It goes from SettingsActivity to
 * PwdSettingsActivity, then to the list row whose title matches the login-password string, then to
 * ChangePwdActivity, which starts VerifyCodeService. The test asks for a code, reads it from the
 * fake settings server, types it and the new password twice and commits. It then logs in on the
 * login screen with the new password. Each next screen is built by hand from the intent the
 * previous one started.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.service.VerifyCodeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 51: a logged-in user goes Settings -> password settings -> login password, gets the SMS
 * code (the button counts down), types a new password twice and commits; the new password then
 * logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdJobTest {

    /**
     * The rule's fake settings server is read through jobs.settings, for instance the PIN sent to
     * a phone.
     */
    @Rule
    public final SettingsJobs jobs = new SettingsJobs();

    @Test
    public void newPasswordLogsIn() throws Exception {
        jobs.logIn("13800000051", "secret123", "李四");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.password_manager_setting).performClick();
        Intent next = SettingsJobs.nextStarted(settings);
        assertEquals(PwdSettingsActivity.class.getName(), next.getComponent().getClassName());

        PwdSettingsActivity pwdSettings = Robolectric.buildActivity(PwdSettingsActivity.class, next).setup().visible().get();
        RecyclerView list = pwdSettings.findViewById(R.id.rv_settings);
        // Lets pending work run so the RecyclerView has its rows before they are searched.
        SettingsJobs.letRun();
        String loginPwd = pwdSettings.getString(R.string.settings_pwd_login);
        // Rows are matched by their title text from resources rather than by position; rows
        // without a title view are skipped and each matching row is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_setting_title);
            if (title != null && loginPwd.contentEquals(title.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        next = SettingsJobs.nextStarted(pwdSettings);
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());

        // The screen starts VerifyCodeService and binds to the running service (flags 0).
        Application app = RuntimeEnvironment.getApplication();
        // The same service instance is later told to stop its first countdown once its first tick
        // has been seen.
        VerifyCodeService service = SettingsJobs.verifyCodeService();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().visible().get();
        // Robolectric records the service start, so the test can check that the screen started
        // VerifyCodeService.
        assertEquals(VerifyCodeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Button sendCode = change.findViewById(R.id.sms_verify_btn_register);
        sendCode.performClick();
        // The click sends the code request; the fake server keeps the PIN by phone, and the test
        // waits until it exists.
        SettingsJobs.waitFor(() -> jobs.settings.sentPin("13800000051") != null);
        // The code button counts down from 60s.
        SettingsJobs.waitFor(() -> "59s".contentEquals(sendCode.getText()));
        assertEquals("59s", sendCode.getText().toString());
        service.stopFirstCountdown();
        type(change, R.id.sms_verify_register, jobs.settings.sentPin("13800000051"));
        type(change, R.id.new_pwd, "newpass456");
        type(change, R.id.new_confirm_change_pwd, "newpass456");
        change.findViewById(R.id.commit_change_pwd).performClick();
        // A successful commit is seen as the screen finishing itself.
        SettingsJobs.waitFor(change::isFinishing);
        assertTrue(change.isFinishing());

        // The login screen takes the new password.
        next = SettingsJobs.logInOnScreen("13800000051", "newpass456");
        // A login that succeeds starts MainActivity, whose intent is returned here.
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Sets focus before text, in that order, so the new text lands in the field the activity
     * reports as current.
     */
    private static void type(ChangePwdActivity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        // The user taps the field; Robolectric's activity reports focus only as set here.
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }
}
