/*
 * Shows filter options as a list of TagShapeView chips and reports taps to a listener.
 * onBindViewHolder sets each chip's title and colours from its model's checked flag. A tap only
 * calls OnFilterSelectListener with the position and model; the adapter never changes the checked
 * state. The caller must update the model and notify the adapter before the highlight moves.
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
 * The filter list is kept as passed rather than copied, so the caller's changes show here once it
 * calls a notify method.
 */
public class FilterTimeAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private OnFilterSelectListener listener;
    private final List<FilterModel> filters;

    public FilterTimeAdapter(Context context, List<FilterModel> filters) {
        inflater = LayoutInflater.from(context);
        this.filters = filters;
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {

        private TagShapeView tagView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            // The inflated item layout must have a TagShapeView as its root, or this cast throws
            // ClassCastException.
            tagView = (TagShapeView) itemView;
        }
    }

    private void notifyItemClick(int position, FilterModel status, View view) {
        // Taps before a listener is set are dropped.
        if (listener != null) {
            listener.onFilterSelected(position, status);
        }
    }

    public void setOnItemClickListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    public interface OnFilterSelectListener {
        void onFilterSelected(int position, FilterModel status);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final FilterModel filter = filters.get(position);
        FilterViewHolder holder = (FilterViewHolder) viewHolder;
        holder.tagView.setText(filter.getTitle());
        // Both colour pairs are set on every bind, because a recycled chip may still carry the
        // other state's colours.
        if (filter.isChecked()) {
            holder.tagView.setSolidColor(Color.parseColor("#1A2489F2"));
            holder.tagView.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.inner_circle_color_blue));
        } else {
            holder.tagView.setSolidColor(Color.parseColor("#F7F8F8"));
            holder.tagView.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.text_second));
        }
        // The click handler is rebuilt on each bind so it captures this row's position and model.
        holder.tagView.setOnClickListener(v -> notifyItemClick(position, filter, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is
        // passed only so layout params resolve.
        View view = inflater.inflate(com.cynelin.jaltenia.R.layout.view_filter_time_item, parent, false);
        return new FilterViewHolder(view);
    }
}
