/*
 * Lists employee search results with an avatar, name and contact line, grouped by which field
 * matched and headed by a label at the start of each group. updateEmployees flattens the search
 * maps into one ordered list and stores a label on each employee, and getView compares
 * neighbouring labels to place headers. Clicking a row passes the employee at that position to the
 * listener.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.EmployeeDesc;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.SearchFilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Classname EmployeeListAdapter
 */
public class EmployeeListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Filled only by updateEmployees and read by getCount, getItem and getView.
     */
    private ArrayList<EmployeeDesc> employees = new ArrayList<>();
    private OnEmployeeSelectedListener listener;

    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(EmployeeDesc employee);
    }

    public EmployeeListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnEmployeeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list with the given results. Each map holds one EmployeeDesc under a
     * SearchFilter type key; that key picks the bucket and the label stored on the employee object
     * itself, changing the caller's objects. Name, pinyin and contact keys are tested in that
     * order and only the first match counts, so maps with none of them are dropped.
     */
    public void updateEmployees(ArrayList<HashMap<Integer, Object>> searchResults) {
        this.employees.clear();

        ArrayList<EmployeeDesc> employeeNames = new ArrayList<>();
        ArrayList<EmployeeDesc> employeeContacts = new ArrayList<>();
        ArrayList<EmployeeDesc> employeePinyin = new ArrayList<>();

        for (int i = 0; i < searchResults.size(); i++) {
            HashMap<Integer, Object> map = searchResults.get(i);
            if(map.containsKey(SearchFilter.TYPE_NAME)) {
                EmployeeDesc employee = (EmployeeDesc) map.get(SearchFilter.TYPE_NAME);
                employee.setSearchResource(context.getString(R.string.employee_name));
                employeeNames.add(employee);
            } else if(map.containsKey(SearchFilter.TYPE_PINYIN)) {
                EmployeeDesc employee = (EmployeeDesc) map.get(SearchFilter.TYPE_PINYIN);
                employee.setSearchResource(context.getString(R.string.employee_pinyin));
                employeePinyin.add(employee);
            } else if(map.containsKey(SearchFilter.TYPE_CONTACT)) {
                EmployeeDesc employee = (EmployeeDesc) map.get(SearchFilter.TYPE_CONTACT);
                employee.setSearchResource(context.getString(R.string.employee_mobile));
                employeeContacts.add(employee);
            }
        }
        // Groups are appended as names, pinyin, then contacts, keeping each group contiguous so
        // getView shows one header per group.
        this.employees.addAll(employeeNames);
        this.employees.addAll(employeePinyin);
        this.employees.addAll(employeeContacts);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int i) {
        return employees.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeViewHolder viewHolder;
        // A view is inflated only when none is recycled; its children are kept in a holder stored
        // as the view's tag and reused on later binds.
        if(convertView == null) {
            viewHolder = new EmployeeViewHolder();
            View itemView = inflater.inflate(R.layout.view_employee, null);
            viewHolder.itemView = itemView;
            viewHolder.avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.tv_title);
            viewHolder.infoText = (TextView) itemView.findViewById(R.id.tv_info);
            viewHolder.sectionText = (TextView) itemView.findViewById(R.id.tv_section);
            viewHolder.sectionLayout = (LinearLayout) itemView.findViewById(R.id.ll_section);
            itemView.setTag(viewHolder);
            convertView = itemView;
        } else {
            viewHolder = (EmployeeViewHolder) convertView.getTag();
        }

        final EmployeeDesc employee = employees.get(position);
        // The avatar address comes from ImageUrlUtils for the employee's user and is loaded by the
        // Fresco drawee view.
        viewHolder.avatar.setImageURI(Uri.parse(ImageUrlUtils.getAvatarUrl(employee.getUser())));
        viewHolder.nameText.setText(employee.getName());
        viewHolder.infoText.setVisibility(View.VISIBLE);
        viewHolder.infoText.setText(employee.getContract());

        String resource = employee.getSearchResource();
        // A header appears on the first row and wherever the label changes from the row above;
        // with labels [name, pinyin, pinyin] headers show on rows 0 and 1 only.
        if(position == 0) {
            viewHolder.sectionText.setText(resource);
            viewHolder.sectionLayout.setVisibility(View.VISIBLE);
        } else {
            String prevResource = employees.get(position - 1).getSearchResource();
            if(!resource.equals(prevResource)) {
                viewHolder.sectionText.setText(resource);
                viewHolder.sectionLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sectionLayout.setVisibility(View.GONE);
            }
        }

        // The employee is looked up by position when the click happens, so if the list was
        // replaced since binding, the listener gets whatever now sits at that position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onEmployeeSelected(employees.get(position));
                }
            }
        });

        return convertView;
    }

    private class EmployeeViewHolder {
        public View itemView;
        public SimpleDraweeView avatar;
        public TextView nameText;
        public TextView infoText;
        public TextView sectionText;
        public LinearLayout sectionLayout;
    }
}
