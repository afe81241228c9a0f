/*
 * ImageSpan that draws its drawable with its centre on the middle of the text's ascent-to-descent
 * band instead of sitting on the baseline.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.gy.jaltenia.MyApp;

/**
 * An icon in a line of text, centred on the text's height.
 */
public class IconImageSpan extends ImageSpan {

    public IconImageSpan(int iconRes) {
        this(MyApp.getAppContext(), iconRes);
    }

    public IconImageSpan(Context context, int iconRes) {
        super(context, iconRes);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // y is the baseline and ascent is negative, so (descent+ascent)/2 is the offset to the
        // text's middle, and the bounds start at 0: ascent -20, descent 6 and an icon 16 tall give
        // y-7-8, so the icon spans y-15 to y+1.
        int transY = y + (metrics.descent + metrics.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
