/*
 * Keeps ItemDragCallback's drag and swipe handling, but a left swipe goes to the listener's
 * removeItem instead of onItemDismiss.
 */
package com.gy.jaltenia.util.drag;

import android.support.v7.widget.RecyclerView;

/**
 * Removes a row swiped to the left.
 */
public class SwipeDeleteCallback extends ItemDragCallback {

    public SwipeDeleteCallback(DragAdapterListener listener) {
        super(listener);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.removeItem(viewHolder.getAdapterPosition());
    }
}
