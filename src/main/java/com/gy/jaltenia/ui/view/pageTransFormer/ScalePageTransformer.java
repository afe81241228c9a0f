package com.gy.jaltenia.ui.view.pageTransFormer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink as they move off centre, down to MIN_SCALE one page away.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
