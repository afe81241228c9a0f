/*
 * Shows the contract's images from local file paths in a grid, with one-based numbers and a check
 * icon, and turns taps and drags into listener calls. checkMode, set by the first check-icon tap,
 * makes row taps toggle checks. editMode hides the check icons. Drag callbacks move items within
 * the list itself, and a full refresh after the drag renumbers the rows. The adapter only reports
 * positions; the check image follows item.isCheck() at the next bind.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gy.jaltenia.ui.model.ContractImageItem;
import com.gy.jaltenia.util.drag.DragAdapterListener;

import java.io.File;
import java.util.List;

/**
 * Grid of the contract's photos, numbered in order. A tap opens the photo; the check mark starts
 * check mode, in which taps check photos for deletion; a long-press drag reorders the photos and
 * starts edit mode. The list passed in is changed in place.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> implements DragAdapterListener {

    private final List<ContractImageItem> images;
    private final LayoutInflater inflater;
    private ImageAdapterListener listener;
    /**
     * Becomes true on the first check-icon tap and is cleared only by enterEditMode or
     * exitEditMode.
     */
    private boolean checkMode;
    /**
     * Changed only through enterEditMode and exitEditMode; onDragStart asks the listener rather
     * than setting it.
     */
    private boolean editMode;

    public ImageAdapter(Context context, List<ContractImageItem> images) {
        this.inflater = LayoutInflater.from(context);
        this.images = images;
    }

    public void setImageAdapterListener(ImageAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Leaving check mode here means a later check-icon tap fires onCheckModeEnter again.
     */
    public void enterEditMode() {
        editMode = true;
        checkMode = false;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        checkMode = false;
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(inflater.inflate(R.layout.item_contract_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        ContractImageItem item = images.get(position);
        // Each item's path must name a file; Uri.fromFile builds a file URI for the drawee to
        // load.
        holder.image.setImageURI(Uri.fromFile(new File(item.getPath())));
        // Numbers are one-based: position 0 shows 1.
        holder.index.setText(String.valueOf(position + 1));
        holder.check.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.check.setImageResource(item.isCheck() ? R.drawable.check_selected : R.drawable.check_normal);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // onCheckModeEnter fires once, before the first toggle is reported.
                if (!checkMode) {
                    checkMode = true;
                    listener.onCheckModeEnter();
                }
                listener.onImageCheckChanged(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // In check mode a tap anywhere on the image toggles it like the check icon does;
                // otherwise the tap opens the image.
                if (checkMode) {
                    listener.onImageCheckChanged(holder.getAdapterPosition());
                } else {
                    listener.onImageClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onDragStart(int position) {
        // Outside edit mode, each drag start asks the listener to enter it.
        if (!editMode && listener != null) {
            listener.onEditModeEnter();
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the items between the two positions by one: moving 0 to 2 in
        // [a, b, c] gives [b, c, a].
        images.add(toPosition, images.remove(fromPosition));
        // Only the moved row is animated, so the shown numbers stay stale until onComplete rebinds
        // every row.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onComplete() {
        // The numbers follow the new order.
        notifyDataSetChanged();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView index;
        final ImageView check;

        ImageHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_contract_image);
            index = (TextView) itemView.findViewById(R.id.tv_image_index);
            check = (ImageView) itemView.findViewById(R.id.iv_image_check);
        }
    }

    public interface ImageAdapterListener {
        void onImageClick(int position);

        void onCheckModeEnter();

        void onImageCheckChanged(int position);

        void onEditModeEnter();
    }
}
