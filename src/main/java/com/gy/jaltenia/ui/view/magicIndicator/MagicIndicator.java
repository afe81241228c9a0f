/*
 * Hosts one navigator view and passes it the pager's three page callbacks, and the navigator does
 * all the drawing. Each forwarder does nothing while no navigator is set, so events that arrive
 * before setNavigator are lost.
 */
package com.gy.jaltenia.ui.view.magicIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gy.jaltenia.ui.view.magicIndicator.abs.IPagerNavigator;

/**
 * Tab or dot indicator of a ViewPager. The screen forwards the pager's page events; the navigator
 * set here draws them.
 */
public class MagicIndicator extends FrameLayout {

    private IPagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing the current navigator again returns early, so its views are not rebuilt. Otherwise
     * the old view is removed. A navigator that is not a View is kept and receives events but is
     * never added or attached, and null just empties the frame.
     */
    public void setNavigator(IPagerNavigator navigator) {
        if (this.navigator == navigator) {
            return;
        }
        removeAllViews();
        this.navigator = navigator;
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            navigator.onAttachToMagicIndicator();
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
