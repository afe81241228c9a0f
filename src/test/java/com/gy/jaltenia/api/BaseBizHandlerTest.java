package com.gy.jaltenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.gy.jaltenia.callback.VersionCallback;
import com.gy.jaltenia.dal.jsonbean.CustomResponse;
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
        com.jaltenia.library.utils.locale.LanguageUtil.cacheSystemLanguage(); // TMP until MyApp does it
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
        versionCheck = new VersionCheck();
        server = StubServer.start(versionCheck);
        // Application mode 0 reads the host from the TEMP_HOST setting.
        PrefUtils.putString(app, "TEMP_HOST", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void sessionExpiryCodesBroadcastAndGiveNoResponse() throws Exception {
        BaseBizHandler handler = new BaseBizHandler();
        assertNull(handler.parseObjectResponse("", new JSONObject("{\"code\":401,\"message\":\"expired\"}")));
        assertEquals("ALERT_LOGIN", broadcasts().get(0).getAction());
        assertNull(handler.parseArrayResponse("", new JSONObject("{\"code\":112,\"message\":\"kicked out\"}")));
        assertEquals("EXIT_LOGIN", broadcasts().get(1).getAction());
    }

    @Test
    public void otherErrorCodesKeepTheServersMessage() throws Exception {
        CustomResponse response = new BaseBizHandler().parseObjectResponse("",
                new JSONObject("{\"code\":1001,\"message\":\"合同不存在\"}"));
        assertNotNull(response);
        assertEquals(1001, response.code);
        assertEquals("合同不存在", response.message);
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void volleyRequestReachesTheStandInAtTheSetHost() {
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

    @Test
    public void volleyReplyWithCode401SendsTheAppToLogin() {
        server.register("version/check", (call, reply) -> reply.fail(401, "session expired"));
        AtomicReference<Intent> sent = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.set(intent);
            }
        }, new IntentFilter("ALERT_LOGIN"));
        new SupportApi(app).checkVersion("test", null);
        awaitMain(sent);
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
