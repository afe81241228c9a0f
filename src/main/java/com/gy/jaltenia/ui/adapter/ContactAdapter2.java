/*
 * Lists contacts in a RecyclerView, shows a letter header above the first contact of each group,
 * and reports row taps to an optional listener. While binding, a row's header visibility is
 * decided by comparing its sort letter with the previous row's, so the list must already be
 * ordered by sort letter for each header to appear once. As a SectionIndexer it maps a character
 * code to the first row whose pinyin starts with that character, and a row to the code of its
 * first pinyin character.
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.ui.activity.ContactChooseActivity;

import java.util.ArrayList;

public class ContactAdapter2 extends RecyclerView.Adapter implements SectionIndexer {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list, which is then held by
     * reference.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    private OnContactClickListener listener = null;


    public ContactAdapter2(ContactChooseActivity activity, ArrayList<Contact> contacts) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.contacts = contacts;
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }


    @Override
    public int getPositionForSection(int section) {
        // Linear scan comparing the section, taken as a character code, with the upper-cased first
        // pinyin character. For example, section 'B' (66) returns the first row whose pinyin
        // starts with b or B. The result is -1 when no row matches, and an empty pinyin string
        // throws at charAt(0).
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = contacts.get(i).getPinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (contacts != null && contacts.size() != 0) {
            // Returns the first pinyin character as its int code without changing its case, e.g.
            // "zhang" gives 122. An empty list returns 0.
            return contacts.get(position).getPinyin().charAt(0);
        } else {
            return 0;
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Contact contact = contacts.get(position);
        if (holder instanceof ContactViewHolder) {
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            contactViewHolder.nameView.setText(contact.getTenantName());
            contactViewHolder.mobileView.setText(contact.getContact());
            String section = contact.getSortLetter();
            // The first row always shows its header. A later row shows one only when its sort
            // letter differs from the previous row's, ignoring case. GONE must be set explicitly
            // because a reused holder may still show a header from an earlier bind.
            if (position == 0) {
                contactViewHolder.sectionView.setText(section);
                contactViewHolder.sectionLayout.setVisibility(View.VISIBLE);
            } else if (!section.equalsIgnoreCase(contacts.get(position - 1)
                    .getSortLetter())) {
                contactViewHolder.sectionView.setText(section);
                contactViewHolder.sectionLayout.setVisibility(View.VISIBLE);
            } else {
                contactViewHolder.sectionLayout.setVisibility(View.GONE);
            }
            contactViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it can be set or replaced after rows
                    // are bound.
                    if (listener != null) {
                        listener.onContactClick(position, contact);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(inflater.inflate(R.layout.view_contact_choose_item, parent, false));
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView nameView;
        private TextView mobileView;
        private TextView companyView;
        private TextView sectionView;
        private LinearLayout sectionLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            nameView = (TextView) itemView.findViewById(R.id.name_contact_choose);
            mobileView = (TextView) itemView.findViewById(R.id.mobile_contact_choose);
            companyView = (TextView) itemView.findViewById(R.id.company_contact_choose);
            sectionView = (TextView) itemView.findViewById(R.id.tv_section);
            sectionLayout = (LinearLayout) itemView.findViewById(R.id.ll_section);
        }
    }

    /**
     * Receives the adapter position and the Contact that were captured when the row was bound.
     */
    public interface OnContactClickListener {
        public void onContactClick(int position, Contact contact);
    }
}
