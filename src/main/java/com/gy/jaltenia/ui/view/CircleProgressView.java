/*
 * Draws a full grey track circle and then a coloured arc over it, both 2dp thick and fitted to the
 * smaller side of the view. The setters store their value and invalidate, so onDraw repaints.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cynelin.jaltenia.R;

/**
 * Ring that fills clockwise from the top with value / maxValue of an upload.
 */
public class CircleProgressView extends View {

    private float maxValue = 100f;
    private float value = 0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Kept within 0..maxValue.
     */
    public void setValue(float value) {
        // Clamped against the maxValue in force at the time of the call, so set the maximum first.
        this.value = Math.max(0f, Math.min(value, maxValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        // Shrinking the square by one stroke keeps the half of the stroke that lies outside the
        // arc's path inside the view: at density 2 in a 100x60 view the stroke is 4 and the square
        // 56, so the bounds run from 22,2 to 78,58.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.patten_gray));
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.patten_normal));
        // A zero or negative maxValue gives no arc instead of a division by zero; value 25 of 100
        // sweeps 90 degrees, clockwise from the top at -90.
        float sweep = maxValue > 0 ? 360f * value / maxValue : 0f;
        canvas.drawArc(bounds, -90, sweep, false, paint);
    }
}
