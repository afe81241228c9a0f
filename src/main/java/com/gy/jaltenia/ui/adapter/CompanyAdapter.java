/*
 * Binds each Profile in the caller's list to an item_mine_company card showing the tenant name and
 * an authenticated or unauthenticated label. The label is chosen from the tenant status. Taps on
 * the organisation, seal, invite and status views go to a single OnCompanyActionListener. That
 * listener has to be set before rows are bound, because binding skips click wiring when none is
 * present. The status tap calls onEnterpriseAuthClick or onAuthStatusClick depending on whether
 * the profile has an enterprise id.
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Profile;
import com.gy.jaltenia.ui.model.type.TenantStatusType;

import java.util.ArrayList;

/**
 * The user's companies on the "mine" tab, one card each: the name, its verification state and
 * the organisation, seal and invitation entries. The verification state opens the enterprise's
 * authorisation where the company has one, else the company's own.
 */
public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyHolder> {

    private LayoutInflater inflater;
    private ArrayList<Profile> companies;
    /**
     * Read only at bind time, so a listener set later reaches a card only once that card is bound
     * again.
     */
    private OnCompanyActionListener listener;

    /**
     * Callbacks for a card's tappable views; each one receives the Profile of the card that was
     * tapped.
     */
    public interface OnCompanyActionListener {
        void onOrganizationClick(Profile profile);

        void onSealClick(Profile profile);

        void onInviteClick(Profile profile);

        void onEnterpriseAuthClick(Profile profile);

        void onAuthStatusClick(Profile profile);
    }

    public CompanyAdapter(Activity activity, ArrayList<Profile> companies) {
        this.inflater = LayoutInflater.from(activity);
        this.companies = companies;
    }

    public void setOnCompanyActionListener(OnCompanyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    @Override
    public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyHolder(inflater.inflate(R.layout.item_mine_company, parent, false));
    }

    @Override
    public void onBindViewHolder(CompanyHolder holder, int position) {
        final Profile profile = companies.get(position);
        holder.nameText.setText(profile.getTenantName());
        // Only FULL counts as authenticated; any other status, null included, shows the
        // unauthenticated label.
        holder.authText.setText(profile.getTenantStatus() == TenantStatusType.FULL
                ? R.string.auth_company_authenticated : R.string.auth_company_unauthenticated);
        // Without a listener, binding stops here and no click handler is attached in this pass.
        if (listener == null) {
            return;
        }
        // Each lambda captures this row's profile, so a tap reports the company the row was last
        // bound to.
        holder.organizationText.setOnClickListener(v -> listener.onOrganizationClick(profile));
        holder.sealText.setOnClickListener(v -> listener.onSealClick(profile));
        holder.inviteText.setOnClickListener(v -> listener.onInviteClick(profile));
        holder.authText.setOnClickListener(v -> {
            // A null or empty enterprise id means the company has no enterprise, so its own
            // authorisation status opens instead.
            if (TextUtils.isEmpty(profile.getEnterpriseId())) {
                listener.onAuthStatusClick(profile);
            } else {
                listener.onEnterpriseAuthClick(profile);
            }
        });
    }

    static class CompanyHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView authText;
        private TextView organizationText;
        private TextView sealText;
        private TextView inviteText;

        CompanyHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name_mine_company);
            authText = (TextView) itemView.findViewById(R.id.auth_mine_company);
            organizationText = (TextView) itemView.findViewById(R.id.organization_mine_company);
            sealText = (TextView) itemView.findViewById(R.id.seal_mine_company);
            inviteText = (TextView) itemView.findViewById(R.id.invite_mine_company);
        }
    }
}
