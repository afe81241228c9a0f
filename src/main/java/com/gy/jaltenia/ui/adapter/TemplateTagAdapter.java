/*
 * Renders template tags as chips whose text color and outline follow each tag's selected flag.
 * Tapping a chip flips its flag in the caller's list, rebinds every chip, then calls an
 * argument-less listener, which reads the selection from that same list. Tapping one tag never
 * clears the others, so any number can be selected at once.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gy.jaltenia.dal.jsonbean.TempleteTag;
import com.jaltenia.library.R;

import java.util.ArrayList;

/**
 * Adapter for toggleable template tags. Its selection state lives in the `TempleteTag` objects
 * themselves.
 */
public class TemplateTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so selection changes made here are visible to the caller.
     */
    private ArrayList<TempleteTag> tags;
    private OnTagClickListener listener;

    public TemplateTagAdapter(Context context, ArrayList<TempleteTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(com.cynelin.jaltenia.R.layout.item_templete_tag, parent, false);
        return new TemplateTagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TemplateTagViewHolder vh = (TemplateTagViewHolder) holder;
        vh.tagText.setText(tags.get(position).getName());
        vh.tagText.setTextColor(context.getResources().getColor(tags.get(position).isSelected()
                ? R.color.theme_blue : R.color.patten_selected_cell));
        vh.tagText.setBackgroundResource(tags.get(position).isSelected()
                ? com.cynelin.jaltenia.R.drawable.shape_r3_blue_line
                : com.cynelin.jaltenia.R.drawable.shape_r3_e6_line);
        vh.tagText.setOnClickListener(view -> onTagClicked(position, view));
    }

    /**
     * Toggles the tag, then refreshes all rows before notifying, so the listener sees the updated
     * flag.
     */
    private void onTagClicked(int position, View view) {
        tags.get(position).setSelected(!tags.get(position).isSelected());
        notifyDataSetChanged();
        if (listener != null) {
            listener.onClick();
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return tags == null ? 0 : tags.size();
    }

    public class TemplateTagViewHolder extends RecyclerView.ViewHolder {

        public TextView tagText;

        public TemplateTagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.tv_content);
        }
    }

    /**
     * Notified after any tag toggle, with no details; callers read the selection from their list.
     */
    public interface OnTagClickListener {
        void onClick();
    }
}
