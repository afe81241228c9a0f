package com.gy.jaltenia.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import android.support.v4.view.ViewPager;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api2.RegisterPresenter;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.Accounts;
import server.StubServer;
import server.VersionCheck;

/**
 * The login job: a user signs up, then types the account and the password on the login screen,
 * and the main screen opens for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private StubServer server;
    private Accounts accounts;

    @Before
    public void startServer() throws Exception {
        accounts = new Accounts();
        server = StubServer.start(new VersionCheck(), accounts);
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putString(app, "TEMP_HOST", server.getBaseUrl());
        HttpConfig.BASE_URL = server.getBaseUrl();
        RetrofitManager.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void passwordLoginOpensMainScreen() throws Exception {
        signUp("13800000001", "secret123", "张三");

        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        AccountLayout accountLayout = login.findViewById(R.id.account_layout);
        accountLayout.getEdittextView().setText("13800000001");
        login.findViewById(R.id.btn_next).performClick();

        // The server knows the account, so the screen turns to the password page.
        ViewPager pages = login.findViewById(R.id.viewpage);
        for (int i = 0; i < 400 && pages.getCurrentItem() != 1; i++) {
            letRun();
        }
        assertEquals(1, pages.getCurrentItem());
        EditText password = login.findViewById(R.id.password);
        password.setText("secret123");
        login.findViewById(R.id.btn_login).performClick();

        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            letRun();
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 40; i++) {
            letRun();
        }

        UserInfo user = (UserInfo) main.getIntent().getSerializableExtra("INTENT_EXTRA");
        assertEquals("张三", user.getUser().getName());
        assertFalse(main.isFinishing());
    }

    /**
     * Signs up as the register screens do: the SMS code is sent (CaptchaController), then the
     * account is activated with it and the password (RegisterPresenter).
     */
    private void signUp(String username, String password, String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CaptchaController sender = new CaptchaController(app);
        sender.setType(18);
        sender.startVerify(1, username);
        for (int i = 0; i < 400 && accounts.sentPin(username) == null; i++) {
            letRun();
        }
        UserInfo[] made = new UserInfo[1];
        new RegisterPresenter(app, "test").register(username, password, accounts.sentPin(username), false, name)
                .subscribe(user -> made[0] = user);
        for (int i = 0; i < 400 && made[0] == null; i++) {
            letRun();
        }
        assertNotNull(made[0]);
    }

    /** Lets a reply from the server's thread come back through the main looper. */
    private static void letRun() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
