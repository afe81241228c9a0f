package com.gy.jaltenia.ui.view;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Text in its own size (dp) and colour, such as a small tag after a name.
 */
public class SizedTextSpan extends MetricAffectingSpan {

    private final int sizeDp;
    private final int color;

    public SizedTextSpan(int sizeDp, int color) {
        this.sizeDp = sizeDp;
        this.color = color;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(sizeDp * paint.density);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
        paint.setColor(color);
    }
}
