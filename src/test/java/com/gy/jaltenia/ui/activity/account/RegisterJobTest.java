/*
 * Follows registration from the login screen through the protocol page, the register form and the
 * SMS code page to the home screen. Each activity is built from the intent the one before started.
 * The JobServer rule's accounts part supplies the code sent to the number and, at the end, the
 * password stored for it.
 */
package com.gy.jaltenia.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.account.RegisterActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.view.AccountLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 10: from the login screen a new user agrees to the protocol, types a phone number and a
 * password, types the SMS code the phone got, and is logged in; the server holds the account with
 * that password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * A new rule, and so a new server, is made for each test method.
     */
    @Rule
    public final JobServer jobs = new JobServer();

    @Test
    public void registerLogsIn() throws Exception {
        // The login screen is built with no intent. Its register link is the only entry point
        // used.
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent next = JobServer.nextStarted(login);
        assertEquals(RegisterProtocolActivity.class.getName(), next.getComponent().getClassName());

        RegisterProtocolActivity protocol = Robolectric.buildActivity(RegisterProtocolActivity.class, next).setup().get();
        protocol.findViewById(R.id.tv_agree).performClick();
        next = JobServer.nextStarted(protocol);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        ((AccountLayout) register.findViewById(R.id.layout_account)).getEdittextView().setText("13800000010");
        ((EditText) register.findViewById(R.id.password)).setText("secret123");
        // Submitting the number and password is expected to open the SMS code page, not to log in
        // yet.
        register.findViewById(R.id.register).performClick();
        next = JobServer.nextStarted(register);
        assertEquals(SmsCaptchaEnterActivity.class.getName(), next.getComponent().getClassName());
        // The code page is given type 3. The same type is expected on the home screen intent
        // below.
        assertEquals(3, next.getIntExtra("INTENT_EXTRA_TYPE", 0));

        SmsCaptchaEnterActivity enter = Robolectric.buildActivity(SmsCaptchaEnterActivity.class, next).setup().get();
        ((EditText) enter.findViewById(R.id.edit_text_view)).setText(jobs.accounts.sentPin("13800000010"));
        next = JobServer.nextStarted(enter);
        // Checked for null before its component is read.
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("INTENT_EXTRA_TYPE", 0));
        // The server keeps the password exactly as typed on the register form.
        assertEquals("secret123", jobs.accounts.password("13800000010"));
    }
}
