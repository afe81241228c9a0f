/*
 * Drives LockPatternView with synthetic touches on a 300x300 layout, where the nine cells sit on a
 * 3x3 grid of 100 px squares, and captures the pattern handed to onPatternComplete. The tests
 * check how jumped dots are filled in and that a point between dots selects nothing. They also
 * check that PatternUtils matches a saved pattern only when it has the same dots in the same
 * order.
 */
package com.gy.jaltenia.ui.view.pattern.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gy.jaltenia.ui.view.gesture.util.PatternUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {

    private LockPatternView view;
    /**
     * Set by the listener on each completed gesture, so each assertion reads the pattern drawn
     * most recently.
     */
    private List<LockPatternView.PatternCell> drawn;

    @Before
    public void setUp() {
        view = new LockPatternView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
                drawn = pattern;
            }
        });
    }

    /**
     * Touches the centres of the given cells (index 0..8) in order, lifting on the last one.
     */
    private void draw(int... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell is sent as a down, the last as an up and any between as moves; a
            // single cell would be sent only as a down.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Maps a cell index to its centre with column = index % 3 and row = index / 3, so cell
            // 5 lands at x = 50 + 200 = 250 and y = 50 + 100 = 150.
            float x = 50 + 100 * (cells[i] % 3);
            float y = 50 + 100 * (cells[i] / 3);
            view.onTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
        }
    }

    private static int[] indexes(List<LockPatternView.PatternCell> pattern) {
        int[] result = new int[pattern.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = pattern.get(i).getIndex();
        }
        return result;
    }

    @Test
    public void aDotJumpedOverIsTakenInOrderAndEachDotCountsOnce() {
        draw(0, 2, 8);
        // Going from 0 to 2 passes over dot 1 and going from 2 to 8 passes over dot 5, so both are
        // inserted between the touched dots.
        assertArrayEquals(new int[]{0, 1, 2, 5, 8}, indexes(drawn));

        draw(4, 0, 4, 8);
        // Dot 4 is taken only once, so returning to it adds nothing.
        assertArrayEquals(new int[]{4, 0, 8}, indexes(drawn));

        // A knight's move has no dot between, a diagonal jump has the centre.
        draw(0, 5, 6, 2);
        assertArrayEquals(new int[]{0, 5, 6, 4, 2}, indexes(drawn));
    }

    @Test
    public void aPointBetweenDotsSelectsNothing() {
        long time = SystemClock.uptimeMillis();
        // Down at cell 0's centre, then a move to (100,100), the corner shared by cells 0, 1, 3
        // and 4.
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 1, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 2, MotionEvent.ACTION_UP, 100, 100, 0));
        assertArrayEquals(new int[]{0}, indexes(drawn));
    }

    @Test
    public void aSavedGestureMatchesOnlyTheSameDotsInTheSameOrder() {
        draw(0, 1, 2, 5);
        byte[] saved = PatternUtils.patternToBytes(drawn);

        draw(0, 1, 2, 5);
        assertTrue(PatternUtils.checkPattern(drawn, saved));

        draw(5, 2, 1, 0);
        assertFalse(PatternUtils.checkPattern(drawn, saved));

        assertFalse(PatternUtils.checkPattern(new ArrayList<>(drawn), null));
        assertEquals(20, saved.length);
        assertFalse(Arrays.equals(new byte[]{0, 1, 2, 5}, saved));
    }
}
