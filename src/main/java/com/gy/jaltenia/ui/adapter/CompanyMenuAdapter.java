/*
 * Shows the caller's list of MenuItem entries. Each row is inflated from item_company_menu and
 * gets its icon resource and title from the item at that position.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.MenuItem;

import java.util.ArrayList;

/**
 * The company page's menu, an icon and a title a row. Keeps the caller's list by reference.
 */
public class CompanyMenuAdapter extends RecyclerView.Adapter<CompanyMenuAdapter.MenuHolder> {
    private final Context context;
    /**
     * Held by reference and read at every count and bind, so the caller edits this list and then
     * calls notifyItemsChanged.
     */
    private final ArrayList<MenuItem> items;

    public CompanyMenuAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Redraws all rows, since no finer change events are sent; call it after any change to the
     * shared list.
     */
    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.item_company_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        // getIcon must return a drawable resource id, as setImageResource expects.
        holder.iconView.setImageResource(items.get(position).getIcon());
        holder.titleText.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleText;

        MenuHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_company_menu);
            titleText = (TextView) itemView.findViewById(R.id.title_company_menu);
        }
    }
}
