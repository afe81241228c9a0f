package com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the tabs. It gets each tab's bounds (and its content bounds) after layout, and
 * moves with the pager.
 */
public interface IPagerIndicator {

    void onPositionDataProvide(List<Rect> tabBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
