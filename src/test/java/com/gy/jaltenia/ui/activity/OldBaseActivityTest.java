package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.jaltenia.library.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older screens send the user to the program's own login screens: the quick login when a
 * gesture is saved for the account, the full login otherwise, with the extras those screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class OldBaseActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private BaseActivity screen() {
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    @Test
    public void savedGestureLeadsToQuickLogin() {
        ACache.get(app).put("13700000000GesturePassword", new byte[]{1, 2, 3});
        Intent intent = screen().getConvenientLoginIntent("13700000000");

        assertEquals(LoginConvenientActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("INTENT_EXTRA_TYPE", 0));
        assertEquals("13700000000", intent.getStringExtra("INTENT_ACCOUNT"));
    }

    @Test
    public void withoutGestureOrFingerprintTheFullLoginOpens() {
        Intent intent = screen().getConvenientLoginIntent("13600000000");

        assertEquals(LoginActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("13600000000", intent.getStringExtra("INTENT_ACCOUNT"));
    }
}
