/*
 * A BaseAdapter over the caller's DocumentSelectItem list. getView reuses or inflates an
 * item_document_select view and fills in the title and the page count as text. It also sets a
 * click handler that reports the row's index.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.DocumentSelectItem;

import java.util.List;

/**
 * Rows of the document chooser: each document's title and page count. A tap hands the row's
 * index to the listener.
 */
public class DocumentSelectAdapter extends BaseAdapter {

    private final Context context;
    private final List<DocumentSelectItem> items;
    private OnItemClickListener listener;

    /**
     * The list is kept by reference; the caller refills it and notifies.
     */
    public DocumentSelectAdapter(Context context, List<DocumentSelectItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id does not stay with its item once the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; only a null convertView is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_document_select, parent, false);
        }
        DocumentSelectItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_doc_name)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_doc_page)).setText(String.valueOf(item.getPageNum()));
        // The handler is replaced on every call, so a reused view reports the position it was last
        // bound to, and the listener is read at tap time.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
