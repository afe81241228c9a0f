/*
 * Adapter base whose view type is the row's layout resource id. getItemViewType returns
 * getItemLayoutId, onCreateViewHolder inflates that id into a CachedViewHolder, and
 * onBindViewHolder passes the row's item to convert.
 */
package com.gy.jaltenia.frame.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * 简单列表 Adapter：每行的布局由 getItemLayoutId 给出，内容在 convert 里填
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<CachedViewHolder> {

    protected Context context;
    /**
     * Kept by reference, not copied. Changes to the caller's list show up once the adapter is
     * notified.
     */
    protected List<T> data;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract void convert(CachedViewHolder holder, int position, T item);

    public abstract int getItemLayoutId(int position);

    @Override
    public int getItemViewType(int position) {
        // Rows that share a layout share recycled holders. The value must be a real layout id,
        // because onCreateViewHolder inflates it directly.
        return getItemLayoutId(position);
    }

    @Override
    public CachedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CachedViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position) {
        // data.get is not guarded. It relies on getItemCount reporting 0 when data is null, so no
        // bind happens then.
        convert(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
