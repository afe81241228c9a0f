package com.gy.jaltenia.util.drag;

/**
 * Reorders a list by long-press drag; rows are not swiped.
 */
public class DragCallback extends ItemDragCallback {

    public DragCallback(DragAdapterListener listener) {
        super(listener);
        setItemViewSwipeEnabled(false);
    }
}
