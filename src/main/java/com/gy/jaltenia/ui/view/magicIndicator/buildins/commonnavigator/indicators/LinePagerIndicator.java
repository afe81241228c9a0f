/*
 * Keeps the tab and text bounds it is given and, on each scroll event, interpolates a line's left
 * and right edges between the current tab and the next. It then draws a 2dp line along the bottom
 * in the first listed colour. Nothing visible is drawn until bounds arrive, because both edges
 * start at 0.
 */
package com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line at the bottom of the selected tab that slides along while the pager scrolls.
 * MODE_MATCH_EDGE spans the whole tab, MODE_WRAP_CONTENT just its text.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private List<Integer> colorList;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Rect> tabBounds = new ArrayList<>();
    private List<Rect> contentBounds = new ArrayList<>();
    private float lineLeft;
    private float lineRight;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColorList(List<Integer> colorList) {
        this.colorList = colorList;
    }

    @Override
    public void onPositionDataProvide(List<Rect> tabBounds, List<Rect> contentBounds) {
        this.tabBounds = tabBounds;
        this.contentBounds = contentBounds;
    }

    /**
     * Any mode other than MODE_WRAP_CONTENT uses the full tab bounds.
     */
    private List<Rect> bounds() {
        return mode == MODE_WRAP_CONTENT ? contentBounds : tabBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        List<Rect> bounds = bounds();
        // A position outside the list leaves the line where it was. This includes every position
        // before the first layout, while the list is still empty.
        if (position < 0 || position >= bounds.size()) {
            return;
        }
        Rect current = bounds.get(position);
        // On the last tab, next equals current, so the line stays put. Example: current 0..100,
        // next 100..260 and offset 0.5 give left 50 and right 180.
        Rect next = bounds.get(Math.min(position + 1, bounds.size() - 1));
        lineLeft = current.left + (next.left - current.left) * positionOffset;
        lineRight = current.right + (next.right - current.right) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0f, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first colour is used, and a null or empty list draws black.
        paint.setColor(colorList == null || colorList.isEmpty() ? Color.BLACK : colorList.get(0));
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(lineLeft, getHeight() - lineHeight, lineRight, getHeight(), paint);
    }
}
