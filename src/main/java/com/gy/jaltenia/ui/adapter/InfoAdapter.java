/*
 * Binds the caller's InfoItem list to rows of a layout the caller may choose, item_info by
 * default. statusText maps each item's ConfirmType to a status string, and a result of 0 hides the
 * status view.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.InfoItem;
import com.gy.jaltenia.ui.model.type.ConfirmType;

import java.util.List;

/**
 * Rows of an information list: label, value and, unless NONE, the confirmation state of the value.
 */
public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoHolder> {

    private final LayoutInflater inflater;
    private final List<InfoItem> items;
    /**
     * Any layout passed must contain tv_info_name, tv_info_value and tv_info_status, since the
     * holder looks up all three.
     */
    private final int layoutRes;

    public InfoAdapter(Context context, List<InfoItem> items) {
        this(context, items, R.layout.item_info);
    }

    public InfoAdapter(Context context, List<InfoItem> items, int layoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutRes = layoutRes;
    }

    /**
     * Redraws every row; the caller calls it after changing the shared list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfoHolder(inflater.inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, int position) {
        InfoItem item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.valueView.setText(item.getValue());
        int status = statusText(item.getConfirmType());
        // Visibility is reset on each bind so a recycled row does not keep the status of a
        // previous item.
        holder.statusView.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        // 0 is not a valid string resource id, so setText is skipped for it.
        if (status != 0) {
            holder.statusView.setText(status);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns a string resource id for the type, or 0 for null and for any type not listed; for
     * example, BIND gives info_bind.
     */
    private static int statusText(ConfirmType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case CONFIRM:
                return R.string.info_confirm;
            case UNCONFIRM:
                return R.string.info_unconfirm;
            case UNBIND:
                return R.string.info_unbind;
            case BIND:
                return R.string.info_bind;
            case PHONE:
                return R.string.info_phone_realname;
            case REALNAMED:
                return R.string.info_realnamed;
            case UNREALNAMED:
                return R.string.info_unrealnamed;
            default:
                return 0;
        }
    }

    static class InfoHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView valueView;
        final TextView statusView;

        InfoHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_info_name);
            valueView = itemView.findViewById(R.id.tv_info_value);
            statusView = itemView.findViewById(R.id.tv_info_status);
        }
    }
}
