package com.gy.jaltenia.ui.view.pageTransFormer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages fade as they move off centre, down to MIN_ALPHA one page away; the wrapped transformer
 * runs as well.
 */
public class AlphaPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.5f;

    private final ViewPager.PageTransformer inner;

    public AlphaPageTransformer(ViewPager.PageTransformer inner) {
        this.inner = inner;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        if (inner != null) {
            inner.transformPage(page, position);
        }
    }
}
