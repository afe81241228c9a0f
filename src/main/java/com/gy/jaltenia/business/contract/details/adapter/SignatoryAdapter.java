/*
 * Supplies a recycler list with Signatory rows and picks one of two holders from each item's own
 * view type: type 0 builds the shared DefaultSignatoryHolder and type 1 the nested
 * WaitJoinSignatoryHolder. Every holder gets the Contract passed to the constructor, and through
 * BaseSignatoryHolder it also gets the same DetailActionListener, so this adapter is where
 * contract state and click callbacks reach the rows. The nested holder finds its views once when
 * it is built. On each bind it sets their text, colors and visibility from the Signatory, the
 * Contract and the NameChecker rules, and it sends taps on the more icon to the listener.
 */
package com.gy.jaltenia.business.contract.details.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.details.listener.DetailActionListener;
import com.gy.jaltenia.business.contract.details.stream.BaseSignatoryHolder;
import com.gy.jaltenia.business.contract.details.stream.DefaultSignatoryHolder;
import com.gy.jaltenia.config.ContractStatusUtils;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.upload.system.NameChecker;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.view.IconFontView;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程签署人列表Adapter
 */

public class SignatoryAdapter extends StatusAdapter<Signatory> {

    /**
     * Every holder created here gets this listener. It may be null, and the click handlers shown
     * check it for null before calling it.
     */
    private DetailActionListener listener;
    /**
     * Handed to each holder only when the holder is created, and the holders keep their own
     * reference. Reassigning this field would not reach holders that already exist.
     */
    private Contract contract;

    public SignatoryAdapter(Context context, ArrayList<Signatory> signatories, Contract contract, DetailActionListener listener) {
        super(context, signatories);
        this.contract = contract;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The Signatory decides its own row type, so the data chooses the layout. Only the values
        // 0 and 1 are mapped to a holder in onCreateViewHolder.
        return items.get(position).getItemViewType();
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GenericViewHolder holder = null;
        // Type 0 is the standard signatory row and type 1 is the wait-join row. Any other value
        // leaves holder as null.
        switch (viewType){
            case 0:
                holder = new DefaultSignatoryHolder(inflateView(R.layout.item_contract_stream_default, parent), contract);
                break;
            case 1:
                holder = new WaitJoinSignatoryHolder(inflateView(R.layout.item_contract_wait_join_sigantory, parent), contract);
                break;
        }
        // The instanceof test is also false for null, so the listener is attached only when a
        // holder was actually built.
        if (holder instanceof BaseSignatoryHolder) {
            ((BaseSignatoryHolder) holder).setListener(listener);
        }
        return holder;
    }

    /**
     * Row holder for view type 1. It shows the join-type prefix, a status tag, a warning icon,
     * contact or operator details and the pending-join count, plus a more icon that opens the join
     * menu through the listener.
     */
    private static class WaitJoinSignatoryHolder extends BaseSignatoryHolder {

        private RelativeLayout rootLayout;

        private LinearLayout signatoryInfoLayout;               //签署方信息

        private IconFontView warningIcon;

        private TextView joinTypeText;              //签署方前缀

        private TextView contractText;

        private LinearLayout operatorLayout;

        private TextView recipientNameText;             //受托方(经办人员）

        private TextView recipientContactText;          //受托方联系方式

        private TextView joinCountText;            //待加入数量

        private IconFontView moreIcon;              //更多图标按钮

        /**
         * This holder's own reference to the adapter's contract. bind reads it for the join count
         * and the add-receiver permission.
         */
        private Contract contract;

        private TagShapeView statusTag;

        public WaitJoinSignatoryHolder(View itemView, Contract contract) {
            super(itemView);
            this.contract = contract;
            rootLayout = itemView.findViewById(R.id.rel_root_holder);
            signatoryInfoLayout = itemView.findViewById(R.id.ll_signatory_info);
            warningIcon = itemView.findViewById(R.id.ifv_waring);
            joinTypeText = itemView.findViewById(R.id.tv_wait_join_type);
            contractText = itemView.findViewById(R.id.tv_signatory_contract);
            operatorLayout = itemView.findViewById(R.id.ll_operator);
            recipientNameText = itemView.findViewById(R.id.tv_recipient_name);
            recipientContactText = itemView.findViewById(R.id.tv_recipient_contact);
            joinCountText = itemView.findViewById(R.id.tv_join_count);
            statusTag = itemView.findViewById(R.id.item_signatory_status);
            moreIcon = itemView.findViewById(R.id.icon_more);
        }

        /**
         * Returns the warning color when NameChecker flags the signatory and the theme's normal
         * color otherwise. Only the join-type prefix uses it.
         */
        private int signatoryColor(Signatory signatory) {
            if (NameChecker.needsWarning(signatory)) {
                return NameChecker.getWarningColor();
            }
            return ThemeColors.getNormalColor();
        }

        @Override
        public void bind(int position, List<Signatory> signatories) {
            final Signatory signatory = signatories.get(position);
            // Both flags are computed once per bind. operatorHidden hides the contact line for
            // personal signatories and the operator block for the others. isSelfRecipient swaps in
            // the fixed self-recipient name and hides the recipient contact.
            boolean operatorHidden = NameChecker.isHideOperator(signatory);
            boolean isSelfRecipient = NameChecker.isRecipientSelf(signatory);

            joinTypeText.setText(NameChecker.getJoinTypeText(signatory));
            joinTypeText.setTextColor(signatoryColor(signatory));

            statusTag.setSolidColor(ContractStatusUtils.getStatusColor(signatory.getStatus(), signatory.getStatusDesc()));
            statusTag.setText(signatory.getStatusDesc());

            // The warning icon follows the same needsWarning test that colors the join-type
            // prefix, so the two always agree.
            warningIcon.setVisibility(NameChecker.needsWarning(signatory) ? View.VISIBLE : View.GONE);

            // Holders are recycled, so the contact line is reset to GONE first. Only the personal
            // branch can show it again, which stops a company row from keeping a line left over
            // from an earlier personal row.
            contractText.setVisibility(View.GONE);
            boolean isSponsor = contract.isSponsor();
            boolean showSponsor = contract.isShowSponsorName();
            // A personal signatory gets a single contact line and no operator block. A company
            // signatory gets the operator block, with the recipient's name and, unless NameChecker
            // reports the recipient as self, the recipient's contact.
            if (signatory.isPersonal()) {
                operatorLayout.setVisibility(View.GONE);
                contractText.setVisibility(operatorHidden ? View.GONE : View.VISIBLE);
                contractText.setText(NameChecker.getContactText(signatory));
                contractText.setTextColor(NameChecker.shouldHighlightContact(signatory) ? NameChecker.getWarningColor() : ThemeColors.getMutedColor());
            } else {
                boolean showRecipientContact = !isSelfRecipient;
                operatorLayout.setVisibility(operatorHidden ? View.GONE : View.VISIBLE);
                recipientContactText.setVisibility(showRecipientContact ? View.VISIBLE : View.GONE);
                recipientContactText.setText(NameChecker.getContactText(signatory));
                recipientContactText.setTextColor(NameChecker.shouldHighlightContact(signatory) ? NameChecker.getWarningColor() : ThemeColors.getMutedColor());
                // A self recipient always gets the warning color on its name. Other recipients get
                // it only when shouldHighlightName returns true, and otherwise the muted color.
                if (isSelfRecipient) {
                    recipientNameText.setText(NameChecker.getSelfRecipientName());
                    recipientNameText.setTextColor(NameChecker.getWarningColor());
                } else {
                    recipientNameText.setText(NameChecker.getRecipientName(signatory));
                    recipientNameText.setTextColor(NameChecker.shouldHighlightName(signatory) ? NameChecker.getWarningColor() : ThemeColors.getMutedColor());
                }
            }

            // The count comes from the contract, not from the signatory, so every wait-join row of
            // one contract shows the same number. For example, 3 formats
            // contract_detail_join_count with "3", while 0 or a negative count hides the text.
            int waitJoinCount = contract.getJoinCount();
            if (waitJoinCount > 0) {
                joinCountText.setVisibility(View.VISIBLE);
                joinCountText.setText(ResUtils.formatString(R.string.contract_detail_join_count, waitJoinCount + ""));
            } else {
                joinCountText.setVisibility(View.GONE);
            }

            // The more icon shows only when the contract allows adding receivers, the signatory is
            // not the sponsor, and the signatory is a pre-signatory. INVISIBLE keeps the icon's
            // space in the layout, unlike GONE, so the row does not shift.
            moreIcon.setVisibility(contract.isAddReceiverable() && !signatory.isSponsor() && signatory.isPreSignagory() ? View.VISIBLE : View.INVISIBLE);
            // The click listener is set again on every bind, so the callback captures the
            // signatory at this position and not one from an earlier use of the recycled row.
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is the inherited field and is read when the click happens, so a
                    // listener set after binding is still the one used.
                    if (listener != null) {
                        if (contract == null) return;
                        listener.onJoinMenuClick(contract,signatory);
                    }
                }
            });
        }

    }
}
