/*
 * Lets the user fill in template parameters for the documents passed in the Intent. For the
 * current document it shows page images with parameter markers placed on them, a drawer listing
 * the parameters filtered by signatory, and a web page loaded for that document. loadIntentData
 * checks the extras, builds the adapters and shows the first document. showDocument and
 * refreshParamsForDoc refill the shared papers list and paramsByPage map in place, and
 * paperAdapter and paramInputView read both. Saving in add mode sends one request per document and
 * counts the responses in pendingSaves. Submit mode confirms in a dialog and sends everything in
 * one request through submitContract.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.biz.handler.ContractBizHandler;
import com.gy.jaltenia.biz.callback.ResultCallback;
import com.gy.jaltenia.contract.start.StartContractRequest;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.DocImg;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.dal.jsonbean.TemplateItem;
import com.gy.jaltenia.dal.jsonbean.TemplateParam;
import com.gy.jaltenia.ui.adapter.PaperAdapter;
import com.gy.jaltenia.ui.adapter.TemplateParamAdapter;
import com.gy.jaltenia.ui.model.DocumentGroup;
import com.gy.jaltenia.ui.model.StartParamEntity;
import com.gy.jaltenia.ui.view.DocTitleListView;
import com.gy.jaltenia.ui.view.dialog.ImagePointOutDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.start.InputParamView;
import com.gy.jaltenia.ui.view.start.StartPaperView;
import com.gy.jaltenia.util.ImageUrlUtil;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.PreferenceUtil;
import com.gy.jaltenia.util.TemplateParamUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateEditParamActivityCopy extends BaseActivity {

    private static final String EXTRA_TYPE = "INTENT_EXTRA_TYPE";// 设置增加还是提交
    private static final String EXTRA_TYPE_1 = "INTENT_EXTRA";//合同签署文件
    private static final String EXTRA_TYPE_3 = "INTENT_EXTRA_COPY";// 合同草稿
    private static final String EXTRA_TYPE_2 = "INTENT_EXTRA_TENANT_ID"; // 企业ID
    private static final String EXTRA_TYPE_4 = "INTENT_INDEX"; // 当前索引
    /**
     * Mode values for EXTRA_TYPE. ADD saves each document's params through submitParams. SUBMIT
     * needs the contractId and activityId extras and submits through submitContract after a
     * confirmation dialog.
     */
    private static final int ACTIVITY_TYPE_ADD = 1;
    private static final int ACTIVITY_TYPE_SUBMIT = 2;

    private ContractBizHandler bizHandler;
    private ContractDraft contractDraft;
    private int activityType = ACTIVITY_TYPE_ADD;
    /**
     * Index of the document shown first. loadIntentData resets it to 0 when it is not below the
     * document count.
     */
    private int initialIndex = 0;
    private ArrayList<Document> documents;
    private String tenantId;
    private String contractId;
    private String activityId;

    // Ui elements
    private TextView titleView;
    private DrawerLayout drawerLayout;
    private ImageButton backButton;
    private TextView editButton;
    private TextView saveButton;
    private DocTitleListView docTitleList;

    private LinearLayout docDrawer;
    private TextView currentDocTitle;
    private ImageView docDrawerFlag;

    private InputParamView paramInputView;
    private TextView nextButton;
    private RelativeLayout paramHolder;

    private RecyclerView paramList; // 参数列表
    private TextView emptyParamView; // 参数列表空视图
    private TemplateParamAdapter paramAdapter;
    private BaseAdapter paperAdapter;
    private LinearLayoutManager layoutManager;
    private WebView webView;
    private CompositeDisposable disposables;
    /**
     * Count of save requests still waiting for a response. submitParams sets it before sending
     * anything, and each success or error response decrements it.
     */
    private int pendingSaves;
    /**
     * Set by the first failed save response, so success is never reported for that round and the
     * error toast appears only once.
     */
    private boolean saveFailed;

    // Model data
    private int currentDocIndex = -1;
    /**
     * Handed by reference to PaperAdapter, so it is always cleared and refilled rather than
     * replaced.
     */
    private List<PaperViewModel> papers = new ArrayList<>();
    /**
     * Page markers keyed by 0-based page index. paramInputView is given this same map, so it is
     * cleared and refilled in place.
     */
    private Map<Integer, List<StartParamEntity>> paramsByPage = new HashMap<>();
    /**
     * After loadIntentData, this same list instance backs TemplateParamAdapter, and the signatory
     * toggles refill it in place.
     */
    private List<TemplateParam> displayParams = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_edit_param);
        bizHandler = new ContractBizHandler(mContext);
        // Views are bound first because loadIntentData writes to the save button, the lists and
        // the drawer.
        bindViews();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // drawerListener was added in bindListeners and is detached here.
        drawerLayout.removeDrawerListener(drawerListener);
        paramInputView.reset();
        com.facebook.drawee.a.a.c.c().c();
    }

    private void bindViews() {
        drawerLayout = findViewById(R.id.drawer);
        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        editButton = findViewById(R.id.edit);
        saveButton = findViewById(R.id.save);
        paramHolder = findViewById(R.id.param_holder);
        paramList = findViewById(R.id.param_list);
        emptyParamView = findViewById(R.id.empty_param);
        paramInputView = findViewById(R.id.content);
        docTitleList = findViewById(R.id.document_select);
        nextButton = findViewById(R.id.next);
        docDrawer = findViewById(R.id.doc_drawer);
        currentDocTitle = findViewById(R.id.curr_doc_drawer);
        docDrawerFlag = findViewById(R.id.flag_doc_drawer);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        activityType = intent.getIntExtra(EXTRA_TYPE, ACTIVITY_TYPE_ADD);
        documents = (ArrayList<Document>) intent.getSerializableExtra(EXTRA_TYPE_1);
        tenantId = intent.getStringExtra(EXTRA_TYPE_2);
        initialIndex = intent.getIntExtra(EXTRA_TYPE_4, 0);
        contractDraft = (ContractDraft) getIntent().getSerializableExtra(EXTRA_TYPE_3);
        // With no documents there is nothing to show. The return keeps the later code from
        // indexing an empty list.
        if (documents == null || documents.size() == 0) {
            finish();
            return;
        }
        //htmlform

        for (int i = 0; i < documents.size(); i++) {
            Document document = documents.get(i);
            // Params of HTML_FORM documents are flagged before any adapter is built, so every list
            // derived from these TemplateParam objects carries the flag.
            if (TextUtils.equals(document.getDocumentType(), "HTML_FORM")) {
                ArrayList<TemplateParam> params = document.getParams();
                if (params != null && params.size() > 0) {
                    for (int j = 0; j < params.size(); j++) {
                        TemplateParam templateParam = params.get(j);
                        templateParam.setHtmlFrom(true);
                    }
                }
            }
        }
        // In submit mode the save button becomes a confirm button, and both ids are required
        // because submitContract sends them. If either is empty, a toast is shown and the activity
        // closes.
        if (activityType == ACTIVITY_TYPE_SUBMIT) {
            saveButton.setText(getString(R.string.confirm));
            contractId = intent.getStringExtra("contractId");
            activityId = intent.getStringExtra("activityId");
            if (TextUtils.isEmpty(contractId) || TextUtils.isEmpty(activityId)) {
                ToastUtils.show(R.string.contract_id_empty, Toast.LENGTH_LONG);
                finish();
                return;
            }
        } else {
            saveButton.setText(getString(R.string.save_param));
        }
        // An empty tenant id falls back to "0". filterParams treats signatory "0" as the sender,
        // so this user is then matched against the sender's params in areRequiredFilled and in the
        // JSON that both save paths build.
        if (TextUtils.isEmpty(tenantId)) {
            tenantId = "0";
        }
        // Clamp an out-of-range starting index to the first document.
        if (initialIndex >= documents.size()) {
            initialIndex = 0;
        }
        TAG = "TemplateEditParamActivity";
        contractBizHandler = new ContractBizHandler(mContext);
        docTitleList.setDocuments(buildDocTitles(), null, false);
        docTitleList.setAnimView(docDrawerFlag);
        paperAdapter = new PaperAdapter(this.mContext, papers);
        // paramInputView gets the shared map and adapter now, and showDocument fills them
        // afterwards.
        paramInputView.setParamData(paramsByPage);
        paramInputView.setAdapter(paperAdapter);
        // Starts with every param of every document, sender and receiver, sorted by
        // TemplateParamUtil.sort.
        displayParams = filterParams(true, true);
        paramAdapter = new TemplateParamAdapter(this.mContext, tenantId, documents.size(), new boolean[]{false, true}, displayParams);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        paramList.setHasFixedSize(true);
        paramList.setLayoutManager(layoutManager);
        paramList.setAdapter(paramAdapter);
        updateEmptyView();
        bindListeners();
        showDocument(initialIndex);
        // The parameter drawer opens on arrival, so the list is the first thing the user sees.
        drawerLayout.openDrawer(paramHolder);
        showPointOutGuide();
        // Must exist before any save, because submitDocumentParams adds each subscription to it.
        disposables = new CompositeDisposable();
        // Registers the JavaScript interface that the filling page calls through saveParam.
        setupWebView();
    }

    @Override
    public void onBackPressed() {
        // This method does not call returnResult, unlike the on-screen back button, so it sets no
        // result itself.
        hideKeyboard();
        drawerLayout.closeDrawer(paramHolder);
        super.onBackPressed();
    }

    private void bindListeners() {
        drawerLayout.addDrawerListener(drawerListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The documents, with any values edited so far, are returned as RESULT_OK even
                // when nothing was saved.
                returnResult();
                finish();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(paramHolder);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Markers are rebuilt from the params before validation, so the pages show the
                // latest values.
                refreshParamsForDoc();
                // Only params whose signatory equals tenantId are checked, across all documents.
                if (!areRequiredFilled()) {
                    ToastUtils.show(R.string.param_not_complete);
                    return;
                }
                // Add mode saves per document right away. Submit mode asks for confirmation, then
                // calls submitContract.
                if (activityType == ACTIVITY_TYPE_ADD) {
                    submitParams();
                } else {
                    showSaveTipDialog();
                }
            }
        });
        docDrawerFlag.setOnClickListener(v -> {
            // The parameter drawer is closed before the document title list toggles.
            drawerLayout.closeDrawer(paramHolder);
            docTitleList.toggle();
        });
        // The position is a document index, because buildDocTitles makes one group per document in
        // the same order.
        docTitleList.setOnItemClickListener((position, id, view1) -> showDocument(position));
        paramInputView.setOnParamEventListener(new InputParamView.OnParamEventListener() {
            @Override
            public void onParamEvent(StartPaperView paperView, StartParamEntity param) {
                // Tapping a marker on a page opens the drawer holding the parameter list.
                drawerLayout.openDrawer(paramHolder);
            }
        });
        paramAdapter.setOnSignatoryToggleListener(new TemplateParamAdapter.SignatoryToggleListener() {
            @Override
            public void onSenderToggle(boolean[] signatories) {
                // The sender flag flips only while the receiver flag is on, so both can never be
                // off at once. For example, {false, true} becomes {true, true}, and {true, true}
                // becomes {false, true}.
                if (signatories[1]) {
                    paramAdapter.setSignatoryFilter(new boolean[]{!signatories[0], signatories[1]});
                    displayParams.clear();
                    displayParams.addAll(filterParams(!signatories[0], signatories[1]));
                    paramAdapter.notifyDataSetChanged();
                    // The list contents changed, so it scrolls back to the top.
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    updateEmptyView();
                }
            }

            @Override
            public void onReceiverToggle(boolean[] signatories) {
                // Mirror of the sender toggle: the receiver flag flips only while the sender flag
                // is on. For example, {true, false} becomes {true, true}.
                if (signatories[0]) {
                    paramAdapter.setSignatoryFilter(new boolean[]{signatories[0], !signatories[1]});
                    displayParams.clear();
                    displayParams.addAll(filterParams(signatories[0], !signatories[1]));
                    paramAdapter.notifyDataSetChanged();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    updateEmptyView();
                }
            }
        });
        paramAdapter.setOnParamChangeListener(new TemplateParamAdapter.ParamChangeListener() {
            @Override
            public void onParamChange(TemplateParam m) {
                // The edited param is passed to TemplateParamUtil.syncParam against every
                // document's list. Then the document holding it is shown, so its markers pick up
                // the change.
                for (int i = 0; i < documents.size(); i++) {
                    TemplateParamUtil.syncParam(documents.get(i).getParams(), m);
                }
                int index = -1;
                // A null documentId throws in equals. That is caught and logged, index stays -1,
                // and no document switch happens.
                try {
                    String documentId = m.getDocumentId();
                    for (int i = 0; i < documents.size(); i++) {
                        if (documentId.equals(documents.get(i).getId())) {
                            index = i;
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                if (index != -1) {
                    showDocument(index);
                }
            }
        });
        nextButton.setOnClickListener(v -> {
            // Builds a start request from the draft and the current documents and opens
            // AppointSignPositionActivity with its prepared data. onResult makes this button
            // visible after a successful add-mode save when a draft exists.
            StartContractRequest request = new StartContractRequest();
            request.setContractDraft(contractDraft);
            request.setDocuments(documents);
            request.prepare();

            Intent intent  = new Intent(this, AppointSignPositionActivity.class);
            intent.putExtra("INTENT_EXTRA", request.getData());
            startActivity(intent);
        });

    }

    private void submitParams() {
        StartContractRequest request = new StartContractRequest();
        JSONObject param = new JSONObject();
        mProgressDialog.show();
        // Every request is counted before any is sent, so a quick response cannot bring the count
        // to 0 early. For example, with three documents where one has no params, pendingSaves is
        // 2, and the second successful response completes the round.
        pendingSaves = 0;
        saveFailed = false;
        for (int i = 0; i < documents.size(); i++) {
            ArrayList<TemplateParam> docParams = documents.get(i).getParams();
            if (docParams != null && docParams.size() > 0) {
                pendingSaves++;
            }
        }
        // When no document has params, the progress is hidden and nothing is sent, with no toast
        // and no result.
        if (pendingSaves == 0) {
            mProgressDialog.hide();
            return;
        }
        try {
            for (int i = 0; i < documents.size(); i++) {
                Document document = documents.get(i);
                // Each document gets its own request body.
                param = new JSONObject();
                JSONArray paramJsonArray = new JSONArray();
                ArrayList<TemplateParam> params = document.getParams();
                if (params == null || params.size() == 0) {
                    continue;
                }
                for (int j = 0; j < params.size(); j++) {
                    TemplateParam m = params.get(j);
                    // Only this tenant's params go into the body. A document whose params all
                    // belong to others still sends an empty array.
                    if (m.getSignatory().equals(tenantId)) {
                        JSONObject o = new JSONObject();
                        o.put("documentId", m.getDocumentId());
                        o.put("name", m.getName());
                        o.put("value", m.getValue());
                        o.put("id", m.getId());
                        paramJsonArray.put(o);
                    }
                }
                param.put("param", paramJsonArray);
                // A document without params is skipped, because the save request is
                // addressed by the document id of its first param.
                String id = params.get(0).getDocumentId();
                submitDocumentParams(id, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitDocumentParams(String id, JSONObject param) {
        // The raw Consumer types are cast back to TemplateItem or Throwable inside each accept.
        Disposable disposable = new StartContractRequest().saveTemplateParams(id, param).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                onResult((TemplateItem)o);
            }

            public void onResult(TemplateItem template) {
                // Every response decrements the count, including a null template, which otherwise
                // does nothing.
                pendingSaves--;
                if (template != null) {
                    // Completion is counted: one request goes out per document with params, and
                    // the last response to arrive hides the progress and finishes the flow,
                    // unless a request has failed.
                    if (pendingSaves == 0 && !saveFailed) {
                        mProgressDialog.hide();
                        // In add mode the result is set. With a draft, the user stays here, the
                        // drawer closes and the next button appears. Without a draft, the activity
                        // finishes.
                        if (activityType == ACTIVITY_TYPE_ADD) {
                            ToastUtils.show(R.string.save_success);
                            returnResult();
                            if (contractDraft != null) {
                                nextButton.setVisibility(View.VISIBLE);
                                drawerLayout.closeDrawer(paramHolder);
                            }else {
                                finish();
                            }
                        } else {
                            showSaveTipDialog();
                        }
                    }
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) {
                onError((Throwable)o);
            }

            public void onError(Throwable throwable) {
                // Any failed request hides the progress and shows an error, and the flow does not
                // report success. The requests for the other documents keep running.
                pendingSaves--;
                mProgressDialog.hide();
                // Later failures in the same round only decrement the count, so the error toast
                // appears once.
                if (!saveFailed) {
                    saveFailed = true;
                    ToastUtils.show(mContext.getString(R.string.error_server));
                }
            }
        });
        // Collects the subscription with the others from this screen.
        disposables.add(disposable);
    }

    /**
     * One title group per document, in document order, with the page count taken from its page
     * images.
     */
    private ArrayList<DocumentGroup> buildDocTitles() {
        ArrayList<DocumentGroup> groups = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            DocumentGroup group = new DocumentGroup();
            group.setDocId(documents.get(i).getId());
            group.setPageCount(documents.get(i).getDocimgs().size());
            group.setTitle(documents.get(i).getTitle());
            groups.add(group);
        }
        return groups;
    }

    /**
     * Signatory "0" is the sender and any other value is a receiver. The two checks are exclusive,
     * so with both flags on every param appears exactly once. This also writes the document title
     * onto each shared TemplateParam.
     */
    private ArrayList<TemplateParam> filterParams(boolean sender, boolean receiver) {
        ArrayList<TemplateParam> displayParams = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            Document document = documents.get(i);
            if (document == null) {
                continue;
            }
            ArrayList<TemplateParam> params = document.getParams();
            if (params == null) {
                continue;
            }
            for (int j = 0; j < params.size(); j++) {
                TemplateParam param = params.get(j);
                param.setDocumentTitle(document.getTitle());
                if (sender && param.getSignatory().equals("0")) {
                    displayParams.add(param);
                }
                if (receiver && !param.getSignatory().equals("0")) {
                    displayParams.add(param);
                }
            }
        }
        TemplateParamUtil.sort(displayParams);
        return displayParams;
    }

    /**
     * One view model per page image, with 1-based page numbers. The view width is the screen
     * width, and the view height keeps the page's aspect ratio. For example, a 595x842 page on a
     * 1080-wide screen gives 1080*842/595 = 1528 after integer division.
     */
    private List<PaperViewModel> buildPapers(Document document) {
        List<PaperViewModel> papers = new ArrayList<>();
        List<DocImg> pageList = document.getDocimgs();
        int totalPageList = pageList.size();
        for (int i = 0; i < totalPageList; i++) {
            PaperViewModel paper = new PaperViewModel();
            paper.setIndex(0);
            paper.setImgUrl(ImageUrlUtil.getPageImageUrl(pageList.get(i).getDocId(), pageList.get(i).getPageNo()));
            paper.setDocId(document.getId());
            paper.setDocName(document.getTitle());
            paper.setPageNumber(i + 1);
            paper.setPageTotal(totalPageList);
            try {
                // Non-numeric sizes are logged, and that page keeps whatever sizes PaperViewModel
                // defaults to.
                int width = Integer.valueOf(pageList.get(i).getWidth());
                int height = Integer.valueOf(pageList.get(i).getHeight());
                int viewWidth = DeviceConstants.SCREEN_WIDTH;
                int viewHeight = viewWidth * height / width;
                paper.setWidth(width);
                paper.setHeight(height);
                paper.setViewWidth(viewWidth);
                paper.setViewHeight(viewHeight);
            } catch (NumberFormatException e) {
                LogUtils.d("NumberFormatException", e.getMessage());
            }
            papers.add(paper);
        }
        return papers;
    }

    /**
     * Groups the document's params by 0-based page and positions each one on its page's view size.
     * It reads papers, so buildPapers must have been run for the same document first.
     */
    private Map<Integer, List<StartParamEntity>> buildParamMap(Document document) {
        Map<Integer, List<StartParamEntity>> params = new HashMap<>();
        ArrayList<TemplateParam> templateParams = document.getParams();
        if (templateParams == null) {
            return params;
        }
        for (int i = 0; i < templateParams.size(); i++) {
            TemplateParam templateParam = templateParams.get(i);
            // Pages are 1-based in the params. Any param outside the document's page range is
            // logged and left off the map.
            int pageNo = templateParam.getPage() - 1;
            if (pageNo < 0 || pageNo >= document.getDocimgs().size()) {
                LogUtils.e("参数模板-参数所在页码不正确");
                continue;
            }
            StartParamEntity param = new StartParamEntity();
            param.setupWith(templateParam);
            param.setValidId(tenantId);
            int viewWidth = papers.get(pageNo).getViewWidth();
            int viewHeight = papers.get(pageNo).getViewHeight();
            // The offsets are fractions of the page view. For example, offsetX 0.25 on a 1080
            // width gives x = 270, and offsetY 0.5 on a 1528 height gives y = 764.
            int positionX = (int) ((float) viewWidth * templateParam.getOffsetX());
            int positionY = (int) ((float) viewHeight * templateParam.getOffsetY());
            param.setPosition(new int[]{positionX, positionY});
            // Each page's list is created on its first param and put back under the same key.
            List<StartParamEntity> paramList = params.get(pageNo);
            if (paramList == null) {
                paramList = new ArrayList<>();
            }
            paramList.add(param);
            params.put(pageNo, paramList);
        }
        return params;
    }

    /**
     * Switches every view to documents[index] and reloads the web page with the document's
     * contract id.
     */
    private void showDocument(int index) {
        currentDocIndex = index;
        Document document = documents.get(currentDocIndex);
        webView.setVisibility(View.VISIBLE);
        String documentId = document.getContractId();
        loadFillingPage(documentId);
        currentDocTitle.setText(document.getTitle());
        docTitleList.setSelectedTitle(document.getTitle());
        // Papers are rebuilt before the param map, because buildParamMap takes the view sizes from
        // papers.
        papers.clear();
        papers.addAll(buildPapers(document));
        paperAdapter.notifyDataSetChanged();
        // The input view is reset, then given the adapter and page 0 again, so it starts the new
        // document from its first page.
        paramInputView.reset();
        paramInputView.setAdapter(paperAdapter);
        paramInputView.setCurrentPage(0);
        paramsByPage.clear();
        paramsByPage.putAll(buildParamMap(document));
        paramInputView.setParamData(paramsByPage);
    }

    /**
     * The page address combines the given id, the TOKEN stored in preferences and an app=android
     * flag.
     */
    private void loadFillingPage(String id) {
        String url = "https://mobile.filling.example/filling/" + id + "?token=" + PreferenceUtil.getString(MyApp.getContext(), "TOKEN") +
                "&app=android";
        webView.loadUrl(url);
        Log.e("FillingPage", "loadUrlWebView: " + id);
    }

    /**
     * The view is looked up again here. JavaScript is enabled so the page can call
     * ParamJsInterface, registered under the name "android".
     */
    private void setupWebView() {
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true); // 允许访问文件
        webView.getSettings().setBuiltInZoomControls(true); // 启用内置缩放
        webView.getSettings().setSupportZoom(true); // 支持缩放, 默认true
        // Setting a WebViewClient keeps page navigation inside this WebView. Its overrides keep
        // the default behaviour.
        webView.setWebViewClient(new PageWebViewClient());
        webView.addJavascriptInterface(new ParamJsInterface(), "android");
    }

    /**
     * Exposed to the page's JavaScript. A successful save returns the documents as the result and
     * closes the activity, and a failure is ignored.
     */
    class ParamJsInterface {
        @JavascriptInterface
        public void saveParam(boolean isSuccess, String s) {
            if (isSuccess) {
                returnResult();
                finish();
            }
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * Created with the activity, so it already exists when bindListeners adds it. On close it
     * rebuilds the markers, so values typed into the drawer show on the pages.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            hideKeyboard();
            refreshParamsForDoc();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    /**
     * Rebuilds the markers of the current document from its params, using the page sizes already
     * in papers. currentDocIndex must be valid.
     */
    private void refreshParamsForDoc() {
        Document document = documents.get(currentDocIndex);
        paramsByPage.clear();
        paramsByPage.putAll(buildParamMap(document));
        paramInputView.setParamData(paramsByPage);
        paramInputView.refreshParams();
    }

    /**
     * More than one adapter item hides the empty text. Otherwise the text shows only when the
     * adapter reports a two-element filter, naming the sender if signatories[0] is set, else the
     * receiver. For example, filter {true, false} with no items shows the sender text.
     */
    private void updateEmptyView() {
        if (paramAdapter.getItemCount() > 1) {
            emptyParamView.setVisibility(View.GONE);
        } else {
            boolean[] signatories = paramAdapter.getSignatoryFilter();
            if (signatories == null || signatories.length != 2) {
                emptyParamView.setVisibility(View.GONE);
            } else {
                emptyParamView.setVisibility(View.VISIBLE);
                emptyParamView.setText(String.format(getString(R.string.param_none), (signatories[0]) ? getString(R.string.sender) : getString(R.string.receiver)));
            }
        }
    }

    /**
     * With no focused view there is no window token, so there is nothing to hide.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Returns false at the first param of this tenant that is required and empty. Params of other
     * signatories and null lists are ignored.
     */
    private boolean areRequiredFilled() {
        for (int i = 0; i < documents.size(); i++) {
            ArrayList<TemplateParam> params = documents.get(i).getParams();
            if (params == null) {
                continue;
            }
            for (int j = 0; j < params.size(); j++) {
                TemplateParam m = params.get(j);
                if (m.getSignatory().equals(tenantId) && m.isRequired() && TextUtils.isEmpty(m.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Confirming calls submitContract. Cancelling only closes the dialog.
     */
    public void showSaveTipDialog() {
        new ThemeDialogFragment.Builder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.appoint_sign_position_save_tip))
                .setPositiveButton(getString(R.string.confirm), new ThemeDialogFragment.ClickListener() {
                    @Override
                    public void onClick() {
                        submitContract();
                    }
                })
                .setNegativeButton(getString(com.valmeza.etas.R.string.cancel), null)
                .setCancelable(true)
                .build()
                .show(getSupportFragmentManager(), TAG);
    }

    /**
     * Unlike submitParams, this sends one body holding contractId, activityId and this tenant's
     * params from all documents in a single flat array.
     */
    private void submitContract() {
        JSONObject param = new JSONObject();
        try {
            JSONArray paramJsonArray = new JSONArray();
            for (int i = 0; i < documents.size(); i++) {
                ArrayList<TemplateParam> params = documents.get(i).getParams();
                for (int j = 0; j < params.size(); j++) {
                    TemplateParam m = params.get(j);
                    if (m.getSignatory().equals(tenantId)) {
                        JSONObject o = new JSONObject();
                        o.put("documentId", m.getDocumentId());
                        o.put("name", m.getName());
                        o.put("value", m.getValue());
                        o.put("id", m.getId());
                        paramJsonArray.put(o);
                    }
                }
            }
            param.put("contractId", contractId);
            param.put("activityId", activityId);
            param.put("params", paramJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(param.toString());
        mProgressDialog.show();
        contractBizHandler.c(TAG, param, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                ToastUtils.show(TemplateEditParamActivityCopy.this.getString(R.string.save_success));
                // Other screens are told that the contract changed before this one finishes.
                broadcastContractChanged();
                finish();
            }

            @Override
            public void onFailure(int error, String message) {
                mProgressDialog.hide();
                // An error code of -1 gets the generic server message. Any other code shows the
                // server's message.
                if (error == -1) {
                    ToastUtils.show(mContext.getString(R.string.error_server));
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * Puts the documents list, with its edited values, under EXTRA_TYPE_1, the same key the
     * activity reads them from.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TYPE_1, documents);
        setResult(RESULT_OK, intent);
    }

    /**
     * The step-2 guide shows only while the preference is true. It is set to false after the first
     * showing, so the guide appears once.
     */
    private void showPointOutGuide() {
        boolean showPointOut = PreferenceUtil.getBoolean("POINT_OUT_SEND_STEP_2");
        if (showPointOut) {
            ImagePointOutDialog.newInstance(new int[]{R.drawable.guide_start_step2}, "step2").show(getSupportFragmentManager());
            PreferenceUtil.putBoolean("POINT_OUT_SEND_STEP_2", false);
        }
    }

    @Override
    public void onReceiveContractChange() {
        super.onReceiveContractChange();
    }
}
