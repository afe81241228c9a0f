/*
 * Sends a real Retrofit request through RetrofitManager and RxManager to local StubServer
 * instances and collects the result by draining the main looper. setUp starts two servers, stores
 * a token, points both the TEMP_HOST preference and HttpConfig.BASE_URL at the first server, and
 * resets RetrofitManager. The tests check that the token travels as the X-AUTH-QID header and that
 * a 401 reply broadcasts ALERT_LOGIN. They also check that confirming a custom host in
 * HostSelectDialogFragment makes later calls reach the second server.
 */
package com.jaltenia.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.ui.view.dialog.HostSelectDialogFragment;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    private Application app;
    private StubServer first;
    private StubServer second;

    /** A server whose user/config/lastSignType answers with its own name and the token it was sent. */
    private StubServer startServer(String name) throws Exception {
        StubServer server = StubServer.start();
        // The reply echoes the server's name and the token header, so one string such as
        // "first:token-1" shows which host answered and which token was sent.
        server.register("user/config/lastSignType", (call, reply) -> reply.result(name + ":" + call.header("X-AUTH-QID")));
        return server;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        first = startServer("first");
        second = startServer("second");
        PrefUtils.putString(app, "TOKEN", "token-1");
        PrefUtils.putString(app, "TEMP_HOST", first.getBaseUrl());
        HttpConfig.BASE_URL = first.getBaseUrl();
        RetrofitManager.clear();
    }

    @After
    public void tearDown() {
        first.stop();
        second.stop();
    }

    private BaseResponse<String> askLastSignType() {
        AtomicReference<BaseResponse<String>> answer = new AtomicReference<>();
        // onNetError rethrows as an AssertionError, so a failed call fails the test at once
        // instead of waiting out the poll.
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(AccountService.class).getLastSignType(),
                new RxObservableListener<BaseResponse<String>>(null) {
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        answer.set(response);
                    }

                    @Override
                    public void onNetError(com.jaltenia.network.rxjava.NetWorkCodeException.ResponseThrowable e) {
                        throw new AssertionError(e);
                    }
                });
        // Polls for up to ten seconds, draining the main looper on each pass so results posted to
        // the main thread get delivered; on timeout the method returns null.
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void retrofitRequestReachesTheStandInWithTheSessionHeaders() {
        BaseResponse<String> response = askLastSignType();
        assertEquals(0, response.code);
        assertEquals("first:token-1", response.result);
    }

    @Test
    public void retrofitReplyWithCode401SendsTheAppToLogin() {
        first.register("user/config/lastSignType", (call, reply) -> reply.fail(401, "session expired"));
        // The 401 still reaches onNext with its code, and the first broadcast recorded on the app
        // is the login alert.
        assertEquals(401, askLastSignType().code);
        assertEquals("ALERT_LOGIN", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void hostSwitchPointsBothStacksAtTheChosenHost() {
        // Makes one request to the first host before switching, so the switch must take effect on
        // a network stack that has already been used.
        askLastSignType();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HostSelectDialogFragment dialog = new HostSelectDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "host");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.rb_custom).performClick();
        ((EditText) dialog.getView().findViewById(R.id.edit_host)).setText(second.getBaseUrl());
        dialog.getView().findViewById(R.id.btn_confirm).performClick();

        // Both the URL helper and the next request must now point at the second server, while the
        // stored token stays the same.
        assertEquals(second.getBaseUrl(), UrlHelper.getApiBaseUrl());
        assertEquals("second:token-1", askLastSignType().result);
    }
}
