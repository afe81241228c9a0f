/*
 * Binds one Stream of a list to a row that shows a step name, an info line and an optional audit
 * or reject comment. bind calls bindAuditComment, which fills the info line through bindInfo,
 * links user names as clickable spans and posts an ellipsis check, and then calls bindStatus,
 * which styles the row from the stream's operate status for the holder's signatory. bindStatus
 * reads the info text, so this order must be kept. After layout, a truncated info line shows
 * rightHolder, and tapping it expands the text. Tapping a linked name posts its result text as an
 * event on the default EventBus.
 */
package com.gy.jaltenia.business.contract.details.stream;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.details.listener.DetailActionListener;
import com.gy.jaltenia.config.ContractStatusUtils;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.Stream;
import com.gy.jaltenia.dal.jsonbean.StreamUserDetail;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.ui.view.CustomerNameClickSpan;
import com.gy.jaltenia.ui.view.dialog.callback.StringResultCallback;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.commons.event.BaseEvent;
import com.jaltenia.library.commons.event.CommonEvent;
import com.jaltenia.library.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The signatory must be non-null because each bind reads its status. The contract is read only for
 * INVALID_REJECT streams.
 */
public class StreamNodeHolder extends GenericViewHolder<Stream> {

    private LinearLayout nodeHolder;
    private RelativeLayout auditHolder;
    private TextView nodeNameView;
    private TextView infoView;
    private TextView auditCommentView;
    private LinearLayout rightHolder;

    /**
     * Stays null when the context is not an AppCompatActivity. It is then passed to the name spans
     * as null.
     */
    private FragmentManager fragmentManager;

    private Signatory signatory;
    private Contract contract;

    private boolean expanded;

    private DetailActionListener listener;

    public StreamNodeHolder(View view, Signatory signatory, Contract contract) {
        super(view);
        this.contract = contract;
        this.signatory = signatory;
        expanded = false;

        // A failed cast throws ClassCastException, which is caught so that construction still
        // finishes.
        try {
            fragmentManager = ((AppCompatActivity) this.context).getSupportFragmentManager();

        } catch (Exception e) {
            e.printStackTrace();
        }
        nodeHolder = (LinearLayout) view.findViewById(R.id.ll_signle_node_holder);
        auditHolder = (RelativeLayout) view.findViewById(R.id.item_rel_audit_holder);
        nodeNameView = view.findViewById(R.id.item_tv_node_name);
        infoView = (TextView) view.findViewById(R.id.item_tv_info);
        auditCommentView = view.findViewById(R.id.item_tv_audit_comment);
        rightHolder = view.findViewById(R.id.ll_right_holder);
    }

    // End offset of the user name at index, searching after the previous names
    private int findUserNameEnd(int index, String text, ArrayList<StreamUserDetail> data) {
        // At the base case the search starts at offset 0. Each level searches from the end of the
        // previous name, so names match left to right in list order. For example, names "Li" and
        // "Wang" in "Li to Wang" end at 2 and 10. Every call recomputes all earlier names.
        if (index < 0) {
            return 0;
        } else {
            int previous = findUserNameEnd(index - 1, text, data);
            return text.indexOf(data.get(index).getUserName(), previous) + data.get(index).getUserName().length();
        }
    }

    /**
     * Each user detail's name gets a span over its own occurrence in source, not over the first
     * occurrence of that text. Any exception is swallowed, and the spans set so far are kept.
     */
    private SpannableString linkUserNames(Stream stream, String source, Signatory signatory, StringResultCallback callback) {
        SpannableString ss_name = new SpannableString(source);
        if (stream == null || stream.getUserDetails() == null || stream.getUserDetails().size() == 0 || TextUtils.isEmpty(source)) {
            return ss_name;
        }

        try {
            ArrayList<StreamUserDetail> data = stream.getUserDetails();
            for (int i = 0; i < data.size(); ++i) {
                StreamUserDetail d = data.get(i);

                if (d != null && source.contains(d.getUserName())) {
                    // Begin is end minus the name length. For "Wang" in "Li to Wang" this is 10 -
                    // 4 = 6.
                    int lastNameBegin = findUserNameEnd(i, source, data) - data.get(i).getUserName().length();
                    int lastNameEnd = findUserNameEnd(i, source, data);
                    ss_name.setSpan(
                            new CustomerNameClickSpan(context, stream, d.getUserId(), signatory.getTenantId(), fragmentManager, callback),
                            lastNameBegin, lastNameEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // The loop stops at the first detail that is null or whose name is absent, so
                    // any later names stay plain text.
                    return ss_name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ss_name;
    }

    /**
     * Undoes the single-line truncation set by checkEllipsis and hides the control that triggered
     * it.
     */
    private void expandInfo(View view) {
        infoView.setEllipsize(null);
        infoView.setSingleLine(false);
        rightHolder.setVisibility(View.GONE);
    }

    /**
     * getLayout() is null before the view is laid out. The resulting exception falls into the
     * catch, which hides the control and leaves the text multi-line.
     */
    private void checkEllipsis() {
        try {
            // A positive ellipsis count on the last line means the text was cut.
            int count = infoView.getLayout().getEllipsisCount(infoView.getLineCount() - 1);
            if (count > 0) {
                LogUtils.d("llRightHolder is VISIBLE");
                rightHolder.setVisibility(View.VISIBLE);
                // Keeps the text on one line until expandInfo is tapped.
                infoView.setSingleLine(true);
            } else {
                rightHolder.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("llRightHolder is GONE");
            rightHolder.setVisibility(View.GONE);
            infoView.setSingleLine(false);
        }
    }

    private boolean isPresent(){
        return signatory.isPresent();
    }

    /**
     * Status 1 uses the normal style. Status 0 uses the highlighted style when the signatory is
     * present, otherwise the normal style, and in both cases adds a step suffix. Any other status
     * uses the dashed inactive style.
     */
    private void bindStatus(Stream stream, int position) {
        nodeNameView.setText(stream.getStepDesc());
        nodeHolder.setVisibility(View.VISIBLE);
        if (stream.getOperateStatus(signatory.getStatus()) == 1) {
            nodeHolder.setBackgroundResource(R.drawable.bg_seal_use_detail_nodes_shape);
            nodeNameView.setTextColor(ThemeColors.getPrimaryTextColor());
            infoView.setTextColor(ThemeColors.getSecondaryTextColor());
        } else if (stream.getOperateStatus(signatory.getStatus()) == 0) {
            if (isPresent()) {
                nodeHolder.setBackgroundResource(R.drawable.shape_r4_2489f2_rect);
                nodeNameView.setTextColor(ThemeColors.getHighlightTextColor());
                infoView.setTextColor(ThemeColors.getSecondaryTextColor());
            } else {
                nodeHolder.setBackgroundResource(R.drawable.bg_seal_use_detail_nodes_shape);
                nodeNameView.setTextColor(ThemeColors.getPrimaryTextColor());
                infoView.setTextColor(ThemeColors.getSecondaryTextColor());
            }
            setStepText(stream.getStepDesc(), stream.getActStep());
        } else {
            nodeHolder.setBackgroundResource(R.drawable.shape_r4_e5e7ea_dash_width);
            nodeNameView.setTextColor(ThemeColors.getInactiveTextColor());
            infoView.setTextColor(ThemeColors.getInactiveTextColor());

            // Relies on bindInfo having already set the text. An inactive node with no info text
            // is hidden entirely.
            if (TextUtils.isEmpty(infoView.getText().toString())) {
                nodeHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any actStep other than CONFIG_FLOW or AUDIT, including null, gets the sign suffix.
     */
    private void setStepText(String stepDesc, String actStep) {
        if(TextUtils.equals("CONFIG_FLOW", actStep)) {
            nodeNameView.setText(stepDesc + context.getString(R.string.contract_detail_item_stream_config));
        } else if (TextUtils.equals("AUDIT", actStep)) {
            nodeNameView.setText(stepDesc + context.getString(R.string.contract_detail_item_stream_audit));
        } else {
            nodeNameView.setText(stepDesc + context.getString(R.string.contract_detail_item_stream_sign));
        }
    }

    private void bindInfo(Stream stream) {
        String string;

        String operateType = stream.getOperateType();
        String dealUserName = stream.getStreamUserName();
        String dealTime = stream.getCreateTime();
        String actStep = stream.getActStep();
        // Falls back to the stream's plain user name when the stream user name is empty.
        if (TextUtils.isEmpty(dealUserName)) {
            dealUserName = stream.getUserName();
        }

        if (TextUtils.equals(operateType, "READ")) {
            if (TextUtils.equals(actStep, "CONFIG_FLOW")) {
                string = context.getString(R.string.contract_detail_stream_wait_config, dealUserName);
            } else if (TextUtils.equals(actStep, "AUDIT")) {
                string = context.getString(R.string.contract_detail_stream_wait_audit, dealUserName);
            } else if (TextUtils.equals(actStep, "AUDIT_SIGN")) {
                string = context.getString(R.string.contract_detail_stream_wait_audit_sign, dealUserName);
            } else if (TextUtils.equals(actStep, "LEGAL_PERSON")) {
                string = context.getString(R.string.contract_detail_stream_wait_legal_person, dealUserName);
            } else if (TextUtils.equals(actStep, "OPERATOR")) {
                string = context.getString(R.string.contract_detail_stream_wait_operator, dealUserName);
            } else if (TextUtils.equals(actStep, "SEAL")) {
                string = context.getString(R.string.contract_detail_stream_wait_seal, dealUserName);
            } else {
                // Only this fallback branch substitutes a default name. The named steps format
                // with dealUserName as it is, even when it is empty.
                if (TextUtils.isEmpty(dealUserName)) {
                    dealUserName = context.getString(R.string.location_type_legal);
                }
                string = context.getString(R.string.contract_detail_stream_wait_sign, dealUserName);
            }
            // This runs after the step choice and overrides it. For example, a READ stream on
            // INVALID_SEAL first gets the wait-sign text, then the expired text if the signatory
            // is SIGNED.
            if (TextUtils.equals("SIGNED", signatory.getStatus())) {
                if (TextUtils.equals(stream.getActStep(), "INVALID_SEAL") ||
                        TextUtils.equals(stream.getActStep(), "INVALID_PERSON")) {
                    string = context.getString(R.string.expired);
                }
            }
        } else {
            string = ContractStatusUtils.getStreamText(context, stream.getOperateType(), dealUserName, dealTime, signatory.isPresent());
        }

        // A tapped name's result text is sent as the data of common event 1 on the default
        // EventBus.
        SpannableString ss = linkUserNames(stream, string, signatory, new StringResultCallback() {
            @Override
            public void onResult(String text) {
                BaseEvent event = CommonEvent.getDefaultEvent(1);
                event.data = text;
                EventBus.getDefault().post(event);
            }
        });
        infoView.setText(ss);
        // Without LinkMovementMethod, the clickable spans would not receive taps.
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void postEllipsisCheck() {
        // Defers the check to the view's message queue so that it can run once the new text has
        // been laid out.
        infoView.post(() -> checkEllipsis());
    }

    private void bindAuditComment(Stream stream) {
        bindInfo(stream);
        postEllipsisCheck();

        // Reset first so that a bind never keeps a comment from an earlier bind.
        auditHolder.setVisibility(View.GONE);
        String operateType = stream.getOperateType();
        boolean isShowAuditRemark = stream.isShowAuditRemark();
        String remark = stream.getRemark();
        // The audit remark wins when the status is 1, the stream allows remarks and the remark is
        // non-empty. Otherwise an INVALID_REJECT stream shows the first invalid entry's reject
        // reason when it is non-null and non-empty.
        if (stream.getOperateStatus(signatory.getStatus()) == 1 && isShowAuditRemark && !TextUtils.isEmpty(remark)) {
            auditHolder.setVisibility(View.VISIBLE);
            auditCommentView.setText(context.getString(R.string.seal_use_auth_comment, remark));
        } else if (TextUtils.equals(operateType, "INVALID_REJECT") &&
                contract.getInvalids() != null && contract.getInvalids().size() > 0 &&
                contract.getInvalids().get(0).getRejectReason() != null && !TextUtils.equals(contract.getInvalids().get(0).getRejectReason(), "")) {
            auditHolder.setVisibility(View.VISIBLE);
            auditCommentView.setText(context.getString(R.string.contract_reject_info, contract.getInvalids().get(0).getRejectReason()));
        }
    }

    /**
     * Sets the info text before styling, because bindStatus may hide the node based on that text.
     */
    @Override
    public void bind(int position, List<Stream> list) {
        Stream stream = list.get(position);
        bindAuditComment(stream);
        bindStatus(stream, position);

        // Replaced on every bind, so the handler always acts on this row's views.
        rightHolder.setOnClickListener(v -> expandInfo(v));
    }

    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }
}
