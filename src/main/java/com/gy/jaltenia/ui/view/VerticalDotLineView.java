/*
 * Draws a vertical dotted line of small filled rectangles centered across the view, stepping down
 * from the top by dot height plus gap until the view height is reached. Dot width, height, gap and
 * color come from XML attributes; the size defaults are DeviceConstants.DP pixels and the color
 * defaults to color_primary. The paint is built once in the constructor, and drawing uses the spec
 * sizes stored in onMeasure.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

/**
 * 竖向虚点线
 */

public class VerticalDotLineView extends View {

    /**
     * 默认虚点宽度dp
     */
    private int defaultWidth;

    /**
     * 默认虚点高度dp
     */
    private int defaultDotHeight;

    /**
     * 默认间隔dp
     */
    private int defaultGap;

    /**
     * 虚点宽度
     */
    private int dotWidth;

    /**
     * 虚点高度
     */
    private int dotHeight;

    /**
     * 默认虚点颜色
     */
    private int defaultColor;

    /**
     * 虚点颜色
     */
    private int dotColor;

    /**
     * 间隔
     */
    private int dotGap;

    private int viewWidth;

    private int viewHeight;

    private Paint paint;

    public VerticalDotLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDotLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.VerticalDotLineView, defStyle, 0);

        // Width, height and gap all default to DeviceConstants.DP pixels when their attributes are
        // missing.
        defaultWidth = DeviceConstants.DP;
        defaultDotHeight = defaultWidth;
        defaultGap = defaultDotHeight;
        defaultColor = getResources().getColor(R.color.color_primary);

        // getDimensionPixelSize converts the XML dimension to whole pixels, rounding any nonzero
        // size to at least 1.
        dotWidth = a.getDimensionPixelSize(com.gy.jaltenia.R.styleable.VerticalDotLineView_dotWidth, defaultWidth);
        dotHeight = a.getDimensionPixelSize(com.gy.jaltenia.R.styleable.VerticalDotLineView_dotHeight, defaultDotHeight);
        dotGap = a.getDimensionPixelSize(com.gy.jaltenia.R.styleable.VerticalDotLineView_dotGap, defaultGap);
        dotColor = a.getColor(com.gy.jaltenia.R.styleable.VerticalDotLineView_dotColor, defaultColor);

        // The color is fixed at construction.
        paint = new Paint();
        paint.setColor(dotColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each step advances dotHeight + dotGap; e.g. height 10, dot 2 and gap 2 draw dots with
        // tops at 0, 4 and 8.
        for (int itemTop = 0; itemTop < viewHeight; itemTop += dotGap + dotHeight) {
            // The integer halves center the dot: viewWidth 10 and dotWidth 4 give a rect from x 3
            // to 7.
            canvas.drawRect((viewWidth - dotWidth) / 2, itemTop, (viewWidth + dotWidth) / 2, dotHeight + itemTop, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's result is overridden with the raw spec sizes, which onDraw then uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
