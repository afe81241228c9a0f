package com.gy.jaltenia.frame.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api2.RegisterPresenter;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.activity.MainActivity;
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
 * The switch-company job: on the main screen a logged-in user taps the title, picks their company
 * in the company list and confirms; the server's active company and the app's tenant become it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchCompanyJobTest {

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
    public void pickingACompanyMakesItActive() throws Exception {
        UserInfo user = logIn("13800000004", "secret123", "孙七");
        String id = companies.found("13800000004", "丙丁贸易有限公司", "孙七", "91310000555555555X");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            letRun();
        }
        assertNull(companies.activeCompany("13800000004"));
        main.findViewById(R.id.tv_title).performClick();

        CompanyListToChangeDialog dialog = null;
        TextView row = null;
        for (int i = 0; i < 400 && row == null; i++) {
            letRun();
            dialog = (CompanyListToChangeDialog) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CompanyListToChangeDialog).findFirst().orElse(null);
            if (dialog != null && dialog.getDialog() != null) {
                // The list under the search box: the company comes after the personal identity.
                RecyclerView list = dialog.getDialog().findViewById(R.id.recycleview);
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                row = find(list, "丙丁贸易有限公司");
            }
        }
        assertNotNull(row);
        View item = row;
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        dialog.getDialog().findViewById(R.id.tv_comfirm).performClick();

        for (int i = 0; i < 400 && !id.equals(PrefUtils.getTenantId(main)); i++) {
            letRun();
        }
        assertEquals(id, companies.activeCompany("13800000004"));
        assertEquals(id, PrefUtils.getTenantId(main));
    }

    /** Signs up as the register screens do and keeps the session as the login screen does. */
    private UserInfo logIn(String username, String password, String name) throws Exception {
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
        UserSession.saveUserInfo(made[0]);
        return made[0];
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
