/*
 * Lists InviteItem entries in a single-layout RecyclerView and lets the user act on invites that
 * have not been handled yet. Each row shows an avatar, two text lines and a reason line. Its
 * status area shows a confirm button for NONE, a progress bar for WAIT, or a text label for any
 * other status. Confirm taps, and long presses on NONE rows, go to an InviteActionListener, which
 * is called without a null check and so must be set before rows can be tapped. Status is read from
 * the caller's items, so a caller that changes it must notify the adapter for the row to redraw.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.ui.model.InviteItem;
import com.gy.jaltenia.ui.model.type.InviteStatusType;
import com.gy.jaltenia.ui.view.FrescoView;

import java.util.ArrayList;

public class EmployeeInviteAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list, read directly for count and binding.
     */
    private ArrayList<InviteItem> items;
    private InviteActionListener actionListener;

    public EmployeeInviteAdapter(Context context, ArrayList<InviteItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setActionListener(InviteActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final InviteItem item = items.get(position);
        InviteViewHolder viewHolder = (InviteViewHolder) holder;
        // The avatar URL is built from the item's name value. The next two lines show its contact
        // value and its phone value.
        viewHolder.avatarView.setImageURIWithMemory(Uri.parse(ImageUrlUtils.getAvatarUrl(item.getName())));
        viewHolder.nameText.setText(item.getContact());
        viewHolder.phoneText.setText(item.getPhone());
        // The reason line is the apply_reason label with the item's email value appended, with
        // nothing in between.
        viewHolder.reasonText.setText(context.getString(R.string.apply_reason) + item.getEmail());
        // Every branch sets the visibility of all three status widgets and resets the status text,
        // so a recycled row never keeps the state of its previous item.
        if (item.getStatus() == InviteStatusType.NONE) {
            viewHolder.confirmButton.setVisibility(View.VISIBLE);
            viewHolder.waitProgress.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.statusText.setText("");
        } else if (item.getStatus() == InviteStatusType.WAIT) {
            viewHolder.confirmButton.setVisibility(View.GONE);
            viewHolder.waitProgress.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.statusText.setText("");
        } else {
            viewHolder.confirmButton.setVisibility(View.GONE);
            viewHolder.waitProgress.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            // Any status other than NONE or WAIT supplies its own string resource id for the
            // label.
            viewHolder.statusText.setText(context.getString(item.getStatus().getDisplayName()));
        }
        // Returns false, so the long press is not consumed and other long-click handling on the
        // view still runs.
        viewHolder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The status is read at tap time from the item captured at bind, so a row that has
                // left NONE no longer reports long presses.
                if (item.getStatus() == InviteStatusType.NONE) {
                    // getAdapterPosition gives the row's current position even after moves. It is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    actionListener.onItemLongClick(holder.getAdapterPosition());
                }
                return false;
            }
        });
        viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onConfirmClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holderView = inflater.inflate(R.layout.view_item_employee_invite, parent, false);
        return new InviteViewHolder(holderView);
    }

    private class InviteViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;
        private FrescoView avatarView;
        private TextView nameText;
        private TextView phoneText;
        private TextView reasonText;
        private Button confirmButton;
        private ProgressBar waitProgress;
        private TextView statusText;

        public InviteViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.holder_invite);
            avatarView = itemView.findViewById(R.id.avatar_invite);
            nameText = itemView.findViewById(R.id.name_invite);
            phoneText = itemView.findViewById(R.id.phone_invite);
            reasonText = itemView.findViewById(R.id.reason_invite);
            confirmButton = itemView.findViewById(R.id.confirm_invite);
            waitProgress = itemView.findViewById(R.id.wait_invite);
            statusText = itemView.findViewById(R.id.status_invite);
        }
    }

    /**
     * Both callbacks receive the adapter position read when the tap happened.
     */
    public interface InviteActionListener {
        void onItemLongClick(int position);

        void onConfirmClick(int position);
    }
}
