package com.gy.jaltenia.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api2.RegisterPresenter;
import com.gy.jaltenia.business.mine.company.CompanyInfoActivity;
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
import server.Companies;
import server.StubServer;
import server.VersionCheck;

/**
 * The my-companies job: a logged-in user opens "my companies", sees the company the server holds
 * them as a member of, and taps it; the company's info screen activates it and shows its details.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCompanyJobTest {

    private StubServer server;
    private Accounts accounts;
    private Companies companies;

    @Before
    public void startServer() throws Exception {
        accounts = new Accounts();
        companies = new Companies();
        server = StubServer.start(new VersionCheck(), accounts, companies);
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
    public void companyIsListedAndItsInfoScreenShowsIt() throws Exception {
        logIn("13800000003", "secret123", "王五");
        String id = companies.found("13800000003", "甲乙科技有限公司", "王五", "91310000123456789X");
        companies.found("13900000009", "别人的公司", "赵六", "91310000987654321X");

        MyCompanyActivity screen = Robolectric.buildActivity(MyCompanyActivity.class).setup().get();
        TextView name = null;
        for (int i = 0; i < 400 && name == null; i++) {
            letRun();
            name = find(screen.getWindow().getDecorView(), "甲乙科技有限公司");
        }
        assertNotNull(name);
        assertEquals(null, find(screen.getWindow().getDecorView(), "别人的公司"));

        View item = name;
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), next.getComponent().getClassName());

        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class, next).setup().get();
        TextView legalPerson = info.findViewById(R.id.legalperson);
        for (int i = 0; i < 400 && legalPerson.getText().length() == 0; i++) {
            letRun();
        }
        assertEquals("王五", legalPerson.getText().toString());
        assertEquals("91310000123456789X", ((TextView) info.findViewById(R.id.register_no)).getText().toString());
        assertEquals(id, companies.activeCompany("13800000003"));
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

    /** The text view whose text begins with the given words. */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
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
