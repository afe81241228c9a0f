/*
 * Shows an add tile followed by one tile per photo path in a RecyclerView, and forwards add,
 * delete and photo taps to an optional listener. The add tile always takes adapter position 0. So
 * the item count is the number of photos plus one, and each photo sits one position after its
 * index in the list. The click handlers subtract that one again before calling the listener, so
 * the listener gets list indices for photos. Each photo tile decodes its bitmap from its path
 * every time it is bound.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ImageUtils;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> photos;
    private OnPhotoActionListener listener;
    private boolean editable;

    public PhotoAdapter(Context context, List<String> photos, boolean editable) {
        this.photos = photos;
        this.context = context;
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        // The extra one is the add tile, so an empty photo list still shows a single item.
        return photos.size() + 1;
    }

    public void setOnPhotoActionListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 comes from getItemViewType for position 0 and selects the add tile layout;
        // every other type gets a photo tile.
        if (viewType == 2)//添加
        {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_file_add_seal, parent, false);
            return new AddViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_seal_photo_add, parent, false);
            return new PhotoViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2;
        } else {
            return 1;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            // Each lambda captures the position from this bind, so if the list changes without a
            // rebind, taps report the old position.
            addViewHolder.itemView.setOnClickListener(v->{
                onAddClicked(position, v);
            });
        } else {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // Subtracting 1 skips the add tile, e.g. adapter position 3 shows photos.get(2).
            String path = photos.get(position - 1);
            // Decodes with 1080 by 1920 bounds in RGB_565, a format with no alpha channel and 2
            // bytes per pixel. The decode runs on the thread that binds the row.
            photoViewHolder.photoView.setImageBitmap(ImageUtils.decodeBitmap(path, 1080, 1920, Bitmap.Config.RGB_565));
            photoViewHolder.deleteView.setVisibility(editable ? View.GONE : View.VISIBLE);
            photoViewHolder.deleteView.setOnClickListener(v->{
                onDeleteClicked(position, v);
            });
            photoViewHolder.photoView.setOnClickListener(v->{
                onPhotoClicked(position, path, v);
            });
        }

    }

    private void onAddClicked(int position, View view) {
        if (listener != null) {
            // Passes the raw adapter position, which is 0 for the add tile, with no offset.
            listener.onAdd(position);
        }
    }

    private void onDeleteClicked(int position, View view) {
        if (listener != null) {
            // Turns the adapter position back into a photo list index, e.g. position 1 becomes 0.
            listener.onDelete(position - 1);
        }
    }

    private void onPhotoClicked(int position, String path, View view) {
        if (listener != null) {
            listener.onPhotoClick(position - 1, path);
        }
    }

    /**
     * onDelete and onPhotoClick receive indices into the photo list. onAdd receives the adapter
     * position of the add tile.
     */
    public interface OnPhotoActionListener {
        public void onDelete(int position);

        public void onAdd(int position);

        public void onPhotoClick(int position, String path);
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private ImageView deleteView;
        private ImageView editableView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.bg);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_select_item);
            editableView = (ImageView) itemView.findViewById(R.id.editable);
        }

    }

    private class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
