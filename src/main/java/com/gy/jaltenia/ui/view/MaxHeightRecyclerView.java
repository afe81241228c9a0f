/*
 * A RecyclerView whose height can be capped by the rvMaxHeight attribute. When a cap is set, every
 * measure pass replaces the height spec with an AT_MOST limit of that size.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.gy.jaltenia.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // When unset the value stays 0, and 0 or the negative match_parent and
        // wrap_content values disable the cap.
        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_rvMaxHeight, maxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced outright, so even an exact height becomes a
        // ceiling. With maxHeight 300, content 500 tall measures at 300 and content 200 tall
        // measures at 200.
        if (maxHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
