/*
 * Holds its own copy of a list of cells and paints a 3x3 grid of dots, with cells in the list in
 * the theme colour and the rest grey. Only membership is shown, not the order of the cells.
 */
package com.gy.jaltenia.ui.view.pattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cynelin.jaltenia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Small 3x3 preview of the first pattern drawn while a gesture is created.
 */
public class LockPatternIndicator extends View {

    private final List<LockPatternView.PatternCell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(List<LockPatternView.PatternCell> cells) {
        pattern.clear();
        // The cells are copied, so later changes to the caller's list do not reach this view.
        pattern.addAll(cells);
        invalidate();
    }

    public void resetIndicator() {
        pattern.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Each dot's radius is a quarter of the smaller cell side. For example, a 90 by 60 view
        // has 30 by 20 cells and dots of radius 5, centred at 15, 45 and 75 across.
        float radius = Math.min(cellWidth, cellHeight) / 4f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = pattern.contains(new LockPatternView.PatternCell(row, column));
                paint.setColor(getResources().getColor(selected ? R.color.patten_normal : R.color.patten_gray));
                canvas.drawCircle(cellWidth * (column + 0.5f), cellHeight * (row + 0.5f), radius, paint);
            }
        }
    }
}
