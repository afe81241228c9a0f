package com.gy.jaltenia.ui.view.magicIndicator.abs;

/**
 * What a MagicIndicator shows; it follows the pager through the three page callbacks.
 */
public interface IPagerNavigator {

    /**
     * Called once the navigator is placed in the indicator, to build its views.
     */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
