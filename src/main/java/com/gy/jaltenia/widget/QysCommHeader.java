/*
 * Plain FrameLayout subclass that adds no behaviour. Both constructors take an AttributeSet and
 * forward to the matching FrameLayout constructor, so it is built with attributes, as when
 * inflated from a layout.
 */
package com.gy.jaltenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QysCommHeader extends FrameLayout {

    public QysCommHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QysCommHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
