/*
 * Binds the caller's JoinRecordItem list to item_join_record rows. Each row shows the tenant name
 * and a status label picked from the record's JoinCompanyRecordStatus.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.ui.model.JoinCompanyRecordStatus;
import com.gy.jaltenia.ui.model.JoinRecordItem;

import java.util.ArrayList;

/**
 * The join requests: the company's name and whether it was joined, is waiting or refused. Keeps
 * the caller's list by reference; the rows make no request of their own with the screen's
 * handler and tag.
 */
public class JoinRecordAdapter extends RecyclerView.Adapter<JoinRecordAdapter.RecordHolder> {
    private final Context context;
    private final ArrayList<JoinRecordItem> records;

    /**
     * The list is held by reference, so the caller's later changes show once the adapter is
     * notified.
     */
    public JoinRecordAdapter(Context context, ArrayList<JoinRecordItem> records, UserBizHandler userBizHandler, String tag) {
        this.context = context;
        this.records = records;
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches the row itself.
        return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.item_join_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        JoinRecordItem record = records.get(position);
        holder.nameText.setText(record.getTenantName());
        JoinCompanyRecordStatus status = record.getStatus();
        // JOINED and REJECT get their own labels; every other status, null included, shows the
        // waiting label, so any other enum value also reads as waiting.
        holder.statusText.setText(status == JoinCompanyRecordStatus.JOINED ? R.string.join_record_joined
                : status == JoinCompanyRecordStatus.REJECT ? R.string.join_record_rejected : R.string.join_record_waiting);
    }

    @Override
    public int getItemCount() {
        // Counts the list live; an empty list shows no rows.
        return records.size();
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView statusText;

        RecordHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name_join_record);
            statusText = (TextView) itemView.findViewById(R.id.status_join_record);
        }
    }
}
