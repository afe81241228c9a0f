/*
 * Draws one line from the top to the bottom of the view at its horizontal center, in the library's
 * text_second color.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltenia.library.R;

/**
 * 竖直居中线
 */

public class VerticalLineView extends View {

    private Paint paint = new Paint();

    private float ratio = 1;

    public VerticalLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ratio = 1;
        paint.setAntiAlias(true);
        // The color comes from the library's resources.
        paint.setColor(getResources().getColor(R.color.text_second));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint keeps Paint's default stroke width of 0, a hairline, so the line is one pixel
        // wide whatever the view's width.
        canvas.drawLine(getWidth()/2, 0, getWidth()/2, getHeight(), paint);
    }
}
