/*
 * Lists seals as rows showing a name and a checked or unchecked icon. The icon is taken from each
 * item's isCheck flag at bind time. A tap on a row only reports its position to the
 * ItemClickListener; the adapter never changes the flag itself. The caller must update the seal
 * and notify the adapter for the icon to change. With no listener set, taps are ignored.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.PhysicalSealWithDevice;

import java.util.ArrayList;

public class PhysicalSealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<PhysicalSealWithDevice> seals;
    private final Context context;
    private ItemClickListener itemClickListener;

    public PhysicalSealAdapter(Context context, ArrayList<PhysicalSealWithDevice> seals) {
        this.context = context;
        this.seals = seals;
    }

    /**
     * Does nothing until setItemClickListener has been called. Only the position is forwarded.
     */
    private void dispatchItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the view shows no rows instead of failing on size().
        return seals == null ? 0 : seals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SealViewHolder viewHolder = (SealViewHolder) holder;
        PhysicalSealWithDevice seal = seals.get(position);
        viewHolder.sealName.setText(seal.getSealName());
        // The icon is reset on every bind, so a recycled row never keeps the previous seal's
        // checked state.
        if (seal.isCheck()) {
            viewHolder.selectIcon.setImageResource(R.drawable.icon_check_single_checked);
        } else {
            viewHolder.selectIcon.setImageResource(R.drawable.icon_check_single_normal);
        }
        // The listener captures the position passed to this bind and is replaced whenever the row
        // is bound again.
        viewHolder.rootView.setOnClickListener(v -> dispatchItemClick(position, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_phy_seal_detail, parent, false);
        return new SealViewHolder(view);
    }

    class SealViewHolder extends RecyclerView.ViewHolder {
        private TextView sealName;
        private ImageView selectIcon;
        private RelativeLayout rootView;

        public SealViewHolder(View itemView) {
            super(itemView);
            sealName = (TextView) itemView.findViewById(R.id.item_tv_seal_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.item_iv_seal_select);
            rootView = (RelativeLayout) itemView.findViewById(R.id.item_rootview);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
