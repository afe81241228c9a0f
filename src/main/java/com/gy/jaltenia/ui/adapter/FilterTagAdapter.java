/*
 * Renders filter models as tappable tag chips. A chip's look comes from its checked state, but a
 * disabled state overrides those colors. Taps reach the optional listener only while the model is
 * enabled. The list is the caller's own, so state changes made there appear only after the adapter
 * is notified.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.ui.model.FilterModel;
import com.jaltenia.library.R;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.List;

/**
 * Adapter for filter chips in which each item view is itself the tag.
 */
public class FilterTagAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private OnFilterClickListener listener;
    /**
     * Held by reference, not copied. Rows reflect the caller's list as of the last notify.
     */
    private final List<FilterModel> items;

    public FilterTagAdapter(Context context, List<FilterModel> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(com.cynelin.jaltenia.R.layout.view_filter_item, parent, false);
        return new FilterTagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterModel filter = items.get(position);
        FilterTagViewHolder viewHolder = (FilterTagViewHolder) holder;
        viewHolder.tagView.setText(filter.getTitle());
        // The checked branch always sets both colors so a recycled chip does not carry over
        // another item's look.
        if (filter.isChecked()) {
            viewHolder.tagView.setSolidColor(Color.parseColor("#1A2489F2"));
            viewHolder.tagView.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.inner_circle_color_blue));
        } else {
            viewHolder.tagView.setSolidColor(Color.parseColor("#F7F8F8"));
            viewHolder.tagView.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.text_second));
        }
        // This runs after the checked branch so a disabled filter shows disabled colors even when
        // it is also checked.
        if (!filter.isEnable()) {
            viewHolder.tagView.setSolidColor(Color.parseColor("#c1c6cd"));
            viewHolder.tagView.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.btn_disabled));
        }
        viewHolder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `isEnable()` is read at tap time, so a filter that is disabled after binding no
                // longer reaches the listener.
                if (listener != null && filter.isEnable()) {
                    listener.onFilterClick(position, filter);
                }
            }
        });
    }

    private class FilterTagViewHolder extends RecyclerView.ViewHolder {

        private TagShapeView tagView;

        public FilterTagViewHolder(View itemView) {
            super(itemView);
            // The inflated root itself must be a `TagShapeView`, since it is cast directly rather
            // than looked up by id.
            tagView = (TagShapeView) itemView;
        }
    }

    /**
     * Callback for an enabled filter chip that was tapped, receiving its position and model.
     */
    public interface OnFilterClickListener {
        void onFilterClick(int position, FilterModel filterModel);
    }
}
