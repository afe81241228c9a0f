/*
 * Feeds a horizontal picker of image filters: one item per entry in the filter_styles string
 * array, each with a preview bitmap, a label and a highlight on the selected item. The owner
 * supplies previews through setPreviews and marks the selection with setSelectedPosition. A tap
 * only reports the position to the listener; the highlight moves when the owner calls
 * setSelectedPosition back.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ImageUtils;

public class ContractImageFilterAdapter extends RecyclerView.Adapter {
    private Context context;
    private String[] filterStyles;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted item; it starts at the first filter.
     */
    private int selectedPosition = 0;
    private Bitmap[] previews = null;
    private OnFilterSelectedListener listener;

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }

    public ContractImageFilterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        filterStyles = this.context.getResources().getStringArray(R.array.filter_styles);
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every item so the old highlight is cleared and the new one drawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Each bitmap in the previous array is passed to ImageUtils.recycleBitmap before the new array
     * is kept, so the adapter owns the bitmaps it is given and callers must not reuse replaced
     * ones. No notify happens here; new previews appear once items are rebound, for example after
     * setSelectedPosition.
     */
    public void setPreviews(Bitmap[] previews) {
        if (this.previews != null) {
            for (int i = 0; i < this.previews.length; i++) {
                ImageUtils.recycleBitmap(this.previews[i]);
            }
            this.previews = null;
        }

        this.previews = previews;
    }

    @Override
    public int getItemCount() {
        return filterStyles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder filterHolder = (FilterViewHolder) holder;

        //选择函数设置
        if(selectedPosition == position) {
            filterHolder.selectedIcon.setBackgroundResource(R.drawable.rect_filter_selected);
        } else {
            filterHolder.selectedIcon.setBackgroundColor(Color.TRANSPARENT);
        }

        //图片设置
        if(previews != null && previews.length == 5) {
            if(position == 0) {
                filterHolder.previewImage.setImageBitmap(previews[2]);
            } else {
                filterHolder.previewImage.setImageBitmap(previews[position - 1]);
            }
        } else {
            filterHolder.previewImage.setImageResource(R.mipmap.ic_launcher);
        }

        //文字设置
        filterHolder.infoText.setText(filterStyles[position]);

        //点击监听
        filterHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onFilterSelected(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflated against the parent without attaching, so the item's layout parameters from the
        // parent apply.
        View view = inflater.inflate(R.layout.view_contract_image_filter, viewGroup, false);
        return new FilterViewHolder(view);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public TextView infoText;
        private ImageView selectedIcon;

        public FilterViewHolder(View itemView) {
            super(itemView);
            selectedIcon = (ImageView) itemView.findViewById(com.jaltenia.library.R.id.selected);
            previewImage = (ImageView) itemView.findViewById(R.id.img);
            infoText = (TextView) itemView.findViewById(R.id.info);
        }
    }
}
