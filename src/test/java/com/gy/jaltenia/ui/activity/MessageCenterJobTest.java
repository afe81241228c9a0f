package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gy.jaltenia.api2.RegisterPresenter;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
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
import server.Messages;
import server.StubServer;
import server.VersionCheck;

/**
 * The message job: a logged-in user opens the message centre, sees the unread message the server
 * holds for them, and taps it; the server then holds it as read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterJobTest {

    private StubServer server;
    private Accounts accounts;
    private Messages messages;

    @Before
    public void startServer() throws Exception {
        accounts = new Accounts();
        messages = new Messages();
        server = StubServer.start(new VersionCheck(), accounts, messages);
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
    public void unreadMessageIsListedAndTappingMarksItRead() throws Exception {
        logIn("13800000002", "secret123", "李四");
        String id = messages.deliver("13800000002", "系统维护通知", "今晚维护", "NOTICE", null);
        messages.deliver("13900000009", "别人的消息", "", "NOTICE", null);

        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        TextView title = null;
        for (int i = 0; i < 400 && title == null; i++) {
            letRun();
            title = find(screen.getWindow().getDecorView(), "系统维护通知");
        }
        assertNotNull(title);
        assertEquals(null, find(screen.getWindow().getDecorView(), "别人的消息"));

        View item = title;
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        assertEquals(Boolean.FALSE, messages.isRead(id));
        item.performClick();
        for (int i = 0; i < 400 && !messages.isRead(id); i++) {
            letRun();
        }
        assertEquals(Boolean.TRUE, messages.isRead(id));
    }

    /** Signs up as the register screens do and keeps the session as the login screen does. */
    private void logIn(String username, String password, String name) throws Exception {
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
        PrefUtils.putString(app, "TOKEN", made[0].getToken());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets a reply from the server's thread come back through the main looper. */
    private static void letRun() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
