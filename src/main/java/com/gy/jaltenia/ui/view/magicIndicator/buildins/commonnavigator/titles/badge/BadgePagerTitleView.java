/*
 * Wraps one inner tab that fills the frame and passes select and deselect straight through to it.
 * CommonNavigator unwraps it through getInnerPagerTitleView in order to measure the inner text.
 */
package com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Frame around a tab that can carry a badge; selection is handed to the inner tab.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView innerPagerTitleView;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        this.innerPagerTitleView = innerPagerTitleView;
        // Old children are removed first, so the frame only ever holds the latest inner tab. A
        // null or non-View inner leaves the frame empty, and with null the select calls are
        // skipped.
        removeAllViews();
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return innerPagerTitleView;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }
}
