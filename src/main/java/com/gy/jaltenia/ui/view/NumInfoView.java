/*
 * Shows a title above a number, both read from XML attributes at construction, with text sizes
 * applied in pixels and an optional top margin above the title. getNum and setNum both work on
 * numText as the stored value, and a missing number shows as 0 and reads as 0.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

/**
 * 定义了一个标题+数字的组合View
 */
public class NumInfoView extends LinearLayout {
    private TextView titleView;//标题
    private TextView numView;//数字

    private String title;//默认文字
    private String numText;//默认数字

    private float topMargin = 0;
    private float titleTextSize;//默认标题大小
    private float numTextSize;//默认数字大小

    public NumInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public NumInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    //默认文字大小
    int defaultTextSize = 15;

    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_num_view, this, true);
        titleView = (TextView) findViewById(R.id.tv_text);
        numView = (TextView) findViewById(R.id.tv_num);
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.NumInfoView, defStyle, 0);
        title = a.getString(com.gy.jaltenia.R.styleable.NumInfoView_numInfoTitle);
        numText = a.getString(com.gy.jaltenia.R.styleable.NumInfoView_numInfoNumText);
        topMargin = a.getDimension(com.gy.jaltenia.R.styleable.NumInfoView_numInfoTopMargin, 0);
        // Field initializers run before the constructor body, so defaultTextSize is already 15
        // here; it acts as 15 pixels because the sizes are applied with COMPLEX_UNIT_PX.
        titleTextSize = a.getDimension(com.gy.jaltenia.R.styleable.NumInfoView_numInfoTitleTextSize, defaultTextSize);
        // The number size is rounded to whole pixels, while the title size keeps the fractional
        // value from getDimension.
        numTextSize = a.getDimensionPixelSize(com.gy.jaltenia.R.styleable.NumInfoView_numInfoNumTextSize, defaultTextSize);
        a.recycle();
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // Replaces the title's layout params with full width and wrapped height so that the top
        // margin can be applied.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) topMargin, 0, 0);
        titleView.setLayoutParams(layoutParams);

        numView.setText(numText == null ? "0" : numText);
        numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numTextSize);
    }

    public int getNum() {
        // Parses the stored text, so a number attribute that is not an integer throws
        // NumberFormatException here.
        return numText == null ? 0 : Integer.valueOf(numText);
    }

    public void setNum(int num) {
        // Stores the text form, so getNum returns this same value afterwards.
        this.numText = num + "";
        numView.setText(numText);
    }
}
