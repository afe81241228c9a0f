/*
 * Draws a focus box: a rectangle outline one pixel inside the view's edges, with a short tick
 * pointing inward from the middle of each side. onMeasure stores the measured width and height in
 * fields that draw then reads, and it falls back to a default box when the parent does not fix the
 * size. The colour comes from a styled attribute.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gy.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class CameraFocusView extends View {

    /**
     * 默认大小
     */
    private int defaultWidth = 80 * DeviceConstants.DP;
    private int defaultHeight = 80 * DeviceConstants.DP;

    /**
     * 默认的颜色
     */
    private int defaultColor = 0xff418ad3;

    /**
     * 记录焦点框的大小
     */
    private int width = 0;
    private int height = 0;

    /**
     * 记录颜色
     */
    private int color;

    /**
     * 绘图工具
     */
    private Paint paint;

    public CameraFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //得到自定义颜色
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraFocusView,
                defStyleAttr, 0);
        // The colour falls back to defaultColor when the attribute is absent.
        color = typedArray.getColor(R.styleable.CameraFocusView_focusColor, defaultColor);
        //初始化Paint
        paint = new Paint();
        paint.setColor(color);
        // drawLine ignores the paint style, so every segment is drawn with this stroke width.
        paint.setStrokeWidth(1 * DeviceConstants.DP);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Coordinates run from 1 to size - 1 so the outline is not clipped at the view edges. The
        // ticks below are 6 pixels long and start at the midpoint of each side.
        canvas.drawLine(1, 1, width - 1, 1, paint);//上
        canvas.drawLine(width - 1, 1, width - 1, height - 1, paint);//右
        canvas.drawLine(width - 1, height - 1, 1, height - 1, paint);//下
        canvas.drawLine(1, height - 1, 1, 1, paint);//左

        //上下左右的短线
        canvas.drawLine(width / 2, 1, width / 2, 7, paint);
        canvas.drawLine(width - 1, height / 2, width - 7, height / 2, paint);
        canvas.drawLine(width / 2, height - 1, width / 2, height - 7, paint);
        canvas.drawLine(1, height / 2, 7, height / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the default at the offered size, and
        // UNSPECIFIED uses the default. For example, a default of 240 px under an AT_MOST limit of
        // 200 px gives 200.
        if (widthMode == MeasureSpec.EXACTLY) {
            //精确范围
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //自适应
            width = Math.min(defaultWidth, widthSize);
        } else {
            width = defaultWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            //精确范围
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //自适应
            height = Math.min(defaultHeight, heightSize);
        } else {
            height = defaultHeight;
        }
        setMeasuredDimension(width, height);
    }
}
