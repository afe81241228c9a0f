package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api2.RegisterPresenter;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Accounts;
import server.Settings;
import server.StubServer;
import server.VersionCheck;

/**
 * What the settings jobs' tests share: the stand-in server, a user signed up and logged in (the
 * session kept as the login screen keeps it), and waiting for replies.
 */
final class SettingsJobs {

    final StubServer server;
    final Accounts accounts = new Accounts();
    final Settings settings = new Settings();

    SettingsJobs() throws Exception {
        server = StubServer.start(new VersionCheck(), accounts, settings);
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putString(app, "TEMP_HOST", server.getBaseUrl());
        HttpConfig.BASE_URL = server.getBaseUrl();
        RetrofitManager.clear();
    }

    void stop() {
        server.stop();
    }

    /**
     * Signs up as the register screens do (CaptchaController sends the code, RegisterPresenter
     * activates the account, which logs it in) and keeps the session as a password login does
     * (LoginP: TOKEN; BaseLoginFragment: the user info and the login name).
     */
    UserInfo logIn(String username, String password, String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CaptchaController sender = new CaptchaController(app);
        sender.setType(18);
        sender.startVerify(1, username);
        waitFor(() -> accounts.sentPin(username) != null);
        UserInfo[] made = new UserInfo[1];
        new RegisterPresenter(app, "test").register(username, password, accounts.sentPin(username), false, name)
                .subscribe(user -> made[0] = user);
        waitFor(() -> made[0] != null);
        assertNotNull(made[0]);
        PrefUtils.putString(MyApp.getAppContext(), "TOKEN", made[0].getToken());
        UserSession.saveUserInfo(made[0]);
        PrefUtils.putLoginUserName(MyApp.getAppContext(), username);
        return made[0];
    }

    /** The screen the activity started last, waiting for it; null when none starts. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lets replies from the server's thread come back through the main looper until done (10 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            letRun();
        }
    }

    static void letRun() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
