/*
 * Readies a signing password through the app's own AccountService calls, then drives the
 * finger-sign screen against the same Settings server part. A simulated sensor success and a typed
 * password turn the switch on, and the test compares the server's per-device token with the one
 * the app stores. A second tap turns the switch off, and the test checks that both the app flag
 * and the server token are gone. Polling with JobServer.waitFor covers the asynchronous requests
 * in between.
 */
package com.gy.jaltenia.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.frame.finger.FingerSignHelper;
import com.gy.jaltenia.ui.activity.SettingsActivity;
import com.gy.jaltenia.ui.view.dialog.InputEdittextDialog;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.HashMap;

import server.Settings;

/**
 * Job 53: a user with a signing password turns fingerprint signing on (finger on the sensor, then
 * the signing password): the server holds a token for the device, the app keeps it; turning it off
 * drops both.
 */
@RunWith(RobolectricTestRunner.class)
public class PwdFingerJobTest {

    /**
     * Kept as a field so the test can read the PIN sent, the stored token and the password from
     * the same part the rule serves.
     */
    private final Settings settings = new Settings();
    @Rule
    public final JobServer jobs = new JobServer(settings);

    @Test
    public void fingerSigningOnAndOff() throws Exception {
        jobs.logIn("13800000053", "secret123", "冯一");
        // The signing password as job 52 leaves it, through the same requests.
        AccountService api = RetrofitManager.getApiService(AccountService.class);
        // Asks for the PIN with no parameters and blocks until it is answered, so that sentPin has
        // a value on the next lines.
        api.sendSetPasswordPin(new HashMap<>()).blockingFirst();
        HashMap<String, String> params = new HashMap<>();
        params.put("passwd", "246810");
        params.put("pin", settings.sentPin("13800000053"));
        // A code of 0 is taken as the password being accepted.
        assertEquals(0, api.setPassword(params).blockingFirst().code);
        // Sets the app's local mark that a signing password exists.
        PrefUtils.putValueWithUserInfo("KEY_SIGNER_PWD", true);
        // Makes the package manager report a fingerprint sensor.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);

        SettingsActivity main = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        main.findViewById(R.id.setting_sign_way_finger).performClick();
        Intent next = JobServer.nextStarted(main);
        assertEquals(PwdFingerActivity.class.getName(), next.getComponent().getClassName());
        PwdFingerActivity screen = Robolectric.buildActivity(PwdFingerActivity.class, next).setup().get();
        Switch fingerSwitch = screen.findViewById(R.id.switch_finger_sign);
        fingerSwitch.performClick();
        // Lets the switch's work start before the sensor is told that the finger matched.
        JobServer.letRun();
        // The shadow of the real FingerprintManager is what allows a successful scan to be
        // reported.
        ShadowFingerprintManager sensor = Shadow.extract(screen.getSystemService(FingerprintManager.class));
        sensor.authenticationSucceeds();
        JobServer.waitFor(() -> passwordDialog(screen) != null);
        View view = passwordDialog(screen);
        ((EditText) view.findViewById(R.id.edit_text_view)).setText("246810");
        view.findViewById(R.id.tv_bottom_positive).performClick();
        // The server keys tokens by account and by this device id.
        String device = FingerSignHelper.currentDeviceId();
        // Waits on both the server's token and the app's flag, so neither check below runs early.
        JobServer.waitFor(() -> settings.fingerprintToken("13800000053", device) != null && PrefUtils.getFingerSignSupport());

        assertTrue(fingerSwitch.isChecked());
        assertNotNull(settings.fingerprintToken("13800000053", device));
        // The token the app keeps must be the very one the server issued.
        assertEquals(settings.fingerprintToken("13800000053", device), FingerSignHelper.getFingerSignToken());

        fingerSwitch.performClick();
        // Only the app flag is polled; the server's token is then expected to be cleared as well.
        JobServer.waitFor(() -> !PrefUtils.getFingerSignSupport());
        assertFalse(fingerSwitch.isChecked());
        assertNull(settings.fingerprintToken("13800000053", device));
    }

    /** The shown password dialog's view, or null. */
    private static View passwordDialog(PwdFingerActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InputEdittextDialog && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }
}
