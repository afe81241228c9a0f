/*
 * Renders the header card of a contract detail screen from the one Contract passed to setContract.
 * That call caches the status, colours the status tag, writes the time line and the end-time hint,
 * then fills either a copy-send summary or a set of detail rows. Each detail row that has data is
 * made visible and tagged with true. updateExpandState reads those tags to fold the list to its
 * first two tagged rows or to show them all, and the arrow flips the shared expanded flag and runs
 * it again. A title click reaches the DetailActionListener only when the contract allows base
 * edits.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.details.listener.DetailActionListener;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.frame.contract.view.ContractDetailCustomItemView;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.RotationAnimator;
import com.gy.jaltenia.util.SpanUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * It has only the XML constructors, so it is created from a layout; it inflates its own layout
 * into itself, so every view lookup below searches this frame's children.
 */
public class ContractInfoView extends FrameLayout {
    private Context context;
    private IconFontView operatorIcon;
    private RelativeLayout infoHolder;
    private ImageView titleEditIcon;
    private TextView titleText;
    private LinearLayout copySendHolder;
    private LinearLayout copySignTimeHolder;
    private TextView copySignTimeText;
    private TextView copyFromText;
    private LinearLayout recallReasonHolder;
    private TextView recallReasonTypeText;
    private TextView recallReasonText;
    private LinearLayout categoryHolder;
    private TextView categoryText;
    private LinearLayout snHolder;
    private TextView snText;
    private LinearLayout extraHolder;
    private TextView extraText;
    private LinearLayout operatorHolder;
    private TextView headOperatorText;
    private TextView creatorContactText;
    private LinearLayout headCreateTimeHolder;
    private TextView headCreateTimeText;
    /**
     * Set through setOnActionListener and may stay null; while it is null a title click only shows
     * the toast.
     */
    private DetailActionListener actionListener;
    private IconFontView expandIcon;
    private LinearLayout sponsorHolder;
    private TextView sponsorText;
    private LinearLayout containerLayout;
    private TagShapeView statusTag;
    private SimpleDraweeView statusImage;
    private TextView endTimeText;
    /**
     * Shared fold state. The arrow toggles it, and updateExpandState forces it to true when there
     * are too few tagged rows to fold. setContract does not reset it, so it carries over to the
     * next bind.
     */
    private boolean expanded = false;

    private TextView contractTimeText;

    /**
     * Assigned only in setContract. The title click handler and every update method dereference
     * it, so each of them assumes setContract has already run.
     */
    private Contract contract;

    private LinearLayout signTimeHolder;

    private LinearLayout customFieldsHolder;
    public ContractInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        bindListeners();
    }

    /**
     * Status cached by setContract. It is read by updateRecallInfo, updateStatusTag and
     * updateCopySendInfo, while updateTimeInfo and updateEndTimeHint read the status from the
     * contract again.
     */
    private String status = "";





    /**
     * Caches every child view once, so the update methods can change text and visibility without
     * repeated lookups; it must run before bindListeners, which attaches click listeners to these
     * views.
     */
    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout and returns this view, so
        // rootView.findViewById and the plain findViewById calls search the same tree.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.view_contract_info, this);

        operatorIcon = (IconFontView) rootView.findViewById(R.id.ifv_operator);
        infoHolder = (RelativeLayout) rootView.findViewById(R.id.rel_info_holder);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_container);

        signTimeHolder = (LinearLayout) findViewById(R.id.ll_sign_time);
        contractTimeText = (TextView) rootView.findViewById(R.id.tv_contract_time);
        endTimeText = (TextView) rootView.findViewById(R.id.tv_contrat_show_endtime);

        titleEditIcon = (ImageView) findViewById(R.id.iv_title_edit);
        titleText = (TextView) rootView.findViewById(R.id.tv_contract_title);

        copySendHolder = (LinearLayout) findViewById(R.id.ll_copy_send_view);
        copySignTimeHolder = (LinearLayout) findViewById(R.id.ll_copy_sign_time);
        copySignTimeText = (TextView) rootView.findViewById(R.id.tv_copy_send_view_sign_time);
        copyFromText = (TextView) rootView.findViewById(R.id.tv_copy_send_view_contract_from);

        recallReasonHolder = (LinearLayout) rootView.findViewById(R.id.recall_reason_holder);
        recallReasonTypeText = (TextView) rootView.findViewById(R.id.recall_reason_type);
        recallReasonText = (TextView) rootView.findViewById(R.id.recall_reason);

        categoryHolder = (LinearLayout) rootView.findViewById(R.id.category_holder);
        categoryText = (TextView) rootView.findViewById(R.id.category);

        snHolder = (LinearLayout) rootView.findViewById(R.id.sn_holder);
        snText = (TextView) rootView.findViewById(R.id.sn);

        extraHolder = (LinearLayout) rootView.findViewById(R.id.extra_holder);
        extraText = (TextView) rootView.findViewById(R.id.extra);

        sponsorHolder = (LinearLayout) rootView.findViewById(R.id.contract_head_sponor_holder);
        sponsorText = (TextView) rootView.findViewById(R.id.tv_contract_head_sponor);

        operatorHolder = (LinearLayout) rootView.findViewById(R.id.contract_head_operator_holder);
        headOperatorText = (TextView) rootView.findViewById(R.id.tv_contract_head_operator);

        creatorContactText = (TextView) rootView.findViewById(R.id.tv_creator_contact);

        headCreateTimeHolder = (LinearLayout) rootView.findViewById(R.id.contract_head_createtime_holder);
        headCreateTimeText = (TextView) rootView.findViewById(R.id.tv_contract_head_createtime);

        expandIcon = (IconFontView) rootView.findViewById(R.id.contract_head_ifv_expand);

        statusTag = (TagShapeView) rootView.findViewById(R.id.tag_status);
        statusImage = (SimpleDraweeView) rootView.findViewById(R.id.sdv_placeholder);

        customFieldsHolder = (LinearLayout) rootView.findViewById(R.id.custom_ll);
    }

    /**
     * Order matters here: the flag is flipped first, so both the arrow animation and
     * updateExpandState see the new state.
     */
    private void onExpandClicked(View view) {
        expanded = !expanded;
        animateExpandArrow(expandIcon, expanded);
        updateExpandState();
    }

    /**
     * Turns the arrow from 0 to 180 degrees when expanding and back from 180 to 0 when collapsing,
     * over 300 ms.
     */
    private void animateExpandArrow(View arrow, boolean expand) {
        int duration = 300;
        if (expand) {
            RotationAnimator.rotateView(0, 180, arrow, duration).start();
        } else {
            RotationAnimator.rotateView(180, 0, arrow, duration).start();
        }
    }

    /**
     * Keeps only the largest whole unit by integer division. For 90,000,000 ms: 90,000 s, 1,500
     * min and 25 h give 1 day, which becomes "1" plus the day suffix. For 3,000,000 ms: 50 min and
     * 0 h give "50" plus the minute suffix.
     */
    private String formatRemainingTime(long mill) {
        int sec = (int) (mill / (long) 1000);
        String str = "";
        int minute = sec / 60;
        int hour = minute / 60;
        int day = hour / 24;
        if (day > 0) {
            str = day + context.getString(R.string.contract_end_date_day);
        } else if (hour > 0) {
            str = hour + context.getString(R.string.contract_end_date_hour);
        } else if (minute > 1) {
            str = minute + context.getString(R.string.contract_end_date_minute);
        }
        return str;
    }


    /**
     * The title handler reads contract, so it expects setContract to have been called before any
     * tap.
     */
    private void bindListeners() {
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told the trimmed title only when one is set and the contract
                // reports base fields as modifiable; otherwise a toast says the title cannot be
                // changed.
                if (actionListener != null && contract.isBaseModifyable()) {
                    actionListener.onTitleEditClick(titleText.getText().toString().trim());
                } else {
                    ToastUtils.show("合同标题不能修改");
                }
            }
        });

        expandIcon.setOnClickListener(v -> {
            onExpandClicked(v);
        });
    }

    /**
     * Fills the reason row and the operator line for recalled, rejected and ended contracts, using
     * the comments as the reason and showing the update time as a date only.
     */
    private void updateRecallInfo() {
        String reason = contract.getComments();
        String operatorName = contract.getRevokeOperatorName();
        String time = contract.getUpdateTime();
        // The raw update time is the fallback for the date: it is kept when parsing throws, and it
        // is restored below if formatting returns an empty string.
        String timeNoSecond = contract.getUpdateTime();
        if (!TextUtils.isEmpty(time)) {
            try {
                timeNoSecond = DateUtils.formatDateOnly(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if ("".equals(timeNoSecond)) {
            timeNoSecond = contract.getUpdateTime();
        }

        // Without a reason the row and the operator line are hidden and the method returns early,
        // whatever the status is.
        if (TextUtils.isEmpty(reason)) {
            recallReasonHolder.setVisibility(GONE);
            operatorIcon.setVisibility(GONE);
            return;

        } else {
            recallReasonText.setText(reason);
        }
        // RECALLED and REJECTED choose between a format with the operator and date and one with
        // only the operator. The choice is made on whether the date string is empty.
        if (status.equals("RECALLED")) {
            //已撤回原因
            setExpandViewStatus(recallReasonHolder);
            recallReasonTypeText.setText(context.getString(R.string.contract_detail_recalled_reason_label));
            operatorIcon.setVisibility(View.VISIBLE);
            if (!"".equals(timeNoSecond)) {
                operatorIcon.setText(context.getString(R.string.contract_detail_recalled_by, operatorName, timeNoSecond));
            } else {
                operatorIcon.setText(context.getString(R.string.contract_detail_recalled_by_notime, operatorName));
            }
        } else if (status.equals("REJECTED")) {
            setExpandViewStatus(recallReasonHolder);
            //拒签原因
            recallReasonTypeText.setText(context.getString(R.string.contract_detail_reback_reason));
            operatorIcon.setVisibility(View.VISIBLE);
            if (!"".equals(timeNoSecond)) {
                operatorIcon.setText(context.getString(R.string.contract_detail_reback_by, operatorName, timeNoSecond));
            } else {
                operatorIcon.setText(context.getString(R.string.contract_detail_reback_by_notime, operatorName));
            }
        } else if (TextUtils.equals(status, "END")) {
            //合同终止
            String terminationOperatorName = contract.getEndSignOperatorName();
            // For an ended contract the line names the operator who ended the signing. No time is
            // shown.
            setExpandViewStatus(recallReasonHolder);
            recallReasonTypeText.setText(context.getString(R.string.contract_detail_end_reason));
            operatorIcon.setVisibility(VISIBLE);
            operatorIcon.setText(context.getString(R.string.contract_detail_end, terminationOperatorName));
        } else {
            // For any other status the reason text is set but its row stays hidden, and the row is
            // never tagged, so updateExpandState does not count it.
            recallReasonHolder.setVisibility(GONE);
            recallReasonTypeText.setText("");
            operatorIcon.setVisibility(View.GONE);
        }

    }


    /*设置状态标签*/
    private void updateStatusTag() {
        // The tag and the status image are shown only when the status description has text. The
        // colour steps below still run even when both are hidden.
        if (!TextUtils.isEmpty(contract.getStatusDesc())) {
            statusTag.setText(contract.getStatusDesc());
            statusTag.setVisibility(VISIBLE);
            statusImage.setVisibility(VISIBLE);
        } else {
            statusTag.setVisibility(GONE);
            statusImage.setVisibility(GONE);
        }

        // An empty status keeps whatever tag colour and image the layout or an earlier bind left.
        if (TextUtils.isEmpty(status)) {
            return;
        }

        // Statuses are grouped by colour: waiting states use the normal button colour, finished
        // states green and ended-by-refusal states red. Only these three groups set an image, and
        // every other group hides it.
        if (TextUtils.equals(status, "SIGNING") || TextUtils.equals(status, "FILLING") || TextUtils.equals(status, "REQUIRED")) {
            statusTag.setSolidColor(context.getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            statusImage.setActualImageResource(R.drawable.ic_detail_info_waitting);
        } else if (TextUtils.equals(status, "COMPLETE") || TextUtils.equals(status, "FINISHED")) {
            statusTag.setSolidColor(context.getResources().getColor(com.jaltenia.library.R.color.theme_green));
            statusImage.setActualImageResource(R.drawable.ic_detail_info_comlete);
        } else if (TextUtils.equals(status, "RECALLED") || TextUtils.equals(status, "REJECTED") ||
                TextUtils.equals(status, "INVALIDED") || TextUtils.equals(status, "EXPIRED")) {
            statusTag.setSolidColor(context.getResources().getColor(com.jaltenia.library.R.color.theme_red));
            statusImage.setActualImageResource(R.drawable.ic_detail_info_reject);
        } else if (TextUtils.equals(status, "DRAFT") || TextUtils.equals(status, "END")) {
            statusTag.setSolidColor(context.getResources().getColor(com.jaltenia.library.R.color.text_third));
            statusImage.setVisibility(GONE);
        } else if (TextUtils.equals(status, "INVALIDING")) {
            statusTag.setSolidColor(ThemeColors.getInvalidingColor());
            statusImage.setVisibility(GONE);
        } else {
            statusTag.setSolidColor(context.getResources().getColor(com.jaltenia.library.R.color.text_third));
            statusImage.setVisibility(GONE);
        }
    }


    /**
     * Builds the one-line time summary from the contract's own status and then may relabel the tag
     * as terminated; setContract calls it after updateStatusTag, so this relabel is the one that
     * stays.
     */
    private void updateTimeInfo() {
        try {
            final String status = contract.getStatus();
            String text = null;
            // COMPLETE shows the last sign time as a date; REJECTED, RECALLED and EXPIRED show the
            // expire time; any other status shows the end time if present, else the expire time.
            switch (status) {
                case "COMPLETE":
                    //合同完成时间
                    text = context.getString(R.string.contract_detail_head_info_contract_complete_time, DateUtils.formatDateOnly(contract.getLastSignTime()));
                    break;
                case "REJECTED":
                case "RECALLED":
                case "EXPIRED":
                    //合同失效时间
                    text = context.getString(R.string.contract_detail_head_info_contract_disable_time, contract.getExpireTime());
                    break;
                default:
                    //合同终止时间
                    if (!TextUtils.isEmpty(contract.getEndTime())) {
                        text = context.getString(R.string.contract_detail_head_info_contract_termination_time, contract.getEndTime());
                    } else {
                        //合同有效期
                        text = context.getString(R.string.contract_detail_head_info_contract_expire_time, contract.getExpireTime());
                    }

                    break;
            }
            if (!TextUtils.isEmpty(text)) {
                // The built text is handed to SpanUtils.colorMatches with the divider colour and
                // the "|" separator. Only a ParseException from the date formatting is caught, and
                // it leaves the old text in place.
                SpannableString spannableString = SpanUtils.colorMatches(ThemeColors.getColor(com.jaltenia.network.R.color.color_divider), text, "|");
                contractTimeText.setText(spannableString);
            } else {
                contractTimeText.setText("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(contract.getEndTime())) {
            String currentTime = DateUtils.getCurrentDateTime();
            // When compareDateTime returns 1 for the device's current time against the end time,
            // the tag text and colour are set to the termination pair.
            if (DateUtils.compareDateTime(currentTime, contract.getEndTime()) == 1) {
                statusTag.setText(context.getString(R.string.termination));
                statusTag.setSolidColor(ThemeColors.getTerminationColor());
            }
        }

        updateEndTimeHint();
    }

    /**
     * Shows who drafted and who copied the contract and, for finished contracts, the completion
     * time.
     */
    private void updateCopySendInfo() {
        String sendCompanyName = contract.getDraftsmanName();
        String receiveCompanyName = contract.getContractCopySend().creatorName;
        String text = context.getString(R.string.contract_draft_company_copy_send, sendCompanyName, receiveCompanyName == null ? "" : receiveCompanyName);
        try {
            int sendStart = text.indexOf(sendCompanyName);
            // If either name is null or is not found in the formatted text, indexOf or setSpan
            // throws. The catch then falls back to the unstyled text.
            int receiveStart = text.indexOf(receiveCompanyName);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(ContractInfoView.this.getResources().getColor(com.jaltenia.network.R.color.text_primary)), sendStart, sendStart + sendCompanyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContractInfoView.this.getResources().getColor(com.jaltenia.network.R.color.text_primary)), receiveStart, receiveStart + receiveCompanyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            copyFromText.setText(spannableString);
        } catch (Exception e) {
            copyFromText.setText(text);
        }

        // The time row is shown for COMPLETE or FINISHED even when the completion time is empty,
        // in which case its text is left unchanged.
        if (TextUtils.equals(status, "COMPLETE") || TextUtils.equals(status, "FINISHED")) {
            copySignTimeHolder.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(contract.getCompleteTime())) {
                copySignTimeText.setText(context.getString(R.string.contract_deatil_copy_send_finish_time, contract.getCompleteTime()));
            }
        } else {
            copySignTimeHolder.setVisibility(View.GONE);
        }
    }

    /*item展开/收起状态时，设置相应的展示 */
    private void updateExpandState() {
        // Tagged rows are the ones setExpandViewStatus marked. Expanded shows every tagged child
        // of containerLayout, while collapsed keeps the first two tagged rows and hides the rest.
        ArrayList<View> showViews = new ArrayList<>();
        if (expanded) {
            for (int i = 0; i < containerLayout.getChildCount(); i++) {
                Object obj = containerLayout.getChildAt(i).getTag();
                if (obj != null && (Boolean) obj) {
                    containerLayout.getChildAt(i).setVisibility(VISIBLE);
                }
            }

        } else {
            for (int i = 0; i < containerLayout.getChildCount(); i++) {
                Object obj = containerLayout.getChildAt(i).getTag();
                if (obj != null && (Boolean) obj) {
                    showViews.add(containerLayout.getChildAt(i));
                }
            }
            // For example, four tagged rows keep the arrow visible and leave rows one and two
            // shown while rows three and four go GONE. With two or fewer rows there is nothing to
            // fold.
            if (showViews.size() > 2) {
                expandIcon.setVisibility(VISIBLE);
            } else {
                // Setting the flag and calling again takes the expanded branch, which shows every
                // tagged row. The arrow is made INVISIBLE rather than GONE. Because expanded stays
                // true, later calls in the same bind also take the expanded branch.
                expanded = true;
                expandIcon.setVisibility(INVISIBLE);
                updateExpandState();
                return;
            }

            for (int i = 0; i < showViews.size(); i++) {
                View v = showViews.get(i);
                if (i != 0 && i != 1)
                    v.setVisibility(GONE);
            }
        }

        // The reason text's max lines follow the fold state. The change is posted so that it runs
        // after the visibility changes above have been laid out.
        if (recallReasonHolder.getVisibility() == VISIBLE) {
            recallReasonText.post(() -> {
                updateMaxLines();
            });
        }

    }


    /**
     * updateRecallInfo runs for both modes. A copy-send contract then hides the detail container,
     * the sign-time row and the edit icon, while any other contract fills the detail rows.
     */
    private void bindContract() {
        String currentStatus = contract.getStatus();
        String title = contract.getSubject();
        updateRecallInfo();
        titleText.setText(title);
        if (contract.currentIsCopySend()) {
            copySendHolder.setVisibility(VISIBLE);
            containerLayout.setVisibility(GONE);
            signTimeHolder.setVisibility(View.GONE);
            titleEditIcon.setVisibility(GONE);
            updateCopySendInfo();
        } else {
            copySendHolder.setVisibility(GONE);
            containerLayout.setVisibility(VISIBLE);
            signTimeHolder.setVisibility(View.VISIBLE);
            setDetailInfo(currentStatus);
        }
    }

    /**
     * Chooses the countdown hint. A server-enabled countdown to the end time comes first, and
     * otherwise a day or hour countdown to the expire date is shown for contracts still being
     * filled.
     */
    private void updateEndTimeHint() {
        // It stays 0 when the end time is empty or either time fails to parse, which skips the
        // first branch below.
        long endTimeDiff = 0;
        try {
            long currentTimeDiff = DateUtils.parseMillis(contract.getCurrentTime(), "yyyy-MM-dd HH:mm:ss");
            if (!TextUtils.isEmpty(contract.getEndTime())) {
                endTimeDiff = DateUtils.parseMillis(contract.getEndTime(), "yyyy-MM-dd HH:mm:ss") - currentTimeDiff;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //服务器返回的isEndTimeShow
        if (contract.isEndTimeShow() && endTimeDiff > 0) {
            // An empty result, meaning under two minutes left, hides the hint.
            String endTimeString = formatRemainingTime(endTimeDiff);
            if (!TextUtils.isEmpty(endTimeString)) {
                endTimeText.setVisibility(View.VISIBLE);
                endTimeText.setText(String.format(context.getString(R.string.contract_end_date), endTimeString));
            } else {
                endTimeText.setVisibility(View.GONE);
            }
        } else if ((TextUtils.equals(contract.getStatus(), "REQUIRED") || TextUtils.equals(contract.getStatus(), "FILLING") || TextUtils.equals(contract.getStatus(), "INCOMPLETE")) &&
                !TextUtils.isEmpty(contract.getExpireTime())) {
            String currentTime = contract.getCurrentTime();
            // The contract's current time is preferred, and the device clock is used only when it
            // is empty.
            if (TextUtils.isEmpty(currentTime)) {
                currentTime = DateUtils.getCurrentDateTime();
            }
            String expireTime = DateUtils.convertDateFormat(contract.getExpireTime(), "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd");
            // The expire time is cut down to a date and put through the data_add format. The
            // result is then parsed with the full date-time pattern.
            String finalExpireTime = context.getString(R.string.data_add, expireTime);
            long countDays = DateUtils.getDaysBetween(currentTime, finalExpireTime, "yyyy-MM-dd HH:mm:ss");
            String countDaysStr = String.valueOf(countDays);
            // For example, 3 days left shows the days message with "3". Zero days falls through to
            // the hour count, and more than 7 days or a negative count hides the hint.
            if (countDays > 0 && countDays <= 7) {
                endTimeText.setVisibility(View.VISIBLE);
                endTimeText.setText(context.getString(R.string.contract_detail_info_endtime_withdays, countDaysStr));
            } else if (countDays == 0) {
                long countHours = DateUtils.getHoursWithinDay(currentTime, finalExpireTime, "yyyy-MM-dd HH:mm:ss");
                String countHoursStr = String.valueOf(countHours);
                endTimeText.setVisibility(View.VISIBLE);
                // Zero hours uses the with-time message and any other count uses the with-hours
                // message, both fed the hour count.
                if (countHours == 0) {
                    endTimeText.setText(context.getString(R.string.contract_detail_info_endtime_withtime, countHoursStr));
                } else {
                    endTimeText.setText(context.getString(R.string.contract_detail_info_endtime_withhours, countHoursStr));
                }
            } else {
                endTimeText.setVisibility(View.GONE);
                endTimeText.setText("");
            }
        } else {
            endTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Each row with data is filled and tagged through setExpandViewStatus; empty rows are set GONE
     * without a tag, so the fold count only covers rows that have data.
     */
    private void setDetailInfo(String status) {
        String signatoryId = contract.getSignatoryId();
        // An empty signatory id or "0" means the current user is not a signatory.
        boolean currentIsSignatory = !TextUtils.isEmpty(signatoryId) && !signatoryId.equals("0");
        boolean showLabelView = !TextUtils.isEmpty(contract.getActStep()) && !TextUtils.isEmpty(contract.getStatus());
        // The category row is hidden when there is no category name, or when a signatory views a
        // contract whose act step is CONFIG_FLOW or whose status is FILLING.
        boolean hideLabelView = TextUtils.isEmpty(contract.getCategoryName()) || (showLabelView && (contract.getActStep().equals(ActStepType.CONFIG_FLOW.name()) || status.equals("FILLING")) && currentIsSignatory);

        if (hideLabelView) {
            categoryHolder.setVisibility(GONE);
        } else {
            categoryText.setText(contract.getCategoryName());
            setExpandViewStatus(categoryHolder);
        }

        String sn = contract.getSn();
        if (TextUtils.isEmpty(sn)) {
            snHolder.setVisibility(GONE);
        } else {
            snText.setText(sn);
            setExpandViewStatus(snHolder);
        }

        String extra = contract.getDescription();
        if (!TextUtils.isEmpty(extra)) {
            extraText.setText(extra);
            setExpandViewStatus(extraHolder);
        } else {
            extraHolder.setVisibility(GONE);
        }

        // The sponsor row is always shown and tagged, even when the draftsman name is empty.
        sponsorText.setText(contract.getDraftsmanName());
        setExpandViewStatus(sponsorHolder);

        boolean isSponsor = contract.isSponsor();
        boolean isShowSponsorName = contract.isShowSponsorName();
        // The creator row appears only for a sponsor or when the sponsor name may be shown, and
        // only when the creator differs from the draftsman; the contact appears only to a sponsor.
        boolean showCreatorHolder = (isSponsor || isShowSponsorName) && !TextUtils.equals(contract.getCreatorId(), contract.getDraftsmanId());
        if (showCreatorHolder) {
            headOperatorText.setText(contract.getCreatorName());
            String creatorContact = contract.getCreatorContact();
            if (!TextUtils.isEmpty(creatorContact) && isSponsor) {
                creatorContactText.setText(ResUtils.formatContact(creatorContact));
            } else {
                // When there is no contact, its divider is hidden as well so no stray separator is
                // left. The shown code does not make either view visible again.
                findViewById(R.id.creator_contact_divider).setVisibility(GONE);
                creatorContactText.setVisibility(GONE);
            }
            setExpandViewStatus(operatorHolder);
        } else {
            operatorHolder.setVisibility(GONE);
        }

        String createTime = contract.getPublishTime();
        if (TextUtils.isEmpty(createTime)) {
            headCreateTimeHolder.setVisibility(GONE);
        } else {
            headCreateTimeText.setText(createTime);
            setExpandViewStatus(headCreateTimeHolder);
        }

        // This first fold pass covers the fixed rows only; it may set expanded to true, which
        // decides the branch of the second pass below.
        updateExpandState();

        //自定义字段
        customFieldsHolder.removeAllViews();
        // The holder is emptied first, so rebinding does not stack duplicate field views. A null
        // field list leaves the holder empty.
        if (contract.getContractCustomFields() != null) {
            for (int i = 0; i < contract.getContractCustomFields().size(); i++){
                ContractDetailCustomItemView contractDetailCustomItemView = new ContractDetailCustomItemView(getContext());
                contractDetailCustomItemView.setData(contract.getContractCustomFields().get(i));
                customFieldsHolder.addView(contractDetailCustomItemView);
            }
        }

        // Tagged and set GONE, then updateExpandState runs again so the custom fields are shown
        // or folded together with the other tagged rows.
        setExpandViewStatus(customFieldsHolder);
        customFieldsHolder.setVisibility(GONE);
        updateExpandState();
    }

    /**
     * Visibility and the true tag always go together; updateExpandState treats the tag as
     * membership in the foldable list.
     */
    private void setExpandViewStatus(View view) {
        view.setVisibility(VISIBLE);
        view.setTag(true);
    }

    /**
     * Public entry point. The status must be cached before updateStatusTag and bindContract read
     * it, and updateTimeInfo must run after updateStatusTag so that its termination relabel is
     * kept.
     */
    public void setContract(Contract contract) {
        this.contract = contract;
        this.status = contract.getStatus();
        updateStatusTag();
        updateTimeInfo();
        bindContract();
    }

    public void setOnActionListener(DetailActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 100 lines when expanded stands in for no limit. Collapsed shows a single line.
     */
    private void updateMaxLines() {
        recallReasonText.setMaxLines(expanded ? 100 : 1);
    }
}
