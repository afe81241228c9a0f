/*
 * Registers under Robolectric with no IFAA authenticator and checks what ETASManager reports. A
 * lambda stands in for the request sender and a callback collects error codes, so after
 * ifaaRegister returns the test can check the error, the requests and the activities started.
 */
package com.valmeza.etas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.valmeza.etas.ETASManager;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.IfaaRequestBaseInfo;
import com.valmeza.etas.callback.IfaaRegisterCallback;
import com.valmeza.etas.model.json.IfaaServerResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Without an IFAA authenticator the client says so: ETASManager reports no IFAA support, and a
 * registration ends in STATUS_NOT_SUPPORT before any server request or the fingerprint screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IfaaNoDeviceTest {

    @Test
    public void registerWithoutAuthenticatorEndsNotSupported() {
        Application app = RuntimeEnvironment.getApplication();
        // The static support check needs no ETASManager instance. It is asserted before
        // registration so that a failure here points at device detection rather than at the
        // registration flow.
        assertEquals(IfaaCommon.CheckSupportCodeEnum.STATUS_NOT_SUPPORT_IFAA, ETASManager.isSupportIFAA(app));

        IfaaBaseInfo ifaaBaseInfo = new IfaaBaseInfo(app);
        ifaaBaseInfo.setAppName("app");
        ifaaBaseInfo.setTransactionID("t1");
        ifaaBaseInfo.setUserID("u1");
        // Asks for the default fingerprint screen, so registration would start an activity if it
        // got that far; the last assertion checks that it did not.
        ifaaBaseInfo.usingDefaultFPAuthUI("开通指纹", "密码");
        final List<IfaaRequestBaseInfo> sent = new ArrayList<>();
        final List<IfaaCommon.IFAAErrorCodeEnum> errors = new ArrayList<>();

        // The sender only records each request and never calls its callback. Any server round trip
        // would therefore stall and leave sent non-empty.
        new ETASManager(ifaaBaseInfo, (request, callback) -> sent.add(request)).ifaaRegister(new IfaaRegisterCallback() {
            @Override
            public void onStatus(IfaaCommon.AuthStatusCode statusCode) {
            }

            @Override
            public void onOK(IfaaServerResponse ifaaServerResponse) {
                // Throwing here turns an unexpected success into a test failure.
                throw new AssertionError("registered without a device");
            }

            @Override
            public void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String errorMsg) {
                errors.add(errorCode);
            }
        });

        // The lists are read as soon as ifaaRegister returns, so onError must already have run on
        // the calling thread, and exactly once.
        assertEquals(1, errors.size());
        assertEquals(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_SUPPORT, errors.get(0));
        assertTrue(sent.isEmpty());
        // Null means the application recorded no started activity intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
