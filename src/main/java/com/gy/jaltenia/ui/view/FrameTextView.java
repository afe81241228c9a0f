/*
 * A text label with a one-color outline: a LinearLayout that centers a single TextView and draws a
 * stroked border around its own bounds in the text's color. Color, text size and text come from
 * the FrameTextView styleable attributes, defaulting to color_primary and 9 sp.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class FrameTextView extends LinearLayout {

    //默认尺寸
    private static int strokeWidthDp = 1;
    private static int cornerRadiusDp = 2;

    private int padding;
    private TextView textView;
    private int color;
    private int textSize;
    private int cornerRadius;
    private Paint paint;
    private String text;

    public FrameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        textView = new TextView(getContext());
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.FrameTextView, defStyle, 0);
        color = a.getColor(com.gy.jaltenia.R.styleable.FrameTextView_frameColor, getResources().getColor(R.color.color_primary));
        textSize = a.getDimensionPixelSize(com.gy.jaltenia.R.styleable.FrameTextView_frameTextSize, 9 * DeviceConstants.SP);
        text = a.getString(com.gy.jaltenia.R.styleable.FrameTextView_frameText);
        // Corner radius and stroke width are fixed dp values scaled by DeviceConstants.DP and
        // cannot be set from XML.
        cornerRadius = cornerRadiusDp * DeviceConstants.DP;
        a.recycle();
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidthDp * DeviceConstants.DP);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);
        padding = 2 * DeviceConstants.DP;
        addView(textView);
        setGravity(Gravity.CENTER);
        // 0x000000 has zero alpha, so the background is transparent. Having a background at all
        // makes the framework call onDraw for this ViewGroup, which it otherwise skips.
        setBackgroundColor(0x000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawRoundRect overload that takes coordinates exists only from API 21, so older
        // devices get square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    public FrameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }
}
