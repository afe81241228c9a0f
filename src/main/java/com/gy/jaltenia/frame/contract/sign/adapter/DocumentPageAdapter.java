/*
 * Binds a list of Document objects into swipeable RecyclerView rows that show a check mark and the
 * title with its page count, and greys out rows that cannot take a seal under the current stamping
 * mode. Each bind derives a disabled flag from applyPage, multiSelect, doubleSided and, in custom
 * mode, selectedPages. The setters for the last three refresh every row, while setMultiSelect only
 * takes effect on the next bind. Taps and delete presses are handed to the DocumentActionListener
 * and do nothing while it is unset; in multi-select mode a disabled row swallows the tap instead.
 */
package com.gy.jaltenia.frame.contract.sign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.contract.sign.ChooseSealApplyDocuementView;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.util.drag.SwipeItemLayout;
import com.jaltenia.library.R;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.List;
import java.util.TreeSet;

public class DocumentPageAdapter extends RecyclerView.Adapter {

    private Context context;

    private boolean multiSelect = false;
    /**
     * Shared with the caller: each row reads its Document's pages and check flag from this list,
     * and the ODD and EVEN rules sum pages over the whole list.
     */
    public List<Document> documents;
    private boolean doubleSided;

    /**
     * Page indices chosen in custom mode, checked from 0 upward; while it is null, CUSTOM leaves
     * every row enabled.
     */
    private TreeSet<Integer> selectedPages;
    private ApplyPage applyPage = ApplyPage.ALL;//默认全页盖章

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public int getItemCount() {
        return documents != null ? documents.size() : 0;
    }

    public void setDoubleSided(boolean doubleSided) {
        this.doubleSided = doubleSided;
        notifyDataSetChanged();
    }

    public void setApplyPage(ApplyPage applyPage) {
        this.applyPage = applyPage;
        notifyDataSetChanged();
    }

    public void setSelectedPages(TreeSet<Integer> selectedPages) {
        this.selectedPages = selectedPages;
        notifyDataSetChanged();
    }

    public void setListener(ChooseSealApplyDocuementView.DocumentActionListener listener) {
        this.listener = listener;
    }

    private ChooseSealApplyDocuementView.DocumentActionListener listener;

    public DocumentPageAdapter(Context context, List<Document> documents) {
        this.context = context;
        this.documents = documents;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final DocumentViewHolder holder = (DocumentViewHolder) viewHolder;
        final Document document = documents.get(position);
        // Reset to the normal colour first because holders are recycled; without this, a row once
        // drawn disabled would keep the hint colour.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.text_second));

        boolean isDisabled = false;
        switch (applyPage) {
            case ALL:
                if (multiSelect) {
                    // Only double-sided multi-select has a rule in ALL mode, and it disables
                    // one-page documents; single-sided multi-select leaves every row enabled.
                    if (doubleSided) {
                        isDisabled = document.getPages() < 2;
                    }
                } else {
                    isDisabled = document.getPages() < 1;
                }
                break;
            case ODD:
                if (multiSelect) {
                    if (doubleSided) {
                        // Two odd pages (1 and 3) need at least 3 pages, so a 2-page document is
                        // disabled.
                        isDisabled = document.getPages() < 3;
                    } else {
                        // Single-sided: a document of 3 or more pages stays enabled; a shorter one
                        // stays enabled only if the whole list holds at least two odd pages.
                        if (document.getPages() < 3) {
                            int pages = 0;
                            for (Document doc : documents) {
                                // (pages + 1) / 2 counts odd pages: documents of 1 and 2 pages
                                // give 1 + 1 = 2, so both stay enabled; a lone 2-page document
                                // gives 1 and is disabled.
                                pages += (doc.getPages() + 1) / 2;
                            }
                            if (pages < 2) {
                                isDisabled = true;
                            }
                        }

                    }
                } else {
                    isDisabled = document.getPages() <= 0;
                }
                break;
            case EVEN:
                if (multiSelect) {
                    if (doubleSided) {
                        // Two even pages (2 and 4) need at least 4 pages.
                        isDisabled = document.getPages() < 4;
                    } else {
                        if (document.getPages() < 3) {
                            int pages = 0;
                            for (Document doc : documents) {
                                // pages / 2 counts even pages: documents of 1 and 2 pages give 0 +
                                // 1 = 1, below 2, so both are disabled; two 2-page documents give
                                // 2 and stay enabled.
                                pages += doc.getPages() / 2;
                            }
                            if (pages < 2) {
                                isDisabled = true;
                            }
                        }
                    }
                } else {
                    isDisabled = document.getPages() < 2;
                }
                break;
            case CUSTOM:
                if (selectedPages != null) {
                    // disabled when the document has pages but none of them is selected
                    isDisabled = document.getPages() > 0;
                    // Indices run from 0 to pages - 1. A 3-page document with {2} selected is
                    // enabled and with {5} selected stays disabled; a 0-page document skips the
                    // loop and stays enabled.
                    for (int i = 0; i < document.getPages(); i++) {
                        if (selectedPages.contains(i)) {
                            isDisabled = false;
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Both branches set the text so a recycled holder never shows a stale check.
        if (document.isCheck()) {
            holder.checkIcon.setText(com.cynelin.jaltenia.R.string.iconfont_check);
        } else {
            holder.checkIcon.setText("");
        }
        if (isDisabled) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_hint));
        }

        holder.titleView.setText(document.getTitle() + "(" + document.getPages() + "页)");
        // Copied into a final local so the anonymous listener can read it.
        final boolean finalIsDisabled = isDisabled;
        holder.holderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Disabled rows are blocked only in multi-select mode; in single-select mode
                    // the tap still reaches the listener. The toast, saying a single-page file
                    // cannot take a cross-page seal on its own, appears only in double-sided mode
                    // for documents of at most one page.
                    if (finalIsDisabled && multiSelect) {
                        if (multiSelect && doubleSided && document.getPages() <= 1) {
                            ToastUtils.show("单页文件无法单独加盖骑缝章");
                        }
                        return;
                    }
                    listener.onDocumentChanged(position, document);
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands the document id to the listener, then closes the swiped-open row.
                    listener.onMessage(document.getId());
                    holder.swipeLayout.close();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(com.cynelin.jaltenia.R.layout.item_seal_apply_document, null, false);
        return new DocumentViewHolder(itemView);
    }

    /**
     * Looks up the row's subviews once per inflated view, so binding does not repeat findViewById.
     */
    class DocumentViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private RelativeLayout holderLayout;
        private IconFontView checkIcon;
        private TextView titleView;
        private TextView deleteView;
        private SwipeItemLayout swipeLayout;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            holderLayout = (RelativeLayout) itemView.findViewById(com.cynelin.jaltenia.R.id.holder_rr);
            checkIcon = (IconFontView) itemView.findViewById(com.cynelin.jaltenia.R.id.ifv_check);
            titleView = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.item_tv_document_title);
            deleteView = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.tv_delete);
            swipeLayout = (SwipeItemLayout) itemView.findViewById(com.cynelin.jaltenia.R.id.swipelayout);
        }
    }
}
