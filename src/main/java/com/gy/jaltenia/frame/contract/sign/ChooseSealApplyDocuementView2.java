/*
 * Compound view that shows a list of documents for a seal application through a seal document
 * adapter. It has no add-file action of its own. The constructor inflates the layout and attaches
 * the adapter to one shared documents list. loadDocuments sets multi-select, double-sided mode and
 * the sign entity before it refills that list, and the other setters pass cover style, custom
 * pages and the listener on to the adapter.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.contract.sign.adapter.SealDocumentAdapter;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.ui.model.SignEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ChooseSealApplyDocuementView2 extends LinearLayout {

    private Context context;

    private RecyclerView documentList;

    private ApplyDocumentListener listener;
    private List<Document> documents = new ArrayList<>();
    private SealDocumentAdapter adapter;

    public ChooseSealApplyDocuementView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseSealApplyDocuementView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initList();
        initListeners();
    }

    private void initList() {
        documentList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SealDocumentAdapter(context, documents);
        documentList.setAdapter(adapter);
    }

    /**
     * Empty: this view registers no click handlers itself.
     */
    private void initListeners() {
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_seal_apply_document2, this, true);
        documentList = (RecyclerView) findViewById(R.id.rv_apply_file);
    }

    /**
     * Documents keep their own check states whatever acrossPage is. The adapter settings are
     * applied before the list is refilled, so the refresh already uses them.
     */
    public void loadDocuments(boolean acrossPage, boolean acrossCover, List<Document> documents, SignEntity signEntity) {
        adapter.setMultiSelect(acrossPage);
        adapter.setDoubleSided(acrossCover);
        adapter.setSignEntity(signEntity);
        updateDocuments(documents);
    }

    /**
     * addAll is called without a null check, so documents must be non-null; an empty list just
     * clears the view.
     */
    public void updateDocuments(List<Document> documents) {
        this.documents.clear();
        this.documents.addAll(documents);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != listener) {
            listener = null;
        }
    }

    /**
     * 骑缝章与预览文件勾选状态联动
     */
    public void setAcrossStyleChange(boolean isSelect) {
        adapter.setDoubleSided(isSelect);
    }

    public void setCoverStyle(ApplyPage applyPage) {
        adapter.setApplyPage(applyPage);
    }

    /**
     * 设置自定义骑缝章页码
     */
    public void setCustomData(TreeSet<Integer> pages) {
        if (adapter != null) {
            adapter.setSelectedPages(pages);
        }
    }

    public void setOnClickListener(ApplyDocumentListener listener) {
        this.listener = listener;
        if (null != adapter) {
            adapter.setListener(listener);
        }
    }

    /**
     * Has no methods; this view only stores it and passes it to the adapter.
     */
    public interface ApplyDocumentListener {
    }
}
