/*
 * Draws a plus sign as two lines through the view's center, one across the full width and one down
 * the full height. Stroke width and color come from the PlusView styleable attributes and fall
 * back to 1 px and defaultColor.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gy.jaltenia.R;

public class PlusView extends View {
    private int color;
    private Paint paint;
    private int strokeWidth;
    private int defaultStrokeWidth = 1;
    private int defaultColor = 0xff113355;

    public PlusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlusView, defStyleAttr, 0);

        // The stroke width is read as a dimension and converted to whole pixels. It is also the
        // thickness of each drawn line.
        strokeWidth = a.getDimensionPixelSize(R.styleable.PlusView_plusStrokeWidth, defaultStrokeWidth);
        color = a.getColor(R.styleable.PlusView_plusColor, defaultColor);
        //初始化画笔
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画横线
        canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, paint);
        //画竖线
        canvas.drawLine(getWidth()/2, 0, getWidth()/2, getHeight(), paint);
    }
}
