/*
 * Shows employees as rows grouped under letter headers, and lets a side index jump to a letter.
 * Rows must arrive sorted by sort letter. A header is drawn only where a row's letter differs from
 * the row before, and getPositionForSection scans from the top for the first row whose first
 * character equals the section code. Taps go to an optional OnEmployeeClickListener along with the
 * bound employee.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.EmployeeDesc;
import com.gy.jaltenia.util.ImageUrlUtils;

import java.util.ArrayList;

/**
 * 员工列表适配器
 */
public class EmployeeAdapter extends RecyclerView.Adapter implements SectionIndexer {
    private Context context;
    private ArrayList<EmployeeDesc> employees;

    /**
     * Optional; when null, taps on rows do nothing.
     */
    private OnEmployeeClickListener listener;

    /**
     * 构造方法
     */
    public EmployeeAdapter(Context context, ArrayList<EmployeeDesc> employees) {
        this.context = context;
        this.employees = employees;
    }

    public void setOnEmployeeClickListener(OnEmployeeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int index = 0; index < getItemCount(); index++) {
            String sortStr = employees.get(index).getSortLetter();
            if (TextUtils.isEmpty(sortStr)) {
                return -1;
            }
            //sortStr.charAt(0)转换成首字母对应的 assic码
            if (sortStr.charAt(0) == section) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return employees.get(position).getSortLetter().charAt(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EmployeeDesc employeeDesc = employees.get(position);
        EmployeeViewHolder vh = (EmployeeViewHolder) holder;
        vh.avatarView.setImageURI(Uri.parse(ImageUrlUtils.getAvatarUrl(employeeDesc.getUser())));
        vh.nameText.setText(employeeDesc.getName());
        if (employeeDesc.isDismissed()) {
            vh.dismissView.setVisibility(View.VISIBLE);
        } else {
            vh.dismissView.setVisibility(View.GONE);
        }
        // Example: letters A, A, B put headers on rows 0 and 2 only; the comparison ignores case,
        // so 'a' after 'A' gets no header.
        String currentStr = employeeDesc.getSortLetter();
        if (position == 0) {
            vh.sectionText.setText(currentStr);
            vh.sectionLayout.setVisibility(View.VISIBLE);
        } else {
            String prevStr = employees.get(position - 1).getSortLetter();
            //查找字母第一次出现的位置，根据当前位置和之前一个位置的sortStr是否相同，判断是否需要分组 title
            if (!currentStr.equalsIgnoreCase(prevStr)) {
                vh.sectionText.setText(currentStr);
                vh.sectionLayout.setVisibility(View.VISIBLE);
            } else {
                vh.sectionLayout.setVisibility(View.GONE);
            }
        }

        // The listener field is read at click time, so one set after binding still takes effect.
        vh.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmployeeClick(employeeDesc);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmployeeViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_employee, parent, false));
    }

    public interface OnEmployeeClickListener {
        void onEmployeeClick(EmployeeDesc employee);
    }

    /**
     * 列表元素 ViewHolder
     */
    private class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private SimpleDraweeView avatarView;
        private TextView nameText;
        private TextView infoText;
        private TextView sectionText;
        private LinearLayout sectionLayout;
        private View dismissView;

        /**
         * 构造方法，获取子View
         */
        public EmployeeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_title);
            infoText = (TextView) itemView.findViewById(R.id.tv_info);
            sectionText = (TextView) itemView.findViewById(R.id.tv_section);
            sectionLayout = (LinearLayout) itemView.findViewById(R.id.ll_section);
            dismissView = itemView.findViewById(R.id.view_dismiss);

            // The info line is always hidden for employee rows.
            infoText.setVisibility(View.GONE);
        }
    }
}
