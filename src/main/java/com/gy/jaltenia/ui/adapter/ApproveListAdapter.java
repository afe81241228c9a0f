/*
 * Lists a company's approval records using AuthorizationAdapter's row layout and holder. The
 * status text shows the register code instead of a status. A tap passes the row's current position
 * to the listener.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.ApproveInfo;

import java.util.ArrayList;

/**
 * The company's approval records, in the rows of AuthorizationAdapter: the company name and its
 * register number. A tap reports the row.
 */
public class ApproveListAdapter extends RecyclerView.Adapter<AuthorizationAdapter.AuthorizationHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private ArrayList<ApproveInfo> approves;
    private OnItemClickListener onItemClickListener;

    /**
     * Separate from AuthorizationAdapter's listener of the same shape.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ApproveListAdapter(Context context, ArrayList<ApproveInfo> approves) {
        this.inflater = LayoutInflater.from(context);
        this.approves = approves;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return approves.size();
    }

    @Override
    public AuthorizationAdapter.AuthorizationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // AuthorizationHolder is package-private, so this adapter has to stay in the same package.
        return new AuthorizationAdapter.AuthorizationHolder(inflater.inflate(R.layout.item_authorization, parent, false));
    }

    @Override
    public void onBindViewHolder(final AuthorizationAdapter.AuthorizationHolder holder, int position) {
        ApproveInfo approve = approves.get(position);
        holder.nameText.setText(approve.getCompanyName());
        holder.statusText.setText(approve.getRegisterCode());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time rather than taken from bind, so it stays right
                // after rows are inserted or removed. During a removal it can be
                // RecyclerView.NO_POSITION.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
}
