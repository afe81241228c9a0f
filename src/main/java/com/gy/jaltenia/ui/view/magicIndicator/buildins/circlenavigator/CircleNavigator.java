/*
 * Draws one circle per page, 3dp in radius and 8dp apart, as a row centred in the view. Selecting
 * a page stores its index and repaints, while scroll events are ignored. Set the count and colour
 * before attaching, because neither setter repaints.
 */
package com.gy.jaltenia.ui.view.magicIndicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.gy.jaltenia.ui.view.magicIndicator.abs.IPagerNavigator;

/**
 * A row of centred circles, one per page: the current page's circle is filled, the others are
 * outlines.
 */
public class CircleNavigator extends View implements IPagerNavigator {

    private int circleCount;
    private int circleColor = Color.BLACK;
    private int currentIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleNavigator(Context context) {
        super(context);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float spacing = 8 * density;
        float totalWidth = circleCount * radius * 2 + Math.max(0, circleCount - 1) * spacing;
        // x starts at the first circle's centre. At density 2, four circles span 4*12 + 3*16 =
        // 96px, so in a 200px view the centres fall at 58, 86, 114 and 142.
        float x = (getWidth() - totalWidth) / 2 + radius;
        float y = getHeight() / 2f;
        paint.setColor(circleColor);
        // The 1dp stroke only shows on the outlined circles. An index outside 0..count-1 leaves
        // every circle outlined.
        paint.setStrokeWidth(density);
        for (int i = 0; i < circleCount; i++) {
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
