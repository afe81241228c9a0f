/*
 * Drives ParallaxScrollView through a simulated pull on its header image and checks that releasing
 * a deep enough pull fires the refresh listener. The test builds a 600x800 view that holds a 300
 * px image and registers the image and a header view. It then stretches the image's layout height
 * and sends down, move and up touches through a shared helper.
 */
package com.gy.jaltenia.ui.view;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pull to refresh on the stretching header image.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallaxScrollViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends one synthetic touch at x=100 straight to onTouchEvent, without going through dispatch,
     * then recycles the event because MotionEvent.obtain takes it from a pool.
     */
    private static void touch(ParallaxScrollView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Measures and lays out at exactly 600x800 so widths and heights are real before the view
     * reads them; it is called again after the image height changes.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 800);
    }

    /** A pull past the header height, released, is reported as a refresh. */
    @Test
    public void aPullPastTheHeaderRefreshes() {
        ParallaxScrollView scrollView = new ParallaxScrollView(context, null);
        LinearLayout content = new LinearLayout(context);
        ImageView image = new ImageView(context);
        image.setImageDrawable(new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
        content.addView(image, new LinearLayout.LayoutParams(600, 300));
        scrollView.addView(content);
        layOut(scrollView);
        scrollView.setParallaxImageView(image);
        scrollView.setPullHeaderView(new View(context));
        scrollView.setViewsBounds(2);
        boolean[] refreshed = {false};
        scrollView.setOnRefreshListener(() -> refreshed[0] = true);

        // The pull has stretched the image by 100 px.
        image.getLayoutParams().height = 400;
        layOut(scrollView);
        touch(scrollView, MotionEvent.ACTION_DOWN, 10);
        touch(scrollView, MotionEvent.ACTION_MOVE, 300);
        touch(scrollView, MotionEvent.ACTION_UP, 300);

        assertTrue(refreshed[0]);
    }
}
