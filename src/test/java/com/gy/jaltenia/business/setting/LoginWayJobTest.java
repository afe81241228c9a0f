/*
 * Drives the Settings screens from start to finish against a JobServer backed by a Settings part,
 * building each next activity from the intent that the previous one started. The finger switch
 * brings up a password dialog, which the test fills twice and checks the switch after each answer.
 * The pattern pad is fed synthetic touch sequences through draw. Waiting with JobServer.waitFor
 * and repeated letRun calls lets asynchronous replies settle before each assertion.
 */
package com.gy.jaltenia.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.ui.activity.CreateAndModifyPatternActivity;
import com.gy.jaltenia.ui.activity.PatternSettingsActivity;
import com.gy.jaltenia.ui.activity.SettingsActivity;
import com.gy.jaltenia.ui.view.dialog.InputEdittextDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Settings;

/**
 * Job 54: a logged-in user turns fingerprint login on in Settings; the login password is checked
 * by the server first: a wrong one leaves it off, the right one turns it on. Then the user draws
 * a gesture twice, and the next login opens the quick-login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWayJobTest {

    /**
     * The rule's server holds the Settings part that the login and the password check below are
     * answered from.
     */
    @Rule
    public final JobServer jobs = new JobServer(new Settings());

    @Test
    public void fingerAndGestureLoginTurnOn() throws Exception {
        jobs.logIn("13800000054", "secret123", "郑十");
        SettingsActivity main = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Forty passes rather than one, so that work queued during an earlier pass also gets its
        // turn before the finger row is tapped.
        for (int i = 0; i < 40; i++) {
            JobServer.letRun(); // the screen asks whether a login password is set
        }
        main.findViewById(R.id.setting_login_way_finger).performClick();
        Intent next = JobServer.nextStarted(main);
        assertEquals(FingerLoginSettingActivity.class.getName(), next.getComponent().getClassName());

        FingerLoginSettingActivity screen = Robolectric.buildActivity(FingerLoginSettingActivity.class, next).setup().get();
        ((Switch) screen.findViewById(R.id.switch_finger_login)).setChecked(true);
        JobServer.waitFor(() -> passwordDialog(screen) != null);
        // The view is captured once and reused for the second attempt, which works only because a
        // wrong password leaves the dialog in place, as checked after the first click.
        View view = passwordDialog(screen);

        ((EditText) view.findViewById(R.id.edit_text_view)).setText("wrong123");
        view.findViewById(R.id.tv_bottom_positive).performClick();
        for (int i = 0; i < 40; i++) {
            JobServer.letRun();
        }
        // The wrong password must leave the switch off and the dialog still there to retry.
        assertFalse(FingerLoginSwitch.isFingerSwitchOn());
        assertNotNull(passwordDialog(screen));

        ((EditText) view.findViewById(R.id.edit_text_view)).setText("secret123");
        view.findViewById(R.id.tv_bottom_positive).performClick();
        JobServer.waitFor(FingerLoginSwitch::isFingerSwitchOn);
        assertTrue(FingerLoginSwitch.isFingerSwitchOn());

        // The gesture: the login password is known now, so the switch goes straight to drawing.
        main.findViewById(R.id.setting_login_way_pattern).performClick();
        next = JobServer.nextStarted(main);
        PatternSettingsActivity patterns = Robolectric.buildActivity(PatternSettingsActivity.class, next).setup().get();
        RecyclerView rows = patterns.findViewById(R.id.rv_settings);
        // Zero specs are UNSPECIFIED with size 0; the explicit 1080x1920 layout afterwards is what
        // creates the rows, so getChildAt(1), the second row, exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        ((Switch) rows.getChildAt(1).findViewById(R.id.sw_setting)).setChecked(true);
        next = JobServer.nextStarted(patterns);
        assertEquals(CreateAndModifyPatternActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the window so that the pad is laid out with a real width; draw
        // divides that width by three, and a zero width would put every touch at the corner.
        CreateAndModifyPatternActivity create = Robolectric.buildActivity(CreateAndModifyPatternActivity.class, next).setup().visible().get();
        draw(create.findViewById(R.id.lockPatternView));
        // The same figure is drawn twice, the second time repeating the first, and only then does
        // the screen finish.
        draw(create.findViewById(R.id.lockPatternView));
        assertTrue(create.isFinishing());

        // The intent is asked for the same account that logged in, now that both finger and
        // gesture are on.
        Intent login = screen.getLoginIntentForAccount("13800000054");
        assertEquals(LoginConvenientActivity.class.getName(), login.getComponent().getClassName());
    }

    /** An L through five dots: down the left column, along the bottom row. */
    private static void draw(View pad) {
        // Dots are {row, column} on a 3x3 grid and each touch goes to the cell centre: with a
        // 900-pixel pad, cell is 300, so the first dot (0,0) lands at x 150, y 150 and the last
        // (2,2) at 750, 750.
        float cell = pad.getWidth() / 3f;
        int[][] dots = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}};
        for (int i = 0; i < dots.length; i++) {
            // The first point presses, the last lifts and the three between move, so the five
            // events form one stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell * (dots[i][1] + 0.5f), cell * (dots[i][0] + 0.5f), 0));
        }
    }

    /** The shown password dialog's view, or null. */
    private static View passwordDialog(FingerLoginSettingActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // A dialog fragment counts only once its view exists, so this stays null until the
            // dialog has been created.
            if (fragment instanceof InputEdittextDialog && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }
}
