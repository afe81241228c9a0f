/*
 * Shows a list of Contact records in a RecyclerView with one of two row layouts per item.
 * getItemViewType picks the layout code, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it according to the holder's class. Entries whose type is "COMPANY" get a
 * row with a logo, the tenant name and an operator line. All other entries get a row with an
 * avatar, the tenant name and a formatted phone. Row taps go to an optional ContactClickListener
 * with the position captured when the row was bound.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.view.FrescoView;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, assigned as is. A caller that changes it must notify the adapter before
     * the next layout.
     */
    private List<Contact> contacts;
    private Context context;

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private ContactClickListener clickListener;

    public ContactAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Called from each row's click handler with the position captured at bind time. The view
     * argument is not used.
     */
    private void onRowClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    public void setClickListener(ContactClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals handles null, so a contact with a null type gets the person layout code
        // 100 instead of throwing.
        if (TextUtils.equals(contacts.get(position).getType(), "COMPANY")) {
            return 101;
        }
        return 100;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Contact item = contacts.get(position);
        // Holders come only from onCreateViewHolder, which makes one of these two classes, so one
        // of the two branches below fills each row.
        if (holder instanceof PersonContactViewHolder) {
            PersonContactViewHolder viewHolder = (PersonContactViewHolder) holder;
            viewHolder.avatarView.setImageURIWithMemory(Uri.parse(ImageUrlUtils.getAvatarUrl(item.getTenantId())));
            viewHolder.nameText.setText(item.getTenantName());
            viewHolder.phoneText.setText(ResUtils.formatPhone(item.getContact()));
        }
        if (holder instanceof CompanyContactViewHolder) {
            CompanyContactViewHolder viewHolder = (CompanyContactViewHolder) holder;
            viewHolder.iconView.setImageURIWithMemory(Uri.parse(ImageUrlUtils.getLogoImageUrl(item.getTenantId())));
            viewHolder.companyText.setText(item.getTenantName());
            // The add_signatory_operate format string receives the recipient name first and then
            // the formatted phone, so the resource must take two arguments in that order.
            viewHolder.operateText.setText(String.format(context.getString(R.string.add_signatory_operate), item.getRecipientName(), ResUtils.formatPhone(item.getContact())));
        }

        // Each bind replaces the listener on the reused row view, so a tap reports the position
        // from the latest bind and not from an earlier item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(position, v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 101, including the 100 used for persons, falls through to the
        // person layout.
        if (viewType == 101) {
            View companyHolder = LayoutInflater.from(context).inflate(R.layout.view_signatory_contact_company, parent, false);
            return new CompanyContactViewHolder(companyHolder);
        }
        View personHolder = LayoutInflater.from(context).inflate(R.layout.view_signatory_contact_person, parent, false);
        return new PersonContactViewHolder(personHolder);
    }

    private class PersonContactViewHolder extends RecyclerView.ViewHolder {

        private FrescoView avatarView;
        private TextView nameText;
        private TextView phoneText;

        public PersonContactViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_signatory_contact);
            nameText = itemView.findViewById(R.id.name_signatory_contact);
            phoneText = itemView.findViewById(R.id.phone_signatory_contact);
        }
    }

    private class CompanyContactViewHolder extends RecyclerView.ViewHolder {

        private FrescoView iconView;
        private TextView companyText;
        private TextView operateText;

        public CompanyContactViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_signatory_contact);
            companyText = itemView.findViewById(R.id.company_signatory_contact);
            operateText = itemView.findViewById(R.id.operate_signatory_contact);
        }
    }

    /**
     * Implemented by the hosting screen, which receives the bound position of the tapped row.
     */
    public interface ContactClickListener {
        void onItemClick(int position);
    }
}
