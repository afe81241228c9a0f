/*
 * ViewHolder that looks up each child view id once and keeps the result in a SparseArray, so later
 * getView calls skip findViewById.
 */
package com.gy.jaltenia.frame.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 缓存 findViewById 结果的 ViewHolder
 */
public class CachedViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CachedViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        // A missing id is stored as null. get then returns null again, so the search repeats on
        // every call for that id.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
