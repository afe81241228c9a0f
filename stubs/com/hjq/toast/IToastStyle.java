// Stand-in for the hjq Toast library's IToastStyle (com.hjq.toast): the look of a toast.
package com.hjq.toast;

public interface IToastStyle {
    int getGravity();

    int getXOffset();

    int getYOffset();

    int getZ();

    int getCornerRadius();

    int getBackgroundColor();

    int getTextColor();

    float getTextSize();

    int getMaxLines();

    int getPaddingStart();

    int getPaddingTop();

    int getPaddingEnd();

    int getPaddingBottom();
}
