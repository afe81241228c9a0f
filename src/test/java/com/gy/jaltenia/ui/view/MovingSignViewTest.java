package com.gy.jaltenia.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sign that is dragged inside its limit.
 */
@RunWith(RobolectricTestRunner.class)
public class MovingSignViewTest {

    /** A sign placed at 100x50 takes that size, and its image to load fills it. */
    @Test
    public void aSignTakesTheSizeItIsPlacedAt() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        MovingSignView sign = new MovingSignView(RuntimeEnvironment.getApplication(), null);
        parent.addView(sign, new FrameLayout.LayoutParams(100, 50));
        parent.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 600, 800);

        assertEquals(100, sign.getWidth());
        assertEquals(50, sign.getHeight());
        assertEquals(100, sign.getSignImg().getWidth());
    }
}
