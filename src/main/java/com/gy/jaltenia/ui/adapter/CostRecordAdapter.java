/*
 * Supplies PullToLoadAdapter's content hooks for the caller's list of CostRecord entries, one
 * view_cost_record row each. For each row, binding makes two decisions. It compares the time tag
 * with the record just above to see whether the row opens a new month group. It parses the balance
 * and coupon fee strings as floats to choose which parts of the fee breakdown to show.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.CostRecord;

import java.util.ArrayList;

/**
 * Pull-to-load list of fee records, one row per record. A record whose month tag differs from the
 * one above it opens a new month group and shows the tag.
 */
public class CostRecordAdapter extends PullToLoadAdapter {

    private Context context;
    private ArrayList<CostRecord> records;

    /**
     * Keeps the caller's list by reference, so rows read whatever it holds at bind time.
     */
    public CostRecordAdapter(Context context, ArrayList<CostRecord> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Returns the same value as getContentItemCount, but is public so callers can read how many
     * records are loaded.
     */
    public int getDataCount() {
        return records.size();
    }

    @Override
    protected int getContentItemCount() {
        return records.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        return 0;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordHolder recordHolder = (RecordHolder) holder;
        CostRecord record = records.get(position);
        // Each row compares only with its neighbour, so the list must be grouped by month: tags A,
        // A, B show at rows 0 and 2, while A, B, A shows at all three.
        boolean newGroup = position == 0
                || !TextUtils.equals(record.getTimeTag(), records.get(position - 1).getTimeTag());
        // Visibility is set on every bind because holders are recycled and may still carry VISIBLE
        // from an earlier row.
        recordHolder.tagText.setVisibility(newGroup ? View.VISIBLE : View.GONE);
        recordHolder.tagText.setText(record.getTimeTag());
        recordHolder.infoText.setText(record.getInfo());
        recordHolder.monthText.setText(record.getTimeMonth());
        recordHolder.dayText.setText(record.getTimeDay());
        recordHolder.totalText.setText(record.getTotalFee());

        // The fees arrive formatted ("0.00"); the parts paid from balance and coupon are shown in
        // brackets only when a coupon was used.
        float balance = Float.valueOf(record.getBalanceFee());
        // Both fee strings must parse as floats; Float.valueOf throws NumberFormatException on
        // other text and NullPointerException on null.
        float coupon = Float.valueOf(record.getCouponFee());
        // Example with balance 0.00 and coupon 5.00: the brackets show around the
        // cost_record_coupon label only. With balance 3.00 and coupon 5.00, the balance value, a
        // comma and the coupon value show inside them. With coupon 0.00, all four views are
        // hidden.
        int bracket = coupon != 0 ? View.VISIBLE : View.GONE;
        recordHolder.leftText.setVisibility(bracket);
        recordHolder.rightText.setVisibility(bracket);
        recordHolder.couponText.setVisibility(bracket);
        recordHolder.balanceText.setVisibility(coupon != 0 && balance != 0 ? View.VISIBLE : View.GONE);
        recordHolder.leftText.setText("(");
        recordHolder.rightText.setText(")");
        // Amounts are appended as the record's own strings, not the parsed floats, so their
        // formatting is kept.
        if (coupon != 0 && balance != 0) {
            recordHolder.balanceText.setText(context.getString(R.string.cost_record_balance_value)
                    + record.getBalanceFee() + ",");
            recordHolder.couponText.setText(context.getString(R.string.cost_record_coupon_value)
                    + record.getCouponFee());
        } else {
            // Cleared so a recycled holder keeps no amount from its previous record.
            recordHolder.balanceText.setText("");
            recordHolder.couponText.setText(coupon != 0 ? context.getString(R.string.cost_record_coupon) : "");
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_cost_record, parent, false);
        return new RecordHolder(view);
    }

    private static class RecordHolder extends RecyclerView.ViewHolder {
        private TextView tagText;
        private TextView monthText;
        private TextView dayText;
        private TextView totalText;
        private TextView leftText;
        private TextView rightText;
        private TextView balanceText;
        private TextView couponText;
        private TextView infoText;

        RecordHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.time_tag_cost);
            monthText = (TextView) itemView.findViewById(R.id.time_month_cost);
            dayText = (TextView) itemView.findViewById(R.id.time_day_cost);
            totalText = (TextView) itemView.findViewById(R.id.money_total_cost);
            leftText = (TextView) itemView.findViewById(R.id.left_cost);
            rightText = (TextView) itemView.findViewById(R.id.right_cost);
            couponText = (TextView) itemView.findViewById(R.id.coupon_cost);
            balanceText = (TextView) itemView.findViewById(R.id.balance_cost);
            infoText = (TextView) itemView.findViewById(R.id.info_cost);
        }
    }
}
