/*
 * Shows one row of a signing-status stream: title, sign time, recipient, status text, icon, a
 * "more" arrow and optional notice and verify areas. The starting values come from XML attributes
 * or from a style resource passed to setStyle, and both routes go through applyAttributes. Each
 * public setter stores its value and updates the matching child view at once, with visibility
 * usually following whether the text is empty. Clicks on this view's registered children reach
 * onClick, which picks the listener callback by view id.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.ui.adapter.TimelineAdapter;
import com.gy.jaltenia.ui.model.TimeLineModel;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

public class SignatoryStreamView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;

    private TextView signTimeView;
    private TextView recipientView;
    private TextView statusView;
    private FrescoView iconView;
    private ImageView moreIconView;

    /**
     * Status text from the attributes; applyAttributes writes it into statusView.
     */
    private String statusText;

    // private status of view
    private Context context;
    /**
     * Cached copies of what is shown; the setters and applyAttributes keep them in step with the
     * views.
     */
    private CharSequence title;
    private CharSequence signTime;
    private CharSequence recipient;
    private boolean showSignTime;
    private boolean showStatus;
    private int iconResId;
    private int statusColor;
    private float statusTextSize;
    private boolean showIcon;
    private boolean showMoreIcon;
    private LinearLayout noticeLayout;
    private LinearLayout verifyLayout;
    private TextView infoVerifyView;
    private TextView infoVerifyTitleView;
    private TextView qrGoPcTipsView;

    private LinearLayout joinCompanyLayout;
    private LinearLayout authCompanyLayout;

    private TextView messageView;

    private View dividerView;

    /**
     * Set from the streamHasChildView attribute, which defaults to false; the timeline adapter and
     * its click handling are created only in setHasChildView.
     */
    private boolean hasChildView = true;
    private RecyclerView childRecycler;
    private ArrayList<TimeLineModel> childItems;
    private TimelineAdapter childAdapter;

    private LinearLayout attachmentLayout;
    private ImageView ptoPIcon;

    private Signatory signatory;

    private TextView textInfoView;
    private TextView textInfoPercentageView;

    private OnShareListener shareListener;
    private OnVerifyListener verifyListener;
    private OnAuthCompanyListener authListener;
    private OnJoinCompanyListener joinListener;

    public SignatoryStreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatoryStreamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * The layout must be inflated and every view found before applyAttributes runs, because
     * applyAttributes writes straight into those views.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.custom_signatory_view, this, true);
        titleView = findViewById(R.id.tv_title);
        ptoPIcon = findViewById(R.id.privatetopublic_image);
        signTimeView = findViewById(R.id.tv_time);
        recipientView = findViewById(R.id.tv_recipient);
        statusView = findViewById(R.id.tv_status);
        iconView = findViewById(R.id.iv_icon);
        moreIconView = findViewById(R.id.iv_more);
        noticeLayout = findViewById(R.id.ll_notice);

        verifyLayout = findViewById(R.id.ll_verify);
        infoVerifyView = findViewById(R.id.info_verify);
        infoVerifyTitleView = findViewById(R.id.tv_info_verify_title);
        qrGoPcTipsView = findViewById(R.id.tv_qrGoPcTips);

        joinCompanyLayout = findViewById(R.id.ll_join_company);
        authCompanyLayout = findViewById(R.id.ll_auth_company);
        messageView = findViewById(R.id.tv_message);
        dividerView = findViewById(R.id.divider_view);
        childRecycler = findViewById(R.id.rv_child_container);
        LinearLayoutManager childLayoutManager = new LinearLayoutManager(getContext());
        childRecycler.setLayoutManager(childLayoutManager);

        childItems = new ArrayList<>();
        attachmentLayout = findViewById(R.id.attachment_layout);
        textInfoView = findViewById(R.id.text_info);
        textInfoPercentageView = findViewById(R.id.text_info_percentage);
        // Resolves the attributes against the XML attrs first and then the defStyle theme
        // attribute, with no default style resource.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.SignatoryStreamView, defStyle, 0);
        applyAttributes(ta);

        ptoPIcon.setOnClickListener(view -> onPtoPIconClick(view));

    }

    private void onPtoPIconClick(View view) {
        ToastUtils.show(context.getString(R.string.privatetopublic_info_ptop));
    }

    /**
     * Defaults when an attribute is missing: icon icon_logo, status colour black, icon and more
     * arrow shown, child view off. The sign time shows only if its text is non-empty, and the
     * status view is always made visible.
     */
    private void applyAttributes(TypedArray ta) {
        title = ta.getString(com.gy.jaltenia.R.styleable.SignatoryStreamView_streamTitle);
        signTime = ta.getString(com.gy.jaltenia.R.styleable.SignatoryStreamView_streamSignTime);
        statusText = ta.getString(com.gy.jaltenia.R.styleable.SignatoryStreamView_streamStatusText);
        iconResId = ta.getResourceId(com.gy.jaltenia.R.styleable.SignatoryStreamView_streamIcon, R.drawable.icon_logo);
        statusColor = ta.getResourceId(com.gy.jaltenia.R.styleable.SignatoryStreamView_streamStatusColor, android.R.color.black);
        showIcon = ta.getBoolean(com.gy.jaltenia.R.styleable.SignatoryStreamView_streamShowIcon, true);
        showMoreIcon = ta.getBoolean(com.gy.jaltenia.R.styleable.SignatoryStreamView_streamShowMoreIcon, true);
        showSignTime = TextUtils.isEmpty(signTime) ? false : true;
        showStatus = true;
        // -1 marks "not given", so the text size from the layout is kept unless the attribute is
        // set.
        statusTextSize = ta.getDimension(com.gy.jaltenia.R.styleable.SignatoryStreamView_streamStatusTextSize, -1);
        hasChildView = ta.getBoolean(com.gy.jaltenia.R.styleable.SignatoryStreamView_streamHasChildView, false);

        signTimeView.setVisibility(showSignTime ? VISIBLE : GONE);
        signTimeView.setText(signTime);

        iconView.setVisibility(showIcon ? VISIBLE : GONE);
        iconView.setImageResource(iconResId);

        moreIconView.setVisibility(showMoreIcon ? VISIBLE : GONE);

        statusView.setVisibility(showStatus ? VISIBLE : GONE);
        statusView.setText(statusText);
        // statusColor holds a resource id from getResourceId, so the attribute must reference a
        // colour resource; a literal colour value falls back to black.
        statusView.setTextColor(getResources().getColor(statusColor));

        titleView.setText(title);

        if (statusTextSize != -1) {
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);
        }


    }

    /**
     * Reapplies every attribute from the style resource, so any attribute the style leaves out
     * goes back to its default; for example, the icon returns to icon_logo and a missing sign time
     * hides the time view.
     */
    public void setStyle(int resid) {
        TypedArray ta = getContext().obtainStyledAttributes(resid, com.gy.jaltenia.R.styleable.SignatoryStreamView);
        applyAttributes(ta);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setTitleIcon(boolean isProcessApproval) {
        title = title;
    }

    /**
     * Puts the drawable at the right end of the title at its intrinsic size; passing 0 removes it.
     */
    public void setStatusIcon(int resId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * An empty or null time hides the time view, so callers need not toggle visibility separately.
     */
    public void setSignTime(CharSequence signTime) {
        this.signTime = signTime;
        signTimeView.setVisibility(TextUtils.isEmpty(signTime) ? GONE : VISIBLE);
        signTimeView.setText(signTime);
    }

    /**
     * Changes only visibility; the text stays, so it can be shown again later.
     */
    public void setShowSignTime(boolean showSignTime) {
        this.showSignTime = showSignTime;
        signTimeView.setVisibility(showSignTime ? VISIBLE : GONE);
    }

    /**
     * Passing true creates a new adapter over childItems, registers this view as the click handler
     * for ll_clickable_item and hides the divider. Passing false only stores the flag and leaves
     * any adapter already set in place.
     */
    private void setHasChildView(boolean hasChildView) {
        this.hasChildView = hasChildView;
        if (hasChildView) {
            childAdapter = new TimelineAdapter(getContext(), childItems, R.layout.layout_timeline_item);
            childRecycler.setAdapter(childAdapter);
            findViewById(R.id.ll_clickable_item).setOnClickListener(this);
            setDividerVisibility(GONE);
        }
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        iconView.setVisibility(showIcon ? VISIBLE : GONE);
    }

    /**
     * Uri.parse throws on a null string, so uri must be non-null.
     */
    public void setIconUri(String uri) {
        iconView.setImageURIWithMemory(Uri.parse(uri));
    }

    public void setPtoPView(boolean isUsePrivate) {
        ptoPIcon.setVisibility(isUsePrivate ? View.VISIBLE : View.GONE);
    }


    public void setRecipient(CharSequence recipient) {
        this.recipient = recipient;
        recipientView.setVisibility(TextUtils.isEmpty(recipient) ? GONE : VISIBLE);
        recipientView.setText(recipient);
    }

    public void setMoreIconVisibility(int visibility) {
        moreIconView.setVisibility(visibility);
    }

    /**
     * size is a dimension resource id; it is resolved to pixels and applied as a pixel size.
     */
    public void setStatusSize(int size) {
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    /**
     * The divider is hidden whenever the message area is shown.
     */
    public void setupMessageView(String messageText) {
        setDividerVisibility(GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(messageText);
    }


    /**
     * The join, share and verify branches skip a missing listener. The ll_auth_company branch
     * calls authListener and reads signatory without checks, so both must be set before that view
     * can be clicked. An empty or null enterprise id takes onAuthCompany; otherwise the id is
     * passed to onAuthCompanyWithId.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_join_company:
                if (joinListener != null) {
                    joinListener.onJoinCompanyClick(signatory);
                }
                break;
            case R.id.ll_auth_company:
                if (TextUtils.isEmpty(signatory.getEnterpriseId())) {
                    authListener.onAuthCompany();
                } else {
                    authListener.onAuthCompanyWithId(signatory.getEnterpriseId());
                }
                break;
            case R.id.ll_wechat:
                if (shareListener != null) {
                    shareListener.onShareWechat();
                }
                break;
            case R.id.ll_sms:
                if (shareListener != null) {
                    shareListener.onShareSms(signatory.getId());
                }
                break;
            case R.id.ll_verify:
                if (verifyListener != null) {
                    verifyListener.onClick();
                }
                break;
        }
    }


    /**
     * Callbacks for the share entries; the SMS one gets the current signatory's id.
     */
    public interface OnShareListener {
        void onShareWechat();

        void onShareSms(String signatoryId);
    }

    public interface OnVerifyListener {
        void onClick();
    }

    /**
     * onAuthCompany handles a signatory without an enterprise id, and onAuthCompanyWithId handles
     * one that has an id.
     */
    public interface OnAuthCompanyListener {
        void onAuthCompany();

        void onAuthCompanyWithId(String enterpriseId);
    }

    public interface OnJoinCompanyListener {
        void onJoinCompanyClick(Signatory signatory);
    }

}
