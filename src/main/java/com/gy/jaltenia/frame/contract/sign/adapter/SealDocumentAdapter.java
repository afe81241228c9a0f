/*
 * Binds Document objects into selectable RecyclerView rows and keeps each Document's check flag in
 * step with whether its row may be tapped under the current stamping mode. Each bind computes
 * isClickable from applyPage, multiSelect, doubleSided and selectedPages, and through isSelectable
 * from the attach map of the SignEntity. Rows that are not clickable are greyed and have their
 * check cleared. A tap on a clickable row flips the document's check flag, rebinds every row and
 * posts an event on the default EventBus, so the selection is kept in the shared Document list
 * rather than in the adapter.
 */
package com.gy.jaltenia.frame.contract.sign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.contract.sign.ChooseSealApplyDocuementView2;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.ui.model.SignEntity;
import com.jaltenia.library.R;
import com.jaltenia.library.commons.event.CommonEvent;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class SealDocumentAdapter extends RecyclerView.Adapter {

    private Context context;

    private boolean multiSelect = false;
    /**
     * Shared with the caller; onBindViewHolder writes check flags back into these Document
     * objects.
     */
    public List<Document> documents;
    private boolean doubleSided;

    private TreeSet<Integer> selectedPages;
    private ApplyPage applyPage = ApplyPage.ALL;//默认全页盖章
    /**
     * Source of the attach map read by isSelectable. It must be set before any row is bound in a
     * multi-select mode that calls isSelectable, because that method dereferences it without a
     * null check.
     */
    private SignEntity signEntity;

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

    public void setSignEntity(SignEntity signEntity) {
        this.signEntity = signEntity;
        notifyDataSetChanged();
    }

    public void setSelectedPages(TreeSet<Integer> selectedPages) {
        this.selectedPages = selectedPages;
        notifyDataSetChanged();
    }

    public void setListener(ChooseSealApplyDocuementView2.ApplyDocumentListener listener) {
        this.listener = listener;
    }

    private ChooseSealApplyDocuementView2.ApplyDocumentListener listener;

    public SealDocumentAdapter(Context context, List<Document> documents) {
        this.context = context;
        this.documents = documents;
    }

    // a document that already has a cross-page seal is only selectable when it has an attach entry
    private boolean isSelectable(Document document) {
        boolean isDisabled = false;
        // A null or empty map means no document has an attach entry.
        Map<String, ArrayList<Integer>> attachMap = signEntity.getAttachMap();
        boolean hasAttach = false;
        if (attachMap != null && !attachMap.isEmpty()) {
            for (Map.Entry<String, ArrayList<Integer>> entry : attachMap.entrySet()) {
                // Keys are compared with the document id by TextUtils.equals, which also treats
                // two nulls as equal.
                if (TextUtils.equals(entry.getKey(), document.getId())) {
                    hasAttach = true;
                    break;
                }
            }
        }
        // Example: a document that already has a cross-page seal and no matching key gets
        // isDisabled true and is not selectable; a document without a cross-page seal is
        // selectable whatever the map holds.
        isDisabled = document.isHasAddAcrossPage() && !hasAttach;
        return !isDisabled;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final SealDocumentViewHolder holder = (SealDocumentViewHolder) viewHolder;
        final Document document = documents.get(position);
        // Reset first because holders are recycled; otherwise a row once drawn unclickable would
        // keep the hint colour.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.text_second));

        boolean isClickable = true;
        switch (applyPage) {
            case ALL:
                if (multiSelect) {
                    if (doubleSided) {
                        // The page rule and isSelectable must both pass; for a 1-page document the
                        // && stops before isSelectable is called.
                        isClickable = document.getPages() >= 2 && isSelectable(document);
                    } else {
                        isClickable = isSelectable(document);
                    }
                } else {
                    isClickable = document.getPages() >= 1;
                }
                break;
            case ODD:
                if (multiSelect) {
                    if (doubleSided) {
                        // 3 pages give the two odd pages 1 and 3, just as 4 pages in EVEN give the
                        // even pages 2 and 4.
                        isClickable = document.getPages() >= 3 && isSelectable(document);
                    } else {
                        // A document of 3 or more pages keeps the default true here without
                        // consulting isSelectable. A shorter one needs at least two odd pages
                        // across the whole list, e.g. documents of 1 and 2 pages give 1 + 1 = 2.
                        if (document.getPages() < 3) {
                            int pages = 0;
                            for (Document doc : documents) {
                                pages += (doc.getPages() + 1) / 2;
                            }
                            if (pages >= 2 && isSelectable(document)) {
                                isClickable = true;
                            } else {
                                isClickable = false;
                            }
                        }
                    }
                } else {
                    isClickable = document.getPages() >= 0;
                }
                break;
            case EVEN:
                if (multiSelect) {
                    if (doubleSided) {
                        isClickable = document.getPages() >= 4 && isSelectable(document);
                    } else {
                        if (document.getPages() < 3) {
                            int pages = 0;
                            for (Document doc : documents) {
                                // pages / 2 counts even pages: documents of 1 and 2 pages give 0 +
                                // 1 = 1, below 2, so both rows are unclickable.
                                pages += doc.getPages() / 2;
                            }
                            if (pages >= 2 && isSelectable(document)) {
                                isClickable = true;
                            } else {
                                isClickable = false;
                            }
                        }
                    }
                } else {
                    isClickable = document.getPages() >= 2;
                }
                break;
            case CUSTOM:
                if (selectedPages != null) {
                    // clickable when the document has no pages or one of its pages is selected
                    isClickable = document.getPages() == 0;
                    // Indices start at 0: a 2-page document is clickable with {0} selected and not
                    // with {3}; a null set leaves the default true.
                    for (int i = 0; i < document.getPages(); i++) {
                        if (selectedPages.contains(i)) {
                            isClickable = true;
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        if (!isClickable) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_hint));
        }

        holder.titleView.setText(document.getTitle() + "(" + document.getPages() + "页)");
        // Clearing the flag on unclickable rows means that a change of mode which disables a
        // checked document also removes it from the selection held in the list.
        if (document.isCheck() && isClickable) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            document.setCheck(false);
        }
        // Carries isClickable into the listener; true means the tap is accepted.
        final boolean finalIsDisabled = isClickable;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalIsDisabled) {
                    // For double-sided multi-select, the toast says a single-page file cannot take
                    // a cross-page seal on its own; other rejected taps are ignored silently.
                    if (multiSelect && doubleSided && document.getPages() <= 1) {
                        ToastUtils.show("单页文件无法单独加盖骑缝章");
                    }
                    return;
                }
                document.setCheck(!document.isCheck());
                // Rebinding every row redraws the check icons and reapplies the clearing rule
                // above.
                notifyDataSetChanged();
                // Posted after each accepted toggle, once the check flag in the shared list has
                // been updated.
                EventBus.getDefault().post(CommonEvent.getDefaultEvent(2020113014));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(com.cynelin.jaltenia.R.layout.item_seal_apply_document2, null, false);
        return new SealDocumentViewHolder(itemView);
    }

    /**
     * Looks up the title and check views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class SealDocumentViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private IconFontView checkIcon;
        private TextView titleView;

        public SealDocumentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(com.cynelin.jaltenia.R.id.item_tv_document_title);
            checkIcon = (IconFontView) itemView.findViewById(com.cynelin.jaltenia.R.id.ifv_check);
        }
    }
}
