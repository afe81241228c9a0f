/*
 * Measures a MaxHeightLayout holding a single 5000 px tall child under an UNSPECIFIED height spec,
 * as a scrolling parent would pass it. It then checks that the measured height is above zero and
 * no more than 60 % of the display height taken from the resources.
 */
package com.gy.jaltenia.frame.widget;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layout never grows past its cap, also inside a scrolling parent.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxHeightLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unspecifiedHeightIsCapped() {
        MaxHeightLayout layout = new MaxHeightLayout(context, null);
        // The child asks for 5000 px, more than the cap, so only the layout's own limit can keep
        // the measured height down.
        layout.addView(new View(context), new RelativeLayout.LayoutParams(100, 5000));
        // The width is fixed at exactly 300 px; the height spec is UNSPECIFIED with size 0, so it
        // sets no bound of its own.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        assertTrue(layout.getMeasuredHeight() > 0);
        assertTrue(layout.getMeasuredHeight() <= screenHeight * 0.6f);
    }
}
