/*
 * Shows a paged list of messages, each row with a send date, title, optional body, a type icon and
 * read styling, plus optional detail or agree/refuse controls. The base adapter asks for content
 * counts, view types and holders, and this class answers from the shared messages list. When
 * showTitle is false, reset puts a null placeholder at index 0, and that position is drawn as a
 * clickable title row. Clicks mark items read in place and pass them to MessageActionListener. For
 * team items the listener later calls updateState to redraw the agree/refuse area.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.MessageItem;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.ui.model.type.MessageCategory;
import com.gy.jaltenia.ui.model.type.MessageType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends PullToLoadAdapter {

    /**
     * Backing rows for the content area. Index 0 holds a null placeholder whenever showTitle is
     * false, so size() counts the title row too.
     */
    private final List<MessageItem> messages = new ArrayList<>();

    private boolean showTitle;

    private Resources resources;

    private final MessageActionListener listener;

    /**
     * View type reserved for the title row. Every other row uses its own position as its type, and
     * positions are never negative, so -2 cannot clash.
     */
    private int titleViewType = -2;

    public MessageListAdapter(Boolean showTitle, MessageActionListener listener) {
        this.listener = listener;
        this.showTitle = showTitle;
        resources = MyApp.getAppContext().getResources();
        reset();
    }

    @Override
    protected int getContentItemCount() {
        return messages.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (!showTitle && position == 0) {
            return titleViewType;
        }
        return position;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageHolder) {
            final MessageHolder messageHolder = (MessageHolder) holder;
            messageHolder.message = messages.get(position);
            // If the create time cannot be parsed, the exception is only printed, and the view
            // keeps whatever text it already had.
            try {
                messageHolder.sendTimeView.setText(DateUtils.formatDateOnly(messageHolder.message.getCreateTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String title = messageHolder.message.getTitle();
            messageHolder.titleView.setText(title);

            String content = messageHolder.message.getContent();
            messageHolder.contentView.setText(content);
            // The body view is collapsed for null or empty content, so the title row takes up its
            // space.
            messageHolder.contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

            applyReadStyle(messageHolder.message.isRead(), resources, messageHolder);

            // Both optional areas are hidden first, because the branches below only ever switch
            // one of them back on.
            messageHolder.detailLayout.setVisibility(View.GONE);
            messageHolder.processLayout.setVisibility(View.GONE);

            messageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is marked read in the list and restyled at once, without a rebind,
                    // so the icon and colours change on the spot.
                    messages.get(position).setRead(true);
                    applyReadStyle(true, resources, messageHolder);

                    if (listener != null) {
                        listener.onItemClick(messageHolder.message);
                    }
                }
            });

            // 非待办，非系统通知
            if (messageHolder.message.getCategory() == MessageCategory.CONTRACT
                    || messageHolder.message.getCategory() == MessageCategory.ENTERPRISE
                    || !TextUtils.isEmpty(messageHolder.message.getUrl())) {
                // Contract and enterprise messages, and any message with a URL, show the detail
                // row and stay clickable whether or not they have been read.
                messageHolder.detailLayout.setVisibility(View.VISIBLE);
                messageHolder.itemView.setClickable(true);
            } else if (messageHolder.message.getCategory() == MessageCategory.TEAM) {
                // 处理待办
                bindTeamActions(position, messageHolder);
            } else {
                // 系统通知
                messageHolder.itemView.setClickable(!messageHolder.message.isRead());
            }

        } else if (holder instanceof TitleHolder) {
            // The title row shows no message data; it only sends clicks to the listener.
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTitleClick();
                    }
                }
            });
        }
    }

    /**
     * The icon is chosen by notice type first, then by category, so a NOTICE always gets the
     * system icon whatever its category. The text colours follow only the read flag.
     */
    private void applyReadStyle(boolean readStatus, Resources resources, MessageHolder holder) {
        int typeIconResId;
        if (holder.message.getNoticeType() == MessageType.NOTICE) {
            // 系统通知
            typeIconResId = readStatus ? R.drawable.icon_message_system_read : R.drawable.icon_message_system_unread;
        } else if (holder.message.getCategory() == MessageCategory.CONTRACT) {
            // 合同通知
            typeIconResId = readStatus ? R.drawable.icon_message_contract_read : R.drawable.icon_message_contract_unread;
        } else {
            // 待办，其他
            typeIconResId = readStatus ? R.drawable.icon_message_others_read : R.drawable.icon_message_others_unread;
        }

        holder.typeIcon.setImageResource(typeIconResId);

        holder.titleView.setTextColor(resources.getColor(readStatus ? com.jaltenia.library.R.color.text_third : com.jaltenia.network.R.color.text_primary));
        holder.contentView.setTextColor(resources.getColor(!readStatus ? com.jaltenia.library.R.color.text_second : com.jaltenia.library.R.color.text_third));
        holder.detailView.setTextColor(resources.getColor(!readStatus ? com.jaltenia.library.R.color.color_primary : com.jaltenia.library.R.color.text_second));
    }

    private void bindTeamActions(final int position, final MessageHolder holder) {
        // A state other than 0, 1 or 2 changes nothing here, so the row keeps the hidden areas and
        // the click listener set in onBindContentViewHolder.
        switch (holder.message.getState()) {
            case 0:
                // 待处理
                holder.itemView.setClickable(false);

                // Pending items can't be opened by tapping the row; only the two buttons react.
                // Each button marks the item read and passes position and holder to the listener,
                // which can then call updateState.
                holder.processLayout.setVisibility(View.VISIBLE);
                holder.abortView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messages.get(position).setRead(true);
                        applyReadStyle(true, resources, holder);

                        if (listener != null) {
                            listener.onAbortClick(position, holder);
                        }
                    }
                });

                holder.agreeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messages.get(position).setRead(true);
                        applyReadStyle(true, resources, holder);

                        if (listener != null) {
                            listener.onAgreeClick(position, holder);
                        }
                    }
                });
                break;
            case 1:
                // 已同意
                holder.itemView.setClickable(!holder.message.isRead());
                holder.processLayout.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.detailView.setText(R.string.common_agree_done);
                // Set after applyReadStyle has run, this colour replaces the read-based detail
                // colour for finished items.
                holder.detailView.setTextColor(resources.getColor(com.jaltenia.library.R.color.text_third));
                break;
            case 2:
                // 已拒绝
                holder.itemView.setClickable(!holder.message.isRead());
                holder.processLayout.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.detailView.setText(R.string.common_abort_done);
                holder.detailView.setTextColor(resources.getColor(com.jaltenia.library.R.color.text_third));
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the title type, meaning any position, gets a message row.
        if (viewType == titleViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_message_item_title, parent, false);
            return new TitleHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_message_item, parent, false);
            return new MessageHolder(view);
        }
    }

    /**
     * Items are appended after any existing rows, including the title placeholder, and the whole
     * list is redrawn.
     */
    public void addMessages(ArrayList<MessageItem> messageItems) {
        messages.addAll(messageItems);
        notifyDataSetChanged();
    }

    /**
     * Redraws one visible row in place after the listener has settled an agree or refuse. The
     * holder must still be bound to that position, because nothing calls notifyItemChanged.
     */
    public void updateState(int position, MessageHolder holder, int state) {
        messages.get(position).setState(state);
        holder.message = messages.get(position);
        bindTeamActions(position, holder);
    }

    public void reset() {
        // Gives no change notification of its own. The constructor relies on this to seed the
        // placeholder, and other callers must refresh the view themselves.
        messages.clear();
        if (!showTitle) {
            messages.add(0, null);
        }
    }

    /**
     * The views are looked up once per inflated row. The message field is reassigned on every bind
     * and by updateState.
     */
    public class MessageHolder extends RecyclerView.ViewHolder {

        public MessageItem message;
        private View itemView;
        private TextView sendTimeView;
        private TextView titleView;
        private TextView contentView;
        private TextView detailView;
        private ImageView typeIcon;
        private LinearLayout detailLayout;
        private LinearLayout processLayout;
        private TextView abortView;
        private TextView agreeView;

        public MessageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_send_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_content);
            detailView = (TextView) itemView.findViewById(R.id.tv_view_detail);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_view_detail);
            processLayout = (LinearLayout) itemView.findViewById(R.id.ll_process);
            abortView = (TextView) itemView.findViewById(R.id.tv_abort);
            agreeView = (TextView) itemView.findViewById(R.id.tv_agree);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * The agree and abort callbacks receive the holder so the receiver can pass it back to
     * updateState.
     */
    public interface MessageActionListener {

        void onTitleClick();

        void onItemClick(MessageItem message);

        void onAgreeClick(int position, MessageHolder holder);

        void onAbortClick(int position, MessageHolder holder);
    }
}
