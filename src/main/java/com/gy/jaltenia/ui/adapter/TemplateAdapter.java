/*
 * Renders a flat list of TemplateRow objects with one layout for all row types, choosing the
 * content by the row's type at bind time. Template rows build their entries as TextViews created
 * in code and added to the row's inner LinearLayout, one per TemplateItem. The list is kept by
 * reference, and the adapter sends no change notices itself. A caller that changes the list must
 * notify the adapter.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.TemplateItem;
import com.gy.jaltenia.ui.model.TemplateRow;

import java.util.ArrayList;

/**
 * The templates by company and category: a type-0 row shows the company and its template count,
 * a type-1 row the category, a type-2 row the category's templates, each of which the listener
 * gets on a tap.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.RowHolder> {
    private final Context context;
    private final ArrayList<TemplateRow> rows;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(TemplateItem item);
    }

    public TemplateAdapter(Context context, ArrayList<TemplateRow> rows) {
        this.context = context;
        this.rows = rows;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_template_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        TemplateRow row = rows.get(position);
        // A recycled holder may still hold template views from an earlier row, so they are removed
        // before any type is bound; otherwise entries would pile up.
        holder.templatesLayout.removeAllViews();
        if (row.getType() == 0) {
            // Example: a company row whose name is X and whose count is 3 shows "X (3)".
            holder.titleText.setText(row.getCompanyName() + " (" + row.getTemplatesCount() + ")");
        } else if (row.getType() == 1) {
            holder.titleText.setText(row.getCategoryName());
        } else {
            // Any type other than 0 and 1 lands here and is drawn as a template list with an empty
            // title.
            holder.titleText.setText("");
            for (final TemplateItem template : row.getTemplates()) {
                TextView templateText = new TextView(context);
                // setPadding takes raw pixels, so the 12 above and below each entry is not scaled
                // by screen density.
                templateText.setPadding(0, 12, 0, 12);
                templateText.setText(template.getTitle());
                templateText.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(template);
                    }
                });
                holder.templatesLayout.addView(templateText);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final LinearLayout templatesLayout;

        RowHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title_template_row);
            templatesLayout = (LinearLayout) itemView.findViewById(R.id.templates_template_row);
        }
    }
}
