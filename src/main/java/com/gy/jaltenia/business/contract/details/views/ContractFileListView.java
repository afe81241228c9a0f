/*
 * Compound LinearLayout that inflates its own layout and adds one row per non-null Document to
 * file_holder. Each row shows an optional fold title, the document title and a terminated tag.
 * setData replaces the stored list and re-renders, and a row tap reports the document's list index
 * and the document to the registered listener.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.ArrayList;
import java.util.List;

public class ContractFileListView extends LinearLayout {

    private Context context;
    private LinearLayout fileHolder;
    /**
     * Holds a copy of the data passed to setData, so later changes to the caller's list show only
     * after another setData call.
     */
    private ArrayList<Document> documents = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, Document item);
    }

    public ContractFileListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractFileListView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_contract_file_list, this, true);

        fileHolder = findViewById(R.id.file_holder);
        // The list is still empty here, so this leaves the holder with no rows.
        renderFiles();
    }

    private void onFileClicked(int position, Document item, View v) {
        // Taps made before a listener is set are ignored.
        if (listener != null) {
            listener.onItemClick(position, item);
        }
    }

    private void renderFiles() {
        if (fileHolder == null) { return; }
        // Clears the old rows so that repeated setData calls do not stack duplicates.
        fileHolder.removeAllViews();

        int size = documents.size();
        for (int i = 0; i < size; ++i) {
            final Document doc = documents.get(i);
            if (doc != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_contract_file_item, null);

                TextView titleView = view.findViewById(R.id.file_desc_title);
                if (doc.isShowTitle()) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(doc.getFoldTitle());
                } else {
                    titleView.setVisibility(View.GONE);
                }

                TextView nameView = view.findViewById(R.id.item_tv_title);
                nameView.setText(doc.getTitle());

                IconFontView terminatedView = view.findViewById(R.id.tag_terminated);
                terminatedView.setVisibility(doc.isTerminated() ? View.VISIBLE : View.GONE);

                // The position is the index in documents with nulls counted. For example, [A,
                // null, B] gives two rows tagged 0 and 2.
                final int position = i;
                view.setOnClickListener(v -> onFileClicked(position, doc, v));

                fileHolder.addView(view);
            }
        }
    }

    /**
     * Null input is ignored and the current rows stay. An empty list clears all rows.
     */
    public void setData(List<Document> data) {
        if (data != null) {
            documents.clear();
            documents.addAll(data);
            renderFiles();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
