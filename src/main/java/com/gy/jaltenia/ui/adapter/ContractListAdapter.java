/*
 * Binds contract and seal-application entities into list rows below a pull-to-load base, supplying
 * content rows through its content-item hooks. For each entity it sets the title, status badge,
 * exception count, a due-soon or auto-end countdown, the parties or seal usage, and a date line;
 * the SEAL category swaps the party views for a seal usage view. Because holders are recycled,
 * every branch sets visibility and text for the views it touches. Tapping a row opens the seal or
 * contract detail screen with the entity and tenant ids.
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.business.physical.IntelligentSealActivity;
import com.gy.jaltenia.config.ContractStatusUtils;
import com.gy.jaltenia.dal.jsonbean.ContractListEntity;
import com.gy.jaltenia.ui.model.type.CategoryType;
import com.gy.jaltenia.ui.view.ContractTenantItemView;
import com.gy.jaltenia.ui.view.SealUsageItemView;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.SpanUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.List;

/**
 * @Classname ContractListAdapter
 */
public class ContractListAdapter extends PullToLoadAdapter {
    private Activity activity;
    /**
     * The caller's list is stored by reference, so changes to it show here once the adapter is
     * notified.
     */
    private final List<ContractListEntity> contracts;
    private LayoutInflater inflater;

    /**
     * Turns milliseconds into the largest whole unit with its unit string. For example, 90,000,000
     * ms is 90,000 s, 1,500 min, 25 h and 1 day, giving "1" plus the day string. Zero, one minute
     * or less, and negative durations all return "", which the caller treats as nothing to show.
     */
    private String formatDuration(long duration) {
        long seconds = duration / 1000;
        int minute = (int) seconds / 60;
        int hour = minute / 60;
        int day = hour / 24;
        if (day > 0) {
            return day + activity.getString(R.string.contract_info_date_day);
        } else if (hour > 0) {
            return hour + activity.getString(R.string.contract_info_date_hour);
        } else if (minute > 1) {
            return minute + activity.getString(R.string.contract_info_end_date_minute);
        } else {
            return "";
        }
    }

    public ContractListAdapter(final Activity activity, final List<ContractListEntity> contracts) {

        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.contracts = contracts;
    }

    @Override
    protected int getContentItemCount() {
        return contracts.size();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContractListEntity entity = contracts.get(position);
        ContractViewHolder contractHolder = (ContractViewHolder) holder;
        contractHolder.titleText.setText(entity.getSubject());
        // A zero exception count hides the line; otherwise the count is formatted into the string
        // resource.
        if (entity.getExpCount() == 0) {
            contractHolder.exceptText.setVisibility(View.GONE);
        } else {
            contractHolder.exceptText.setText(String.valueOf(activity.getString(R.string.contract_list_physic_exctime, entity.getExpCount() + "")));
            contractHolder.exceptText.setVisibility(View.VISIBLE);
        }
        contractHolder.statusIcon.setVisibility(View.VISIBLE);

        // The badge background is chosen from both the status code and its description.
        contractHolder.statusIcon.setBackgroundResource(ContractStatusUtils.getStatusBackground(entity.getStatus(), entity.getStatusDesc()));
        contractHolder.statusIcon.setText(entity.getStatusDesc());
        ContractListEntity.Contract contract = entity.getContract();
        // The public icon depends on the contract type; for join type SINGLE or MULTI the badge
        // text gets a separator and a glyph from the icon font string appended. When the entity
        // has no contract, neither is touched.
        if (contract != null) {
            contractHolder.publicIcon.setVisibility(TextUtils.equals(contract.getContractType(), "PRIVATE_PUBLIC") ? View.VISIBLE : View.GONE);
            if (TextUtils.equals(contract.getJoinType(), "SINGLE") || TextUtils.equals(contract.getJoinType(), "MULTI")) {
                contractHolder.statusIcon.setText(entity.getStatusDesc() + "·" + activity.getString(R.string.iconfont_scan));
            }

        }
        String formatTime;
        // The due-soon text shows only for SIGNING or FILLING entities that have an expire time;
        // every other path hides and clears it.
        if (!TextUtils.isEmpty(entity.getExpireTime())) {
            try {
                // If the expire time cannot be parsed, the raw string is used for the comparison
                // below instead.
                formatTime = activity.getString(R.string.data_add, DateUtils.formatDateOnly(entity.getExpireTime()));
            } catch (java.text.ParseException e) {
                e.printStackTrace();
                formatTime = entity.getExpireTime();
            }
            String nowDate = DateUtils.getCurrentDateTime();
            // Despite its name this holds the whole days from now to the expiry, computed by
            // DateUtils with the full date-time pattern.
            long minutes = DateUtils.getDaysBetween(nowDate, formatTime, "yyyy-MM-dd HH:mm:ss");
            String differDay = String.valueOf(minutes);
            if (TextUtils.equals(entity.getStatus(), "SIGNING") || TextUtils.equals(entity.getStatus(), "FILLING")) {
                // Between one and seven days left shows the day count; more days, or a past
                // expiry, hides the text.
                if (minutes > 0 && minutes <= 7) {
                    contractHolder.pastDueText.setVisibility(View.VISIBLE);
                    contractHolder.pastDueText.setText(activity.getString(R.string.differ_num, differDay));
                } else if (minutes == 0) {
                    // On the last day the remaining hours within that day are shown, and zero
                    // hours uses its own string resource.
                    long hours = DateUtils.getHoursWithinDay(nowDate, formatTime, "yyyy-MM-dd HH:mm:ss");
                    String differHour = String.valueOf(hours);
                    contractHolder.pastDueText.setVisibility(View.VISIBLE);
                    if (hours == 0) {
                        contractHolder.pastDueText.setText(activity.getString(R.string.differ_hour_num_dian, differHour));
                    } else {
                        contractHolder.pastDueText.setText(activity.getString(R.string.differ_hour_num_h, differHour));
                    }

                } else {
                    contractHolder.pastDueText.setVisibility(View.GONE);
                    contractHolder.pastDueText.setText("");
                }
            } else {
                contractHolder.pastDueText.setVisibility(View.GONE);
                contractHolder.pastDueText.setText("");
            }
        } else {
            contractHolder.pastDueText.setVisibility(View.GONE);
            contractHolder.pastDueText.setText("");
        }
        // Completed entities with a shown end time replace the due-soon text with the time left
        // until the end. This block runs after the one above, which has already hidden the text
        // for COMPLETE, so it decides the final state.
        if (TextUtils.equals(entity.getStatus(), "COMPLETE") && !TextUtils.isEmpty(entity.getEndTime()) && entity.isEndTimeShow()) {
            long duration = 0;
            long currentMillis = 0;
            long endTimeMillis = 0;
            try {
                currentMillis = DateUtils.parseMillis(entity.getCurrentTime(), "yyyy-MM-dd HH:mm:ss");
                endTimeMillis = DateUtils.parseMillis(entity.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                // If either time fails to parse, duration stays 0 and formatDuration returns "",
                // hiding the text.
                duration = endTimeMillis - currentMillis;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String strDuration = formatDuration(duration);
            if (!TextUtils.isEmpty(strDuration)) {
                contractHolder.pastDueText.setVisibility(View.VISIBLE);
                contractHolder.pastDueText.setText(activity.getString(R.string.contract_info_end_date,
                        strDuration));
            } else {
                contractHolder.pastDueText.setVisibility(View.GONE);
                contractHolder.pastDueText.setText("");
            }
        }
        // Seal applications show the usage view and application date in place of the parties and
        // signatory line.
        if (CategoryType.SEAL.name().equals(entity.getCategoryType())) {
            contractHolder.sealUsageView.setVisibility(View.VISIBLE);
            contractHolder.tenantView.setVisibility(View.GONE);
            contractHolder.signatoryText.setVisibility(View.GONE);
            contractHolder.timeLayout.setVisibility(View.VISIBLE);
            contractHolder.guideIcon.setImageResource(R.drawable.ic_list_point);

            String usageName = entity.getAuthSealName();
            if (TextUtils.isEmpty(usageName)) {
                usageName = activity.getString(R.string.seal_usage_unspecified);
            }
            contractHolder.sealUsageView.setUsageCount(entity.getSealUsageCount());
            contractHolder.sealUsageView.setApplyInfo(entity.getApplyerName(), usageName);

            String createTime = entity.getCreateTime();
            String showTime = "";
            try {
                // The first 11 characters of a yyyy-MM-dd HH:mm:ss time are the date and a
                // trailing space; a null or shorter value throws, is caught, and leaves the date
                // empty.
                showTime = createTime.substring(0, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
            contractHolder.timeText.setText(activity.getString(R.string.contract_list_item_seal_apply_time, showTime));

            // The hidden party views are cleared so a holder later reused for a contract row
            // starts without seal-row content.
            contractHolder.tenantView.setSenderAndReceiver("", "");
            contractHolder.signatoryText.setText(activity.getString(R.string.contract_list_item_signatory));
        } else {
            contractHolder.sealUsageView.setVisibility(View.GONE);
            contractHolder.tenantView.setVisibility(View.VISIBLE);
            contractHolder.signatoryText.setVisibility(View.VISIBLE);

            contractHolder.tenantView.setSenderAndReceiver(entity.getDraftsman(), entity.getReceivers());
            String receiver = TextUtils.isEmpty(entity.getReceivers()) ? "" : entity.getReceivers();
            String showSignory = activity.getString(R.string.contract_list_item_signatory, receiver);
            // When the receivers text contains that fixed marker, the signatory line is built with
            // SpanUtils.buildSignerSpannable instead of plain text.
            if (receiver.contains("\u672a\u77e5")) {
                SpannableString string = SpanUtils.buildSignerSpannable(showSignory);
                contractHolder.signatoryText.setText(string);
            } else {
                contractHolder.signatoryText.setText(showSignory);
            }
            contractHolder.timeLayout.setVisibility(View.VISIBLE);
            contractHolder.guideIcon.setImageResource(R.drawable.ic_list_point);
            // The date line depends on status: completed shows the end date or, lacking one, the
            // completion date; invalided or invaliding hides the line and uses a different bullet
            // icon; any other status shows the expiry date cut the same way as above.
            if (TextUtils.equals(entity.getStatus(), "COMPLETE")) {
                if (!TextUtils.isEmpty(entity.getEndTime())) {
                    contractHolder.timeText.setText(activity.getString(R.string.contract_list_item_file_endtime,
                            DateUtils.convertDateFormat(entity.getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
                } else {
                    contractHolder.timeText.setText(activity.getString(R.string.contract_list_item_file_complete,
                            DateUtils.convertDateFormat(entity.getCompleteTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
                }
            } else if (TextUtils.equals(entity.getStatus(), "INVALIDED") || TextUtils.equals(entity.getStatus(), "INVALIDING")) {
                contractHolder.timeLayout.setVisibility(View.GONE);
                contractHolder.guideIcon.setImageResource(R.drawable.ic_dot_list);
            } else {
                String deadline = entity.getExpireTime();
                String contractEndTime = "";
                try {
                    contractEndTime = deadline.substring(0, 11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contractHolder.timeText.setText(activity.getString(R.string.contract_list_item_deadline, contractEndTime));
            }
            // The hidden seal usage view is reset so a holder later reused for a seal row starts
            // from zero usage.
            contractHolder.sealUsageView.setUsageCount(0);
            contractHolder.sealUsageView.setApplyInfo("", "");
        }
        // The entity id and tenant id go into the same extras for both target screens, so both
        // must read those keys.
        contractHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (CategoryType.SEAL.name().equals(entity.getCategoryType())) {
                    intent = new Intent(activity, IntelligentSealActivity.class);

                } else {
                    intent = new Intent(activity, ContractDetailActivity.class);
                }
                intent.putExtra("INTENT_EXTRA", entity.getEntityId());
                intent.putExtra("INTENT_EXTRA_TENANT_ID", entity.getTenantId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
        View contractHolder = inflater.inflate(R.layout.layout_contract_item1, viewGroup, false);
        ContractViewHolder holder = new ContractViewHolder(contractHolder);
        return holder;
    }

    @Override
    protected int getContentItemViewType(int position) {
        // All content rows share one layout, so one view type is reported for every position.
        return 0;
    }

    /**
     * Caches every child view the bind step touches, looked up once when the row is created.
     */
    private class ContractViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private TextView titleText;
        private ContractTenantItemView tenantView;
        private TextView signatoryText;
        private TextView pastDueText;
        private TextView exceptText;
        private TextView timeText;
        private IconFontView statusIcon;
        private ImageView guideIcon;
        private LinearLayout timeLayout;
        private SealUsageItemView sealUsageView;
        private ImageView publicIcon;

        public ContractViewHolder(View itemView) {
            super(itemView);
            exceptText = (TextView) itemView.findViewById(R.id.tv_except);
            container = (RelativeLayout) itemView.findViewById(R.id.holder);
            pastDueText = (TextView) itemView.findViewById(R.id.pastdue);
            titleText = (TextView) itemView.findViewById(R.id.title);
            guideIcon = (ImageView) itemView.findViewById(R.id.iv_guide);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.ll_time);
            timeText = (TextView) itemView.findViewById(R.id.time);
            statusIcon = (IconFontView) itemView.findViewById(R.id.status);
            tenantView = (ContractTenantItemView) itemView.findViewById(R.id.contract_tenant);
            signatoryText = (TextView) itemView.findViewById(R.id.signatory);
            publicIcon = (ImageView) itemView.findViewById(R.id.privatetopublic_image);
            sealUsageView = (SealUsageItemView) itemView.findViewById(R.id.seal_usage);

        }
    }
}
