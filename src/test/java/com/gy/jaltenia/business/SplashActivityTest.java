package com.gy.jaltenia.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gy.jaltenia.business.login.account.AccountGuideActivity;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.activity.PatternLoginActivity;
import com.gy.jaltenia.ui.service.DownloadService;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StubServer;
import server.VersionCheck;

/**
 * The start: on a first run the launcher checks the version against the server and opens the
 * account guide, handing on the update it was offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;
    private VersionCheck versions;

    @Before
    public void startServer() throws Exception {
        versions = new VersionCheck();
        server = StubServer.start(versions);
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putString(app, "TEMP_HOST", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunChecksVersionThenOpensGuide() throws Exception {
        versions.publish("99.0.0", "new release", server.getBaseUrl() + "app.apk", false);

        Intent next = runSplash();
        VersionInfo offered = (VersionInfo) next.getSerializableExtra("updateInfo");
        assertEquals("99.0.0", offered.getLatest().getVersion());
    }

    /** Versions compare segment by segment as numbers: 1.10.0 is newer than an ignored 1.9.0, 1.9.5 is not newer than 1.10.0. */
    @Test
    public void anIgnoredVersionIsNotOfferedAgainButANewerOneIs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putString(app, PrefUtils.KEY_IGNORE_VERSION, "1.9.0");
        versions.publish("1.10.0", "new release", server.getBaseUrl() + "app.apk", false);
        assertNotNull(runSplash().getSerializableExtra("updateInfo"));

        PrefUtils.putString(app, PrefUtils.KEY_IGNORE_VERSION, "1.10.0");
        versions.publish("1.9.5", "older release", server.getBaseUrl() + "app.apk", false);
        assertNull(runSplash().getSerializableExtra("updateInfo"));
    }

    /** The gesture login screen checks too: a forced update is offered again though that version was offered before. */
    @Test
    public void gestureLoginOffersAForcedUpdateAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The update dialog binds the download service (Robolectric hands over no binder by itself).
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        PrefUtils.putString(app, PrefUtils.KEY_IGNORE_VERSION, "99.0.0");
        versions.publish("99.0.0", "new release", server.getBaseUrl() + "app.apk", true);
        Intent intent = new Intent(app, PatternLoginActivity.class)
                .putExtra("INTENT_EXTRA_TITLE", "13800000001");
        PatternLoginActivity pattern = Robolectric.buildActivity(PatternLoginActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && !hasUpdateDialog(pattern); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasUpdateDialog(pattern));
    }

    private static boolean hasUpdateDialog(Activity activity) {
        return activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpdateDialogFragment);
    }

    /** Runs the splash until it routes, and returns the intent of the screen it opened. */
    private Intent runSplash() throws Exception {
        PrefUtils.setNeedUpdatePoint(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The reply comes back from the server's thread through the main looper; the update mark
        // is set once the splash has read it.
        for (int i = 0; i < 400 && !PrefUtils.isNeedUpdatePoint(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PrefUtils.isNeedUpdatePoint());

        // The splash stays up for its minimum time before it routes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AccountGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }
}
