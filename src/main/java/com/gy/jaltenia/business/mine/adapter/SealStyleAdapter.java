/*
 * Shows seal styles as selectable cards and tracks a single selected position inside the adapter.
 * Each bind sets margins from the position so the first and last pair of cards get extra spacing.
 * It draws a blue border and check on the selected card, and fills the image and name from the
 * payload. A tap moves the selection, refreshes all rows and then reports the position to the
 * inherited item click listener.
 */
package com.gy.jaltenia.business.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.mine.bean.SealSizeConfig;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.ItemPayload;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.List;

/**
 * 印章样式的adapter.
 */
public class SealStyleAdapter extends StatusAdapter<ItemPayload> {
    /**
     * Starts at 0, so the first style is selected before any tap. It refers to a list position,
     * not to a style.
     */
    private int selectedPosition = 0;

    public SealStyleAdapter(Context context, List<ItemPayload> data) {
        super(context, data);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateView(R.layout.item_seal_style_select, parent);
        return new StyleViewHolder(itemView);
    }

    private class StyleViewHolder extends GenericViewHolder<ItemPayload>{
        private LinearLayout rootLayout;
        private RelativeLayout sealContainer;
        private SimpleDraweeView sealImage;
        private ImageView checkIcon;
        private TextView nameText;
        public StyleViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.ll_item_root);
            sealContainer = itemView.findViewById(R.id.rl_seal);
            sealImage = itemView.findViewById(R.id.seal_image);
            checkIcon = itemView.findViewById(R.id.iv_check);
            nameText = itemView.findViewById(R.id.tv_seal_name);
        }

        @Override
        public void bind(int position, List<ItemPayload> data) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
            // Positions 0 and 1 form the first pair, and both get the 20dp top gap.
            if (position == 0 || position == 1) {
                params.topMargin = DisplayUtil.dp2px(20);
            } else {
                params.topMargin = 0;
            }
            // The bottom gap goes to the last item. It also goes to the second-to-last item when
            // that item's index is even, because then it shares the last pair. With 4 items,
            // positions 2 and 3 get the gap; with 5 items, only position 4 does, since it sits
            // alone.
            if (position == (data.size() - 1)
                    || ((position % 2 == 0) && position == (data.size() - 2))) {
                params.bottomMargin = DisplayUtil.dp2px(24);
            } else {
                params.bottomMargin = 0;
            }
            // Both branches set the border and check, so a reused card never keeps an old
            // selection look.
            if (position == selectedPosition) {
                sealContainer.setBackgroundResource(R.drawable.shape_r4_line_blue);
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                sealContainer.setBackgroundResource(R.drawable.shape_r4_line_e5e7ea);
                checkIcon.setVisibility(View.GONE);
            }
            // The name comes from the payload's own style type, not the adapter position.
            sealImage.setImageResource(data.get(position).imageResId);
            nameText.setText(SealSizeConfig.getStyleName(data.get(position).styleType));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes only when a click listener is set.
                    // notifyDataSetChanged rebinds every row, so the previously selected card
                    // loses its border before the listener is told.
                    if (itemClickListener != null) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
