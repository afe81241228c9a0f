/*
 * A LinearLayoutManager whose onMeasure sizes the RecyclerView to its content rather than to the
 * space offered. It measures a view once per adapter item through measureItem and sums the sizes
 * along the orientation, taking the cross-axis size from the first item. Only an EXACTLY spec
 * overrides the computed size.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyLinearLayoutManager extends LinearLayoutManager {

    private int[] measuredSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Writes the view's measured width plus horizontal margins and height plus vertical margins
     * into result, then hands the view back to the recycler. When the scrap list is empty or an
     * exception is caught, result is left untouched and keeps whatever the previous call stored in
     * the shared array.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position,
                             int widthSpec, int heightSpec, int[] result) {
        try {
            if(recycler.getScrapList().size() > 0) {
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    result[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    result[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            measureItem(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, // any
                            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, // any
                            View.MeasureSpec.UNSPECIFIED), measuredSize);
            // Example: a vertical list of three items each measuring 100x40 gives a height of
            // 40+40+40 = 120 and a width of 100, taken from item 0.
            if (getOrientation() == HORIZONTAL) {
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }

        }
        // The empty AT_MOST and UNSPECIFIED cases keep the summed size, even when it exceeds the
        // spec size under AT_MOST; the fall-through from EXACTLY changes nothing further.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }
}
