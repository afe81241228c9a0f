/*
 * Wraps the toast_success_view layout in a FrameLayout. Each constructor chains down to the
 * three-argument one, which inflates that layout as this view's child, so the view can be built
 * from code or from XML.
 */
package com.gy.jaltenia.ui.view.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cynelin.jaltenia.R;

public class ToastCenterView extends FrameLayout{


    public ToastCenterView(Context context) {
        this(context, null);
    }

    public ToastCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToastCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateToastView(context);
    }

    private void inflateToastView(Context context) {
        inflate(context, R.layout.toast_success_view, this);
    }

}
