/*
 * Binds each MessageItem in the shared list to a fragment_message_item row, copying creation time,
 * title and content into three text views without formatting.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.MessageItem;

import java.util.List;

/**
 * Rows of the older message list: send time, title and content of each message. The list is the
 * screen's own; it adds pages to it and calls notifyDataSetChanged.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    private final Context context;
    /**
     * Read at each count and bind, so rows show pages the screen appended once it notifies.
     */
    private final List<MessageItem> messages;

    public MessageAdapter(Context context, List<MessageItem> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type: every row uses the same layout and holder.
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.fragment_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        MessageItem message = messages.get(position);
        // The send time shown is the message's creation time string as received.
        holder.sendTimeView.setText(message.getCreateTime());
        holder.titleView.setText(message.getTitle());
        holder.contentView.setText(message.getContent());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        private final TextView sendTimeView;
        private final TextView titleView;
        private final TextView contentView;

        /**
         * The views are looked up once here, so binding does not search the row each time.
         */
        MessageHolder(View itemView) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_send_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_content);
        }
    }
}
