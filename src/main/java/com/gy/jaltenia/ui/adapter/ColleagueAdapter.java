/*
 * Supplies PullToLoadAdapter's content hooks for a list of colleagues. The count comes from the
 * caller's list and every row has the same view type. Each row is inflated from item_colleague and
 * filled at bind time with that colleague's name and contact.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.Colleague;

import java.util.ArrayList;

/**
 * Pull-to-load list of the company's colleagues, a name and a contact a row. Keeps the caller's
 * list by reference.
 */
public class ColleagueAdapter extends PullToLoadAdapter {
    private final Context context;
    /**
     * Read at every count and bind, so changes the caller makes to this list show once the adapter
     * is notified.
     */
    private final ArrayList<Colleague> colleagues;

    public ColleagueAdapter(Context context, ArrayList<Colleague> colleagues) {
        this.context = context;
        this.colleagues = colleagues;
    }

    @Override
    protected int getContentItemCount() {
        return colleagues.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Every row uses one layout, so each position returns the same constant type.
        return 0;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateContentViewHolder only ever returns a ColleagueHolder.
        ColleagueHolder colleagueHolder = (ColleagueHolder) holder;
        colleagueHolder.nameText.setText(colleagues.get(position).getName());
        colleagueHolder.contactText.setText(colleagues.get(position).getContact());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ColleagueHolder(LayoutInflater.from(context).inflate(R.layout.item_colleague, parent, false));
    }

    private static class ColleagueHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView contactText;

        ColleagueHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding does not search the row again.
            nameText = (TextView) itemView.findViewById(R.id.name_colleague);
            contactText = (TextView) itemView.findViewById(R.id.contact_colleague);
        }
    }
}
