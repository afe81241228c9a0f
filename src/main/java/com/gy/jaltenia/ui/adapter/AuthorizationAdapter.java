/*
 * Lists authorisation records, one row each, showing the name and a status text chosen from the
 * basic-info step. Tapping a row passes its position at the moment of the tap to an optional
 * listener. The nested holder finds the two text views once, and ApproveListAdapter shares it and
 * the row layout.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Authorization;

import java.util.ArrayList;

/**
 * A company's authorisation records, one row each: the company name and the state of its basic
 * information (1 applied, 2 passed, 3 rejected, else not yet done). A tap reports the row.
 */
public class AuthorizationAdapter extends RecyclerView.Adapter<AuthorizationAdapter.AuthorizationHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private ArrayList<Authorization> authorizations;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AuthorizationAdapter(Context context, ArrayList<Authorization> authorizations) {
        this.inflater = LayoutInflater.from(context);
        this.authorizations = authorizations;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return authorizations.size();
    }

    @Override
    public AuthorizationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthorizationHolder(inflater.inflate(R.layout.item_authorization, parent, false));
    }

    @Override
    public void onBindViewHolder(final AuthorizationHolder holder, int position) {
        Authorization authorization = authorizations.get(position);
        holder.nameText.setText(authorization.getName());
        // A step of 2 shows the done text. A step of 0, 4 or any other value outside 1 to 3 shows
        // the not-yet-done text.
        switch (authorization.getBasicInfoStep()) {
            case 1:
                holder.statusText.setText(R.string.authorization_status_base_applied);
                break;
            case 2:
                holder.statusText.setText(R.string.authorization_status_base_done);
                break;
            case 3:
                holder.statusText.setText(R.string.authorization_status_base_reject);
                break;
            default:
                holder.statusText.setText(R.string.authorization_status_base_undo);
                break;
        }
        // The listener is looked up at tap time, so one set after binding still applies.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Read at tap time rather than taken from bind, so it stays right after inserts or
                // removals. During a removal it can be RecyclerView.NO_POSITION.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Shared with ApproveListAdapter, so the view ids here must stay present in
     * item_authorization.
     */
    static class AuthorizationHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView statusText;

        AuthorizationHolder(View itemView) {
            super(itemView);
            // Looked up once per holder; binding only sets text.
            nameText = (TextView) itemView.findViewById(R.id.name_authorization);
            statusText = (TextView) itemView.findViewById(R.id.status_authorization);
        }
    }
}
