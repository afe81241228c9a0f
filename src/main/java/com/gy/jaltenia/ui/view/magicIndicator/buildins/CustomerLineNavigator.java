/*
 * Draws one bar per page, 12dp by 2dp and 4dp apart, as a row centred in the view, and repaints
 * when a page is selected. Scroll and state events are ignored, so the highlight jumps to the next
 * bar rather than sliding.
 */
package com.gy.jaltenia.ui.view.magicIndicator.buildins;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.magicIndicator.abs.IPagerNavigator;

/**
 * A centred row of short bars, one per page; the current page's bar is in the theme colour.
 */
public class CustomerLineNavigator extends View implements IPagerNavigator {

    private int mTotalCount;
    private int currentIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomerLineNavigator(Context context) {
        super(context);
    }

    /**
     * Read only in onDraw and not followed by a repaint, so set it before the navigator is
     * attached.
     */
    public void setmTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float lineWidth = 12 * density;
        float lineHeight = 2 * density;
        float spacing = 4 * density;
        // Centres the whole row. For example, 3 bars at density 2 take 3*24 + 2*8 = 88px, so in a
        // 360px view the first bar starts at 136. With a count of 0 nothing is drawn.
        float left = (getWidth() - (mTotalCount * lineWidth + Math.max(0, mTotalCount - 1) * spacing)) / 2;
        float top = (getHeight() - lineHeight) / 2;
        for (int i = 0; i < mTotalCount; i++) {
            paint.setColor(getResources().getColor(i == currentIndex ? R.color.patten_normal : R.color.patten_gray));
            canvas.drawRect(left, top, left + lineWidth, top + lineHeight, paint);
            left += lineWidth + spacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
