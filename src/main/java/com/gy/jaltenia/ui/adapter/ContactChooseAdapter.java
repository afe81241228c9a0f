/*
 * Shows contact search results in a list, grouped by which field matched and headed by a section
 * label at the start of each group. updateContacts turns the search maps into one ordered list and
 * stores a label on each contact, and getView reads those labels back to decide where headers go.
 * Clicking a row reports its position and contact to the listener set through setListener.
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.ui.activity.ContactChooseActivity;
import com.gy.jaltenia.util.SearchFilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Classname ContactChooseAdapter
 */
public class ContactChooseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Flattened, grouped result of the last updateContacts call; getCount, getItem and getView all
     * read this list, so it must be rebuilt only through updateContacts.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Stays null until setListener is called; row clicks do nothing while it is null.
     */
    private OnContactSelectedListener listener = null;

    public interface OnContactSelectedListener {
        void onContactSelected(int position, Contact contact);
    }

    /**
     * The activity supplies both the inflater and the strings used as section labels in
     * updateContacts.
     */
    public ContactChooseAdapter(ContactChooseActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setListener(OnContactSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list with the given results. Each map is expected to hold one Contact
     * under a SearchFilter type key. That type picks the bucket and the label written into the
     * Contact object itself, so the objects the caller passed in are changed. An empty input
     * leaves the list empty and still notifies the view.
     */
    public void updateContacts(ArrayList<HashMap<Integer, Object>> searchResults) {
        contacts.clear();

        ArrayList<Contact> contactNames = new ArrayList<>();
        ArrayList<Contact> contactPinyin = new ArrayList<>();
        ArrayList<Contact> contactContacts = new ArrayList<>();
        ArrayList<Contact> contactCompany = new ArrayList<>();

        // Keys are tested in the order name, pinyin, contact, company, and only the first match is
        // used, so a map holding several keys lands in one bucket only; maps with none of these
        // keys are dropped.
        for (int i = 0; i < searchResults.size(); i++) {
            HashMap<Integer, Object> map = searchResults.get(i);
            if(map.containsKey(SearchFilter.TYPE_NAME)) {
                Contact contact = (Contact) map.get(SearchFilter.TYPE_NAME);
                contact.setSearchResource(activity.getString(R.string.employee_name));
                contactNames.add(contact);
            } else if(map.containsKey(SearchFilter.TYPE_PINYIN)) {
                Contact contact = (Contact) map.get(SearchFilter.TYPE_PINYIN);
                contact.setSearchResource(activity.getString(R.string.employee_pinyin));
                contactPinyin.add(contact);
            } else if(map.containsKey(SearchFilter.TYPE_CONTACT)) {
                Contact contact = (Contact) map.get(SearchFilter.TYPE_CONTACT);
                contact.setSearchResource(activity.getString(R.string.employee_mobile));
                contactContacts.add(contact);
            } else if(map.containsKey(SearchFilter.TYPE_COMPANY)) {
                Contact contact = (Contact) map.get(SearchFilter.TYPE_COMPANY);
                contact.setSearchResource(activity.getString(R.string.common_company));
                contactCompany.add(contact);
            }
        }

        // Groups are appended as names, company, mobile, then pinyin, which differs from the order
        // they are tested; getView relies on each group being contiguous so it shows one header
        // per group.
        contacts.addAll(contactNames);
        contacts.addAll(contactCompany);
        contacts.addAll(contactContacts);
        contacts.addAll(contactPinyin);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;
        View selfDefineView;
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            // A new row is inflated only when there is no recycled view; its looked-up children
            // are kept in a holder stored as the view's tag, so recycled rows skip findViewById.
            selfDefineView = inflater.inflate(R.layout.view_contact_choose_item, null);
            viewHolder.itemLayout = (RelativeLayout) selfDefineView.findViewById(R.id.ll_item);
            viewHolder.nameText = (TextView) selfDefineView.findViewById(R.id.name_contact_choose);
            viewHolder.mobileText = (TextView) selfDefineView.findViewById(R.id.mobile_contact_choose);
            viewHolder.companyText = (TextView) selfDefineView.findViewById(R.id.company_contact_choose);
            viewHolder.sectionText = (TextView) selfDefineView.findViewById(R.id.tv_section);
            viewHolder.sectionLayout = (LinearLayout) selfDefineView.findViewById(R.id.ll_section);
            selfDefineView.setTag(viewHolder);
        } else {
            selfDefineView = convertView;
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        final Contact contact = contacts.get(position);
        viewHolder.nameText.setText(contact.getTenantName());
        viewHolder.mobileText.setText(contact.getContact());
        String resource = contact.getSearchResource();
        // A header shows on the first row and wherever the label differs from the row above. For
        // example, labels [name, name, company] give headers at rows 0 and 2, and the header is
        // hidden on row 1.
        if(position == 0) {
            viewHolder.sectionText.setText(resource);
            viewHolder.sectionLayout.setVisibility(View.VISIBLE);
        } else {
            String prevResource = contacts.get(position - 1).getSearchResource();
            if(!resource.equals(prevResource)) {
                viewHolder.sectionText.setText(resource);
                viewHolder.sectionLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sectionLayout.setVisibility(View.GONE);
            }
        }
        // The listener is set again on every bind so a recycled row reports its current position
        // and contact, not those it showed before.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onContactSelected(position, contact);
                }
            }
        });

        return selfDefineView;
    }

    private class ContactViewHolder {
        private RelativeLayout itemLayout;
        private TextView nameText;
        private TextView mobileText;
        private TextView companyText;
        private TextView sectionText;
        private LinearLayout sectionLayout;
    }
}
