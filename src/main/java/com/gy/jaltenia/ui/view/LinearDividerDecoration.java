/*
 * In getItemOffsets, reserves a gap thickness pixels deep below each child (vertical) or to its
 * right (any other orientation); onDraw fills that same gap with the paint. The last adapter item
 * gets neither.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given thickness (px) and colour after every row of a linear list but the last.
 */
public class LinearDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared with LinearLayoutManager.VERTICAL; every other value is treated as horizontal.
     */
    private final int orientation;
    private final int thickness;
    private final Paint paint = new Paint();

    public LinearDividerDecoration(Context context, int orientation, int thickness, int color) {
        this.orientation = orientation;
        this.thickness = thickness;
        paint.setColor(color);
    }

    /**
     * Compares the adapter position with the adapter's item count, so it follows the data and not
     * which child happens to be last on screen.
     */
    private boolean isLast(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            // The last item sits flush against the end of the list.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, thickness);
        } else {
            outRect.set(0, 0, thickness, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Spans the parent's width inside its horizontal padding, from the child's bottom
                // down by thickness, which is the gap getItemOffsets reserved.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + thickness, paint);
            } else {
                // Spans the parent's height inside its vertical padding, from the child's right
                // edge across by thickness.
                canvas.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + thickness, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
