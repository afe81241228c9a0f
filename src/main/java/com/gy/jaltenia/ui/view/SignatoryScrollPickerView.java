/*
 * Shows a horizontally scrolling row of SignatoryPickerView cards, one per item, and tracks which
 * one is picked. setItems rebuilds the row: it binds each card to its index and wires each click
 * to report that index. A click does not change the selection itself; the listener has to call
 * setPicked, which dims the old card, highlights the new one and scrolls to it. refreshAll and
 * refreshItem redraw the counts after the items' numbers change.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.gy.jaltenia.ui.model.SignatoryPickerItem;

import java.util.ArrayList;
import java.util.List;

public class SignatoryScrollPickerView extends HorizontalScrollView {
    private List<SignatoryPickerView> pickerViews = new ArrayList<>();
    private ArrayList<SignatoryPickerItem> items;
    /**
     * Index into pickerViews of the highlighted card; it must stay below the current list size,
     * because setPicked reads it before switching.
     */
    private int pickedIndex = 0;
    /**
     * Size of the list from the last non-empty setItems; every index check uses it.
     */
    private int itemCount = 0;
    private OnItemClickListener itemClickListener;

    private LinearLayout container;
    private Context context;

    public SignatoryScrollPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A HorizontalScrollView holds a single child, so the cards go into this one horizontal
     * container; FrameLayout params are used because HorizontalScrollView is a FrameLayout.
     */
    public SignatoryScrollPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        container = new LinearLayout(this.context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /**
     * Returns the sum of signCount + dateCount over all items; for items (3 signs, 1 date) and (2,
     * 0) it returns 6. A null or empty list returns 0 and leaves the previous cards, count and
     * selection in place.
     */
    public int setItems(ArrayList<SignatoryPickerItem> items) {
        if (items == null || items.size() == 0) {
            return 0;
        }
        this.items = items;
        this.itemCount = items.size();
        pickerViews.clear();
        container.removeAllViews();
        int sumAllCount = 0;
        for (int i = 0; i < this.items.size(); i++) {
            SignatoryPickerView view = new SignatoryPickerView(context);
            view.bind(i, this.items.get(i));
            sumAllCount += this.items.get(i).getSignCount() + this.items.get(i).getDateCount();

            // The final copy pins each listener to the index its card was created with.
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
            pickerViews.add(view);
            container.addView(view);
        }
        // Resetting to 0 before setPicked(0) stops setPicked from dimming a stale index that may
        // lie past the end of the new list.
        pickedIndex = 0;
        setPicked(0);
        return sumAllCount;
    }

    public void refreshAll() {
        // Uses itemCount, which matches pickerViews after setItems; before any items are set, both
        // are empty and nothing runs.
        for (int i = 0; i < itemCount; i++) {
            pickerViews.get(i).refreshCounts();
        }
    }

    public void refreshItem(int index) {
        // Indexes out of range are ignored rather than thrown.
        if (index >= 0 && index < itemCount) {
            pickerViews.get(index).refreshCounts();
        }
    }

    public int getPicked() {
        return pickedIndex;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setPicked(int index) {
        // Out-of-range indexes, including any call before items are set, leave the selection
        // unchanged.
        if (index < 0 || index >= itemCount) return;

        // disable old picker view
        pickerViews.get(pickedIndex).setPicked(false);
        //enable new picker view
        pickedIndex = index;
        SignatoryPickerView pickerView = pickerViews.get(pickedIndex);
        pickerView.setPicked(true);
        // getLeft is relative to the container, so this scrolls until the picked card's left edge
        // is at the left of the visible area.
        smoothScrollTo(pickerView.getLeft(),0);
    }

}
