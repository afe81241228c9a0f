/*
 * Binds a list of SettingsItem to one shared row layout and tells rows apart only by the item's
 * view type, switching widgets, gravity and background on each bind. Holders are recycled across
 * types, so each bind sets every property it uses again rather than relying on the inflated
 * defaults. Taps on NORMAL and EXIT rows go to the adapter-wide listener with the item's ItemType.
 * TOGGLE rows report through the item's own switch listener, and TITLE rows do nothing.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.SettingsItem;

import java.util.List;

/**
 * Rows of a settings list by their view type: a TITLE row is a grey group gap with its text, a
 * NORMAL row opens something (arrow, tap goes to the listener), a TOGGLE row carries a switch that
 * reports to the item's own switch listener, an EXIT row is a centred action.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {

    private final Context context;
    private final List<SettingsItem> items;
    private OnSettingItemClickListener listener;

    public SettingsAdapter(Context context, List<SettingsItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnSettingItemClickListener(OnSettingItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        final SettingsItem item = items.get(position);
        SettingsItem.SettingsViewType type = item.getViewType();
        holder.titleView.setText(item.getTitle());
        // Clearing the listener before anything else keeps setChecked below, on a recycled holder,
        // from firing the previous item's listener and changing that item's stored state.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setVisibility(type == SettingsItem.SettingsViewType.TOGGLE ? View.VISIBLE : View.GONE);
        holder.arrowView.setVisibility(type == SettingsItem.SettingsViewType.NORMAL ? View.VISIBLE : View.GONE);
        holder.titleView.setGravity(type == SettingsItem.SettingsViewType.EXIT ? android.view.Gravity.CENTER : android.view.Gravity.START);
        // Group gap rows get a light grey background and every other type white; both values are
        // opaque ARGB colours.
        holder.itemView.setBackgroundColor(type == SettingsItem.SettingsViewType.TITLE ? 0xFFF5F5F5 : 0xFFFFFFFF);
        if (type == SettingsItem.SettingsViewType.TOGGLE) {
            holder.switchView.setChecked(item.isChecked());
            holder.switchView.setOnCheckedChangeListener((button, checked) -> {
                // The item stores the new state so a later bind of this row, after recycling,
                // shows the switch as the user left it.
                item.setChecked(checked);
                if (item.getSwitchListener() != null) {
                    item.getSwitchListener().onSwitchChanged(button, checked, item.getItemType());
                }
            });
            // A toggle row reacts only through its switch; the row itself takes no tap.
            holder.itemView.setOnClickListener(null);
        } else if (type == SettingsItem.SettingsViewType.TITLE) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSettingItemClick(item.getItemType());
                }
            });
        }
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final Switch switchView;
        final ImageView arrowView;

        SettingViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_setting_title);
            switchView = itemView.findViewById(R.id.sw_setting);
            arrowView = itemView.findViewById(R.id.iv_setting_arrow);
        }
    }

    public interface OnSettingItemClickListener {
        void onSettingItemClick(SettingsItem.ItemType type);
    }
}
