/*
 * Builds a row of tab views from an adapter when attached and lays the adapter's indicator over
 * them. After every layout it hands the indicator each tab's bounds and text bounds, and page
 * events then restyle the tabs and move the indicator. The adapter and adjust mode are read only
 * while attaching, so set both before the navigator goes into a MagicIndicator.
 */
package com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.jaltenia.ui.view.magicIndicator.abs.IPagerNavigator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs from the adapter with the adapter's indicator drawn over them. In adjust mode the
 * tabs share the width equally.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int selectedIndex = 0;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Clears earlier tabs and the indicator, so a second attach rebuilds them instead of
        // adding duplicates. Without an adapter only the empty container remains.
        removeAllViews();
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so once one is dropped, container child i no
            // longer matches adapter index i.
            if (!(titleView instanceof View)) {
                continue;
            }
            // In adjust mode each tab gets zero width and weight 1, so three tabs in a 300px row
            // are 100px each. Otherwise each tab is as wide as its content.
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) titleView, params);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        updateTitles();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Bounds are taken only after super.onLayout has placed the children. The container fills
        // this frame just as the indicator does, so both share the same coordinates.
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null || titleContainer == null) {
            return;
        }
        List<Rect> tabBounds = new ArrayList<>();
        List<Rect> contentBounds = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            Rect tab = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            tabBounds.add(tab);
            contentBounds.add(contentBounds(child, tab));
        }
        indicator.onPositionDataProvide(tabBounds, contentBounds);
        // Re-applies the selection so the indicator takes a position from the fresh bounds, even
        // when the page was selected before the first layout.
        indicator.onPageSelected(selectedIndex);
    }

    /**
     * The text's width centred in the tab; a tab without text counts whole.
     */
    private static Rect contentBounds(View child, Rect tab) {
        // A badge frame is unwrapped so that its inner text is measured. Example: a tab from 100
        // to 300 with text measuring 81px gives a centre of 200 and a half width of 81/2 = 40, so
        // the result spans 160..240.
        Object inner = child instanceof BadgePagerTitleView ? ((BadgePagerTitleView) child).getInnerPagerTitleView() : child;
        if (!(inner instanceof TextView)) {
            return new Rect(tab);
        }
        TextView text = (TextView) inner;
        int width = (int) text.getPaint().measureText(text.getText().toString());
        int center = (tab.left + tab.right) / 2;
        return new Rect(center - width / 2, tab.top, center + width / 2, tab.bottom);
    }

    private void updateTitles() {
        if (titleContainer == null) {
            return;
        }
        // Each tab receives its index and the tab count. The cast holds because only
        // IPagerTitleView instances were added to the container.
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == selectedIndex) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        updateTitles();
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
