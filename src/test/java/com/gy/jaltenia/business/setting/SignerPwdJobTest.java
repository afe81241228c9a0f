package com.gy.jaltenia.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.ui.activity.SettingsActivity;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Settings;

/**
 * Job 52: a logged-in user opens the signing password from Settings, gets the SMS code, types a
 * six-digit password twice and confirms; the server holds it and the app knows one is set.
 */
@RunWith(RobolectricTestRunner.class)
public class SignerPwdJobTest {

    /**
     * The same Settings part the rule serves, kept for reading the PIN sent and the password
     * stored.
     */
    private final Settings settings = new Settings();
    @Rule
    public final JobServer jobs = new JobServer(settings);

    @Test
    public void newSigningPasswordIsHeld() throws Exception {
        jobs.logIn("13800000052", "secret123", "吴九");
        SettingsActivity main = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        main.findViewById(R.id.setting_sign_way_pwd).performClick();
        Intent next = JobServer.nextStarted(main);
        assertEquals(PwdSignerSettingsActivity.class.getName(), next.getComponent().getClassName());

        // No VerifyCodeService runs, and the screen binds without BIND_AUTO_CREATE.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), VerifyCodeService.class));
        // Built only after the unbindable declaration, so that it is in place when the screen
        // binds during setup.
        PwdSignerSettingsActivity screen = Robolectric.buildActivity(PwdSignerSettingsActivity.class, next).setup().get();
        for (int i = 0; i < 40; i++) {
            JobServer.letRun(); // user/trusted: a trusted user gets the SMS code row
        }
        // The SMS code row must be showing before its button is tapped.
        assertTrue(screen.findViewById(R.id.ll_trusted_pin).isShown());
        screen.findViewById(R.id.sms_verify_btn_register).performClick();
        // The PIN the server sent is read back and typed into the code field, as a user would copy
        // it from the message.
        JobServer.waitFor(() -> settings.sentPin("13800000052") != null);
        ((EditText) screen.findViewById(R.id.sms_verify_register)).setText(settings.sentPin("13800000052"));
        ((EditText) screen.findViewById(R.id.edit_new)).setText("135790");
        ((EditText) screen.findViewById(R.id.ed_confirm)).setText("135790");
        screen.findViewById(R.id.btn_confirm).performClick();
        // Finishing the screen is the sign that the confirm request came back.
        JobServer.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        // The server holds the exact six digits that were typed.
        assertEquals("135790", settings.signPassword("13800000052"));
        assertTrue(PrefUtils.hasSignerPwd());
    }
}
