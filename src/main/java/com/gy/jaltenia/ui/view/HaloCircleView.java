/*
 * Draws two filled circles centered in the view, one in the inner color at innerRadius and one in
 * the outer color at outerRadius. Colors and radii come from the HaloCircleView attributes,
 * falling back to resource defaults. The view always measures itself as a square twice the outer
 * radius wide, ignoring the parent's specs.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltenia.library.R;

public class HaloCircleView extends View {
    private int innerColor;
    private int outerColor;
    private float innerRadius;
    private float outerRadius;

    private Paint paint;

    public HaloCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.HaloCircleView, defStyle, 0);
        innerColor = a.getColor(com.gy.jaltenia.R.styleable.HaloCircleView_haloInnerColor, getResources().getColor(R.color.inner_circle_color_blue));
        outerColor = a.getColor(com.gy.jaltenia.R.styleable.HaloCircleView_haloOuterColor, getResources().getColor(R.color.outer_circle_color_blue));
        innerRadius = a.getDimension(com.gy.jaltenia.R.styleable.HaloCircleView_haloInnerRadius, getResources().getDimension(com.cynelin.jaltenia.R.dimen.inner_circle_radius));
        outerRadius = a.getDimension(com.gy.jaltenia.R.styleable.HaloCircleView_haloOuterRadius, getResources().getDimension(com.cynelin.jaltenia.R.dimen.outer_circle_radius));
        a.recycle();
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(innerColor);
        // The center uses integer division, so a width of 41 gives 20. The outer circle is drawn
        // second and therefore paints over the inner one wherever they overlap.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, paint);
        paint.setColor(outerColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast binds before the multiply: an outer radius of 20.6 px becomes (int) 20.6 = 20,
        // then 40 px per side.
        setMeasuredDimension((int) outerRadius * 2, (int) outerRadius * 2);
    }

    public HaloCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }
}
