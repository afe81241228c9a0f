/*
 * Chains two TextPointOutDialog hints and checks that the first shows under its tag and, once
 * clicked away, is replaced by the second under its own tag.
 */
package com.gy.jaltenia.ui.view.dialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointOutDialogTest {

    @Test
    public void theNextDialogShowsUnderItsTagOnceTheFirstIsDismissed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        TextPointOutDialog first = new TextPointOutDialog();
        first.setText("Step 1");
        first.setTag("step1");
        TextPointOutDialog next = new TextPointOutDialog();
        next.setText("Step 2");
        next.setTag("step2");
        first.setNextDialog(next);

        first.displayIn(manager);
        // Runs the queued fragment transaction and drains the main looper so the dialog is added
        // before findFragmentByTag is called.
        manager.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, manager.findFragmentByTag("step1"));

        // A click on the dialog's root view dismisses it, which shows the chained next dialog; the
        // same flush follows before the lookup.
        first.getView().performClick();
        manager.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.findFragmentByTag("step1"));
        assertSame(next, manager.findFragmentByTag("step2"));
    }
}
