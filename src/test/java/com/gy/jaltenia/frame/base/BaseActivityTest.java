/*
 * Checks which login Intent a screen builds for an account, using a real CommonWebViewActivity set
 * up by Robolectric as the BaseActivity instance. Each test gets a fresh screen from screen(),
 * calls getLoginIntentForAccount and inspects the Intent's target class and extras. The gesture
 * test first stores an entry in ACache under the account's key, so the same call resolves to the
 * quick login instead of the full one.
 */
package com.gy.jaltenia.frame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.jaltenia.library.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where a screen sends the user to log in again: the quick login when a gesture is saved for the
 * account, the full login otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume before the test calls into it.
     */
    private BaseActivity screen() {
        Intent intent = new Intent(app, CommonWebViewActivity.class)
                .putExtra("intent_webview_url", "https://help.example/");
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void savedGestureLeadsToQuickLogin() {
        // The key is the account number followed by "GesturePassword"; the three bytes are
        // arbitrary content for that entry.
        ACache.get(app).put("13800000000GesturePassword", new byte[]{1, 2, 3});
        Intent intent = screen().getLoginIntentForAccount("13800000000");

        assertEquals(LoginConvenientActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes the assertion fail if the extra is missing, so the quick-login
        // Intent must carry type 2.
        assertEquals(2, intent.getIntExtra("INTENT_EXTRA_TYPE", 0));
        assertEquals("13800000000", intent.getStringExtra("INTENT_ACCOUNT"));
    }

    @Test
    public void withoutGestureOrFingerprintTheFullLoginOpens() {
        // A different account number from the gesture test, with nothing stored under its key.
        Intent intent = screen().getLoginIntentForAccount("13900000000");

        assertEquals(LoginActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("13900000000", intent.getStringExtra("INTENT_ACCOUNT"));
        // The full-login Intent carries the account but no type extra at all.
        assertFalse(intent.hasExtra("INTENT_EXTRA_TYPE"));
    }
}
