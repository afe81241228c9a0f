/*
 * Adapter base that keeps the item list, a LayoutInflater built once from the context, and an
 * optional click listener. Each row is bound by passing its position and the whole list to the
 * subclass's GenericViewHolder. Subclasses supply onCreateViewHolder and can use inflateView to
 * inflate a row without attaching it.
 */
package com.gy.jaltenia.frame.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 基类：持有数据列表，行由子类的 GenericViewHolder 绑定
 */
public abstract class StatusAdapter<T> extends RecyclerView.Adapter<GenericViewHolder> {

    public interface StatusAdapterItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    /**
     * Only stored here; this class never calls it, so subclasses must attach it to their rows
     * themselves.
     */
    protected StatusAdapterItemClickListener itemClickListener;

    public StatusAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    protected View inflateView(int layoutId, ViewGroup parent) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView adds the view
        // itself.
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * 没有数据列表时建一个空的可变列表，调用方可直接 clear/addAll
     */
    public List<T> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Alias of getItems, with the same lazy creation of an empty list.
     */
    public List<T> getDataList() {
        return getItems();
    }

    public void setItemClickListener(StatusAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(GenericViewHolder holder, int position) {
        // The raw GenericViewHolder type is why this call is unchecked. If items is null,
        // getItemCount returns 0, so no bind ever happens.
        holder.bind(position, items);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
