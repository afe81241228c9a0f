package com.gy.jaltenia.util.drag;

/**
 * An adapter whose rows can be dragged to another place or swiped away.
 */
public interface DragAdapterListener {

    /** The dragged row has passed over the row at toPosition. */
    void onMove(int fromPosition, int toPosition);

    /** The drag or swipe has ended. */
    void onComplete();

    /** A long press has picked up the row at position. */
    default void onDragStart(int position) {
    }

    /** The row at position was swiped away. */
    default void onItemDismiss(int position) {
    }

    /** The row at index is to be removed (swipe to delete). */
    default void removeItem(int index) {
    }
}
