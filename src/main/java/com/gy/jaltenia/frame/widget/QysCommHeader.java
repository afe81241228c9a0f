/*
 * A RelativeLayout meant as a shared title bar; both constructors end in initLayout, which obtains
 * a LayoutInflater for the given context.
 */
package com.gy.jaltenia.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * 公用标题栏
 */
public class QysCommHeader extends RelativeLayout {
    public QysCommHeader(Context context, AttributeSet attrs) {
        // Passing 0 means no default style attribute.
        this(context, attrs, 0);
    }

    public QysCommHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context);
    }
}
