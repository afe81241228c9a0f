/*
 * Drives the SMS-code login from the login screen to the main screen. After the account types its
 * number and the pager turns to its second page, the SMS button starts the code screen with the
 * account in its extra. The test reads the code that the stub accounts record as sent. It types a
 * code that cannot match and checks that nothing starts, then types the real code and checks for
 * the main screen and the user's name.
 */
package com.gy.jaltenia.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.activity.account.SmsCaptchaEnterActivity;
import com.gy.jaltenia.ui.view.AccountLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: on the login screen the user asks for an SMS code instead of the password, types the
 * code the phone got, and the main screen opens for that user; a wrong code opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginJobTest {

    @Rule
    public final JobServer jobs = new JobServer();

    @Test
    public void smsCodeLogsIn() throws Exception {
        // Creates the account whose name the last assertion expects back in the UserInfo extra.
        jobs.logIn("13800000005", "secret123", "赵六");

        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((AccountLayout) login.findViewById(R.id.account_layout)).getEdittextView().setText("13800000005");
        login.findViewById(R.id.btn_next).performClick();
        ViewPager pages = login.findViewById(R.id.viewpage);
        // The page turn waits on the server's answer, so the test blocks until the pager is on
        // page 1 before tapping the SMS button.
        JobServer.waitFor(() -> pages.getCurrentItem() == 1);
        login.findViewById(R.id.btn_sms_login).performClick();

        Intent next = JobServer.nextStarted(login);
        assertEquals(SmsCaptchaEnterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000005", next.getStringExtra("INTENT_EXTRA"));
        // The stub records the code it sent for this number, and null here would mean no code was
        // requested.
        String pin = jobs.accounts.sentPin("13800000005");
        assertNotNull(pin);

        SmsCaptchaEnterActivity enter = Robolectric.buildActivity(SmsCaptchaEnterActivity.class, next).setup().get();
        EditText code = enter.findViewById(R.id.edit_text_view);
        // Picks a code that cannot equal the sent one: for a pin of 000000 it types 111111, for
        // any other pin it types 000000.
        code.setText(pin.equals("000000") ? "111111" : "000000");
        // No button is tapped, because the screen acts on the typed text alone, so queued work is
        // let run before the check that nothing started.
        for (int i = 0; i < 40; i++) {
            JobServer.letRun();
        }
        assertNull(org.robolectric.Shadows.shadowOf(enter).getNextStartedActivity());

        code.setText(pin);
        next = JobServer.nextStarted(enter);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen gets the user in its intent, and the name must be the one given at
        // sign-up.
        UserInfo user = (UserInfo) next.getSerializableExtra("INTENT_EXTRA");
        assertEquals("赵六", user.getUser().getName());
    }
}
