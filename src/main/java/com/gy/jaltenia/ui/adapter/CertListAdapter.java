/*
 * Binds certificate list rows. Each QysItemCertInfo appears either as an issued certificate
 * (title, validity, serial, issuer, seal image) or as an empty prompt to apply, and hasApplyCert
 * picks which. CertViewHolder looks up its views once. Its bind method fills them and reattaches
 * four click listeners that all route to one CertApplyCallback. The callback is optional and is
 * set after construction through setListener. It is read when a click happens rather than when a
 * row is bound, so until it is set every click does nothing.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.activity.cert.CertApplyCallback;
import com.gy.jaltenia.ui.model.QysItemCertInfo;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.SpanUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.List;

public class CertListAdapter extends StatusAdapter<QysItemCertInfo> {
    /**
     * Receives every row action and may stay null, in which case each click handler below returns
     * without acting. All holders share it, so replacing it affects rows that are already bound.
     */
    private CertApplyCallback listener;

    public CertListAdapter(Context context, List<QysItemCertInfo> items) {
        super(context, items);
        this.items = items;
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever viewType is; bind switches between the
        // certificate block and the empty block inside it.
        return new CertViewHolder(inflateView(R.layout.view_item_cert, parent));
    }

    public void setListener(CertApplyCallback callback) {
        this.listener = callback;
    }

    /**
     * Caches the row's views once, and bind reapplies text and visibility each time the holder is
     * given an item, so every view a branch may change is set again on the next bind.
     */
    class CertViewHolder extends GenericViewHolder<QysItemCertInfo> {
        private RelativeLayout emptyHolder;

        private LinearLayout certInfoHolder;
        private TextView applyView;
        private TextView operatorRecordView;

        private TextView validityView;
        private TextView serialNumberView;
        private TextView issueView;
        private TextView titleView;

        private IconFontView emptyTitleIcon;
        private TextView emptyDescView;

        private ImageView emptyImageView;

        private FrescoView sealView;
        private RelativeLayout redrawHolder;
        private RelativeLayout recordHolder;
        private IconFontView scanIcon;

        private LinearLayout infoHolder;
        private LinearLayout infoEmptyHolder;
        private TextView redrawView;

        public CertViewHolder(View itemView) {
            super(itemView);
            emptyHolder = (RelativeLayout) itemView.findViewById(R.id.rel_empty_cert_holder);
            certInfoHolder = (LinearLayout) itemView.findViewById(R.id.ll_cert_info_holder);
            applyView = (TextView) itemView.findViewById(R.id.item_tv_apply);
            operatorRecordView = (TextView) itemView.findViewById(R.id.item_tv_operator_record);

            validityView = (TextView) itemView.findViewById(R.id.item_tv_cert_validity);
            serialNumberView = (TextView) itemView.findViewById(R.id.item_tv_cert_serialnumber);
            issueView = (TextView) itemView.findViewById(R.id.item_tv_cert_issue);
            titleView = (TextView) itemView.findViewById(R.id.item_tv_cert_title);

            emptyTitleIcon = (IconFontView) itemView.findViewById(R.id.item_ifv_empty_title);
            emptyDescView = (TextView) itemView.findViewById(R.id.item_tv_empty_desc);

            emptyImageView = (ImageView) itemView.findViewById(R.id.item_iv_empty_image);

            sealView = (FrescoView) itemView.findViewById(R.id.fv_cert_seal);
            redrawHolder = (RelativeLayout) itemView.findViewById(R.id.rel_cert_redraw);
            recordHolder = (RelativeLayout) itemView.findViewById(R.id.rel_cert_record);
            scanIcon = (IconFontView) itemView.findViewById(R.id.item_ifv_scan);

            infoHolder = (LinearLayout) itemView.findViewById(R.id.item_ll_info_holder);
            infoEmptyHolder = (LinearLayout) itemView.findViewById(R.id.item_ll_info_empty_holder);
            redrawView = (TextView) itemView.findViewById(R.id.item_tv_redraw);
        }

        /**
         * When isAuthNewCompany is true, onApplyStarted is called with no argument; otherwise
         * onCertInfoReady receives the whole item.
         */
        private void onApplyClick(QysItemCertInfo info, View v) {
            if (listener != null) {
                if (info.isAuthNewCompany())
                    listener.onApplyStarted();
                else
                    listener.onCertInfoReady(info);
            }
        }

        /**
         * Passes the entity's public digest to the callback's onError.
         */
        private void onDigestClick(QysItemCertInfo info, View v) {
            if (listener != null) {
                listener.onError(info.getEntity().getPubDigest());
            }
        }

        /**
         * Position is the value captured by the bind lambda, sent together with the apply type and
         * the entity.
         */
        private void onRedrawClick(QysItemCertInfo info, int position, View v) {
            if (listener != null) {
                listener.onCertSelected(info.getApplyType(), position, info.getEntity());
            }
        }

        /**
         * Hands the entity to onCertDeleted. It is reached from the scan icon, which bindCertInfo
         * shows only when the entity has a validity.
         */
        private void onRecordClick(QysItemCertInfo info, View v) {
            if (listener != null) {
                listener.onCertDeleted(info.getEntity());
            }
        }

        /**
         * Validity decides whether details are shown. When it is empty, the details group and the
         * scan icon are hidden and the placeholder group is shown, and serial and issuer text keep
         * their old values but stay out of sight.
         */
        private void bindCertInfo(QysItemCertInfo info) {
            CertDbEntity entity = info.getEntity();
            if (!TextUtils.isEmpty(entity.getValidity())) {
                infoHolder.setVisibility(View.VISIBLE);
                infoEmptyHolder.setVisibility(View.GONE);
                scanIcon.setVisibility(View.VISIBLE);
                validityView.setText(entity.getValidity());
                serialNumberView.setText(entity.getSericalizeId());
                issueView.setText(entity.getIssure());
            } else {
                infoHolder.setVisibility(View.GONE);
                infoEmptyHolder.setVisibility(View.VISIBLE);
                scanIcon.setVisibility(View.GONE);
            }

            // An enterprise title is formatted from qys_cert_divide_title with the company
            // icon-font glyph and the alias, and colorMatches tints that glyph text in the primary
            // theme color. A personal title is the bare alias. The redraw label also differs by
            // type, so both texts are set on every bind.
            if (info.getApplyType() == CertApplyType.ENTERPRISE) {
                String value = String.format(context.getString(R.string.qys_cert_divide_title), context.getString
                        (R.string.iconfont_cert_company), entity.getCertAlias());
                SpannableString sp = SpanUtils.colorMatches(ThemeColors.getPrimaryColor(), value, context.getString
                        (R.string.iconfont_cert_company));
                titleView.setText(sp);
                redrawView.setText(context.getString(R.string.qys_cert_change_appearance));
            } else {
                titleView.setText(entity.getCertAlias());
                redrawView.setText(context.getString(R.string.qys_cert_redraw));
            }

            // The seal is loaded only when a file key is present. With no key, the image view is
            // hidden so a reused holder shows no earlier seal.
            String fileKey = entity.getFileKey();
            if (!TextUtils.isEmpty(fileKey)) {
                sealView.setVisibility(View.VISIBLE);
                sealView.setImageURINoCache(Uri.parse(ImageUrlUtils.getMobileSealUrl(fileKey)));
            } else {
                sealView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Chooses between four presentations: an issued certificate, or one of three empty prompts
         * (an enterprise with isAuthNewCompany true, any other enterprise, or a personal item).
         * Each branch sets the visibility of both holders, and each empty variant sets
         * emptyDescView's visibility, so nothing carries over from the item the holder showed
         * before.
         */
        @Override
        public void bind(int position, List<QysItemCertInfo> qysItemCertInfos) {
            final QysItemCertInfo info = qysItemCertInfos.get(position);

            if (info.hasApplyCert()) {
                certInfoHolder.setVisibility(View.VISIBLE);
                emptyHolder.setVisibility(View.GONE);

                bindCertInfo(info);
            } else {
                certInfoHolder.setVisibility(View.GONE);
                emptyHolder.setVisibility(View.VISIBLE);

                if (info.getApplyType() == CertApplyType.ENTERPRISE) {
                    if (info.isAuthNewCompany()) {
                        // In this variant the description line is hidden, and both the title and
                        // the button text embed the label from ProprietaryNames.
                        emptyTitleIcon.setText(String.format(context.getString(R.string.qys_cert_company_lp_judge),
                                ProprietaryNames.getProprietaryLabel()));
                        emptyDescView.setVisibility(View.GONE);
                        emptyImageView.setImageResource(R.drawable.icon_cert_company_bg);
                        applyView.setText(String.format(context.getString(R.string.qys_cert_auth_new_company), ProprietaryNames.getProprietaryLabel()));
                    } else {
                        // Builds the same glyph-plus-name title as an issued enterprise
                        // certificate, but uses the item's own name instead of the entity alias.
                        String value = String.format(context.getString(R.string.qys_cert_divide_title),
                                context.getString(R.string.iconfont_cert_company), info.getName());
                        SpannableString sp = SpanUtils.colorMatches(ThemeColors.getPrimaryColor(), value, context
                                .getString(R.string.iconfont_cert_company));
                        emptyTitleIcon.setText(sp);
                        emptyDescView.setVisibility(View.VISIBLE);
                        emptyDescView.setText(String.format(context.getString(R.string.qys_cert_company_lp_apply_cert),
                                ProprietaryNames.getProprietaryLabel()));
                        emptyImageView.setImageResource(R.drawable.icon_cert_seal_bg);
                        applyView.setText(context.getString(R.string.qys_cert_apply));
                    }
                } else {
                    // Personal prompts reuse the plain apply label from the enterprise branch
                    // above, with their own tip text and image.
                    emptyTitleIcon.setText(context.getString(R.string.qys_cert_person_apply_tips));
                    emptyDescView.setVisibility(View.GONE);
                    emptyImageView.setImageResource(R.drawable.icon_cert_person_bg);
                    applyView.setText(context.getString(R.string.qys_cert_apply));
                }
            }

            // Listeners are reattached on every bind in both layouts, replacing the previous
            // item's listeners, so each lambda holds this bind's info and position.
            applyView.setOnClickListener(v -> {
                onApplyClick(info, v);
            });

            recordHolder.setOnClickListener(v -> {
                onDigestClick(info, v);
            });

            redrawHolder.setOnClickListener(v -> {
                onRedrawClick(info, position, v);
            });

            scanIcon.setOnClickListener(v -> {
                onRecordClick(info, v);
            });
        }
    }
}
