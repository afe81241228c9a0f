/*
 * Adapts ItemTouchHelper's callback to a DragAdapterListener. The helper calls getMovementFlags to
 * learn the allowed directions, onMove while a picked-up row passes others, onSwiped when a row
 * leaves and clearView once the gesture ends, and each is passed on with adapter positions. Two
 * flags, both on by default, turn off long-press drag or swipe.
 */
package com.gy.jaltenia.util.drag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag (long press, in every direction for a grid) and swipe handling for an ItemTouchHelper,
 * reported to a DragAdapterListener; each can be switched off.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    protected final DragAdapterListener listener;
    /**
     * ItemTouchHelper reads these through the two is...Enabled methods; DragCallback turns swipe
     * off through the setter.
     */
    private boolean longPressDragEnabled = true;
    private boolean itemViewSwipeEnabled = true;

    public ItemDragCallback(DragAdapterListener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        itemViewSwipeEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid rows can sit side by side, so they can be dragged in all four directions; in a list
        // they move only up and down. Swiping is offered only to the left, and
        // isItemViewSwipeEnabled can still switch it off.
        int drag = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(drag, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        listener.onMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was done; nothing here reorders the data,
        // which is left to the listener.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The helper also calls this with a null holder when the gesture returns to idle, hence
        // the null check; only the start of a drag is reported, not the start of a swipe.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            listener.onDragStart(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after a drag or swipe has finished; the super call restores the row's view before
        // the listener is told.
        super.clearView(recyclerView, viewHolder);
        listener.onComplete();
    }
}
