/*
 * Draws a spinning loading indicator: a ring of dots whose radii shrink or grow step by step
 * around the circle, with the whole ring turned one step further on each frame. onDraw advances
 * currentStep, draws, and then posts a delayed invalidate, so the view keeps redrawing itself
 * every animDelay milliseconds. refreshPending keeps at most one such post queued at a time. Dot
 * count, radii, colour, delay and direction come from XML attributes, which have defaults.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.gy.jaltenia.R;

public class CircleProgress extends View {
    private Paint paint; //画笔
    private int currentStep; //记录当前绘制到第几步
    private float angleStep; //两个圆点之间间隔的角度

    /**
     * 以下6个是可以在xml文件里设置的属性
     */
    private int segmentCount; //圆点的数量
    private int maxDotRadius; //最大圆点的半径
    private int minDotRadius; //最小圆点的半径
    private int color; //画笔的颜色
    private int animDelay; //动画的刷新间隔
    private boolean clockwise; //旋转方向：true-顺时针，false-逆时针
    private boolean refreshPending; //已有一次刷新在等待

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        segmentCount = typedArray.getInt(R.styleable.CircleProgress_cpSegmentCount, 10);
        maxDotRadius = typedArray.getDimensionPixelSize(R.styleable.CircleProgress_cpMaxDotRadius, dipToPx(10));
        minDotRadius = typedArray.getDimensionPixelSize(R.styleable.CircleProgress_cpMinDotRadius, dipToPx(2));
        animDelay = typedArray.getInt(R.styleable.CircleProgress_cpAnimDelay, 200);
        clockwise = typedArray.getBoolean(R.styleable.CircleProgress_cpClockwise, false);
        color = typedArray.getColor(R.styleable.CircleProgress_cpColor, Color.parseColor("#2489F2"));
        typedArray.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);

        // With the default 10 segments, each step turns the ring by 36 degrees.
        angleStep = 360 / segmentCount;
        currentStep = 0;
    }

    /**
     * 功能描述：将dip或dp值转换为px值。
     */
    private int dipToPx(int dip) {
        DisplayMetrics display = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, display);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //整体旋转画布(默认逆时针旋转)
        if (currentStep == segmentCount) currentStep = 0;
        // currentStep wraps to 0 after segmentCount frames, so the rotation stays within one full
        // turn.
        if (clockwise) canvas.rotate(angleStep * currentStep, getWidth() / 2, getHeight() / 2);
        else canvas.rotate(-angleStep * currentStep, getWidth() / 2, getHeight() / 2);
        currentStep++;
        //小圆点环绕的大圆半径
        int circleDiameter = (getWidth() > getHeight() ? getHeight() : getWidth()) / 2 - maxDotRadius;
        //相邻圆点之间的半径差值
        float deltaRadius = (maxDotRadius - minDotRadius) / (float) segmentCount;
        // Dots sit min(width, height) / 2 - maxDotRadius from the centre so the largest dot stays
        // inside the view; for example, 200 x 100 with a 20 px maximum gives 30. Radii change by
        // (max - min) / segmentCount per dot: with 10 segments, a 10 px maximum and a 2 px minimum
        // that is 0.8, so clockwise runs from 10 down to 2.8 and counter-clockwise from 2 up to
        // 9.2.
        double angle = Math.PI * 2 / segmentCount;
        //逐个画点
        if (clockwise) {
            for (int i = 0; i < segmentCount; i++) {
                canvas.drawCircle((float) (getWidth() / 2 + (circleDiameter * Math.cos(i * angle))),
                        (float) (getHeight() / 2 - (circleDiameter * Math.sin(i * angle))),
                        maxDotRadius - i * deltaRadius, paint);
            }
        } else {
            for (int i = 0; i < segmentCount; i++) {
                canvas.drawCircle((float) (getWidth() / 2 + (circleDiameter * Math.cos(i * angle))),
                        (float) (getHeight() / 2 - (circleDiameter * Math.sin(i * angle))),
                        minDotRadius + i * deltaRadius, paint);
            }
        }
        //循环刷新
        if (refreshPending) return;
        // Without this flag, every redraw triggered elsewhere would queue another runnable and the
        // animation would speed up.
        refreshPending = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPending = false;
                invalidate();    //更新屏幕
            }
        }, animDelay);
    }
}
