/*
 * Draws a vertical dotted line down the horizontal middle of the view in the primary color, as
 * filled antialiased circles sized and spaced from DisplayUtil.dp2px(0.5f).
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.utils.DisplayUtil;

/**
 *
 * 垂直方向的点线
 */

public class VerticalPointLineView extends View {

    private float dotSize = 1;
    private Paint paint;

    public VerticalPointLineView(Context context) {
        this(context, null);
    }

    public VerticalPointLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalPointLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotSize = DisplayUtil.dp2px(0.5f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.color_primary));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth()/2;
        float offset = 0;
        while (offset < getHeight()) {
            if (offset > getHeight()) {
                break;
            }
            // Each circle has radius dotSize, and centers step by 3 * dotSize from dotSize / 2;
            // with dotSize 1 they sit at 0.5, 3.5, 6.5 and so on until offset reaches the height.
            canvas.drawCircle(cx, dotSize/2 + offset, dotSize, paint);
            offset += dotSize * 3;
        }
    }
}
