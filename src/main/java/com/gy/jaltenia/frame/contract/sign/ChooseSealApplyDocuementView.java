/*
 * Compound view that shows a swipeable list of documents for a seal application, plus an add-file
 * action. The constructor first inflates the layout, then builds the list around one shared
 * documents list that the adapter reads, then hooks the add-file click. That order matters because
 * initList and initListeners use the views found in initViews. loadDocuments sets the adapter's
 * multi-select and double-sided modes before it replaces the list contents, and the other setters
 * pass cover style, custom pages and the listener on to the adapter.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.contract.sign.adapter.DocumentPageAdapter;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.util.drag.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ChooseSealApplyDocuementView extends LinearLayout {

    private Context context;
    private RecyclerView documentList;
    private TextView addFileText;

    private DocumentActionListener listener;
    /**
     * The adapter receives this same list instance, so the list is cleared and refilled in place
     * and never reassigned.
     */
    private List<Document> documents = new ArrayList<>();
    private DocumentPageAdapter adapter;

    public ChooseSealApplyDocuementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseSealApplyDocuementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initList();
        initListeners();
    }

    private void initList() {
        documentList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DocumentPageAdapter(context, documents);
        documentList.setAdapter(adapter);
    }

    private void initListeners() {
        addFileText.setOnClickListener(this::onAddFileClick);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_seal_apply_document, this, true);
        documentList = (RecyclerView) findViewById(R.id.rv_apply_file);
        addFileText = (TextView) findViewById(R.id.tv_apply_add_file);
        documentList.addOnItemTouchListener(new SwipeItemLayout.SwipeItemTouchListener(context));
    }

    private void onAddFileClick(View view) {
        if (null != listener) {
            listener.onAddFileClicked();
        }
    }

    /**
     * With acrossPage true, every incoming document is marked checked before display, so three
     * documents all become checked. With it false, their check states are left as given. A null or
     * empty list just empties the view.
     */
    public void loadDocuments(boolean acrossPage, boolean acrossCover, List<Document> documents) {
        adapter.setMultiSelect(acrossPage);
        adapter.setDoubleSided(acrossCover);
        if (acrossPage) {
            if (null != documents && !documents.isEmpty()) {
                for (Document document : documents) {
                    document.setCheck(true);
                }
            }
        }
        updateDocuments(documents);
    }

    /**
     * Copies the given documents into the shared list instead of keeping the caller's list. Null
     * or empty input leaves the view empty but still refreshes the adapter.
     */
    public void updateDocuments(List<Document> documents) {
        this.documents.clear();
        if (null != documents && !documents.isEmpty()) {
            for (Document document : documents) {
                this.documents.add(document);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here drops only this view's reference; the adapter keeps the listener it was
        // given in setOnClickListener.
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

    /**
     * Takes a DocumentActionListener rather than a View.OnClickListener and also hands it to the
     * adapter. In this class only onAddFileClicked is called on it.
     */
    public void setOnClickListener(DocumentActionListener listener) {
        this.listener = listener;
        if (null != adapter) {
            adapter.setListener(listener);
        }
    }

    public interface DocumentActionListener {

        void onAddFileClicked();
        void onDocumentChanged(int index, Document document);
        void onMessage(String msg);
    }
}
