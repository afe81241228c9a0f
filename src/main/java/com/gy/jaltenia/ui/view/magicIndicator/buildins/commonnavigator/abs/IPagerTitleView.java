package com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs;

/**
 * One tab of a CommonNavigator.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
