/*
 * Shows one row per BalanceItem in a RecyclerView and turns taps on a row into screens for
 * recharging, coupons and cost details. onCreateViewHolder inflates a row, and its holder looks up
 * the child views once. onBindViewHolder then fills those views from the item at that position and
 * sets new click listeners on every bind, so a reused row always acts on the item it currently
 * shows. The item's user type string picks the icon, icon color and tag background. The same
 * item's type, id and, for recharge, name and balance go to the started activity as Intent extras.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.activity.CostDetailActivity;
import com.gy.jaltenia.ui.activity.CouponActivity;
import com.gy.jaltenia.ui.activity.RechargeActivity;
import com.gy.jaltenia.ui.model.BalanceItem;
import com.gy.jaltenia.ui.view.MoneyView;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.ArrayList;

public class BalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, so the adapter reads the caller's list at bind time. Anyone who changes
     * it must notify the adapter.
     */
    private ArrayList<BalanceItem> items;

    public BalanceAdapter(Context context, ArrayList<BalanceItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params be resolved
        // against the RecyclerView while leaving the attaching to it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_balance_item, parent, false);
        return new BalanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BalanceViewHolder balanceViewHolder = (BalanceViewHolder) holder;
        final BalanceItem item = items.get(position);
        // TextUtils.equals accepts null, so a null type, or any type other than exactly CORPORATE,
        // falls through to the personal styling below.
        if (TextUtils.equals(item.getUserType(), "CORPORATE")) {
            //企业用户
            balanceViewHolder.iconView.setText(context.getString(R.string.iconfont_add_company));
            balanceViewHolder.iconView.setTextColor(ThemeColors.getThemeColor());
            balanceViewHolder.tagBgView.setSolidColor(Color.parseColor("#262489F2"));
        } else {
            //个人用户
            balanceViewHolder.iconView.setText(context.getString(R.string.iconfont_user));
            balanceViewHolder.iconView.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_green));
            balanceViewHolder.tagBgView.setSolidColor(Color.parseColor("#262BB353"));
        }
        balanceViewHolder.nameView.setText(item.getName());
        balanceViewHolder.moneyView.setMoneyNotChangeSize(item.getBalance());

        balanceViewHolder.couponView.setText(item.getCoupon());
        // The coupon string is parsed as a number and divided by 100 before formatting, e.g.
        // "1250" becomes 12.5f and is shown after the coupon symbol. A null or non-numeric string
        // makes Float.valueOf throw while binding.
        float coupon = Float.valueOf(item.getCoupon()) / 100;
        balanceViewHolder.couponView.setText(context.getString(R.string.coupon_symbol) + ResUtils.formatAmount(coupon));

        // The listener captures the final item from this bind, so a tap uses whatever item was
        // last bound to this row.
        balanceViewHolder.rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RechargeActivity.class);
                // Only an exact PERSONAL type uses the stored user name as tenant name; every
                // other type uses the item's own name. The styling check above tests for CORPORATE
                // instead, so a type that is neither gets the personal look but sends the item
                // name here.
                if (TextUtils.equals(item.getUserType(), "PERSONAL")) {
                    intent.putExtra("tenantName", PrefUtils.getUserName(context));
                } else {
                    intent.putExtra("tenantName", item.getName());
                }
                intent.putExtra("type", item.getUserType());
                intent.putExtra("tenantId", item.getId());
                // The balance is passed on exactly as the item holds it, with no scaling like the
                // coupon value gets.
                intent.putExtra("feeBalance", item.getBalance());
                context.startActivity(intent);
            }
        });

        balanceViewHolder.couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CouponActivity.class);
                intent.putExtra("type", item.getUserType());
                intent.putExtra("tenantId", item.getId());
                context.startActivity(intent);
            }
        });

        balanceViewHolder.costDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CostDetailActivity.class);
                intent.putExtra("type", item.getUserType());
                intent.putExtra("tenantId", item.getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Looks up each child view once per inflated row, so binding never has to search the view
     * tree.
     */
    private class BalanceViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private IconFontView iconView;
        private TextView nameView;
        private MoneyView moneyView;
        private TagShapeView rechargeView;
        private TextView couponView, costDetailView;
        private TagShapeView tagBgView;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (IconFontView) itemView.findViewById(R.id.icon_balance);
            nameView = (TextView) itemView.findViewById(R.id.name_balance);
            moneyView = (MoneyView) itemView.findViewById(R.id.money_balance);
            rechargeView = (TagShapeView) itemView.findViewById(R.id.recharge_balance);
            tagBgView = (TagShapeView) itemView.findViewById(R.id.tag_bg);
            couponView = (TextView) itemView.findViewById(R.id.coupon_balance);
            costDetailView = (TextView) itemView.findViewById(R.id.cost_detail_balance);
            // Set once per holder because these sizes do not depend on the bound item.
            moneyView.setTextSizes(20, 28, 20);
        }
    }
}
