package com.gy.jaltenia.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.support.v4.view.ViewPager;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.util.RsaCipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The login job: a user signs up, then types the account and the password on the login screen,
 * and the main screen opens for that user. The password goes out in a form that the server's key
 * reads and the app's own key doesn't.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Rule
    public final JobServer jobs = new JobServer();

    @Test
    public void passwordLoginOpensMainScreen() throws Exception {
        jobs.logIn("13800000001", "secret123", "张三");
        String[] sent = new String[1];
        StubServer.Endpoint serverLogin = jobs.server.endpoint("login");
        jobs.server.register("login", (call, reply) -> {
            sent[0] = call.param("password");
            serverLogin.answer(call, reply);
        });

        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        AccountLayout accountLayout = login.findViewById(R.id.account_layout);
        accountLayout.getEdittextView().setText("13800000001");
        login.findViewById(R.id.btn_next).performClick();

        // The server knows the account, so the screen turns to the password page.
        ViewPager pages = login.findViewById(R.id.viewpage);
        JobServer.waitFor(() -> pages.getCurrentItem() == 1);
        assertEquals(1, pages.getCurrentItem());
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();

        Intent next = JobServer.nextStarted(login);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 40; i++) {
            JobServer.letRun();
        }

        UserInfo user = (UserInfo) main.getIntent().getSerializableExtra("INTENT_EXTRA");
        assertEquals("张三", user.getUser().getName());
        assertFalse(main.isFinishing());
        try {
            assertNotEquals("secret123", RsaCipher.rsaDecrypt(sent[0]));
        } catch (IllegalStateException unreadable) {
            // the app's own key doesn't fit the password at all
        }
    }
}
