/*
 * Binds the caller's CouponModel list to item_coupon_use rows. Title, date and amount are set as
 * given, and the month label shows only where it changes from the row above.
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
import com.gy.jaltenia.ui.model.CouponModel;

import java.util.ArrayList;

/**
 * Coupon use records, one row each: title, date and amount. A row whose month label differs from
 * the one above it opens a new month group and shows the label.
 */
public class CouponUseAdapter extends RecyclerView.Adapter<CouponUseAdapter.CouponUseHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference and read at each count and bind; the caller changes it and then notifies
     * the adapter.
     */
    private ArrayList<CouponModel> coupons;

    public CouponUseAdapter(Context context, ArrayList<CouponModel> coupons) {
        this.inflater = LayoutInflater.from(context);
        this.coupons = coupons;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public CouponUseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponUseHolder(inflater.inflate(R.layout.item_coupon_use, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponUseHolder holder, int position) {
        CouponModel coupon = coupons.get(position);
        // Each row compares only with the row above, so the list must be grouped by month: months
        // M, M, N show labels at rows 0 and 2. TextUtils.equals treats two null months as equal.
        boolean newGroup = position == 0
                || !TextUtils.equals(coupon.getMonth(), coupons.get(position - 1).getMonth());
        // GONE removes the label's space for rows inside a group, and it is set on each bind
        // because holders are recycled.
        holder.monthText.setVisibility(newGroup ? View.VISIBLE : View.GONE);
        holder.monthText.setText(coupon.getMonth());
        holder.titleText.setText(coupon.getTitle());
        holder.dateText.setText(coupon.getDate());
        // The amount is shown as the model's own text, with no formatting here.
        holder.amountText.setText(coupon.getAmount());
    }

    static class CouponUseHolder extends RecyclerView.ViewHolder {
        private TextView monthText;
        private TextView titleText;
        private TextView dateText;
        private TextView amountText;

        CouponUseHolder(View itemView) {
            super(itemView);
            monthText = (TextView) itemView.findViewById(R.id.month_coupon_use);
            titleText = (TextView) itemView.findViewById(R.id.title_coupon_use);
            dateText = (TextView) itemView.findViewById(R.id.date_coupon_use);
            amountText = (TextView) itemView.findViewById(R.id.amount_coupon_use);
        }
    }
}
