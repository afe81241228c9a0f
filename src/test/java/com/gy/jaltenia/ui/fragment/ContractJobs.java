package com.gy.jaltenia.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api2.RegisterPresenter;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Accounts;
import server.Contracts;
import server.StubServer;
import server.VersionCheck;

/**
 * What the contract jobs' tests share: the stand-in server, a user signed up and logged in (the
 * session kept as the login screen keeps it), a contract sent through the app's own calls, and
 * waiting for replies.
 */
public final class ContractJobs {

    public final StubServer server;
    final Accounts accounts = new Accounts();

    public ContractJobs() throws Exception {
        server = StubServer.start(new VersionCheck(), accounts, new Contracts());
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putString(app, "TEMP_HOST", server.getBaseUrl());
        HttpConfig.BASE_URL = server.getBaseUrl();
        RetrofitManager.clear();
    }

    public void stop() {
        server.stop();
    }

    /** Signs up as the register screens do and keeps the session as a password login does. */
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

    /** Uploads a file, saves a draft with it and sends it, as ContractStartModel does; the contract's id. */
    public String send(String subject) throws Exception {
        ContractBizHandler api = new ContractBizHandler(MyApp.getAppContext());
        File file = File.createTempFile("contract", ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4\n".getBytes("UTF-8"));
        }
        Object[] got = new Object[1];
        api.uploadDocument("document", file.getPath(), (index, current, total) -> { }, callback(got));
        waitFor(() -> got[0] != null);
        Document document = (Document) got[0];
        JSONObject params = new JSONObject();
        params.put("subject", subject);
        params.put("expireTime", "2030-01-01 00:00:00");
        params.put("documents", new JSONArray().put(new JSONObject().put("id", document.getId()).put("title", document.getTitle())));
        got[0] = null;
        api.saveDraft("test", params, callback(got));
        waitFor(() -> got[0] != null);
        String id = ((ContractDraft) got[0]).getId();
        got[0] = null;
        api.sendContract("test", id, callback(got));
        waitFor(() -> got[0] != null);
        assertNotNull(id);
        return id;
    }

    private static <T> ResultCallback<T> callback(Object[] got) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result, String message) {
                got[0] = result;
            }

            @Override
            public void onFailure(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        };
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
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }
}
