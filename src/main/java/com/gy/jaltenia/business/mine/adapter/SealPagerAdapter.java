/*
 * Pages through a company's seals, building one page per seal with its image, status tag, name,
 * creation time, rejection reason and user names. instantiateItem creates a fresh view and holder
 * for each page and runs bindStatus, which calls updateStatusView to show or hide sections based
 * on the status string. The showOperate flag, fixed at construction, decides whether the operate
 * menu and update link can appear. setChangeFlags stores two flags that choose the tip shown on
 * expired seals, then forces every page to be rebuilt. Operate and update taps go to the listener
 * given to the constructor.
 */
package com.gy.jaltenia.business.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealSpec;
import com.gy.jaltenia.dal.jsonbean.SealUser;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.model.type.SealStatusType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.IconFontView;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.ArrayList;

public class SealPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Backs getCount and is indexed by page position. The reference is stored as given, so the
     * caller's list is used directly.
     */
    private ArrayList<Seal> seals;
    private OnSealActionListener listener;
    /**
     * Set by setChangeFlags and read only for EXPIRED seals. lpChanged applies to legal-person
     * seals and takes precedence; nameChanged covers the rest.
     */
    private boolean nameChanged;
    private boolean lpChanged;
    /**
     * When false, the operate icon stays INVISIBLE, the update link is hidden and the status-based
     * section switching is skipped.
     */
    private boolean showOperate;

    public SealPagerAdapter(Context context, ArrayList<Seal> seals, boolean showOperate, OnSealActionListener listener) {
        this.context = context;
        this.seals = seals;
        this.listener = listener;
        this.showOperate = showOperate;
    }

    /**
     * Listeners are attached per page because every page has its own freshly inflated views.
     */
    private void bindActions(final int position, SealViewHolder holder, final Seal seal) {
        holder.operateIcon.setOnClickListener(view -> onItemOperate(position, view));
        holder.updateText.setOnClickListener(this::onUpdateClick);
    }

    private void onItemOperate(int position, View view) {
        if (listener != null) {
            listener.onOperate(view, position);
        }
    }

    private void onUpdateClick(View v) {
        if (listener != null) {
            listener.onUpdate();
        }
    }

    /**
     * Joins the names with "、" and then drops the final separator, so users A and B give "A、B".
     * With no users, the text view is left as inflated.
     */
    private void showUserNames(ArrayList<SealUser> users, TextView textView) {
        String userNames = "";
        for (SealUser user : users) {
            userNames += user.getName() + "、";
        }
        if (!TextUtils.isEmpty(userNames)) {
            textView.setText(userNames.substring(0, userNames.length() - 1));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The refresh rebuilds every page because getItemPosition always returns POSITION_NONE.
     */
    public void setChangeFlags(boolean nameChanged, boolean lpChanged) {
        this.nameChanged = nameChanged;
        this.lpChanged = lpChanged;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return seals.size();
    }

    /**
     * The status must be non-null, since a switch on a null String throws NullPointerException. A
     * status outside the five listed cases leaves the sections as inflated.
     */
    public void updateStatusView(SealViewHolder holder, Seal seal) {
        String status = seal.getStatus();
        if (showOperate) {
            holder.operateIcon.setVisibility(View.VISIBLE);
            // Clears any earlier grey filter, so only EXPIRED seals are desaturated when a holder
            // is bound again.
            holder.sealImage.setColorFilter(null);
            switch (status) {
                case "NORMAL":
                case "FREEZE":
                    holder.rejectReasonLayout.setVisibility(View.GONE);
                    holder.createTimeLayout.setVisibility(View.GONE);
                    holder.sealUseLayout.setVisibility(View.VISIBLE);
                    break;
                case "EXPIRED":
                    holder.rejectReasonLayout.setVisibility(View.GONE);
                    holder.createTimeLayout.setVisibility(View.GONE);
                    holder.sealUseLayout.setVisibility(View.VISIBLE);
                    holder.updateTipIcon.setVisibility(View.VISIBLE);
                    // The legal-person tip wins when both flags apply. If neither applies, the tip
                    // keeps its current text.
                    if (lpChanged && seal.getType() == SealType.LP) {
                        holder.updateTipIcon.setText(R.string.company_info_lp_is_change_tip);
                    } else if (nameChanged) {
                        holder.updateTipIcon.setText(ResUtils.getFormatString(R.string.company_info_name_is_change_tip, ProprietaryNames.getProprietaryLabel()));
                    }
                    ColorMatrix cm = new ColorMatrix();
                    // Setting saturation to 0 turns the seal image grey to mark it as expired.
                    cm.setSaturation(0);
                    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
                    holder.sealImage.setColorFilter(cf);
                    break;
                case "REJECT":
                    holder.rejectReasonLayout.setVisibility(View.VISIBLE);
                    holder.createTimeLayout.setVisibility(View.VISIBLE);
                    holder.sealUseLayout.setVisibility(View.GONE);
                    break;
                case "UNCHECK":
                    holder.createTimeLayout.setVisibility(View.VISIBLE);
                    holder.sealUseLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.operateIcon.setVisibility(View.INVISIBLE);
        }

    }

    public void bindStatus(SealViewHolder holderView, Seal seal) {
        updateStatusView(holderView, seal);
        // NORMAL and UNCHECK seals get one tag background with green text; every other status gets
        // the other background with the third text color.
        holderView.statusTag.setSolidColor(Color.parseColor(
                TextUtils.equals(seal.getStatus(), "NORMAL")
                        || TextUtils.equals("UNCHECK", seal.getStatus())
                        ? "#1A2BB353"
                        : "#1A7f8997"));
        holderView.statusTag.setText(SealStatusType.getStatusDes(seal.getStatus()));
        // Frozen seals are drawn at 30% opacity on top of their status styling.
        holderView.sealImage.setAlpha(TextUtils.equals(seal.getStatus(), "FREEZE") ? 0.3f : 1);
        if (TextUtils.equals(seal.getStatus(), "NORMAL")
                || TextUtils.equals("UNCHECK", seal.getStatus())) {
            holderView.statusTag.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_green));
        } else {
            holderView.statusTag.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.text_third));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the page is attached to the container by addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_seal_info, null);
        SealViewHolder holder = new SealViewHolder(view);
        Seal seal = seals.get(position);
        SealSpec spec = seal.getSpec();
        if (spec != null) {
            // The float cast keeps the fraction, so a 300 by 150 spec gives 2.0. Without a spec,
            // the image is square.
            holder.sealImage.setAspectRatio((float) spec.getWidth() / spec.getHeight());
        } else {
            holder.sealImage.setAspectRatio(1);
        }
        Seal.Category category = seal.getCategory();
        // Physical seals show a bundled drawable instead of loading the seal image from its URL.
        if (category != null && TextUtils.equals(category.key, "physics")) {
            holder.sealImage.setImageURI("res://drawable/" + R.drawable.img_physical_seal);
        } else {
            holder.sealImage.setImageURIWithMemory(Uri.parse(ImageUrlUtils.getSealImageUrl(context, seal.getId())));
        }
        bindStatus(holder, seal);
        holder.sealNameText.setText(seal.getSealName());
        holder.createTimeText.setText(seal.getCreateTime());
        // An empty check message leaves the rejection text as inflated.
        if (!TextUtils.isEmpty(seal.getCheckMsg())) {
            holder.rejectReasonText.setText(seal.getCheckMsg());
        }
        if (showOperate && seal.isCanMake()) {
            holder.updateText.setVisibility(View.VISIBLE);
        } else {
            holder.updateText.setVisibility(View.GONE);
        }
        showUserNames(seal.getUsers(), holder.userText);
        bindActions(position, holder, seal);
        container.addView(view);
        // The page view itself serves as the key object. This is why isViewFromObject compares by
        // identity and destroyItem casts the object back to a View.
        return view;
    }

    /**
     * Because this returns POSITION_NONE, ViewPager drops and re-creates all pages after
     * notifyDataSetChanged, so new flags or data show at once.
     */
    @Override
    public int getItemPosition(Object object) {
        //这个方法告诉ViewPager数据源是否发生切换（是否对HolderView进行刷新）
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public class SealViewHolder {
        private FrescoView sealImage;
        private TagShapeView statusTag;
        private LinearLayout rejectReasonLayout;
        private LinearLayout createTimeLayout;
        private TextView rejectReasonText;
        private TextView createTimeText;
        private LinearLayout sealUseLayout;
        private TextView sealNameText;
        private TextView userText;
        private IconFontView operateIcon;
        private TextView updateText;
        private IconFontView updateTipIcon;

        public SealViewHolder(View view) {
            sealImage = (FrescoView) view.findViewById(R.id.fresco_seal);
            statusTag = (TagShapeView) view.findViewById(R.id.tv_status);
            rejectReasonLayout = (LinearLayout) view.findViewById(R.id.ll_reject_reason);
            createTimeLayout = (LinearLayout) view.findViewById(R.id.ll_create_time);
            rejectReasonText = (TextView) view.findViewById(R.id.tv_reject_reason);
            createTimeText = (TextView) view.findViewById(R.id.tv_create_time);
            sealUseLayout = (LinearLayout) view.findViewById(R.id.ll_seal_use);
            sealNameText = (TextView) view.findViewById(R.id.tv_seal_name);
            userText = (TextView) view.findViewById(R.id.tv_user);
            operateIcon = (IconFontView) view.findViewById(R.id.ifv_seal_operate);
            updateText = (TextView) view.findViewById(R.id.tv_seal_update);
            updateTipIcon = view.findViewById(R.id.tv_update_tip);
        }
    }

    public interface OnSealActionListener {
        void onOperate(View view, int position);

        void onUpdate();
    }
}
