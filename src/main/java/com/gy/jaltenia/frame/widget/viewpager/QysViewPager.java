/*
 * A ViewPager that ignores swipes until setCanScroll(true) is called and whose single-argument
 * setCurrentItem switches pages with or without animation depending on a flag.
 */
package com.gy.jaltenia.frame.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QysViewPager extends ViewPager {

    /**
     * Starts false, so a new pager does not respond to drags.
     */
    private boolean canScroll = false;
    private boolean enableSmoothScroll = false; //平滑滚动

    public QysViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while scrolling is off means the pager never takes the gesture away from
        // its children.
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * 设置是否可以左右滚动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Uses enableSmoothScroll, which is false by default, so switching pages has no animation
        // unless it is enabled; the two-argument overload is not overridden.
        super.setCurrentItem(item, enableSmoothScroll);
    }

    public void setEnableSmoothScroll(boolean isEnable) {
        this.enableSmoothScroll = isEnable;
    }
}
