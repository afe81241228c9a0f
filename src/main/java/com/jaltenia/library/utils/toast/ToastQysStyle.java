/*
 * Supplies fixed toast styling for the hjq toast library by overriding BaseToastStyle: dp and sp
 * sizes are turned into pixels with the inherited converters, and the toast sits bottom-centre
 * with a 100 dp offset. End and bottom padding are left to the base class.
 */
package com.jaltenia.library.utils.toast;

import android.content.Context;
import android.view.Gravity;

import com.hjq.toast.style.BaseToastStyle;

public class ToastQysStyle extends BaseToastStyle {

    public ToastQysStyle(Context context) {
        super(context);
    }

    @Override
    public int getCornerRadius() {
        return dp2px(4);
    }

    @Override
    public int getPaddingStart() {
        return dp2px(12);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(8);
    }

    @Override
    public float getTextSize() {
        return sp2px(14);
    }

    @Override
    public int getYOffset() {
        return dp2px(100);
    }

    @Override
    public int getBackgroundColor() {
        return 0xE0001330;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getTextColor() {
        return 0xD9FFFFFF;
    }
}
