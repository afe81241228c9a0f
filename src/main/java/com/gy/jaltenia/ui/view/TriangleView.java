/*
 * Draws a triangle in a fixed color filling the view's full bounds, pointing up by default and
 * down when inverse is set through the triangleInverse XML attribute or setInverse.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.gy.jaltenia.R;

/**
 * 三角形自定义视图
 */
public class TriangleView extends View {
    /**
     * Width and height are captured in onMeasure and read in drawTriangle.
     */
    private int width;              // 视图宽度
    private int height;             // 视图高度
    private boolean inverse = false;// 是否上下反转三角形

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TriangleView, defStyle, 0);

        // It defaults to an upward triangle.
        inverse = a.getBoolean(R.styleable.TriangleView_triangleInverse, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    private void drawTriangle(Canvas canvas) {
        // 三角形画笔
        Paint trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStrokeWidth(1);
        trianglePaint.setStyle(Paint.Style.FILL);
        // The color is fixed; no attribute or setter changes it.
        trianglePaint.setColor(Color.parseColor("#364766"));
        // 三角形路径
        Path path = new Path();
        // Inverted: base along the top edge, apex at the bottom center; e.g. a 40x20 view gives
        // (0,0), (40,0), (20,20).
        if (inverse) {
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width / 2, height);
            path.lineTo(0, 0);
            path.close();
        } else {
            // Upright: base along the bottom edge, apex at the top center; e.g. 40x20 gives
            // (0,20), (20,0), (40,20).
            path.moveTo(0, height);
            path.lineTo(width / 2, 0);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.close();
        }
        canvas.drawPath(path, trianglePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken whatever the mode, so with wrap_content the view takes all the
        // space the parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setInverse (boolean inverse) {
        this.inverse = inverse;
        // Redraws with the new direction; the size does not depend on it, so no relayout is
        // needed.
        invalidate();
    }
}
