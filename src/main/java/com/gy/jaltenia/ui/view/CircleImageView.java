/*
 * Draws the image through a circular clip centred in the view. When a border width is set, it then
 * strokes a ring just inside that circle with borderPaint.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image cut to the largest centred circle, with an optional ring around it.
 */
public class CircleImageView extends ImageView {

    /**
     * Reused for every draw and reset each time, so onDraw allocates no Path.
     */
    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero, the default, draws no ring; the setter also sets the stroke width, so the inset in
     * onDraw matches the stroke.
     */
    private int borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so it does not carry over to the ring or
        // to later drawing on this canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring's outer edge on the clip circle: a 100x80 view with width 4 gives
            // radius 40 and a ring at 38 spanning 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
