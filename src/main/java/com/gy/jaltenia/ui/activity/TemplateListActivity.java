/*
 * Lets the user pick contract templates and returns them to the caller as a list of ContractFile
 * objects. initData reads the incoming files from the intent, turns them into pre-checked items,
 * and starts the template and tag requests through ContractBizHandler. The search box filters the
 * loaded templates locally. The tag popup and drawer reload templates with the selected tag names.
 * Taps toggle entries in checkedItems, and the function button keeps the passed-in files that are
 * still checked, fetches details for newly checked templates, and finishes once every fetched file
 * has been converted.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.contract.start.ContractStartModel;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Template;
import com.gy.jaltenia.dal.jsonbean.TemplateItem;
import com.gy.jaltenia.dal.jsonbean.TemplateParam;
import com.gy.jaltenia.dal.jsonbean.TempleteTag;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.SpanUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.adapter.TemplateTagAdapter;
import com.gy.jaltenia.ui.adapter.TemplateItemAdapter;
import com.gy.jaltenia.ui.model.ContractFile;
import com.gy.jaltenia.ui.model.type.DocumentType;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.PopupHelper;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

/**
 * 文件模板列表
 */
public class TemplateListActivity extends BaseActivity implements TextWatcher, PopupHelper.OnPopupShowListener, PopupHelper.OnPopupDismissListener {
    private RecyclerView templateRecyclerView;
    private TemplateItemAdapter templateAdapter;
    /**
     * Current selection, seeded from the incoming files and updated on each tap; it survives
     * reloads so syncCheckedState can restore check marks on fresh server items.
     */
    private ArrayList<TemplateItem> checkedItems = new ArrayList<>();
    /**
     * Full result of the last template load; search filters a copy and never changes this list.
     */
    private ArrayList<TemplateItem> templates = new ArrayList<>();
    private EmptyView emptyView;
    private EditText searchEditText;
    /**
     * Incoming files; initCheckedItems replaces null or empty with an empty list so
     * collectSelectedFiles can always iterate it.
     */
    private ArrayList<ContractFile> files;
    /**
     * Read from the intent and passed unchanged to both the tag request and the template request.
     */
    private boolean extraFlag;
    private String companyId;
    /**
     * Shared by the drawer adapter and every popup adapter, so a tag selected in either place is
     * the same object read by onTagConfirm and onFilterConfirm.
     */
    private ArrayList<TempleteTag> tags = new ArrayList<>();
    private RelativeLayout drawerHolder;
    private RecyclerView tagRecyclerView;
    private TemplateTagAdapter tagAdapter;
    private ImageView filterIcon;
    /**
     * Result being assembled by collectSelectedFiles and convertToContractFile; rebuilt on each
     * function click.
     */
    ArrayList<ContractFile> pickedFiles;
    /**
     * preselectedCount plus pendingCount is the number of files after which convertToContractFile
     * finishes.
     */
    private int preselectedCount;
    private int pendingCount;

    /**
     * Builds one checked TemplateItem per incoming file, using the file's origin id as the item id
     * so it can match server template ids in syncCheckedState and collectSelectedFiles.
     */
    private void initCheckedItems() {
        if (this.files == null || this.files.size() == 0) {
            this.files = new ArrayList();
            return;
        }
        for (ContractFile bean : this.files) {
            TemplateItem item = new TemplateItem();
            item.setTitle(bean.getName());
            item.setId(bean.getOriginId());
            item.setPageSize(bean.getDocument().getPageCount());
            // Only HTML_FORM is carried over; other document types leave the item's type unset.
            if (DocumentType.HTML_FORM == bean.getDocumentType()) {
                item.setDocumentType("HTML_FORM");
            }
            item.setChecked(true);
            // Read-only files stay checked, because toggleItemChecked ignores taps on read-only
            // items.
            item.setReadOnly(bean.isReadOnly());
            this.checkedItems.add(item);
        }
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void initPresenters() {
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        this.templateRecyclerView = (RecyclerView) findViewById(R.id.template_doc);
        this.emptyView = (EmptyView) findViewById(R.id.custom_empty);
        // The empty view and drawer start hidden until a load result decides their state.
        this.emptyView.setVisibility(View.GONE);
        this.searchEditText = (EditText) findViewById(R.id.et_search);
        this.drawerHolder = (RelativeLayout) findViewById(R.id.rel_drawer_holder);
        this.tagRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_tag);
        this.filterIcon = (ImageView) findViewById(R.id.iv_filter);
        this.drawerHolder.setVisibility(View.GONE);
        this.tagRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onPopupShow(PopupWindow window, View contentView, int layoutId) {
        // Only the template filter popup layout is set up here; other layouts are ignored.
        if (layoutId == R.layout.item_pop_templatelist) {
            filterIcon.setImageResource(R.drawable.icon_filter_select);
            final TextView confirmBtn = (TextView) contentView.findViewById(R.id.tv_draw_ok);
            final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview_tag);
            // Four columns here, against two columns for the drawer's tag list in initData.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            final TemplateTagAdapter adapter = new TemplateTagAdapter(context, this.tags);
            recyclerView.setAdapter(adapter);
            confirmBtn.setOnClickListener(v -> onTagConfirm(window, v));
            // The confirm label shows the plain confirm text when no tag is selected, otherwise
            // the tag_info text with the count, passed with the range from index 2 to the end and
            // a 0.7 factor to SpanUtils.scaleRange.
            if (tags != null) {
                int selectedCount = 0;
                for (TempleteTag tag : tags) {
                    if (tag.isSelected()) {
                        selectedCount++;
                    }
                }
                if (selectedCount == 0) {
                    confirmBtn.setText(getString(R.string.common_confirm));
                } else {
                    String info = getString(R.string.tag_info, "" + selectedCount);
                    Spannable span = SpanUtils.scaleRange(info, 2, info.length(), 0.7f);
                    confirmBtn.setText(span);
                }
            }
            // After each tag click the selected count is taken again and the label redrawn the
            // same way, so it matches the current selection.
            adapter.setOnTagClickListener(new TemplateTagAdapter.OnTagClickListener() {
                @Override
                public void onClick() {
                    if (tags != null) {
                        int selectedCount = 0;
                        for (TempleteTag tag : tags) {
                            if (tag.isSelected()) {
                                selectedCount++;
                            }
                        }
                        if (selectedCount == 0) {
                            confirmBtn.setText(getString(R.string.common_confirm));
                        } else {
                            String info = getString(R.string.tag_info, "" + selectedCount);
                            Spannable span = SpanUtils.scaleRange(info, 2, info.length(), 0.7f);
                            confirmBtn.setText(span);
                        }
                    }
                }
            });
            // Cancel only clears selections and the label; the popup stays open and templates are
            // not reloaded.
            contentView.findViewById(R.id.tv_draw_cancle).setOnClickListener(v -> clearTagSelection(confirmBtn, adapter, v));
        }
    }

    @Override
    public void onPopupDismiss() {
        // Always restores the plain filter icon on dismiss, whatever tags remain selected.
        filterIcon.setImageResource(R.drawable.icon_filter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field instead of the Editable argument; trimming makes a whitespace-only query
        // count as empty and restore the full list.
        String keyword = this.searchEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            ArrayList<TemplateItem> result = new ArrayList();
            for (TemplateItem item : this.templates) {
                // String.contains makes this a case-sensitive substring match on the title.
                if (item.getTitle().contains(keyword)) {
                    result.add(item);
                }
            }
            // With no match, the empty view is shown and the adapter is not given a new list.
            if (result.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.emptyView.setEmptyContent(getString(R.string.common_search_no_data), "", R.drawable.icon_empty_search);
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.templateAdapter.updateItems(result, keyword);
            }
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.templateAdapter.updateItems(this.templates, keyword);
        }
    }

    @Override
    protected void initData() {
        // May be null when the caller passes nothing; initCheckedItems handles that case.
        this.files = (ArrayList) getIntent().getSerializableExtra("INTENT_EXTRA");
        this.extraFlag = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        // checkedItems must be filled before the first template result arrives, since
        // syncCheckedState reads it in that callback.
        initCheckedItems();
        this.contractBizHandler = new ContractBizHandler(context);
        this.companyId = PrefUtils.getCompanyId(this.context);
        this.templateRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // loadTemplates refills this.templates and then notifies this adapter.
        this.templateAdapter = new TemplateItemAdapter(this.context, this.templates);
        this.templateRecyclerView.setAdapter(this.templateAdapter);
        // Null means no tag filter for the first load.
        loadTemplates(null);
        this.tagRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        this.tagAdapter = new TemplateTagAdapter(this.context, this.tags);
        this.tagRecyclerView.setAdapter(this.tagAdapter);
        loadTemplateTags();
    }

    @Override
    protected void initEvent() {
        this.templateAdapter.setOnItemClickListener(item -> toggleItemChecked(item));
        this.emptyView.setBtnEventOnClickListener(v -> onEmptyRetryClick(v));
        this.searchEditText.addTextChangedListener(this);
        this.filterIcon.setOnClickListener(v -> showFilterPopup(v));
        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        // The drawer's confirm button in the activity layout runs the same tag join as the popup
        // but keeps the drawer open.
        findViewById(R.id.tv_draw_ok).setOnClickListener(v -> onFilterConfirm(v));
        findViewById(R.id.function).setOnClickListener(v -> onFunctionClick(v));
    }

    private void loadTemplateTags() {
        // Tags are appended, not cleared, and this runs once from initData; on failure the error
        // is only logged and both tag lists stay empty.
        this.contractBizHandler.getTemplateTags(BaseActivity.tag, this.companyId, this.extraFlag, new ResultCallback<ArrayList<TempleteTag>>() {
            @Override
            public void onSuccess(ArrayList<TempleteTag> result, String desc) {
                TemplateListActivity.this.tags.addAll(result);
                TemplateListActivity.this.tagAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String desc) {
                LogUtils2.logVerbose(desc);
            }
        });
    }

    /**
     * tags is null or a comma-joined list of selected tag names, for example "A,B".
     */
    private void loadTemplates(String tags) {
        this.progressDialog.show();
        this.contractBizHandler.getAvailableTemplates(BaseActivity.tag, this.companyId, this.extraFlag, tags, new ResultCallback<ArrayList<Template>>() {
            @Override
            public void onSuccess(ArrayList<Template> result, String desc) {
                progressDialog.hide();
                // Cleared before refilling so an empty result leaves an empty list and triggers
                // the empty view.
                TemplateListActivity.this.templates.clear();
                if (result != null && result.size() != 0) {
                    // Only the templates of the first Template group in the response are used.
                    ArrayList<TemplateItem> items = syncCheckedState((result).get(0).getTemplates());
                    TemplateListActivity.this.templates.addAll(items);
                }
                TemplateListActivity.this.templateAdapter.notifyDataSetChanged();
                TemplateListActivity.this.templateRecyclerView.setFocusable(false);
                updateEmptyView(false);
            }

            @Override
            public void onFailure(int code, String desc) {
                progressDialog.hide();
                // Code -1 shows the generic server-error text; any other code shows the server's
                // description.
                if (code == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(desc);
                }
                // templates is not cleared on failure, so the network-error view is only visible
                // if the list was already empty.
                updateEmptyView(true);
            }
        });
    }

    /**
     * One request per newly checked template; on failure only a toast is shown and no file is
     * added, so the total in convertToContractFile is not reached and the screen stays open.
     */
    private void loadTemplateDetail(TemplateItem item) {
        this.progressDialog.show();
        this.contractBizHandler.uploadTemplateDocument(BaseActivity.tag, item.getId(), item.getPageSize(), new ResultCallback<TemplateItem>() {
            @Override
            public void onSuccess(TemplateItem result, String desc) {
                progressDialog.hide();
                convertToContractFile(result);
            }

            @Override
            public void onFailure(int code, String desc) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(desc);
                }
            }
        });
    }

    private void hideKeyboard() {
        ((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Joins selected tag names with commas and drops the trailing comma, for example "A,B,"
     * becomes "A,B"; with nothing selected it passes an empty string, not null, and dismissing
     * triggers onPopupDismiss.
     */
    private void onTagConfirm(PopupWindow popupWindow, View v) {
        String keyword = "";
        for (TempleteTag tag : this.tags) {
            if (tag.isSelected()) {
                keyword = keyword + tag.getName() + ",";
            }
        }
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.substring(0, keyword.length() - 1);
        }
        loadTemplates(keyword);
        popupWindow.dismiss();
    }

    /**
     * Clears every selected flag and resets the label; the template list keeps its current filter
     * until confirm is pressed.
     */
    private void clearTagSelection(TextView okBtn, TemplateTagAdapter adapter, View v) {
        for (int i = 0; i < this.tags.size(); i++) {
            TempleteTag tag = this.tags.get(i);
            if (tag.isSelected()) {
                tag.setSelected(false);
                this.tags.set(i, tag);
            }
        }
        okBtn.setText(getString(R.string.common_confirm));
        adapter.notifyDataSetChanged();
    }

    /**
     * Unchecking removes the first checkedItems entry with the same id; checking appends the item
     * object. Example: an incoming file with id 7 starts checked; one tap removes its entry, a
     * second tap appends the server item.
     */
    private void toggleItemChecked(TemplateItem item) {
        if (!item.isReadOnly()) {
            item.setChecked(!item.isChecked());
            this.templateAdapter.notifyDataSetChanged();
            int matchedIndex;
            if (!item.isChecked()) {
                matchedIndex = -1;
                for (int i = 0; i < this.checkedItems.size(); i++) {
                    if (TextUtils.equals(this.checkedItems.get(i).getId(), item.getId())) {
                        matchedIndex = i;
                        break;
                    }
                }
                if (matchedIndex != -1) {
                    this.checkedItems.remove(matchedIndex);
                    return;
                }
                return;
            }
            this.checkedItems.add(item);
        }
    }

    /**
     * Retry always reloads without a tag filter, even if tags are still selected.
     */
    private void onEmptyRetryClick(View v) {
        loadTemplates(null);
    }

    /**
     * The keyboard is hidden first; this activity is both the show listener, which builds the
     * popup contents, and the dismiss listener.
     */
    private void showFilterPopup(View v) {
        hideKeyboard();
        PopupHelper.getBuilder()
                .setLayoutId(R.layout.item_pop_templatelist)
                .setAnimationStyle(R.style.AnimDown)
                .setOnShowListener(this::onPopupShow)
                .setOnDismissListener(this)
                .build(this)
                .show(this.filterIcon);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onFilterConfirm(View v) {
        String keyword = "";
        for (TempleteTag tag : this.tags) {
            if (tag.isSelected()) {
                keyword = keyword + tag.getName() + ",";
            }
        }
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.substring(0, keyword.length() - 1);
        }
        loadTemplates(keyword);
        // Unlike the popup path, the icon here reflects whether any tag is selected.
        this.filterIcon.setImageResource(TextUtils.isEmpty(keyword) ? R.drawable.icon_filter : R.drawable.icon_filter_select);
    }

    private void onFunctionClick(View v) {
        collectSelectedFiles();
    }

    /**
     * Files passed in are kept as they are, and only newly checked templates are fetched. Each
     * input file whose origin id matches a checked item is copied to pickedFiles, and that item is
     * left out of the fetch. Input files the user unchecked have no match, so they are dropped
     * from the result.
     */
    private void collectSelectedFiles() {
        this.pickedFiles = new ArrayList<>();
        // Works on a copy so checkedItems is unchanged; removing each match means one checked item
        // can claim at most one file.
        ArrayList<TemplateItem> pending = new ArrayList<>(this.checkedItems);
        for (ContractFile bean : this.files) {
            int i;
            int matchedIndex = -1;
            for (i = 0; i < pending.size(); i++) {
                if (TextUtils.equals(bean.getOriginId(), pending.get(i).getId())) {
                    matchedIndex = i;
                    break;
                }
            }
            if (matchedIndex != -1) {
                pending.remove(matchedIndex);
                this.pickedFiles.add(bean);
            }
        }
        // Example: two incoming files still checked plus one new template give preselectedCount 2
        // and pendingCount 1, so one request is sent and the screen finishes at three files.
        this.preselectedCount = this.pickedFiles.size();
        this.pendingCount = pending.size();
        // Nothing to fetch, so the kept files are returned at once.
        if (pending.isEmpty()) {
            finishWithResult(this.pickedFiles);
            return;
        }
        // Requests run side by side, and converted files are appended in the order their responses
        // arrive.
        for (TemplateItem item : pending) {
            loadTemplateDetail(item);
        }
    }

    /**
     * The flag only chooses the message, image and retry button; visibility depends only on
     * whether templates is empty.
     */
    private void updateEmptyView(boolean isNetWorkError) {
        if (isNetWorkError) {
            this.emptyView.setEmptyContent(getString(R.string.common_retry_network_fail), getString(R.string.common_re_load), R.drawable.icon_empty_network, true);
        } else {
            this.emptyView.setEmptyContent(getString(R.string.has_no_template), "", R.drawable.icon_empty_data);
        }
        if (this.templates.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies checked and read-only state from checkedItems onto fresh server items with the same
     * id, changing the given list in place; items with no match keep the server's values.
     */
    private ArrayList<TemplateItem> syncCheckedState(ArrayList<TemplateItem> result) {
        for (TemplateItem item : this.checkedItems) {
            for (TemplateItem tempt : result) {
                if (TextUtils.equals(tempt.getId(), item.getId())) {
                    tempt.setReadOnly(item.isReadOnly());
                    tempt.setChecked(item.isChecked());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds a ContractFile and its Document from a fetched template detail, using the detail's
     * origin as the file's origin id and marking the document as coming from a template.
     */
    private void convertToContractFile(TemplateItem tempt) {
        ContractFile newItem = new ContractFile();
        newItem.setId(tempt.getId());
        newItem.setName(tempt.getTitle());
        newItem.setOriginId(tempt.getOrigin());
        newItem.setStep(20);
        if (TextUtils.equals(tempt.getDocumentType(), "HTML_FORM")) {
            newItem.setDocumentType(DocumentType.HTML_FORM);
        }
        Document doc = new Document();
        doc.setId(tempt.getId());
        doc.setTitle(tempt.getTitle());
        doc.setOrigin(tempt.getOrigin());
        doc.setDocimgs(tempt.getDocimgs());
        doc.setParams(tempt.getParams());
        doc.setDocumentFrom("TEMPLATE");
        doc.setAuthorityType(tempt.getAuthorityType());
        if (TextUtils.equals(tempt.getDocumentType(), "HTML_FORM")) {
            doc.setDocumentType("HTML_FORM");
        }
        ArrayList<TemplateParam> paramList = tempt.getParams();
        // Editable templates get type 2; otherwise no parameters gives type 1, and any parameters
        // give type 3, with completeness and signatory flags worked out from the document by
        // ContractStartModel. Example: a non-editable template with two params becomes type 3.
        if (tempt.isTemplate() && tempt.isEditable()) {
            newItem.setType(2);
        } else if (paramList == null || paramList.size() <= 0) {
            newItem.setType(1);
        } else {
            newItem.setType(3);
            ContractStartModel contractStartModel = new ContractStartModel();
            newItem.setParamComplete(contractStartModel.documentParamsFilled(doc));
            newItem.setParamNeedEdit(contractStartModel.hasSignatoryParam(doc));
        }
        newItem.setDocument(doc);
        this.pickedFiles.add(newItem);
        // Each detail callback adds one file, and only the callback that brings the total to
        // preselectedCount + pendingCount finishes.
        if (this.pickedFiles.size() == this.preselectedCount + this.pendingCount) {
            finishWithResult(this.pickedFiles);
        }
    }

    /**
     * Uses the same INTENT_EXTRA key the input came in on, so the caller reads its result the same
     * way it passed files in.
     */
    private void finishWithResult(ArrayList<ContractFile> pickedFiles) {
        this.progressDialog.hide();
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", pickedFiles);
        setResult(Activity.RESULT_OK, intent);
        hideKeyboard();
        finish();
    }

    @Override
    protected boolean isBottomTransition() {
        return true;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_template_list;
    }
}
