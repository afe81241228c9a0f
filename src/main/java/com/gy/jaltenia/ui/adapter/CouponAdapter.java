/*
 * Binds a list of coupons into a pull-to-load list, one content row per coupon, all sharing a
 * single view type and layout. Each row shows the amount split into integer and fractional parts,
 * plus the title, code and time. A used-amount line appears when getMoneyUsed is not the exact
 * string "0".
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.CouponItem;

import java.util.ArrayList;

public class CouponAdapter extends PullToLoadAdapter {

    /**
     * Created once from the activity and reused to inflate every row.
     */
    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<CouponItem> coupons;

    public CouponAdapter(Activity activity, ArrayList<CouponItem> coupons) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.coupons = coupons;
    }

    @Override
    protected int getContentItemCount() {
        // Counts only the coupons; position indexes coupons directly in the bind method.
        return coupons.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Only one content view type exists, so onCreateContentViewHolder ignores viewType.
        return 0;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponHolder couponHolder = (CouponHolder) holder;
        couponHolder.moneyIntText.setText(coupons.get(position).getMoneyInt());
        couponHolder.moneyPartText.setText(coupons.get(position).getMoneyPart());
        couponHolder.titleText.setText(coupons.get(position).getCouponTitle());
        couponHolder.codeText.setText(coupons.get(position).getCouponCode());
        couponHolder.timeText.setText(coupons.get(position).getCouponTime());

        // This is an exact string match: "0" hides the used line, while a value such as "0.00"
        // shows it. A null getMoneyUsed would throw NullPointerException.
        if (coupons.get(position).getMoneyUsed().equals("0")) {
            couponHolder.usedText.setVisibility(View.GONE);
            couponHolder.helpIcon.setVisibility(View.GONE);
        } else {
            couponHolder.usedText.setVisibility(View.VISIBLE);
            couponHolder.helpIcon.setVisibility(View.VISIBLE);
            // The used amount is inserted into the coupon_used resource with String.format, so
            // that string needs a format placeholder for the amount.
            couponHolder.usedText.setText(String.format(activity.getString(R.string.coupon_used),
                    coupons.get(position).getMoneyUsed()));
        }
        couponHolder.helpIcon.setVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView itself attaches the row.
        View view = inflater.inflate(R.layout.view_coupon, parent, false);
        CouponHolder holder = new CouponHolder(view);
        return holder;
    }

    private class CouponHolder extends RecyclerView.ViewHolder {
        private final View root;
        private TextView moneyIntText;
        private TextView moneyPartText;
        private TextView usedText;
        private TextView titleText;
        private TextView codeText;
        private TextView timeText;
        private ImageView helpIcon;

        public CouponHolder(View itemView) {
            super(itemView);
            root = itemView;
            moneyIntText = (TextView) itemView.findViewById(R.id.money_int_coupon);
            moneyPartText = (TextView) itemView.findViewById(R.id.money_part_coupon);
            usedText = (TextView) itemView.findViewById(R.id.used_coupon);
            titleText = (TextView) itemView.findViewById(R.id.coupon_title);
            codeText = (TextView) itemView.findViewById(R.id.coupon_code);
            timeText = (TextView) itemView.findViewById(R.id.coupon_time);
            helpIcon = (ImageView) itemView.findViewById(R.id.help_coupon);
        }
    }
}
