package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.jaltenia.library.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens send the user to the program's own login screens: the quick login when a
 * gesture is saved for the account, the full login otherwise, with the extras those screens read.
 * They and their fragments take the app's own actions (login, profile) from the app alone.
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

    @Test
    public void screenTakesTheAppsActionsFromTheAppAlone() {
        screen();

        assertNotExported("DIRECT_LOGIN");
    }

    @Test
    public void fragmentTakesTheAppsActionsFromTheAppAlone() {
        BaseFragment fragment = new BaseFragment();
        screen().getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.registerReceivers();

        assertNotExported("TENANT_UPDATE");
    }

    /** Each receiver registered for the action takes no broadcast from other apps. */
    private void assertNotExported(String action) {
        List<ShadowApplication.Wrapper> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(action)) {
                receivers.add(wrapper);
            }
        }
        assertFalse(receivers.isEmpty());
        for (ShadowApplication.Wrapper wrapper : receivers) {
            assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & Context.RECEIVER_NOT_EXPORTED);
        }
    }
}
