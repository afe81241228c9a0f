/*
 * Shows a list of company accounts as cards, marking the one whose company id matches the id saved
 * in preferences and showing each card's authorization state. The adapter inflates one card layout
 * per row, and its holder binds each bean: a status icon after the name, an optional "changing"
 * note, a role line, and an authorize or recover link for unauthorized entries. All clicks go to
 * one listener set through setActionListener. The listener is read when the click happens, so it
 * can be set after rows are bound.
 */
package com.gy.jaltenia.business.mine.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.view.IconImageSpan;
import com.gy.jaltenia.ui.view.SizedTextSpan;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;

import java.util.List;

/**
 * 企业账号的adapter.
 */
public class CompanyAuthAdapter extends StatusAdapter<CompanyAuthStatusBean> {
    /**
     * Receives card and link clicks; while it is null, clicks do nothing.
     */
    private OnCompanyActionListener listener;

    public CompanyAuthAdapter(Context context, List<CompanyAuthStatusBean> companyList) {
        super(context, companyList);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyViewHolder(inflateView(R.layout.item_my_company, parent));
    }

    public void setActionListener(OnCompanyActionListener listener) {
        this.listener = listener;
    }

    /**
     * A company counts as recovering when it has a business id but no company id yet. Such entries
     * show the corporate name and a recover label, and their link reports the business id.
     */
    private boolean isRecovering(CompanyAuthStatusBean item) {
        return !TextUtils.isEmpty(item.getBizId()) && TextUtils.isEmpty(item.getCompanyId());
    }

    public interface OnCompanyActionListener {
        void onCompanyClick(CompanyAuthStatusBean bean);

        /**
         * For recovering entries authId is the business id and isRecover is true; otherwise it is
         * the auth id and isRecover is false.
         */
        void onAuthClick(String authId, boolean isRecover);
    }

    private class CompanyViewHolder extends GenericViewHolder<CompanyAuthStatusBean> {
        private View itemRoot;
        private CardView cardView;
        private View currentMark;
        private TextView nameText;
        private TextView authTypeText;
        private TextView roleText;
        private LinearLayout jumpAuthLayout;

        public CompanyViewHolder(View item) {
            super(item);
            this.itemRoot = item;
            cardView = item.findViewById(R.id.card_view);
            currentMark = item.findViewById(R.id.view_current);
            nameText = item.findViewById(R.id.tv_company_name);
            authTypeText = item.findViewById(R.id.tv_auth_type);
            roleText = item.findViewById(R.id.tv_my_role);
            jumpAuthLayout = item.findViewById(R.id.ll_jump_auth);
        }

        @Override
        public void bind(int position, List<CompanyAuthStatusBean> data) {
            CompanyAuthStatusBean item = data.get(position);
            // A null entry is skipped without changing the row's views.
            if (item == null) {
                return;
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            // Only the first card gets a 10dp top gap. Every other position resets it to 0, which
            // matters because holders are reused.
            params.topMargin = position == 0 ? DisplayUtil.dp2px(10) : 0;
            if (TextUtils.equals(PrefUtils.getCompanyId(context), item.getCompanyId())) {
                currentMark.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or
                // not the card is current.
                currentMark.setVisibility(View.INVISIBLE);
            }
            // companyTip stays empty unless the company is authorized and in a change process.
            String companyTip = "";
            IconImageSpan imageSpan;
            if (item.isAuth()) {
                if (item.isChange()) {
                    imageSpan = new IconImageSpan(context, R.drawable.icon_company_auth_change);
                    companyTip = ResUtils.getString(R.string.mine_company_changing);
                } else {
                    imageSpan = new IconImageSpan(context, R.drawable.icon_company_auth_yes);
                }
                // Authorized companies need no further step, so the authorize link is hidden; only
                // unauthorized ones show it.
                jumpAuthLayout.setVisibility(View.GONE);
            } else {
                imageSpan = new IconImageSpan(context, R.drawable.icon_company_auth_no);
                jumpAuthLayout.setVisibility(View.VISIBLE);
            }
            // The two trailing spaces each have a job: the last one is replaced by the status
            // icon, and the first separates the icon from the name.
            String companyLabel = item.getName() + "  ";
            if (isRecovering(item)) {
                companyLabel = item.getCorpName() + "  ";
                authTypeText.setText(R.string.mine_company_recover_ing);
            } else {
                authTypeText.setText(R.string.mine_company_go_auth);
            }
            String role = item.getRole();
            SpannableString spannableString = new SpannableString(companyLabel + companyTip);
            // The icon covers only the final space. For example, "Acme" gives "Acme  " of length
            // 6, and the span covers index 5, so the icon sits right after the name.
            spannableString.setSpan(imageSpan, companyLabel.length() - 1, companyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(companyTip)) {
                // Any note after the label is drawn smaller and in the theme color.
                spannableString.setSpan(new SizedTextSpan(10, ThemeColors.getThemeColor()), companyLabel.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nameText.setText(spannableString);
            if (TextUtils.isEmpty(role)) {
                roleText.setVisibility(View.GONE);
            } else {
                roleText.setVisibility(View.VISIBLE);
                roleText.setText(context.getString(R.string.mine_company_list_my_role, role));
            }
            jumpAuthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (isRecovering(item)) {
                            listener.onAuthClick(item.getBizId(), true);
                        } else {
                            listener.onAuthClick(item.getAuthId(), false);
                        }
                    }
                }
            });
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only authorized companies react to a row tap; unauthorized ones act through
                    // the link instead.
                    if (listener != null && item.isAuth()) {
                        listener.onCompanyClick(item);
                    }
                }
            });
        }
    }
}
