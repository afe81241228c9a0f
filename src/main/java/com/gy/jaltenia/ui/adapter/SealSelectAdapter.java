/*
 * Lists SelectItem names in a RecyclerView. Each row has a delete icon, and a tap on it is
 * reported to an optional listener with the row position and the item. Each bound holder is marked
 * non-recyclable, so the RecyclerView does not reuse it for another position while that flag is
 * set.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.SelectItem;

import java.util.List;

public class SealSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Protected, so subclasses can read and replace the list. It is held by reference, so changes
     * to it need the adapter to be notified.
     */
    protected List<SelectItem> items;
    private Context context;
    private OnItemClickListener listener;

    public SealSelectAdapter(Context context, List<SelectItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_seal_selected, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SelectItem item = items.get(position);
        SelectViewHolder selectViewHolder = (SelectViewHolder) holder;

        // Called on every bind, so each holder is kept for its row and not returned to the
        // recycled pool.
        selectViewHolder.setIsRecyclable(false);
        // A null or empty name leaves the name view with whatever text it already had.
        if (!TextUtils.isEmpty(item.getName())) {
            selectViewHolder.nameView.setText(item.getName());
        }
        selectViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, while the position and item are the ones
                // captured at bind.
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView docCountView;
        public ImageView deleteView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.file_name_select_item);
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
            docCountView = (TextView) itemView.findViewById(R.id.tv_doc_count);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, SelectItem item);
    }
}
