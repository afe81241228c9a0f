/*
 * Lists documents for signing with their title and page count, and lets the user check any number
 * of them by tapping a row. The selection is stored in each Document's check flag, not in the
 * adapter. The caller therefore reads the chosen documents back from the same list it passed in.
 */
package com.gy.jaltenia.business.contract.sign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Document;

import java.util.ArrayList;

/**
 * 签署文档选择适配器
 */
public class DocumentAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Document> documents;

    public DocumentAdapter(Context context, ArrayList<Document> documents) {
        this.context = context;
        this.documents = documents;
    }

    /**
     * Flips the flag on the shared Document in place and redraws every row, not just the tapped
     * one; itemView is not used.
     */
    private void toggleCheck(Document document, View itemView) {
        // 可以多选
        document.setCheck(!document.isCheck());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DocumentViewHolder documentViewHolder = (DocumentViewHolder) holder;
        final Document document = documents.get(position);
        // For a title Contract with 5 pages the row reads Contract(5页).
        documentViewHolder.titleView.setText(
                document.getTitle() + "(" + document.getPages() + "页)");
        // Both branches are needed because holders are recycled: without the GONE branch, a row
        // reused from a checked document would keep showing the tick.
        if (document.isCheck()) {
            documentViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            documentViewHolder.checkIcon.setVisibility(View.GONE);
        }
        documentViewHolder.rootView.setOnClickListener(
                v -> toggleCheck(document, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching applies the row's XML layout params;
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_seal_sign_add_document, parent, false);
        return new DocumentViewHolder(view);
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {

        private View     rootView;
        private TextView titleView;
        private ImageView checkIcon;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            // The whole row is the tap target for toggling.
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.item_tv_document_title);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_iv_check);
        }
    }
}
