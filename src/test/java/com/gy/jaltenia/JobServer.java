package com.gy.jaltenia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api2.RegisterPresenter;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.model.LocalFile;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Accounts;
import server.StubServer;
import server.VersionCheck;

/**
 * What the job tests share: the stand-in server with the accounts and the job's parts, the app
 * pointed at it, a user signed up and logged in (the session kept as the login screen keeps it),
 * and waiting for replies. A test holds it as a @Rule: the server runs for each test.
 */
public class JobServer extends ExternalResource {

    public StubServer server;
    public final Accounts accounts = new Accounts();
    private final StubServer.Part[] parts;

    public JobServer(StubServer.Part... parts) {
        this.parts = parts;
    }

    /** Starts the server with the accounts and the job's parts, and points the app at it. */
    @Override
    public void before() throws Exception {
        StubServer.Part[] all = new StubServer.Part[parts.length + 2];
        all[0] = new VersionCheck();
        all[1] = accounts;
        System.arraycopy(parts, 0, all, 2, parts.length);
        server = StubServer.start(all);
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putString(app, "TEMP_HOST", server.getBaseUrl());
        HttpConfig.BASE_URL = server.getBaseUrl();
        RetrofitManager.clear();
    }

    public void stop() {
        server.stop();
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * Signs up as the register screens do (CaptchaController sends the code, RegisterPresenter
     * activates the account, which logs it in) and keeps the session as a password login does
     * (LoginP: TOKEN; BaseLoginFragment: the user info and the login name).
     */
    public UserInfo logIn(String username, String password, String name) throws Exception {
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
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in on the login screen with that account and password; the screen it starts next. */
    public static Intent logInOnScreen(String account, String password) throws InterruptedException {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((AccountLayout) login.findViewById(R.id.account_layout)).getEdittextView().setText(account);
        login.findViewById(R.id.btn_next).performClick();
        ViewPager pages = login.findViewById(R.id.viewpage);
        waitFor(() -> pages.getCurrentItem() == 1);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return nextStarted(login);
    }

    /** VerifyCodeService running, and handed to a screen that binds to it (Robolectric hands over no binder by itself). */
    public static VerifyCodeService verifyCodeService() {
        Application app = RuntimeEnvironment.getApplication();
        VerifyCodeService service = Robolectric.setupService(VerifyCodeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VerifyCodeService.class), service.onBind(null));
        return service;
    }

    /** A small PDF of that name, picked in the file manager that the activity started with pick. */
    public static File pickPdf(Activity activity, Intent pick, String name) throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes("UTF-8"));
        LocalFile picked = new LocalFile();
        picked.setName(pdf.getName());
        picked.setPath(pdf.getPath());
        picked.setSize(pdf.length());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file", picked));
        return pdf;
    }

    /** The shown view whose text is that, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets replies from the server's thread come back through the main looper until done (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            letRun();
        }
    }

    public static void letRun() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
