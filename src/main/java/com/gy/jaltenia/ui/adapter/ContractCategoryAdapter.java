/*
 * Binds each CategoryItem name to an item_contract_category row. When a listener is set, a row tap
 * is forwarded with the row's current position and the name bound to it.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.CategoryItem;

import java.util.ArrayList;

/**
 * The contract categories by name; a tap hands the row's position and name to the listener.
 */
public class ContractCategoryAdapter extends RecyclerView.Adapter<ContractCategoryAdapter.CategoryHolder> {
    private final Context context;
    private final ArrayList<CategoryItem> items;
    /**
     * Checked at tap time, so it may be set or replaced after rows are bound.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position, String name);
    }

    public ContractCategoryAdapter(Context context, ArrayList<CategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_contract_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        // The name is captured at bind time, while the position below is read only when the row is
        // tapped.
        final String name = items.get(position).getName();
        holder.nameText.setText(name);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition follows moves the adapter was notified of; it is NO_POSITION
                // (-1) while such a change is still waiting for layout.
                listener.onItemClick(holder.getAdapterPosition(), name);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list live, so additions show after the caller notifies.
        return items.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;

        CategoryHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name_contract_category);
        }
    }
}
