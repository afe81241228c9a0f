/*
 * Draws a small filled triangle that points down, centred on the bottom edge of the view. Its
 * colour comes from lineColor, and its size from tipWidth and bottomOffset, which are fixed dp
 * values.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.jaltenia.library.commons.constants.DeviceConstants;

public class IndicatorView extends View {
    private Paint paint;

    private int spacing;
    private int tipWidth;
    private int bottomOffset;

    private int lineColor;

    private Path path = new Path();

    private Interpolator interpolator = new LinearInterpolator();

    private float centerX = 50f; // 初始默认值

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        spacing = 3 * DeviceConstants.DP;
        tipWidth = 10 * DeviceConstants.DP;
        bottomOffset = 5 * DeviceConstants.DP;
        // Default fill colour; setLineColor can override it.
        setLineColor(Color.parseColor("#e94220"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(lineColor);
        // Recomputed from the current width on every draw, so the initial 50 is always replaced
        // before use; the integer division drops half a pixel on odd widths.
        centerX = getWidth() / 2;
        path.reset();
        // Worked example, if DP were 3: tipWidth is 30 and bottomOffset is 15, so a 100x60 view
        // gets points (35,45), (50,60) and (65,45), a triangle whose tip sits on the bottom edge.
        path.moveTo(centerX - tipWidth / 2, getHeight() - bottomOffset);
        path.lineTo(centerX, getHeight());
        path.lineTo(centerX + tipWidth / 2, getHeight() - bottomOffset);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * This only stores the colour, with no invalidate, so the change appears at the next redraw.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
}
