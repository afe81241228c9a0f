/*
 * Shows local image files as fixed-size cards. Each card has a two-digit ordinal, a progress
 * spinner that stays visible until its item reports it is compressed, and a delete button. Card
 * sizes are computed once from the screen width and reused by every view holder. The list passed
 * to the constructor is shared and mutated in place by the drag callbacks, so the caller sees
 * reorders and removals. Taps are only forwarded to the ImageActionListener, which decides what
 * clicking or deleting means.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.CompressImage;
import com.gy.jaltenia.util.drag.DragAdapterListener;
import com.jaltenia.library.commons.constants.DeviceConstants;

import java.util.List;

public class CompressImageAdapter extends RecyclerView.Adapter implements DragAdapterListener {
    private List<CompressImage> images;
    private Context context;
    private LayoutInflater inflater;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int spacing = 0;
    private ImageActionListener actionListener;


    public CompressImageAdapter(Context context, List<CompressImage> images) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        // Worked example on a 1080 px wide screen: width 540, height (int) 718.2 = 718, and
        // spacing (int) 70.2 = 70. The spacing is used as the height of the ordinal bar.
        imageWidth = DeviceConstants.SCREEN_WIDTH / 2;
        imageHeight = (int) (imageWidth * 1.33f);
        spacing = (int) (imageWidth * 0.13f);
    }

    /**
     * Drag-to-dismiss removes the item from the shared list before notifying, so the size reported
     * by getItemCount already matches the removal.
     */
    @Override
    public void onItemDismiss(int position) {
        images.remove(position);
        notifyItemRemoved(position);
    }

    public void setActionListener(ImageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        CompressImage item = images.get(position);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + item.getPath()))
                .setResizeOptions(new ResizeOptions(imageWidth, imageHeight))
                .build();
        // Passing the recycled view's old controller lets Fresco reuse it instead of building a
        // new one on every bind.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(imageViewHolder.image.getController())
                .setImageRequest(request)
                .build();

        imageViewHolder.image.setController(controller);

        // Labels come from the position, not the item: position 0 shows "01" and position 11 shows
        // "12".
        imageViewHolder.info.setText(String.format("%02d", (position + 1)));
        if (!item.isCompressed()) {
            imageViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            imageViewHolder.progressBar.setVisibility(View.GONE);
        }
        imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(position);
                }
            }
        });

        imageViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDeleteClick(position);
                }
            }
        });
    }

    /**
     * notifyItemMoved does not rebind the moved rows, so their ordinal labels stay stale until
     * this full refresh runs after a drag finishes.
     */
    @Override
    public void onComplete() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.view_seal_pass_back, parent, false);
        // Forces every card to exactly the precomputed width and height, whatever the layout file
        // declares.
        v.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, imageHeight));
        return new ImageViewHolder(v);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // The item is removed and then reinserted at the target index. Moving 0 to 2 in [A,B,C,D]
        // gives [B,C,D], then [B,C,A,D].
        CompressImage image = images.get(fromPosition);
        images.remove(fromPosition);
        images.add(toPosition, image);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView info;
        public ImageView deleteButton;
        private ProgressBar progressBar;

        public ImageViewHolder(View v) {
            super(v);
            image = (SimpleDraweeView) v.findViewById(R.id.img);
            info = (TextView) v.findViewById(R.id.info);
            deleteButton = (ImageView) v.findViewById(R.id.delete);
            progressBar = (ProgressBar) v.findViewById(R.id.wait);
            // Pins the ordinal label as a bar the full card width and spacing tall along the
            // card's bottom edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, spacing);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            info.setLayoutParams(params);
        }
    }

    public interface ImageActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }
}
