/*
 * Checks how BaseBizHandler and SupportApi.checkVersion treat server replies, against a StubServer
 * holding only a VersionCheck part. Before any request, setUp fixes the language to Chinese, gives
 * the package version name 1.2.0 and points TEMP_HOST at the server; tearDown stops the server.
 * Session-expiry codes are fed straight to the parse methods and must turn into broadcasts. The
 * other cases make a real request whose callback runs on the main looper, and awaitMain keeps that
 * looper turning until an AtomicReference is filled.
 */
package com.gy.jaltenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gy.jaltenia.callback.VersionCallback;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.jaltenia.library.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;
import server.VersionCheck;

@RunWith(RobolectricTestRunner.class)
public class BaseBizHandlerTest {

    private Application app;
    private StubServer server;
    private VersionCheck versionCheck;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server's messages are Chinese; in Chinese the handler passes them on as they are.
        PrefUtils.setLanguage(com.jaltenia.library.utils.locale.LanguageUtil.CHINESE);
        // Gives the installed app a fixed version, which the version-check test relies on: it
        // publishes 1.3.0 and expects hasNewVersion to be true.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
        versionCheck = new VersionCheck();
        // Each test gets a fresh server and VersionCheck, so a handler registered by one test
        // cannot affect another.
        server = StubServer.start(versionCheck);
        // Application mode 0 reads the host from the TEMP_HOST setting.
        PrefUtils.putString(app, "TEMP_HOST", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Robolectric records each broadcast sent on the application, in order. The expiry test's
     * indices 0 and 1 rely on that order and on no earlier broadcast in the test.
     */
    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void sessionExpiryCodesBroadcastAndGiveNoResponse() throws Exception {
        BaseBizHandler handler = new BaseBizHandler();
        // Code 401 through parseObjectResponse gives null and the first broadcast, ALERT_LOGIN.
        // Code 112 through parseArrayResponse then gives null and the second broadcast,
        // EXIT_LOGIN.
        assertNull(handler.parseObjectResponse("", new JSONObject("{\"code\":401,\"message\":\"expired\"}")));
        assertEquals("ALERT_LOGIN", broadcasts().get(0).getAction());
        assertNull(handler.parseArrayResponse("", new JSONObject("{\"code\":112,\"message\":\"kicked out\"}")));
        assertEquals("EXIT_LOGIN", broadcasts().get(1).getAction());
    }

    @Test
    public void otherErrorCodesReachTheCallerWithTheServersMessage() {
        // Replaces the version/check handler so the reply carries code 1001 and that message. The
        // caller then sees "1001 服务维护中", built as code plus a space plus message. The empty
        // broadcast list shows that this code, unlike 401 or 112, triggers no broadcast.
        server.register("version/check", (call, reply) -> reply.fail(1001, "服务维护中"));
        AtomicReference<String> failure = new AtomicReference<>();
        new SupportApi(app).checkVersion("test", new VersionCallback() {
            @Override
            public void onVersionChecked(boolean hasNewVersion, VersionInfo versionInfo) {
                throw new AssertionError("a failed check reported success");
            }

            @Override
            public void onSuccess(Object result, String message) {
            }

            @Override
            public void onFailure(int code, String message) {
                failure.set(code + " " + message);
            }
        });
        awaitMain(failure);
        assertEquals("1001 服务维护中", failure.get());
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void aVersionReplyWithoutItsUpdateFieldIsAFailure() {
        // An empty result object has no update field, and the caller gets onFailure with code -1
        // instead of onVersionChecked.
        server.register("version/check", (call, reply) -> reply.result(new JSONObject()));
        AtomicReference<Integer> failure = new AtomicReference<>();
        new SupportApi(app).checkVersion("test", new VersionCallback() {
            @Override
            public void onVersionChecked(boolean hasNewVersion, VersionInfo versionInfo) {
                throw new AssertionError("a reply without an update field reported a check");
            }

            @Override
            public void onSuccess(Object result, String message) {
            }

            @Override
            public void onFailure(int code, String message) {
                failure.set(code);
            }
        });
        awaitMain(failure);
        assertEquals(-1, (int) failure.get());
    }

    @Test
    public void volleyRequestReachesTheStandInAtTheSetHost() {
        // Publishes 1.3.0 as not forced; the test expects the reply's update field to read
        // OPTIONAL for that case.
        versionCheck.publish("1.3.0", "fixes", "http://127.0.0.1/app.apk", false);
        AtomicReference<VersionInfo> checked = new AtomicReference<>();
        new SupportApi(app).checkVersion("test", new VersionCallback() {
            @Override
            public void onVersionChecked(boolean hasNewVersion, VersionInfo versionInfo) {
                assertTrue(hasNewVersion);
                checked.set(versionInfo);
            }

            @Override
            public void onSuccess(Object result, String message) {
            }

            @Override
            public void onFailure(int code, String message) {
                throw new AssertionError("version check failed: " + code + " " + message);
            }
        });
        awaitMain(checked);
        assertEquals("OPTIONAL", checked.get().getUpdate());
        assertEquals("1.3.0", checked.get().getLatest().getVersion());
    }

    static void awaitMain(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer from the stand-in", result.get());
    }
}
