/*
 * Shows the images of a seal usage record as numbered thumbnails with a single selection. Each
 * item's checked flag drives a blue outline. The selection moves either through
 * setSelectedPosition or through a tap on an image. A tap first notifies OnImageSelectedListener,
 * then marks only the tapped item as checked and redraws the whole list. setImages replaces the
 * list contents in place.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.SealUsageImage;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.List;

public class SealUsageImageAdapter extends StatusAdapter<SealUsageImage> {

    /**
     * Set through setOnImageSelectedListener; it may stay null, in which case taps only move the
     * selection.
     */
    OnImageSelectedListener listener;

    public SealUsageImageAdapter(Context context, List<SealUsageImage> items) {
        super(context, items);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SealUsageImageViewHolder(inflateView(R.layout.item_physeal_using_detail, parent));
    }

    public void setSelectedPosition(int position) {
        // A position at or past the end is ignored.
        if (items != null && position < items.size()) {
            // Selecting the item that is already checked returns early and skips a full redraw.
            if (items.get(position).isChecked()) {
                return;
            }
            // Leaves exactly one item checked, then redraws everything so the old outline is
            // cleared.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(i == position);
            }
            notifyDataSetChanged();
        }
    }

    public void setImages(List<SealUsageImage> images) {
        // Clears and refills the existing list instead of replacing it; a null argument leaves the
        // adapter empty.
        getItems().clear();
        if (images != null) {
            getItems().addAll(images);
        }
        notifyDataSetChanged();
    }

    public class SealUsageImageViewHolder extends GenericViewHolder<SealUsageImage> {

        private FrescoView imageView;
        private TagShapeView indexTag;
        private RelativeLayout itemLayout;
        public SealUsageImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            indexTag = itemView.findViewById(R.id.tagshapeview);
            itemLayout = itemView.findViewById(R.id.item_rel);
        }

        @Override
        public void bind(int position, final List<SealUsageImage> values) {
            final SealUsageImage image = values.get(position);
            // The image URL is built from the item's id.
            imageView.setImageURIWithMemory(Uri.parse(ImageUrlUtils.getSealDocImageUrl(image.getId())));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Labels are 1-based, so position 0 shows "1".
            indexTag.setText(String.valueOf(position + 1));
            // Passing null removes the outline a recycled view may still carry.
            itemLayout.setBackground(image.isChecked() ? context.getDrawable(R.drawable.shape_r2_blue_line) : null);
            imageView.setOnClickListener(v -> {
                // The listener runs before the checked flags change, so during the callback the
                // previous item is still marked as checked.
                if (listener != null) {
                    listener.onImageSelected(position, image);
                }
                // Unlike setSelectedPosition, a tap on the already selected image still reruns
                // this loop and redraws the list.
                for (int i = 0; i < values.size(); i++) {
                    values.get(i).setChecked(i == position);
                }
                notifyDataSetChanged();
            });
        }
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnImageSelectedListener {
        void onImageSelected(int position, SealUsageImage image);
    }

}
