/*
 * Lists a table of rows, each with a name and a code column, and marks the row at selectedIndex
 * with a check view. A tap moves the selection to that row and redraws every row so the old check
 * disappears. It then reports the new index to the listener.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

/**
 * Rows of {name, code} pairs for MobileCodeSelectActivity; one row at a time is checked.
 */
public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CodeHolder> {

    private final LayoutInflater inflater;
    /**
     * Each inner array needs at least two entries: index 0 is shown as the name and index 1 as the
     * code.
     */
    private final String[][] countryCodes;
    /**
     * Starts at the caller's value; a value outside the table, such as -1, means no row shows a
     * check.
     */
    private int selectedIndex;
    private OnSelectListener onSelectListener;

    public CountryCodeAdapter(Context context, String[][] countryCodes, int selectedIndex) {
        this.inflater = LayoutInflater.from(context);
        this.countryCodes = countryCodes;
        this.selectedIndex = selectedIndex;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public CodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CodeHolder(inflater.inflate(R.layout.item_country_code, parent, false));
    }

    @Override
    public void onBindViewHolder(CodeHolder holder, int position) {
        holder.nameView.setText(countryCodes[position][0]);
        holder.codeView.setText(countryCodes[position][1]);
        // INVISIBLE keeps the check's space, so the row layout does not shift as the selection
        // moves.
        holder.checkView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time; if the row's position is pending, this is NO_POSITION (-1), which
            // clears every check and is passed to the listener as is.
            selectedIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (onSelectListener != null) {
                onSelectListener.onSelect(selectedIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countryCodes.length;
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }

    static class CodeHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView codeView;
        final TextView checkView;

        CodeHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_country_name);
            codeView = itemView.findViewById(R.id.tv_country_code);
            checkView = itemView.findViewById(R.id.tv_country_checked);
        }
    }
}
