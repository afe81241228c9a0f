package com.gy.jaltenia.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.SplashActivity;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.service.DownloadService;
import com.gy.jaltenia.ui.view.dialog.LoginFingerConfirmDialog;
import com.gy.jaltenia.ui.view.gesture.util.PatternUtils;
import com.gy.jaltenia.ui.view.pattern.widget.LockPatternView;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Job 9: a user who set a gesture starts the app and gets the quick login (the device has no
 * fingerprint, so that way is off); a wrong gesture logs nobody in, the stored one logs in with
 * the remembered password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginConvenientJobTest {

    @Rule
    public final JobServer jobs = new JobServer();

    @Test
    public void gestureLogsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        jobs.logIn("13800000009", "secret123", "郑十");
        // As a password login remembers the password and the gesture screen stores the gesture.
        PasswordHelper.saveLoginPassword("13800000009", "secret123");
        ACache.get(app).put("13800000009GesturePassword", PatternUtils.patternToBytes(Arrays.asList(
                new LockPatternView.PatternCell(0, 0), new LockPatternView.PatternCell(1, 0),
                new LockPatternView.PatternCell(2, 0), new LockPatternView.PatternCell(2, 1))));
        PrefUtils.setNeedGuide(app, false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = JobServer.nextStarted(splash);
        assertEquals(LoginConvenientActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("INTENT_EXTRA", true));
        assertTrue(next.getBooleanExtra("INTENT_EXTRA_BOOL", false));

        LoginConvenientActivity quick = Robolectric.buildActivity(LoginConvenientActivity.class, next).setup().visible().get();
        // The screen asks for file access first (for an update download).
        while (shadowOf(quick).getNextStartedActivity() != null) {
        }
        LockPatternView pad = quick.findViewById(R.id.lockPatternView);
        draw(pad, 0, 0, 0, 1, 0, 2);
        for (int i = 0; i < 20; i++) {
            JobServer.letRun();
        }
        assertNull(shadowOf(quick).getNextStartedActivity());
        assertEquals(quick.getString(R.string.gesture_error), ((TextView) quick.findViewById(R.id.messageTv)).getText().toString());

        draw(pad, 0, 0, 1, 0, 2, 0, 2, 1);
        next = JobServer.nextStarted(quick);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Finger login on: the screen goes off and on again while the fingerprint dialog is up. */
    @Test
    public void fingerDialogStaysOverPauseAndResume() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginConvenientActivity.class)
                .putExtra("INTENT_ACCOUNT", "13800000009").putExtra("INTENT_EXTRA", true);
        ActivityController<LoginConvenientActivity> quick = Robolectric.buildActivity(LoginConvenientActivity.class, intent).setup();
        JobServer.letRun();
        quick.pause().stop().restart().start().resume();
        JobServer.letRun();
        long shown = quick.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginFingerConfirmDialog).count();
        assertEquals(1, shown);
    }

    /** A new intent that carries an update offers that update. */
    @Test
    public void newIntentOffersItsUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The update dialog binds the download service (Robolectric hands over no binder by itself).
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        Intent intent = new Intent(app, LoginConvenientActivity.class).putExtra("INTENT_ACCOUNT", "13800000009");
        ActivityController<LoginConvenientActivity> quick = Robolectric.buildActivity(LoginConvenientActivity.class, intent).setup();
        VersionInfo update = new Gson().fromJson("{\"update\":\"OPTIONAL\",\"latest\":{\"version\":\"99.0.0\",\"url\":\"\"}}", VersionInfo.class);
        quick.newIntent(new Intent(intent).putExtra("updateInfo", update));
        JobServer.letRun();
        assertNotNull(quick.get().getFragmentManager().findFragmentByTag(LoginConvenientActivity.class.getName()));
    }

    /** A finger drawn over the dots (row, column pairs) and lifted. */
    private static void draw(LockPatternView pad, int... cells) {
        long time = SystemClock.uptimeMillis();
        float cell = pad.getWidth() / 3f;
        for (int i = 0; i < cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    cell * (cells[i + 1] + 0.5f), cell * (cells[i] + 0.5f), 0));
        }
        int last = cells.length - 2;
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                cell * (cells[last + 1] + 0.5f), cell * (cells[last] + 0.5f), 0));
    }
}
