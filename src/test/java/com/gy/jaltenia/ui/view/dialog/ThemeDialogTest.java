/*
 * Builds ThemeDialog instances through ThemeDialogBuilder, shows each in a fresh FragmentActivity,
 * and checks which parts of the layout are visible and what a button click does. The show helper
 * flushes transactions and the main looper so that getView is ready. The visibility helper reads
 * one child by its id.
 */
package com.gy.jaltenia.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cynelin.jaltenia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeDialogTest {

    private FragmentActivity activity;
    /**
     * Counts positive-button callbacks; JUnit creates a new instance for each test, so the count
     * starts at zero and the second test expects exactly one.
     */
    private int positiveClicks;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ThemeDialog show(ThemeDialog.ThemeDialogBuilder builder) {
        ThemeDialog dialog = builder.build();
        dialog.show(activity.getSupportFragmentManager(), "theme");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static int visibility(ThemeDialog dialog, int id) {
        return dialog.getView().findViewById(id).getVisibility();
    }

    @Test
    public void aPairNeedsBothTextsAndHidesTheNeutralButton() {
        // With a title, a message and both negative and positive texts, the paired button row
        // shows and the neutral row is hidden, even though a neutral text was also set.
        ThemeDialog pair = show(new ThemeDialog.ThemeDialogBuilder().setTitle("Title").setMessage("Message")
                .setNeutralButton("OK", null)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Confirm", () -> positiveClicks++));
        assertEquals(View.VISIBLE, visibility(pair, R.id.button_holder));
        assertEquals(View.GONE, visibility(pair, R.id.neutral_holder));
        pair.dismiss();

        // With only a positive text and no title, the pair row, the neutral row and the title view
        // are all gone.
        ThemeDialog halfPair = show(new ThemeDialog.ThemeDialogBuilder().setMessage("Message")
                .setPositiveButton("Confirm", null));
        assertEquals(View.GONE, visibility(halfPair, R.id.button_holder));
        assertEquals(View.GONE, visibility(halfPair, R.id.neutral_holder));
        assertEquals(View.GONE, visibility(halfPair, R.id.title));
    }

    @Test
    public void aButtonRunsItsCallbackAndClosesTheDialog() {
        ThemeDialog dialog = show(new ThemeDialog.ThemeDialogBuilder().setMessage("Message")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Confirm", () -> positiveClicks++));
        assertTrue(dialog.isAdded());
        dialog.getView().findViewById(R.id.positive).performClick();
        // Dismissal goes through a fragment transaction, so it is flushed before isAdded is
        // checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, positiveClicks);
        assertFalse(dialog.isAdded());
    }
}
