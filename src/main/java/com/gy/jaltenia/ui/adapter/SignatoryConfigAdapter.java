/*
 * Shows SignatoryActionConfig items with a check image, info text and an optional tip, and lets
 * the user toggle and reorder them. A row tap goes through onRowClick, which flips the config's
 * check flag in the shared list, redraws that row and tells the selection listener. onMove, called
 * through DragAdapterListener, swaps two entries in the same list. Dragging starts when the drag
 * handle is touched and goes through the ItemTouchHelper given to setItemTouchHelper; without one
 * the handle is hidden.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.SignatoryActionConfig;
import com.gy.jaltenia.util.drag.DragAdapterListener;

import java.util.Collections;
import java.util.List;

/**
 * The actions a signatory must do (operator, legal person, seal), each with a check mark. A tap
 * checks or unchecks a row; a read-only row keeps its state unless the list is checkable. Rows
 * can be reordered with their drag handle.
 */
public class SignatoryConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragAdapterListener {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<SignatoryActionConfig> configs;
    /**
     * False makes the rows display only.
     */
    protected boolean enabled = true;
    /**
     * While false, read-only rows ignore taps; other rows can still be toggled as long as enabled
     * is true.
     */
    private boolean checkable = true;
    private ItemTouchHelper itemTouchHelper;
    private OnSelectionChangedListener selectionListener;

    /**
     * The list is kept by reference: a tap changes its items in place.
     */
    public SignatoryConfigAdapter(Context context, List<SignatoryActionConfig> configs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.configs = configs;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getItemCount() {
        return configs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_signatory_config, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final SignatoryActionConfig config = configs.get(position);
        viewHolder.infoView.setText(config.getInfo());
        viewHolder.hintView.setText(config.getTip());
        // The tip line is hidden when the tip is null or empty, so no blank line is left under the
        // info.
        viewHolder.hintView.setVisibility(TextUtils.isEmpty(config.getTip()) ? View.GONE : View.VISIBLE);
        viewHolder.checkView.setBackgroundResource(config.isCheck()
                ? R.drawable.icon_circle_blue_check_selected : R.drawable.icon_circle_blue_check_normal);
        // Guards against a row layout without the drag handle, for which findViewById returns
        // null.
        if (viewHolder.dragView != null) {
            viewHolder.dragView.setVisibility(itemTouchHelper != null && enabled ? View.VISIBLE : View.GONE);
            // Returns true for every touch on the handle so it never also counts as a row tap;
            // only ACTION_DOWN starts the drag.
            viewHolder.dragView.setOnTouchListener((v, event) -> {
                if (itemTouchHelper != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(viewHolder);
                }
                return true;
            });
        }
        // Reads the holder's adapter position at tap time rather than the bound position, so the
        // right row is redrawn after drags have moved it.
        viewHolder.itemView.setOnClickListener(v -> onRowClick(config, viewHolder.getAdapterPosition()));
    }

    private void onRowClick(SignatoryActionConfig config, int position) {
        // Example: an enabled, read-only row returns here while checkable is false, and the same
        // row toggles once checkable is true.
        if (!enabled || (config.isReadOnly() && !checkable)) {
            return;
        }
        config.setCheck(!config.isCheck());
        // Only the tapped row is rebound, which redraws its check image from the flipped flag.
        notifyItemChanged(position);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Swaps the two entries and then tells the RecyclerView, so the order on screen matches
        // the list. A single call across several rows exchanges those two rows and does not shift
        // the ones between them.
        Collections.swap(configs, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Nothing is needed when a drag ends, because each move has already been written into the
     * list.
     */
    @Override
    public void onComplete() {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkView;
        public TextView infoView;
        public TextView hintView;
        public ImageView dragView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.iv_check);
            infoView = itemView.findViewById(R.id.tv_info);
            hintView = itemView.findViewById(R.id.tv_hint);
            dragView = itemView.findViewById(R.id.drag);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
