/*
 * Renders a list of filter conditions as tag cells that each take a quarter of the screen width
 * after a fixed margin, colored by whether the condition is checked. Taps are forwarded to an
 * optional listener along with the bound position and model. The adapter reads the caller's list
 * directly, so checking or unchecking a condition means changing the model and then notifying the
 * adapter before the new colors appear.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.ui.model.FilterModel;
import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.List;

/**
 * Adapter for the condition grid: one view type, one `ConditionViewHolder` per cell, and colors
 * driven only by `FilterModel.isChecked()`.
 */
public class FilterConditionAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private OnConditionClickListener listener;
    /**
     * The caller's list is kept by reference, so `getItemCount` and binding always see its current
     * contents.
     */
    private final List<FilterModel> items;

    public FilterConditionAdapter(Context context, List<FilterModel> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnConditionClickListener(OnConditionClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(com.cynelin.jaltenia.R.layout.view_condition_item, parent, false);
        return new ConditionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterModel filter = items.get(position);
        ConditionViewHolder viewHolder = (ConditionViewHolder) holder;
        // The width is recomputed on every bind, so each cell gets four-per-row sizing. For
        // example, with a 1080 px screen and a density where 56 dp is 168 px, the width is (1080 -
        // 168) / 4 = 228 px. Integer division drops any remainder.
        viewHolder.titleView.getLayoutParams().width = (DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(56)) / 4;
        viewHolder.titleView.setText(filter.getTitle());
        // Both branches set the fill and the text color because recycled holders keep the previous
        // item's colors.
        if (filter.isChecked()) {
            viewHolder.titleView.setSolidColor(Color.parseColor("#1A2489F2"));
            viewHolder.titleView.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.inner_circle_color_blue));
        } else {
            viewHolder.titleView.setSolidColor(Color.parseColor("#F7F8F8"));
            viewHolder.titleView.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.text_second));
        }
        // The listener is read at click time, so one set after binding still receives taps. The
        // position is the one captured when the row was bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConditionClick(position, filter);
                }
            }
        });
    }

    private class ConditionViewHolder extends RecyclerView.ViewHolder {

        private TagShapeView titleView;
        private ImageView checkIcon;

        public ConditionViewHolder(View itemView) {
            super(itemView);
            titleView = (TagShapeView) itemView.findViewById(com.cynelin.jaltenia.R.id.title);
            checkIcon = (ImageView) itemView.findViewById(com.cynelin.jaltenia.R.id.check);
        }
    }

    /**
     * Callback for a tapped condition, receiving its adapter position and model.
     */
    public interface OnConditionClickListener {
        void onConditionClick(int position, FilterModel filterModel);
    }
}
