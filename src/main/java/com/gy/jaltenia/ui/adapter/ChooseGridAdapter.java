/*
 * Fills a grid of cells from a list of ChooseGridItemData. Each cell is inflated from
 * view_item_choose_grid and shows the item's image resource and name. A tap on a cell goes to the
 * optional ItemClickListener with the cell's position. setItemClickListener can be called at any
 * time, because the listener field is read only when the tap happens.
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.ChooseGridItemData;

import java.util.ArrayList;

public class ChooseGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the caller's list itself rather than a copy, so the item count and cell contents
     * follow later changes to that list once the adapter is notified.
     */
    private ArrayList<ChooseGridItemData> items;
    private Activity activity;

    public ChooseGridAdapter(Activity activity, ArrayList<ChooseGridItemData> items) {
        this.items = items;
        this.activity = activity;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    private ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder amHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates ChooseGridViewHolder
        // instances.
        ChooseGridViewHolder viewHolder = (ChooseGridViewHolder) amHolder;
        ChooseGridItemData data = items.get(position);
        viewHolder.imageView.setImageResource(data.getImg());
        viewHolder.nameView.setText(data.getName());
        //view被点击
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored. The position reported is the one
                // captured when the cell was last bound.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_item_choose_grid, parent, false);
        return new ChooseGridViewHolder(view);
    }

    private class ChooseGridViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView imageView;
        private TextView nameView;

        public ChooseGridViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.img_item_choose_grid);
            nameView = (TextView) itemView.findViewById(R.id.name_item_choose_grid);
        }
    }

}
