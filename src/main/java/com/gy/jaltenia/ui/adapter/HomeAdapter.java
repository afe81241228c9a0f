/*
 * Fills the home list from MainFragment.ListItem entries, each supplying a view type and a data
 * object. onCreateContentViewHolder maps view types 1 to 5 onto title, contract, spacer, to-do and
 * app-tip holders. onBindContentViewHolder then casts the item's data to the type its holder
 * expects. Contract rows derive their status badge, countdown, date line and party text from a
 * ContractListEntity and open a detail screen when tapped. To-do rows start real-name or company
 * verification, and the app-tip row opens a market page or can be dismissed. The showAppTip flag
 * is shared between the tip's close button and binding, so a dismissed tip stays hidden when its
 * row is rebound.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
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
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthUtil;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.business.physical.IntelligentSealActivity;
import com.gy.jaltenia.config.ContractStatusUtils;
import com.gy.jaltenia.dal.jsonbean.ContractListEntity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.fragment.MainFragment;
import com.gy.jaltenia.ui.model.PartialSignature;
import com.gy.jaltenia.ui.model.type.CategoryType;
import com.gy.jaltenia.ui.view.ContractTenantItemView;
import com.gy.jaltenia.ui.view.SealUsageItemView;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.SpanUtils;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.ui.view.IconFontView;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.text.ParseException;
import java.util.List;

public class HomeAdapter extends PullToLoadAdapter {

    private AppCompatActivity activity;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, so items the caller adds or removes appear after a notify
     * call.
     */
    private final List<MainFragment.ListItem> items;
    /**
     * Passed to CompanyAuthUtil when a to-do row whose index is not 4097 is tapped.
     */
    private String tenantId = "";
    /**
     * Starts true and turns false only from the tip's close button; it is read each time a view
     * type 5 row is bound.
     */
    private boolean showAppTip = true;
    public HomeAdapter(AppCompatActivity activity, List<MainFragment.ListItem> items,String tenantId) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
        this.tenantId = tenantId;
    }
    /**
     * Holder for view type 1; it gets no binding, so the inflated title layout shows as is.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for view type 2; views are looked up once here so each bind only assigns values.
     */
    private class ContractViewHolder extends RecyclerView.ViewHolder {

        private ImageView guideImage;
        private TextView titleView;
        private TextView exceptView;
        private TextView timeView;
        private LinearLayout timeLayout;
        private ImageView privateImage;
        private IconFontView statusIcon;
        private TextView signatoryView;
        private TextView pastDueView;
        private ContractTenantItemView tenantView;
        private SealUsageItemView sealUsageView;

        /**
         * The row area that takes the tap which opens the detail screen.
         */
        private final RelativeLayout container;

        public ContractViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.holder);
            guideImage = itemView.findViewById(R.id.iv_guide);
            titleView = itemView.findViewById(R.id.title);
            exceptView = itemView.findViewById(R.id.tv_except);
            privateImage = itemView.findViewById(R.id.privatetopublic_image);
            timeLayout = itemView.findViewById(R.id.ll_time);
            timeView = itemView.findViewById(R.id.time);
            pastDueView = itemView.findViewById(R.id.pastdue);
            statusIcon = itemView.findViewById(R.id.status);
            signatoryView = itemView.findViewById(R.id.signatory);
            tenantView = itemView.findViewById(R.id.contract_tenant);
            sealUsageView = itemView.findViewById(R.id.seal_usage);
        }
    }

    /**
     * Holder for view type 3, whose view is an 8dp coloured TextView built in code rather than
     * inflated.
     */
    private class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for view type 4, showing a PartialSignature's key share and signature text.
     */
    private class TodoViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView infoView;

        public TodoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            infoView = itemView.findViewById(R.id.info);
        }
    }

    /**
     * Holder for view type 5; its listeners do not depend on position, so they are attached once
     * in the constructor.
     */
    private class AppTipViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout tipLayout;
        private IconFontView closeIcon;
        private TextView downloadTag;

        public AppTipViewHolder(View itemView) {
            super(itemView);
            tipLayout = itemView.findViewById(R.id.rl_tip);
            closeIcon = itemView.findViewById(R.id.ifv_close);
            downloadTag = (TagShapeView) itemView.findViewById(R.id.tv_jump_download);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter-wide flag keeps the tip hidden on later binds, and hiding the
                    // views directly makes the change show without a notify call.
                    showAppTip = false;
                    //点击关闭，不再显示 App 下载提示
                    UserSession.showNewAppTip = false;
                    tipLayout.setVisibility(View.GONE);
                    closeIcon.setVisibility(View.GONE);
                }
            });
            // Tapping anywhere on the row or on the download tag opens the same market page.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQysApp();
                }
            });
            downloadTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQysApp();
                }
            });
        }

        /**
         * 在应用市场中打开 App 页面
         */
        private void openQysApp(){
            // The empty second argument leaves the intent without a package restriction, so any
            // app that handles the market scheme may open it.
            openMarket("com.cynelin.qys","");
        }
    }

    @Override
    protected int getContentItemCount() {
        return items.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // The item's own view type decides the holder; a value outside 1 to 5 makes
        // onCreateContentViewHolder return null.
        return items.get(position).getViewType();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ContractViewHolder) {
            // Precondition: an item whose view type creates a ContractViewHolder must carry a
            // ContractListEntity, or this cast throws.
            final ContractListEntity item = (ContractListEntity) items.get(position).getData();
            final ContractViewHolder holder = (ContractViewHolder) viewHolder;
            holder.titleView.setText(item.getSubject());
            // A zero count hides the label; any other count is inserted into the localized string
            // and the label is shown again for recycled rows.
            if(item.getExpCount() == 0) {
                holder.exceptView.setVisibility(View.GONE);
            } else {
                holder.exceptView.setText(activity.getString(R.string.contract_list_physic_exctime,item.getExpCount() + ""));
                holder.exceptView.setVisibility(View.VISIBLE);
            }
            holder.statusIcon.setVisibility(View.VISIBLE);
            // The badge background depends on both the status code and its description.
            holder.statusIcon.setBackgroundResource(ContractStatusUtils.getStatusBackground(item.getStatus(), item.getStatusDesc()));

            holder.statusIcon.setText(item.getStatusDesc());
            ContractListEntity.Contract mContract = item.getContract();
            if (mContract != null) {
                // Only contracts of type PRIVATE_PUBLIC show the extra image; with no Contract
                // object the image keeps whatever visibility the holder already had.
                if (TextUtils.equals(mContract.getContractType(), "PRIVATE_PUBLIC")) {
                    holder.privateImage.setVisibility(View.VISIBLE);
                } else {
                    holder.privateImage.setVisibility(View.GONE);
                }
                String jointype = mContract.getJoinType();
                // For SINGLE or MULTI join types the badge text becomes the description, a middle
                // dot, and the scan icon-font glyph.
                if (TextUtils.equals(jointype, "SINGLE") || TextUtils.equals(jointype, "MULTI")) {
                    holder.statusIcon.setText(item.getStatusDesc() + "\u00b7" + activity.getString(R.string.iconfont_scan));
                }
            }

            //显示时间及处理逻辑
            String expiredate = item.getExpireTime();
            // These defaults matter only when an expire time is present; without one the countdown
            // is simply hidden.
            long diffdays = 0L;
            String end_day = "";
            if (!TextUtils.isEmpty(expiredate)) {
                try {
                    // The formatted date is wrapped in a localized string; if parsing fails, the
                    // raw expire time is used instead.
                    end_day = DateUtils.formatDateOnly(item.getExpireTime());
                    end_day = activity.getString(R.string.data_add, end_day);
                } catch (ParseException e) {
                    e.printStackTrace();
                    end_day = item.getExpireTime();
                }
                String currentTime = item.getCurrentTime();
                // Falls back to the device's current time when the entity carries none.
                if (TextUtils.isEmpty(currentTime)) {
                    currentTime = DateUtils.getCurrentDateTime();
                }

                //计算合同截止时间和现在相差几天
                diffdays = DateUtils.getDaysBetween(currentTime, end_day, "yyyy-MM-dd HH:mm:ss");
                String differ = String.valueOf(diffdays);
                // Only SIGNING and FILLING rows show a countdown. A gap of 1 to 7 days shows the
                // day count, so 3 gives differ_num with "3". A gap of 0 switches to hours, and a
                // negative gap or one above 7 hides the label.
                if (TextUtils.equals(item.getStatus(), "SIGNING") || TextUtils.equals(item.getStatus(), "FILLING")) {
                    if (diffdays > 0 && diffdays <= 7) {
                        holder.pastDueView.setVisibility(View.VISIBLE);
                        holder.pastDueView.setText(activity.getString(R.string.differ_num, differ));
                    } else if (diffdays == 0) {
                        //相隔0，显示相隔多少小时
                        long differhour = DateUtils.getHoursWithinDay(currentTime, end_day, "yyyy-MM-dd HH:mm:ss");
                        String differhourstring = String.valueOf(differhour);
                        holder.pastDueView.setVisibility(View.VISIBLE);
                        // Zero hours uses the differ_hour_num_dian text; any other hour count uses
                        // differ_hour_num_h.
                        if (differhour == 0) {
                            holder.pastDueView.setText(activity.getString(R.string.differ_hour_num_dian, differhourstring));
                        } else {
                            holder.pastDueView.setText(activity.getString(R.string.differ_hour_num_h, differhourstring));
                        }
                    } else {
                        //在其他情况下，不显示从当前到截止时间的时间差
                        holder.pastDueView.setVisibility(View.GONE);
                        // Visibility and text are both reset in every branch because holders are
                        // reused for other rows.
                        holder.pastDueView.setText("");
                    }
                } else {
                    //在其他情况下，不显示从当前到截止时间的时间差
                    holder.pastDueView.setVisibility(View.GONE);
                    holder.pastDueView.setText("");
                }
            } else {
                //无过期时间则不显示计时
                holder.pastDueView.setVisibility(View.GONE);
                holder.pastDueView.setText("");
            }

            //已完成且有归档截止时间时，显示距归档截止的剩余时间（只取天、小时或分钟中最大的单位）
            //剩余时间不超过1分钟时不显示
            if (TextUtils.equals(item.getStatus(), "COMPLETE") && !TextUtils.isEmpty(item.getEndTime()) && item.isEndTimeShow()) {
                // Runs after the countdown logic, so for completed rows it overrides pastDueView.
                // It reads the entity's currentTime directly; the device-time fallback above
                // applies only inside the expire-time block.
                long restTime = 0;
                try {
                    long nowTime = DateUtils.parseMillis(item.getCurrentTime(),"yyyy-MM-dd HH:mm:ss");
                    long endTime = DateUtils.parseMillis(item.getEndTime(),"yyyy-MM-dd HH:mm:ss");
                    // If either time fails to parse, restTime stays 0, which formatRemaining turns
                    // into an empty string, so the label is hidden.
                    restTime = endTime - nowTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, 3,600,000 ms left gives "1" plus the hour unit, which is shown;
                // 90,000 ms gives an empty string, which hides the label.
                String remainingTime = formatRemaining(restTime);
                if (!TextUtils.isEmpty(remainingTime)) {
                    holder.pastDueView.setVisibility(View.VISIBLE);
                    holder.pastDueView.setText(activity.getString(R.string.contract_info_end_date, remainingTime));
                } else {
                    holder.pastDueView.setVisibility(View.GONE);
                    holder.pastDueView.setText("");
                }
            }

            //处理是否是印章针对列表展示不同处理
            if (CategoryType.SEAL.name().equals(item.getCategoryType())) {
                holder.sealUsageView.setVisibility(View.VISIBLE);
                holder.tenantView.setVisibility(View.GONE);
                // An empty seal name is replaced by the "unspecified" string before being shown.
                String sealName = item.getAuthSealName();
                if (TextUtils.isEmpty(sealName)) {
                    sealName = activity.getString(R.string.seal_usage_unspecified);
                }
                holder.sealUsageView.setUsageCount(item.getSealUsageCount());
                holder.sealUsageView.setApplyInfo(item.getApplyerName(), sealName);
                String createTime = item.getCreateTime();
                String time = "";
                try {
                    // Keeps the first 11 characters of the creation time; a null or shorter value
                    // throws, is caught, and leaves an empty time in the label.
                    time = createTime.substring(0, 11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                time = activity.getString(R.string.contract_list_item_seal_apply_time, time);
                holder.timeView.setText(time);
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.guideImage.setImageResource(R.drawable.ic_list_point);
                // Clears the file-only texts because this holder may last have shown a file row.
                holder.tenantView.setSenderAndReceiver("", "");
                holder.signatoryView.setText("");
            } else {
                //文件
                holder.sealUsageView.setVisibility(View.GONE);
                holder.tenantView.setVisibility(View.VISIBLE);
                holder.signatoryView.setVisibility(View.VISIBLE);
                holder.tenantView.setSenderAndReceiver(item.getDraftsman(), item.getReceivers());
                // Null receivers become "" so the contains check below cannot throw.
                String receivers = TextUtils.isEmpty(item.getReceivers()) ? "" : item.getReceivers();
                String signatory = activity.getString(R.string.contract_list_item_signatory, receivers);
                // Receiver text containing 未知 is styled through SpanUtils.buildSignerSpannable;
                // otherwise the plain string is set.
                if (receivers.contains("未知")) {
                    SpannableString span = SpanUtils.buildSignerSpannable(signatory);
                    holder.signatoryView.setText(span);
                } else {
                    holder.signatoryView.setText(signatory);
                }

                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.guideImage.setImageResource(R.drawable.ic_list_point);
                // For completed files the archive time is used when present, else the completion
                // time, each shortened to yyyy-MM-dd.
                if (TextUtils.equals(item.getStatus(), "COMPLETE")) {
                    if (!TextUtils.isEmpty(item.getEndTime())) {  //优先使用归档时间
                        String date = DateUtils.convertDateFormat(item.getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        date = activity.getString(R.string.contract_list_item_file_endtime, date);
                        holder.timeView.setText(date);
                    } else {  //没有归档时间，使用完成时间
                        String date = DateUtils.convertDateFormat(item.getCompleteTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        date = activity.getString(R.string.contract_list_item_file_complete, date);
                        holder.timeView.setText(date);
                    }
                } else if (TextUtils.equals(item.getStatus(), "INVALIDED") ||
                        TextUtils.equals(item.getStatus(), "INVALIDING")) {
                    // Invalidated rows hide the whole date line and switch to the other guide dot
                    // image.
                    holder.timeLayout.setVisibility(View.GONE);
                    holder.guideImage.setImageResource(R.drawable.ic_dot_list);
                } else {
                    String deadlineTime = "";
                    try {
                        // Shows the first 11 characters of the expire time; a null or short value
                        // is caught and leaves the deadline empty.
                        deadlineTime = expiredate.substring(0, 11);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deadlineTime = activity.getString(R.string.contract_list_item_deadline, deadlineTime);
                    holder.timeView.setText(deadlineTime);
                }
                // Resets the seal-only fields because this holder may last have shown a seal row.
                holder.sealUsageView.setUsageCount(0);
                holder.sealUsageView.setApplyInfo("", "");
            }

            // Rebuilt on each bind so it captures this row's entity. Seal rows open
            // IntelligentSealActivity and all others open ContractDetailActivity, both with the
            // entity id and tenant id as extras.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toDetail;
                    if (CategoryType.SEAL.name().equals(item.getCategoryType())) {
                        toDetail = new Intent(activity, IntelligentSealActivity.class);
                    } else {
                        toDetail = new Intent(activity, ContractDetailActivity.class);
                    }
                    toDetail.putExtra("INTENT_EXTRA", item.getEntityId());
                    toDetail.putExtra("INTENT_EXTRA_TENANT_ID", item.getTenantId());
                    activity.startActivity(toDetail);
                }
            });

        } else if (viewHolder instanceof TodoViewHolder) {
            // Precondition: an item bound as a to-do row must carry a PartialSignature.
            final PartialSignature partialSignature = (PartialSignature) items.get(position).getData();
            TodoViewHolder holder = (TodoViewHolder) viewHolder;
            holder.titleView.setText(partialSignature.getKeyShare());
            holder.infoView.setText(partialSignature.getSignature());
            int index = partialSignature.getIndex();
            // An index of exactly 4097 shows the title in the theme red, and tapping starts
            // real-name verification. Any other index uses the primary text colour, and tapping
            // opens the company page for tenantId.
            if (index == 4097) {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.theme_red));
            } else {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.text_primary));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 4097) {
                        RealNameVerifier.getInstance(activity).startVerify();
                    } else {
                        CompanyAuthUtil.getInstance(activity, tenantId).openMyCompany();
                    }
                }
            });
        } else if (viewHolder instanceof AppTipViewHolder) {
            // Re-applies the dismissed state on every bind, because the views' visibility alone
            // would be lost when a fresh holder is created.
            if (showAppTip) {
                ((AppTipViewHolder) viewHolder).tipLayout.setVisibility(View.VISIBLE);
                ((AppTipViewHolder) viewHolder).closeIcon.setVisibility(View.VISIBLE);
            } else {
                ((AppTipViewHolder) viewHolder).tipLayout.setVisibility(View.GONE);
                ((AppTipViewHolder) viewHolder).closeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将剩余毫秒数格式化为天、小时或分钟
     */
    private String formatRemaining(long remaining) {
        int seconds = 0;
        // Integer division truncates at each step, so only the largest non-zero unit is returned.
        // For example, 90,000,000 ms gives 90,000 s, then 1,500 min, 25 h and 1 day, which returns
        // "1" plus the day unit.
        seconds = (int) (remaining / 1000);
        int minute = seconds / 60;
        int hour = minute / 60;
        int day = hour / 24;
        if (day > 0) {
            return day + activity.getString(R.string.contract_info_date_day);
        }
        if (hour > 0) {
            return hour + activity.getString(R.string.contract_info_date_hour);
        }
        // Requires at least 2 whole minutes: 60,000 to 119,999 ms gives minute 1 and returns "".
        // Zero or negative remaining time also returns "".
        if (minute > 1) return minute + activity.getString(R.string.contract_info_end_date_minute);
        return "";
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {

        // View types map as 1 title, 2 contract, 3 spacer, 4 to-do, 5 app tip; any other type
        // returns null.
        switch (viewType) {
            case 2: {
                View contractView = inflater.inflate(R.layout.layout_contract_item1, parent, false);
                return new ContractViewHolder(contractView);
            }

            case 3: {
                TextView spacerView = new TextView(activity);
                // Height is 8 times the device's DP constant, with width filling the parent.
                spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8 * DeviceConstants.DP));
                spacerView.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
                return new SpacerViewHolder(spacerView);
            }

            case 4: {
                View todoView = inflater.inflate(R.layout.layout_homepage_todo, parent, false);
                return new TodoViewHolder(todoView);
            }
            case 1: {
                View titleView = inflater.inflate(R.layout.view_title, parent, false);
                return new TitleViewHolder(titleView);
            }
            case 5: {
                View tipView = inflater.inflate(R.layout.view_item_new_app_tip, parent, false);
                return new AppTipViewHolder(tipView);
            }
            default:
                return null;
        }
    }

    /**
     * Opens the market details page for pkg and does nothing when pkg is empty. A non-empty
     * recallpackage restricts the intent to that app. NEW_TASK is added to the flags, and any
     * exception from startActivity, such as no app handling the market scheme, is caught and
     * printed.
     */
    public void openMarket(String pkg, String recallpackage){
        try {
            if(TextUtils.isEmpty(pkg)){
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            //如果给了对应包名
            if(!TextUtils.isEmpty(recallpackage)){
                intent.setPackage(recallpackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
