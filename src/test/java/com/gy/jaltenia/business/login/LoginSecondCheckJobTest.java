package com.gy.jaltenia.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.mine.mfa.util.OtpAccountUtils;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: an account with login protection gives the right password and the second-check screen
 * opens: with an SMS code it sends one, a wrong code logs nobody in, the code the phone got does;
 * with a virtual MFA the code the bound authenticator shows logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSecondCheckJobTest {

    @Rule
    public final JobServer jobs = new JobServer();

    @Test
    public void smsSecondCheckLogsIn() throws Exception {
        jobs.logIn("13800000006", "secret123", "孙七");
        jobs.accounts.protect("13800000006", 901);

        Intent next = logInWithPassword("13800000006", "secret123");
        assertEquals(1, next.getIntExtra("INTENT_EXTRA", 0));
        String pin = jobs.accounts.sentPin("13800000006");
        assertNotNull(pin);

        LoginSecondCheckActivity check = Robolectric.buildActivity(LoginSecondCheckActivity.class, next).setup().get();
        EditText input = check.findViewById(R.id.et_input);
        input.setText(pin.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 40; i++) {
            JobServer.letRun();
        }
        assertNull(shadowOf(check).getNextStartedActivity());

        input.setText(pin);
        check.findViewById(R.id.btn_confirm).performClick();
        next = JobServer.nextStarted(check);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mfaSecondCheckLogsIn() throws Exception {
        jobs.logIn("13800000016", "secret123", "王六");
        jobs.accounts.protect("13800000016", 902);
        // The authenticator bound by scanning the account's MFA QR code.
        OtpAccountEntity authenticator = OtpAccountUtils.parseUri(Uri.parse(jobs.accounts.mfaLink("13800000016")));

        Intent next = logInWithPassword("13800000016", "secret123");
        assertEquals(2, next.getIntExtra("INTENT_EXTRA", 0));
        LoginSecondCheckActivity check = Robolectric.buildActivity(LoginSecondCheckActivity.class, next).setup().get();
        ((EditText) check.findViewById(R.id.et_input)).setText(OtpAccountUtils.toPinInfo(authenticator).getPin());
        check.findViewById(R.id.btn_confirm).performClick();
        next = JobServer.nextStarted(check);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The login screen: account, next, password, login; returns the second-check screen it opens. */
    private static Intent logInWithPassword(String account, String password) throws Exception {
        Intent next = JobServer.logInOnScreen(account, password);
        assertEquals(LoginSecondCheckActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
