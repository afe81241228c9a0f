/*
 * Shows the page images of one document, or of a list of documents with a selector for switching
 * between them, taken from the launching intent. initViews reads the extras, and initPresenters
 * binds the views and the header's right icon. initData builds the adapter over the shared pages
 * list and opens the starting document, and initEvent wires the selector and the notice bar.
 * selectDocument refills pages in place from buildPages, so the adapter created once in initData
 * shows whichever document is current. The header icon toggles the selector and is hidden when
 * only one document was passed.
 */
package com.gy.jaltenia.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.DocImg;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.ui.adapter.NullSafeDocPageAdapter;
import com.gy.jaltenia.ui.model.DocumentSelectItem;
import com.gy.jaltenia.ui.view.DocumentSelectView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.scale.ScaleListView;
import com.jaltenia.library.commons.constants.DeviceConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件预览
 */
public class ContractFilePreviewActivity extends BaseActivity {
    private LinearLayout htmlNoticeLayout;
    private ScaleListView pageList;
    private DocumentSelectView documentSelector;

    private Document currentDocument;
    private ArrayList<Document> documents;
    /**
     * Backing list handed to the page adapter; it is cleared and refilled rather than replaced, so
     * the adapter keeps seeing the same list object.
     */
    private List<PaperViewModel> pages = new ArrayList<PaperViewModel>();
    private NullSafeDocPageAdapter pageAdapter;
    /**
     * -1 means no document is shown yet, so the first selectDocument call never hits its early
     * return.
     */
    private int selectedIndex = -1;
    private int initialIndex = -1;

    /**
     * True only when the extra was a non-empty list; it decides whether the selector gets items
     * and a click listener.
     */
    private boolean multiDocument = false;
    private boolean showHtmlNotice;

    private Object extraData;
    private boolean hasDocTitle;

    /**
     * 文档选择器点击回调
     *
     * @param document 所选文档的下标
     */
    private void onDocumentSelect(int document) {
        selectDocument(document);
    }

    /**
     * 显示Html编辑限制文字说明框
     */
    private void showHtmlEditNotice(View view) {
        new ThemeDialog.ThemeDialogBuilder()
                .setIconRes(R.drawable.icon_warning_orange)
                .setTitle(getString(R.string.notice))
                .setMessage("如需编辑HTML模板，请前往电脑端操作")
                .setCancelable(true)
                .setNeutralButton(getString(R.string.common_dialog_i_know), null)
                .build()
                .show(getSupportFragmentManager(), BaseActivity.tag);
    }

    /**
     * 选择文档
     *
     * @param docIndex 选择文档的下标
     */
    private void selectDocument(int docIndex) {
        // Selecting the document already shown does nothing, which leaves the scroll position as
        // it is.
        if (selectedIndex == docIndex) return;
        selectedIndex = docIndex;
        Document document = documents.get(selectedIndex);
        this.setTitleText(document.getTitle());
        pages.clear();
        pages.addAll(buildPages(document));
        pageAdapter.notifyDataSetChanged();
        // The list view is reset and given the adapter again before it scrolls to the first page
        // of the new document.
        pageList.reset();
        pageList.setAdapter(pageAdapter);
        pageList.scrollToItem(0);
    }

    /**
     * 根据document构建page
     */
    private List<PaperViewModel> buildPages(Document document) {
        List<PaperViewModel> pages = new ArrayList<PaperViewModel>();
        List<DocImg> imgs = document.getDocimgs();
        int total = imgs.size();
        // Each DocImg becomes one page model numbered from 1, with the total set to the image
        // count; e.g. 3 images give pages 1/3, 2/3 and 3/3.
        for (int i = 0, size = imgs.size(); i < size; i++) {
            PaperViewModel model = new PaperViewModel();
            model.setIndex(0);
            model.setImgUrl(ImageUrlUtils.getDocumentPageImageUrl(imgs.get(i).getDocId(), imgs.get(i).getPageNo()));
            model.setDocId(document.getId());
            model.setDocName(document.getTitle());
            model.setPageNumber(i + 1);
            model.setPageTotal(total);
            try {
                // Width and height arrive as strings; if either is not an integer, the
                // NumberFormatException is logged and the page is still added, without its sizes
                // set.
                int realWidth = Integer.valueOf(imgs.get(i).getWidth());
                int realHeight = Integer.valueOf(imgs.get(i).getHeight());
                int screenWidth = DeviceConstants.SCREEN_WIDTH;
                // View width is the screen width, and view height keeps the image's aspect ratio
                // using integer division: a 1000×1414 image on a 1080-wide screen gives
                // 1080*1414/1000 = 1527.
                int screenHeight = DeviceConstants.SCREEN_WIDTH * realHeight / realWidth;
                model.setWidth(realWidth);
                model.setHeight(realHeight);
                model.setViewWidth(screenWidth);
                model.setViewHeight(screenHeight);
            } catch (NumberFormatException e) {
                LogUtils2.logVerboseTagged("NumberFormatException", e.getMessage());
            }
            pages.add(model);
        }
        return pages;
    }

    /**
     * 构建文档选择器菜单内容
     */
    private ArrayList<DocumentSelectItem> buildDocumentItems() {
        ArrayList<DocumentSelectItem> data = new ArrayList<DocumentSelectItem>();
        for (int i = 0; i < documents.size(); i++) {
            DocumentSelectItem model = new DocumentSelectItem();
            model.setDocId(documents.get(i).getId());
            // The page count shown in the selector is the size of the document's image list.
            model.setPageNum(documents.get(i).getDocimgs().size());
            model.setTitle(documents.get(i).getTitle());
            data.add(model);
        }
        return data;
    }

    @Override
    protected void initViews() {
        extraData = getIntent().getSerializableExtra("INTENT_EXTRA");
        showHtmlNotice = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        // Both flags are read from the same boolean extra, so they always hold the same value.
        hasDocTitle = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        // Falls back to the first document when the extra is absent.
        initialIndex = getIntent().getIntExtra("INTENT_EXTRA_INDEX", 0);
    }

    @Override
    protected void initPresenters() {
        pageList = findViewById(R.id.content);
        documentSelector = findViewById(R.id.document_select);
        htmlNoticeLayout = (LinearLayout) findViewById(R.id.ll_html_noteditable);
        getCommonHeader().setRightImageVisible(true);
        getCommonHeader().setRightImageResource(R.drawable.icon_doc_list);
        getCommonHeader().setRightImageTintList(com.jaltenia.library.R.color.theme_blue);
    }

    @Override
    protected void initData() {
        if (hasDocTitle) {
            documentSelector.setDocTitle(this.getString(R.string.contract_start_seal_file));
        }
        // Either a single Document or an ArrayList of them is accepted; any other extra, or an
        // empty list, returns before the adapter is created, and nothing is shown.
        if (extraData instanceof Document) {
            currentDocument = (Document) extraData;
            if (currentDocument == null) return;
            documents = new ArrayList<Document>();
            documents.add(currentDocument);
            multiDocument = false;
        } else if (extraData instanceof ArrayList) {
            documents = (ArrayList<Document>) extraData;
            if (documents == null || documents.size() == 0) return;
            currentDocument = documents.get(0);
            multiDocument = true;
        } else {
            return;
        }
        // The adapter must exist before selectDocument runs, because that method notifies it.
        pageAdapter = new NullSafeDocPageAdapter(context, pages);
        pageList.setAdapter(pageAdapter);
        if (multiDocument) {
            documentSelector.setData(buildDocumentItems());
        } else {
            // With one document there is nothing to switch to, so the header icon that toggles the
            // selector is hidden.
            getCommonHeader().setRightImageVisible(false);
        }
        selectDocument(initialIndex);
        htmlNoticeLayout.setVisibility(showHtmlNotice ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        if (multiDocument) {
            // The selector passes the index of the chosen item, and selectDocument uses it as an
            // index into documents.
            documentSelector.setOnItemClickListener(item -> onDocumentSelect(item));
        }
        htmlNoticeLayout.setOnClickListener(view -> showHtmlEditNotice(view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the page list and clears Fresco's image pipeline caches, dropping the page images
        // loaded on this screen.
        pageList.reset();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
    }

    @Override
    public void onRightImageClick() {
        documentSelector.toggle();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_file_preview;
    }
}
