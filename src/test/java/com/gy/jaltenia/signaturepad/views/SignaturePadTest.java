/*
 * Draws strokes on a SignaturePad with synthesized MotionEvents and checks the OnSignedListener
 * callbacks, the static SignaturePadCache and the size of the signature bitmap. The first two
 * tests clear the cache before touching the pad, so a bitmap left by an earlier test cannot make
 * the assertions pass. The last test checks that EraserPointView, in eraser mode, draws at the
 * point given to updatePoint, using a Canvas subclass that records every drawCircle call.
 */
package com.gy.jaltenia.signaturepad.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.gy.jaltenia.signaturepad.EraserPointView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Signing on the pad: a stroke marks it signed and is kept in the cache, clearing empties both.
 */
@RunWith(RobolectricTestRunner.class)
public class SignaturePadTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Down time and event time are both "now" and the meta state is 0; the event is recycled after
     * the view has handled it.
     */
    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void strokeSignsThePadAndClearEmptiesIt() {
        FrameLayout parent = new FrameLayout(context);
        SignaturePad pad = new SignaturePad(context, null);
        parent.addView(pad);
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The pad is 300 x 200 px; every touch below stays inside it.
        pad.layout(0, 0, 300, 200);
        final List<String> events = new ArrayList<>();
        pad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                events.add("start");
            }

            @Override
            public void onSigned() {
                events.add("signed");
            }

            @Override
            public void onClear() {
                events.add("clear");
            }
        });
        // The cache is cleared after the listener is in place and before the stroke, so only this
        // stroke can fill it.
        SignaturePadCache.clear();

        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        // Five moves run from (10, 10) to (210, 110) in steps of (40, 20), followed by a lift at
        // (250, 130).
        for (int i = 1; i <= 5; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, 10 + 40 * i, 10 + 20 * i);
        }
        touch(pad, MotionEvent.ACTION_UP, 250, 130);

        // Only the first and last events are checked; whatever the listener reports in between is
        // not.
        assertEquals("start", events.get(0));
        assertEquals("signed", events.get(events.size() - 1));
        assertNotNull(SignaturePadCache.get());
        // The transparent bitmap is as wide as the pad: 300 px.
        assertEquals(300, pad.getTransparentSignatureBitmap().getWidth());

        pad.clear();
        // clear() both reports onClear and empties the cache.
        assertEquals("clear", events.get(events.size() - 1));
        assertNull(SignaturePadCache.get());
    }

    /** A quick stroke of one move leaves three points at lift; it is still drawn and cached. */
    @Test
    public void quickShortStrokeIsKept() {
        SignaturePad pad = new SignaturePad(context, null);
        new FrameLayout(context).addView(pad);
        // This pad is laid out but never measured, so the cached stroke here depends on layout
        // alone.
        pad.layout(0, 0, 300, 200);
        SignaturePadCache.clear();

        // Down, a single move, then up: the shortest stroke the test covers.
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 30);
        touch(pad, MotionEvent.ACTION_UP, 120, 50);

        assertNotNull(SignaturePadCache.get());
    }

    /** In eraser mode the ring follows the finger on the pad. */
    @Test
    public void eraserRingIsDrawnWhereTheFingerIs() {
        EraserPointView ring = new EraserPointView(context, null);
        // Eraser mode is switched on before the point is set.
        ring.setEraser(true);
        ring.updatePoint(120, 80, true);
        final List<String> circles = new ArrayList<>();
        // The Canvas subclass records each drawCircle centre as "x,y" and draws nothing itself.
        ring.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(cx + "," + cy);
            }
        });
        // Two circles are drawn, and the first is centred on the finger at (120, 80); the second
        // circle's position is not checked.
        assertEquals(2, circles.size());
        assertEquals("120.0,80.0", circles.get(0));
    }
}
