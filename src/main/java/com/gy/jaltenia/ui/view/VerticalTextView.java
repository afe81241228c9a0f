/*
 * Draws a string turned to run vertically along a straight path through the view's center: top to
 * bottom when orientation is 0, bottom to top otherwise. onMeasure takes the text bounds and swaps
 * them, so the text's width sets the view's height and its height sets the view's width; a
 * wrap_content view is as tall as the text is long. Setters that change the text or its size
 * request a relayout so the bounds are measured again.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.gy.jaltenia.R;

/**
 * 竖向显示文字
 */
public class VerticalTextView extends View {


    /**
     * Shown until text is set from XML or a setter.
     */
    private String text = "H";
    private TextPaint textPaint = new TextPaint();
    private Rect textBounds = new Rect();
    private Path textPath = new Path();
    /**
     *  0:表示从上至下
     *  其他:表示从下至上
     */
    private int orientation;

    public VerticalTextView(Context context) {
        super (context);
        initPaint ();
    }

    /**
     * 初始化画笔
     */
    @SuppressLint("NewApi")
    private final void initPaint () {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType (View.LAYER_TYPE_SOFTWARE, null);
        }
        textPaint.setAntiAlias (true);
        textPaint.setTextSize (18);
        // Color 0 is fully transparent, so the text stays invisible until a color is set in XML or
        // with setTextColor.
        textPaint.setColor (0);
        textPaint.setTextAlign (Paint.Align.CENTER);
    }

    private int measureWidth (int measureSpec) {
        int mode = MeasureSpec.getMode (measureSpec);
        int size = MeasureSpec.getSize (measureSpec);
        // EXACTLY keeps the spec size, AT_MOST caps the text extent at it, and UNSPECIFIED uses
        // the text extent.
        int desiredWidth = size;
        if (mode != MeasureSpec.EXACTLY) {
            int textBoundsWidth = textBounds.width ();
            if (mode == MeasureSpec.AT_MOST) {
                desiredWidth = Math.min (textBoundsWidth, size);
            } else desiredWidth = textBoundsWidth;
        }
        return desiredWidth;
    }

    private int measureHeight (int measureSpec) {
        int mode = MeasureSpec.getMode (measureSpec);
        int size = MeasureSpec.getSize (measureSpec);
        int desiredHeight = size;
        if (mode != MeasureSpec.EXACTLY) {
            int textBoundsHeight = textBounds.height ();
            if (mode == MeasureSpec.AT_MOST) {
                desiredHeight = Math.min (textBoundsHeight, size);
            } else {
                desiredHeight = textBoundsHeight;
            }
        }
        return desiredHeight;
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw (canvas);

        int height = getHeight();
        textPath.reset ();
        if (orientation == 0) {
            // A downward path has the glyphs to its right, so the path is shifted left by half the
            // text height to center the text across the view.
            int point = (getWidth () >> 1) - (textBounds.height () >> 1);
            textPath.moveTo (point, 0);
            textPath.lineTo (point, height);
        } else {
            // An upward path has the glyphs to its left, so the shift goes right.
            int point = (getWidth () >> 1) + (textBounds.height () >> 1);
            textPath.moveTo (point, height);
            textPath.lineTo (point, 0);
        }

        canvas.drawTextOnPath(text, textPath, 0, 0, textPaint);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are recomputed on every measure from the current paint, so text and size changes
        // reach the layout.
        textPaint.getTextBounds (text, 0, text.length (), textBounds);
        // Width comes from the text height and height from the text width, matching the quarter
        // turn.
        setMeasuredDimension (measureHeight (widthMeasureSpec), measureWidth (heightMeasureSpec));
    }

    public void setText (String text) {
        this.text = text;
        requestLayout ();
        invalidate ();
    }

    public void setTextColor (int color) {
        textPaint.setColor (color);
        invalidate ();
    }

    public void setTextSize (int size) {
        textPaint.setTextSize (size);
        requestLayout ();
        invalidate ();
    }

    /**
     * Takes a string resource id and loads its text.
     */
    public void setText(int state) {
        this.text = getContext().getResources().getText(state).toString();
        requestLayout ();
        invalidate ();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super (context, attrs);
        initPaint ();
        TypedArray ta = context.obtainStyledAttributes (attrs, R.styleable.VerticalTextView);
        CharSequence text = ta.getString(R.styleable.VerticalTextView_verticalText);
        if (text != null) {
            this.text = text.toString ();
        }

        // getDimensionPixelOffset truncates to whole pixels; values of 0 or less keep the size of
        // 18 set in initPaint.
        int textSize = ta.getDimensionPixelOffset(R.styleable.VerticalTextView_verticalTextSize, 18);
        if (textSize > 0) {
            textPaint.setTextSize (textSize);
        }
        textPaint.setColor (ta.getColor(R.styleable.VerticalTextView_verticalTextColor, 0));
        orientation = ta.getInt(R.styleable.VerticalTextView_verticalOrientation, 1);
        ta.recycle ();
    }
}
