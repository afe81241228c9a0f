/*
 * Shows a list of Employee objects using one view type for every row. setList swaps in the given
 * list and redraws everything with notifyDataSetChanged, since no finer change notices are sent.
 * Each bind loads the avatar by user id through ImageUrlUtils. It decides whether to show a
 * section header by comparing the row's sort letter with the row above, so headers mark every
 * change of letter. An unsorted list shows a header for each run of the same letter.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Employee rows (avatar, name, contact) on the employee row layout, with a letter header where the
 * sort letter changes. setList keeps the given list itself; null shows nothing.
 */
public class SearchEmployeeAdapter extends RecyclerView.Adapter<SearchEmployeeAdapter.ViewHolder> {
    private final Context context;
    /**
     * Starts empty so the adapter can count and draw before setList is first called.
     */
    private List<Employee> employees = new ArrayList<>();

    public SearchEmployeeAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<Employee> list) {
        employees = list == null ? new ArrayList<Employee>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_employee, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Employee employee = employees.get(position);
        // Without a user the avatar gets a null Uri, so a recycled row does not keep another
        // employee's picture.
        if (employee.getUser() != null) {
            holder.avatarView.setImageURI(Uri.parse(ImageUrlUtils.getAvatarUrl(employee.getUser().getId())));
        } else {
            holder.avatarView.setImageURI((Uri) null);
        }
        holder.nameText.setText(employee.getName());
        holder.infoText.setText(employee.getContact());
        String letter = employee.getSortLetter();
        // Example: letters A, A, B give headers at rows 0 and 2 only. The comparison ignores case,
        // so a followed by A shows one header. A null or empty letter shows no header on that row.
        boolean header = !TextUtils.isEmpty(letter)
                && (position == 0 || !letter.equalsIgnoreCase(employees.get(position - 1).getSortLetter()));
        holder.sectionText.setText(letter);
        holder.sectionLayout.setVisibility(header ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView avatarView;
        private final TextView nameText;
        private final TextView infoText;
        private final TextView sectionText;
        private final LinearLayout sectionLayout;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_title);
            infoText = (TextView) itemView.findViewById(R.id.tv_info);
            sectionText = (TextView) itemView.findViewById(R.id.tv_section);
            sectionLayout = (LinearLayout) itemView.findViewById(R.id.ll_section);
        }
    }
}
