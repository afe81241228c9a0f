/*
 * Runs the login of an account whose ownership the server doubts. The same Security instance is
 * given to JobServer, so marking the account real-named and in doubt changes what the server
 * answers. With that mark, tapping next starts the SMS code screen instead of turning to the
 * password page. The sent code starts the check screen, and the right name part and ID tail start
 * the main screen and clear the doubt.
 */
package com.gy.jaltenia.business.login.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.activity.account.SmsCaptchaEnterActivity;
import com.gy.jaltenia.ui.view.AccountLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Security;

/**
 * Job 12: the login of an account whose phone number may have changed hands goes through the
 * ownership check: the SMS code, then the hidden part of the real name and the ID card's last
 * four characters; the owner then reaches the main screen and the account is settled.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckJobTest {

    /**
     * Built before the rule so that one instance both shapes the server and is inspected after the
     * login.
     */
    private final Security security = new Security();
    @Rule
    public final JobServer jobs = new JobServer(security);

    @Test
    public void ownerPassesTheCheckAndLogsIn() throws Exception {
        jobs.logIn("13800000012", "secret123", "李四");
        // The real name and ID card must exist for the check screen to compare against, and 7777
        // below is this card's last four characters.
        security.realName("13800000012", "李四", "110101199003077777");
        // Marked before any screen opens, so the very first next tap already meets the ownership
        // check.
        security.doubtOwnership("13800000012");

        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((AccountLayout) login.findViewById(R.id.account_layout)).getEdittextView().setText("13800000012");
        login.findViewById(R.id.btn_next).performClick();
        // No password was typed: with the doubt set, next skips the password page and starts the
        // SMS screen.
        Intent next = JobServer.nextStarted(login);
        assertEquals(SmsCaptchaEnterActivity.class.getName(), next.getComponent().getClassName());

        SmsCaptchaEnterActivity sms = Robolectric.buildActivity(SmsCaptchaEnterActivity.class, next).setup().get();
        ((EditText) sms.findViewById(R.id.edit_text_view)).setText(jobs.accounts.sentPin("13800000012"));
        // Typing the code is enough to submit it, and no button is tapped.
        next = JobServer.nextStarted(sms);
        assertEquals(SecurityCheckActivity.class.getName(), next.getComponent().getClassName());

        SecurityCheckActivity check = Robolectric.buildActivity(SecurityCheckActivity.class, next).setup().get();
        // The test waits until the name field is shown before typing into it.
        JobServer.waitFor(() -> check.findViewById(R.id.et_name).isShown());
        ((EditText) check.findViewById(R.id.et_name)).setText("四");
        ((EditText) check.findViewById(R.id.et_id_card_num)).setText("7777");
        // Typing 四, the part of the name 李四 that is left to fill in, together with 7777, should
        // pass the check.
        check.findViewById(R.id.btn_check).performClick();
        next = JobServer.nextStarted(check);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Passing the check clears the doubt on the server side too, not only on screen.
        assertFalse(security.inDoubt("13800000012"));
    }
}
