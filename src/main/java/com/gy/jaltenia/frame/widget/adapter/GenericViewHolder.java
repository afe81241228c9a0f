/*
 * Abstract row holder that keeps the context of its item view and leaves binding to subclasses.
 * bind receives the position and the whole list rather than a single item.
 */
package com.gy.jaltenia.frame.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 列表行：由 StatusAdapter 把位置和整个数据列表交给 bind
 */
public abstract class GenericViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    public GenericViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public abstract void bind(int position, List<T> data);
}
