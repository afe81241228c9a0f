/*
 * Builds a contract draft and either saves it or saves and sends it. The user attaches up to ten
 * documents, picks a sender (with a category and owner/operator flags when the sender is a
 * company), adds receivers, and fills in the number, name and description. A local file passes
 * through two stages. An UploadTask runs on one three-thread pool and posts messages to the
 * main-thread handler. On upload success the handler queues a TranslateTask on a second pool,
 * whose messages move the item to its final step. Each stage updates the UploadItem's step and
 * refreshes its row. contractId is empty for a new contract and takes the server id after a save,
 * which makes the delete menu item visible. Both pools are shut down in onDestroy.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.api.TemplateApi;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.util.AppUtil;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.UrlBuilder;
import com.gy.jaltenia.util.http.progress.ProgressListener;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.DocImg;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.SignatoryDraft;
import com.gy.jaltenia.ui.adapter.FileAdapter;
import com.gy.jaltenia.ui.adapter.ReceiverAdapter;
import com.gy.jaltenia.ui.dialog.AlertDialogFragment;
import com.gy.jaltenia.ui.dialog.TitleDialog;
import com.gy.jaltenia.ui.model.ChooseConfig;
import com.gy.jaltenia.ui.model.ChooseItem;
import com.gy.jaltenia.ui.model.DocumentFile;
import com.gy.jaltenia.ui.model.ReceiverInfo;
import com.gy.jaltenia.ui.model.SelectedMember;
import com.gy.jaltenia.ui.model.UploadItem;
import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.model.type.UploadFileStep;
import com.gy.jaltenia.ui.model.type.UserType;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;
import com.gy.jaltenia.ui.view.ItemChooseGridView;
import com.gy.jaltenia.ui.view.ResizeLayout;
import com.gy.jaltenia.ui.view.ScrollviewForRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起合同页面，拟定合同并保存、发起、删除
 */
public class ContractStartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes that UploadTask and TranslateTask post to handler. Each code sets the matching
     * UploadFileStep on the UploadItem carried in msg.obj.
     */
    private static final int msgUploadProgress = 101;
    private static final int msgUploadSuccess = 102;
    private static final int msgUploadError = 103;
    private static final int msgTranslateProgress = 104;
    private static final int msgTranslateSuccess = 105;
    private static final int msgTranslateError = 106;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on them and acts only
     * when the result is RESULT_OK.
     */
    private static final int requestFile = 1001;
    private static final int requestSender = 1002;
    private static final int requestCategory = 1003;
    private static final int requestReceiver = 1004;
    private static final int requestReceiverRemove = 1005;
    private static final int requestTemplate = 1006;
    private static final int requestEditTemplate = 1007;

    /**
     * Used as the Context inside anonymous listeners and the worker tasks. Field initializers and
     * the instance initializer block run in textual order, so this is set before handler is built.
     */
    private Context context = this;

    private ResizeLayout resizeLayout;
    private ScrollviewForRecyclerView scrollContainer;
    private RecyclerView fileRecycler;
    private FullyLinearLayoutManager fileLayoutManager;
    /**
     * Index 0 always holds a placeholder UploadItem with no file; it is the add-file row. Real
     * documents start at index 1, which is why loops over this list begin at 1 and why a size of 1
     * means no documents.
     */
    private ArrayList<UploadItem> fileItems;
    private FileAdapter fileAdapter;
    private TextView uploadTipView;
    private TextView companyNameView;
    private LinearLayout senderHolder;
    private TextView categoryView;
    private TextView ownerControl;
    private TextView operateControl;
    private LinearLayout operateHolder;
    private TextView operateNameView;
    private TextView operatePhoneView;
    private LinearLayout receiverAddView;
    private RecyclerView receiverRecycler;
    /**
     * List order decides each receiver's ordinal in saveContract: the receiver at index i is sent
     * as ordinal i + 1, after the sender's 0.
     */
    private ArrayList<ReceiverInfo> receivers;
    private ReceiverAdapter receiverAdapter;
    private EditText contractIdEdit;
    private EditText contractNameEdit;
    private EditText contractDescEdit;
    private LinearLayout buttonHolder;
    private Button commitButton;
    private Button draftButton;

    /**
     * Selection state that is handed to FileManagerActivity and replaced by the list it returns,
     * so the picker can show earlier choices.
     */
    private ArrayList<DocumentFile> selectedFilePaths = new ArrayList<>();
    private ChooseConfig chooseModel;
    private ItemChooseGridView itemChooseGrid;
    private String fileTitle;

    /**
     * Fixed pool of uploadPoolSize threads with no idle timeout. With three uploads running,
     * further tasks wait in uploadQueue, which holds at most 100.
     */
    private ExecutorService uploadExecutor;
    private BlockingQueue<Runnable> uploadQueue;
    private final int uploadPoolSize = 3;
    /**
     * Keeps every UploadTask created, so a retry can resubmit the same instance and a delete can
     * find and dequeue it by matching the file.
     */
    private ArrayList<UploadTask> uploadTasks = new ArrayList<>();

    private ExecutorService translateExecutor;
    private BlockingQueue<Runnable> translateQueue;
    private final int translatePoolSize = 3;
    /**
     * TranslateTask instances kept for retry; onTranslateRetry matches them to a row by document
     * id.
     */
    private ArrayList<TranslateTask> translateTasks = new ArrayList<>();

    /**
     * Empty string for a contract not yet saved, otherwise the server id. It is sent as "id" on
     * save and decides whether the delete menu item shows.
     */
    private String contractId;
    /**
     * Must be set before saving. A change of sender clears category, because categories are
     * fetched for a specific sender id.
     */
    private SelectedMember sender = null;
    private SelectedMember category = null;

    /**
     * Built in the instance initializer with no explicit Looper. It binds to the thread
     * constructing the activity, the main thread, so its callback may touch views.
     */
    private Handler handler;
    /**
     * True only after a category with AuthLevelType.FULL is chosen. It is passed to
     * AddReceiverActivity and reset to false whenever a new sender is picked.
     */
    private boolean highAuthLevel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData uses the views found by initViews, and bindListeners needs the
        // adapters and chooser dialog that initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_start);
        initViews();
        initData();
        bindListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // Deletion is offered only for a contract that already has a server id. The
                    // confirm callback ignores the title it receives and just calls
                    // deleteContract.
                    if (!TextUtils.isEmpty(contractId)) {
                        TitleDialog dialog = TitleDialog.newInstance("删除");
                        dialog.setOnConfirmListener(new TitleDialog.OnTitleConfirmListener() {
                            @Override
                            public void onConfirm(String title) {
                                deleteContract();
                            }
                        });
                        dialog.show(getFragmentManager(), getClass().getName());
                    }
                    break;
                case android.R.id.home:
                    finish();
                    break;
            }
        }
        // Returns true for every item, so the selection is treated as handled even for ids not
        // matched above.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs again after each invalidateOptionsMenu call, so the delete item appears as soon as
        // a save assigns contractId.
        if (TextUtils.isEmpty(contractId)) {
            menu.findItem(R.id.menu_delete).setVisible(false);
        } else {
            menu.findItem(R.id.menu_delete).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void initViews() {
        getSupportActionBar().a(true);
        resizeLayout = (ResizeLayout) findViewById(R.id.root);
        scrollContainer = (ScrollviewForRecyclerView) findViewById(R.id.rv_container);
        fileRecycler = (RecyclerView) findViewById(R.id.file_holder_start);
        uploadTipView = (TextView) findViewById(R.id.upload_file_tip_start);
        companyNameView = (TextView) findViewById(R.id.et_company_name);
        senderHolder = (LinearLayout) findViewById(R.id.sender_company_holder_start);
        categoryView = (TextView) findViewById(R.id.contract_category_start);
        ownerControl = (TextView) findViewById(R.id.owner_control_start);
        operateControl = (TextView) findViewById(R.id.operate_control_start);
        operateHolder = (LinearLayout) findViewById(R.id.operate_holder_start);
        operateNameView = (TextView) findViewById(R.id.operate_name_start);
        operatePhoneView = (TextView) findViewById(R.id.operate_phone_start);
        receiverAddView = (LinearLayout) findViewById(R.id.receiver_add_start);
        receiverRecycler = (RecyclerView) findViewById(R.id.receiver_holder_start);
        contractIdEdit = (EditText) findViewById(R.id.contract_id_start);
        contractNameEdit = (EditText) findViewById(R.id.contract_name_start);
        contractDescEdit = (EditText) findViewById(R.id.contract_desc_start);
        buttonHolder = (LinearLayout) findViewById(R.id.btn_holder_start);
        commitButton = (Button) findViewById(R.id.commit_start);
        draftButton = (Button) findViewById(R.id.draft_start);
    }

    private void initData() {
        // A missing or empty extra means a new contract; otherwise it is the id of a draft to
        // load.
        contractId = getIntent().getStringExtra("INTENT_EXTRA");
        apiClient = new TemplateApi(context);

        fileItems = new ArrayList<>();
        // The placeholder add row at index 0; see fileItems.
        fileItems.add(new UploadItem(null));
        fileAdapter = new FileAdapter(this, fileItems);
        fileLayoutManager = new FullyLinearLayoutManager(context);
        fileLayoutManager.b(0);
        fileRecycler.setLayoutManager(fileLayoutManager);
        fileRecycler.setAdapter(fileAdapter);
        ((SimpleItemAnimator) fileRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        receivers = new ArrayList<>();
        receiverAdapter = new ReceiverAdapter(this, receivers);
        receiverRecycler.setLayoutManager(new FullyLinearLayoutManager(context));
        receiverRecycler.setAdapter(receiverAdapter);
        ((SimpleItemAnimator) receiverRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        fileTitle = getResources().getString(R.string.contract_start_file_resource);

        // Choice 0 is a local file and choice 1 is a template, matching the switch in
        // onItemSelected.
        ArrayList<ChooseItem> items = new ArrayList<>();
        ChooseItem localItem = new ChooseItem();
        localItem.setIcon(R.drawable.icon_contract_local);
        localItem.setName("本地文件");
        items.add(localItem);
        ChooseItem templateItem = new ChooseItem();
        templateItem.setIcon(R.drawable.icon_contract_template);
        templateItem.setName("模板合同");
        items.add(templateItem);
        chooseModel = new ChooseConfig(2, fileTitle, items);

        itemChooseGrid = ItemChooseGridView.newInstance(chooseModel);

        operateNameView.setText(AppUtil.getUserName(context));
        operatePhoneView.setText(AppUtil.getUserPhone(context));

        // Sender details and operator details stay hidden until a company sender is chosen or the
        // operator toggle is checked.
        senderHolder.setVisibility(View.GONE);
        operateHolder.setVisibility(View.GONE);

        // The toggles keep their checked state as a Boolean tag under R.id.tag. onClick and
        // saveContract cast that tag to boolean, so it must be set before either runs.
        ownerControl.setTag(R.id.tag, false);
        ownerControl.setBackgroundResource(R.drawable.icon_contract_owner);
        operateControl.setTag(R.id.tag, false);
        operateControl.setBackgroundResource(R.drawable.icon_contract_operate);

        // Two separate pools, so conversions are not held up behind uploads waiting in the other
        // queue.
        uploadQueue = new ArrayBlockingQueue<>(100);
        uploadExecutor = new ThreadPoolExecutor(uploadPoolSize, uploadPoolSize, 0L, TimeUnit.MILLISECONDS, uploadQueue);
        translateQueue = new ArrayBlockingQueue<>(100);
        translateExecutor = new ThreadPoolExecutor(translatePoolSize, translatePoolSize, 0L, TimeUnit.MILLISECONDS, translateQueue);

        // A new contract uses "" as its id, so saveContract sends an empty id. An existing one is
        // fetched and filled in asynchronously.
        if (TextUtils.isEmpty(contractId)) {
            contractId = "";
        } else {
            loadDraft(contractId);
        }

        // Refreshes the menu so onPrepareOptionsMenu shows or hides delete for the id read above.
        invalidateOptionsMenu();
    }

    private void bindListeners() {
        companyNameView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        ownerControl.setOnClickListener(this);
        operateControl.setOnClickListener(this);
        receiverAddView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        draftButton.setOnClickListener(this);
        fileAdapter.setOnFileActionListener(new FileAdapter.OnFileActionListener() {
            @Override
            public void onAddClick(int position) {
                // Only the placeholder row opens the source chooser. Eleven entries means the
                // placeholder plus ten documents, so the limit is ten.
                if (position == 0) {
                    if (fileItems.size() < 11) {
                        itemChooseGrid.show(getSupportFragmentManager(), "dialog");
                    } else {
                        ToastUtils.show(getString(R.string.contract_start_tip_num_file));
                    }
                }
            }

            @Override
            public void onDeleteClick(final int position) {
                new AlertDialogFragment.Builder()
                        .setTitle(getString(R.string.notice))
                        .setMessage(getString(R.string.contract_start_tip_delete_file))
                        .setPositiveButton(getString(R.string.contract_start_tip_confirm), new AlertDialogFragment.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                // position is the one captured when the dialog was opened, and it
                                // is read again when the user confirms.
                                UploadItem item = fileItems.get(position);
                                fileItems.remove(item);
                                fileAdapter.notifyDataSetChanged();
                                uploadTipView.setVisibility(fileItems.size() > 1 ? View.GONE : View.VISIBLE);
                                // Only local files have an UploadTask; template and draft items
                                // carry a null file.
                                if (item.getFile() != null) {
                                    UploadTask uploadTask = null;
                                    // Search pattern shared with onUploadRetry: uploadTask is
                                    // reset to null after each non-matching entry, so after the
                                    // loop it is either the match or null.
                                    for (int i = 0; i < uploadTasks.size(); i++) {
                                        uploadTask = uploadTasks.get(i);
                                        if (uploadTask.item.getFile().isSameFile(item.getFile())) {
                                            break;
                                        }
                                        uploadTask = null;
                                    }
                                    if (uploadTask != null) {
                                        uploadTasks.remove(uploadTask);
                                        // drop the task from the queue if it has not started yet
                                        uploadQueue.remove(uploadTask);
                                    }
                                }
                                // If conversion is in flight, the request keyed by this document
                                // id is cancelled through apiClient.
                                if (item.getStep() == UploadFileStep.TRANSLATE_PROGRESS) {
                                    apiClient.cancel(item.getDocumentId());
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.contract_start_tip_cancel), null)
                        .setCancelable(true)
                        .build()
                        .show(getFragmentManager(), getClass().getName());
            }

            @Override
            public void onUploadRetry(final int position) {
                // The row returns to UPLOAD_WAIT with zero progress, and the same task object is
                // resubmitted, so it uploads the same file again.
                UploadItem item = fileItems.get(position);
                item.setProgress(0);
                item.setStep(UploadFileStep.UPLOAD_WAIT);
                fileAdapter.notifyDataSetChanged();
                UploadTask uploadTask = null;
                for (int i = 0; i < uploadTasks.size(); i++) {
                    uploadTask = uploadTasks.get(i);
                    if (uploadTask.item.getFile().isSameFile(item.getFile())) {
                        break;
                    }
                    uploadTask = null;
                }
                if (uploadTask != null) {
                    uploadExecutor.execute(uploadTask);
                }
            }

            @Override
            public void onTranslateRetry(int position) {
                // Conversion retry finds its task by document id rather than by file, because
                // template-free uploads have an id only after the upload succeeds.
                UploadItem item = fileItems.get(position);
                item.setProgress(0);
                item.setStep(UploadFileStep.TRANSLATE_WAIT);
                fileAdapter.notifyDataSetChanged();
                TranslateTask translateTask = null;
                for (int i = 0; i < translateTasks.size(); i++) {
                    translateTask = translateTasks.get(i);
                    if (translateTask.item.getDocumentId().equals(item.getDocumentId())) {
                        break;
                    }
                    translateTask = null;
                }
                if (translateTask != null) {
                    translateExecutor.execute(translateTask);
                }
            }

            @Override
            public void onFileClick(int position) {
                // Templates open in an editor and pass their row position, so the result can
                // update that same row. Other documents open the gallery, with one page-image URL
                // per DocImg in order.
                UploadItem item = fileItems.get(position);
                if (item.isTemplate()) {
                    Intent intent = new Intent(context, TemplateEditActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("title", item.getDocument().getTitle());
                    String url = UrlBuilder.getTemplateEditUrl(item.getDocument().getId(), item.getDocument().getTitle());
                    intent.putExtra("INTENT_EXTRA_URL", url);
                    LogUtils.d("devlog", url);
                    startActivityForResult(intent, requestEditTemplate);

                } else {
                    List<DocImg> docimgs = item.getDocument().getDocimgs();
                    ArrayList<String> urls = new ArrayList<>();
                    String documentId = item.getDocument().getId();
                    for (int i = 0; i < docimgs.size(); i++) {
                        String url = UrlBuilder.getPageImageUrl(documentId, docimgs.get(i).getPageNo());
                        urls.add(url);
                    }
                    Intent intent = new Intent(context, ContractGalleryActivity.class);
                    intent.putExtra("imageUrl", urls);
                    intent.putExtra("name", item.getDocument().getTitle());
                    // Passed as a String, so the gallery starts at the first page.
                    intent.putExtra("index", "0");
                    startActivity(intent);
                }
            }
        });
        itemChooseGrid.setItemSelectListener(new ItemChooseGridView.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(ContractStartActivity.this, FileManagerActivity.class);
                        // Earlier selections go to the picker; the returned list replaces them in
                        // onActivityResult.
                        intent.putExtra("filePath", selectedFilePaths);
                        startActivityForResult(intent, requestFile);
                        break;
                    case 1:
                        Intent intent1 = new Intent(ContractStartActivity.this, ContractTemplateActivity.class);
                        startActivityForResult(intent1, requestTemplate);
                        break;
                }
            }
        });
        receiverAdapter.setOnReceiverClickListener(new ReceiverAdapter.OnReceiverClickListener() {
            @Override
            public void onReceiverClick(int position) {
                Intent intent = new Intent(ContractStartActivity.this, ReceiverDetailActivity.class);
                // The receiver travels as a Serializable. requestReceiverRemove later removes the
                // equal element from receivers.
                intent.putExtra("INTENT_EXTRA", (Serializable) receivers.get(position));
                startActivityForResult(intent, requestReceiverRemove);
            }
        });
        resizeLayout.setResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(boolean isKeyboardShowup) {
                // While the keyboard is up, the bottom padding is removed and the buttons are
                // hidden to give the form the freed space. Both are restored when it closes.
                scrollContainer.setPadding(0, 0, 0, isKeyboardShowup ? 0 : getResources().getDimensionPixelSize(R.dimen.contract_rv_container_padding_bottom));
                buttonHolder.setVisibility(isKeyboardShowup ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.et_company_name:
                intent = new Intent(ContractStartActivity.this, SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.contract_start_select_sender));
                intent.putExtra("INTENT_EXTRA_SELECT_MODE", 2305);
                ContractStartActivity.this.startActivityForResult(intent, requestSender);
                break;
            case R.id.contract_category_start:
                intent = new Intent(ContractStartActivity.this, SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_SELECT_MODE", 2307);
                // Categories are requested for the chosen sender's id, so this assumes sender is
                // already set.
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", sender.getId());
                intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.contract_category));
                ContractStartActivity.this.startActivityForResult(intent, requestCategory ) ;
                break;
            case R.id.owner_control_start:
                // Flips the Boolean tag and swaps the icon to match. saveContract reads the tag as
                // needLegalPerson for a company sender.
                if ((boolean) v.getTag(R.id.tag)) {
                    v.setTag(R.id.tag, false);
                    v.setBackgroundResource(R.drawable.icon_contract_owner);
                } else {
                    v.setTag(R.id.tag, true);
                    v.setBackgroundResource(R.drawable.icon_contract_owner_checked);
                }
                break;
            case R.id.operate_control_start:
                // Besides the icon, the operator toggle shows or hides the current user's name and
                // phone, which saveContract sends as the sender's recipient when checked.
                if ((boolean) v.getTag(R.id.tag)) {
                    operateHolder.setVisibility(View.GONE);
                    v.setTag(R.id.tag, false);
                    v.setBackgroundResource(R.drawable.icon_contract_operate);
                } else {
                    operateHolder.setVisibility(View.VISIBLE);
                    v.setTag(R.id.tag, true);
                    v.setBackgroundResource(R.drawable.icon_contract_operate_checked);
                }
                break;
            case R.id.receiver_add_start:
                intent = new Intent(ContractStartActivity.this, AddReceiverActivity.class);
                intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.contract_start_select_receiver));
                intent.putExtra("highAuthLevel", highAuthLevel);
                ContractStartActivity.this.startActivityForResult(intent, requestReceiver);
                break;
            case R.id.commit_start:
                // Commit saves first and sends only after the save succeeds; the draft button only
                // saves.
                saveContract(true);
                break;
            case R.id.draft_start:
                saveContract(false);
                break;
        }
    }

    private boolean containsFile(DocumentFile file) {
        boolean result = false;
        // Starts at 1 to skip the placeholder and ignores entries without a file, such as
        // templates and loaded drafts. A file counts as a duplicate when isSameFile matches an
        // attached one.
        for (int i = 1; i < fileItems.size(); i++) {
            DocumentFile temp = fileItems.get(i).getFile();
            if (temp != null && temp.isSameFile(file)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestFile && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            ArrayList<DocumentFile> filePath = (ArrayList<DocumentFile>) data.getSerializableExtra("filePath");
            DocumentFile file = (DocumentFile) data.getSerializableExtra("file");
            if (filePath != null) {
                selectedFilePaths.clear();
                selectedFilePaths.addAll(filePath);
            }
            // A new file is appended as a row, the upload hint is hidden, and an UploadTask is
            // queued at once. A duplicate only raises a toast.
            if (!containsFile(file)) {
                UploadItem item = new UploadItem(file);
                fileItems.add(item);
                fileAdapter.notifyDataSetChanged();
                fileLayoutManager.a(fileItems.size() - 1, 0);

                uploadTipView.setVisibility(fileItems.size() > 1 ? View.GONE : View.VISIBLE);
                // Tasks post to the activity's main-thread handler. Keeping the task in
                // uploadTasks lets delete and retry find it later.
                UploadTask uploadTask = new UploadTask(item, handler);
                uploadTasks.add(uploadTask);
                uploadExecutor.execute(uploadTask);
            } else {
                ToastUtils.show(getString(R.string.contract_start_tip_exist_file));
            }
        }
        if (requestCode == requestTemplate && resultCode == RESULT_OK) {
            Document document = ((Document) data.getSerializableExtra("INTENT_EXTRA_TEMPLATE"));
            // Templates skip upload and conversion and start at TRANSLATE_SUCCESS, so saveContract
            // accepts them right away. binding is false, unlike documents loaded from a draft.
            UploadItem item = new UploadItem();
            item.setTemplate(true);
            item.setDocumentId(document.getId());
            item.setBinding(false);
            item.setDocument(document);
            item.setStep(UploadFileStep.TRANSLATE_SUCCESS);
            item.setFile((DocumentFile) null);
            item.setProgress(0);
            fileItems.add(item);
            fileAdapter.notifyDataSetChanged();
            fileLayoutManager.a(fileItems.size() - 1, 0);
            uploadTipView.setVisibility(fileItems.size() > 1 ? View.GONE : View.VISIBLE);
        }
        if (requestCode == requestEditTemplate && resultCode == RESULT_OK) {
            // A missing position comes back as -1, and then the edit result is dropped.
            int position = data.getIntExtra("position", -1);
            Document document = ((Document) data.getSerializableExtra("INTENT_EXTRA_TEMPLATE"));
            if (position != -1) {
                UploadItem item = fileItems.get(position);
                item.setDocumentId(document.getId());
                item.setDocument(document);
                fileAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == requestSender && resultCode == RESULT_OK) {
            // A new sender invalidates everything tied to the old one: highAuthLevel, the
            // category, and both toggles are reset. The detail block shows only for non-personal
            // senders.
            sender = null;
            sender = (SelectedMember) data.getSerializableExtra("REQUEST_RESULT_SELECT");
            companyNameView.setText(sender.getName());
            highAuthLevel = false;
            if (sender.getType() == UserType.PERSONAL) {
                senderHolder.setVisibility(View.GONE);
            } else {
                senderHolder.setVisibility(View.VISIBLE);
            }
            category = null;
            categoryView.setText("");
            ownerControl.setTag(R.id.tag, false);
            ownerControl.setBackgroundResource(R.drawable.icon_contract_owner);
            operateHolder.setVisibility(View.GONE);
            operateControl.setTag(R.id.tag, false);
            operateControl.setBackgroundResource(R.drawable.icon_contract_operate);
        }
        if (requestCode == requestReceiver && resultCode == RESULT_OK) {
            // Each receiver returned is appended, so receivers are sent in the order they were
            // added.
            receivers.add((ReceiverInfo) data.getSerializableExtra("INTENT_EXTRA"));
            receiverAdapter.notifyDataSetChanged();
        }
        if (requestCode == requestCategory && resultCode == RESULT_OK) {
            category = null;
            category = (SelectedMember) data.getSerializableExtra("REQUEST_RESULT_SELECT");
            // A FULL category marks every current receiver as full for both personal and company
            // authentication. Any other level only clears highAuthLevel and leaves existing
            // receivers unchanged.
            if (category.getAuthLevel() == AuthLevelType.FULL) {
                highAuthLevel = true;
                for (int i = 0; i < receivers.size(); i++) {
                    receivers.get(i).setPersonalAuthFull(true);
                    receivers.get(i).setCompanyAuthFull(true);
                }
            } else {
                highAuthLevel = false;
            }
            categoryView.setText(category.getName());

        }
        if (requestCode == requestReceiverRemove && resultCode == RESULT_OK) {
            // Removes the first receiver equal to the one returned by ReceiverDetailActivity.
            receivers.remove(data.getSerializableExtra("INTENT_EXTRA"));
            receiverAdapter.notifyDataSetChanged();
        }
    }

    private void fillDraft(ContractDraft contractDraft) {
        // Rebuilds the whole form from a server draft, both after loadDraft and after each
        // successful save.
        contractIdEdit.setText(contractDraft.getSn());
        contractNameEdit.setText(contractDraft.getSubject());
        contractDescEdit.setText(contractDraft.getDescription());
        fileItems.clear();
        // Restores the placeholder row after clearing, so real documents again start at index 1.
        fileItems.add(new UploadItem(null));
        List<Document> documents = contractDraft.getDocuments();
        for (int i = 0; i < documents.size(); i++) {
            Document document = documents.get(i);
            UploadItem item = new UploadItem();
            item.setTemplate(document.isTemplate());
            item.setDocumentId(document.getId());
            // Draft documents are already converted on the server. They are marked bound and
            // TRANSLATE_SUCCESS, with no local file or upload task.
            item.setBinding(true);
            item.setDocument(document);
            item.setStep(UploadFileStep.TRANSLATE_SUCCESS);
            item.setFile((DocumentFile) null);
            item.setProgress(0);
            fileItems.add(item);
        }
        fileAdapter.notifyDataSetChanged();
        uploadTipView.setVisibility(fileItems.size() > 1 ? View.GONE : View.VISIBLE);

        // Signatory 0 is taken as the sender and the rest as receivers, mirroring the ordinals
        // that saveContract assigns. With no signatories, sender and receivers are left as they
        // were.
        List<SignatoryDraft> signatoryDrafts = contractDraft.getSignatories();
        if (signatoryDrafts != null && signatoryDrafts.size() != 0) {
            SignatoryDraft signatory = signatoryDrafts.get(0);
            sender = null;
            sender = new SelectedMember();
            sender.setId(signatory.getTenantId());
            sender.setName(signatory.getTenantName());
            sender.setContact(signatory.getContact());
            sender.setType(signatory.getType());
            companyNameView.setText(sender.getName());
            // A personal sender has no category. For a company, the category comes from the
            // contract fields and the toggles from the sender signatory.
            if (sender.getType() == UserType.PERSONAL) {
                senderHolder.setVisibility(View.GONE);
                category = null;
                categoryView.setText("");
            } else {
                senderHolder.setVisibility(View.VISIBLE);
                category = null;
                category = new SelectedMember();
                category.setId(contractDraft.getCategoryId());
                category.setName(contractDraft.getCategoryName());
                categoryView.setText(category.getName());

                if (signatory.isNeedOwner()) {
                    ownerControl.setTag(R.id.tag, true);
                    ownerControl.setBackgroundResource(R.drawable.icon_contract_owner_checked);
                } else {
                    ownerControl.setTag(R.id.tag, false);
                    ownerControl.setBackgroundResource(R.drawable.icon_contract_owner);
                }

                if (signatory.isNeedOperator()) {
                    operateHolder.setVisibility(View.VISIBLE);
                    operateControl.setTag(R.id.tag, true);
                    operateControl.setBackgroundResource(R.drawable.icon_contract_operate_checked);
                } else {
                    operateHolder.setVisibility(View.GONE);
                    operateControl.setTag(R.id.tag, false);
                    operateControl.setBackgroundResource(R.drawable.icon_contract_operate);
                }
            }

            receivers.clear();
            // Starts at 1 to skip the sender. Each remaining signatory becomes a receiver in
            // server order.
            for (int i = 1; i < signatoryDrafts.size(); i++) {
                signatory = signatoryDrafts.get(i);
                ReceiverInfo receiverInfo = new ReceiverInfo();
                receiverInfo.setId(signatory.getId());
                receiverInfo.setType(signatory.getType());
                receiverInfo.setTenantStatus(signatory.getTenantStatus());
                if (receiverInfo.getType() == UserType.PERSONAL) {
                    receiverInfo.setTenantName(signatory.getTenantName());
                    receiverInfo.setRecipientName(signatory.getTenantName());
                    receiverInfo.setContact(signatory.getContact());
                    // Only the exact string "FULL" counts as full authentication; any other
                    // non-null value is treated as basic.
                    if (signatory.getAuthLevel().equals("FULL")) {
                        receiverInfo.setPersonalAuthFull(true);
                    } else {
                        receiverInfo.setPersonalAuthFull(false);
                    }
                } else {
                    receiverInfo.setTenantName(signatory.getTenantName());
                    receiverInfo.setNeedOperator(signatory.isNeedOperator());
                    if (receiverInfo.isNeedOperator()) {
                        // A company receiver keeps its operator name and contact only when an
                        // operator is required; otherwise both are set to empty strings.
                        receiverInfo.setRecipientName(signatory.getOperateName());
                        receiverInfo.setContact(signatory.getContact());

                    } else {
                        receiverInfo.setRecipientName("");
                        receiverInfo.setContact("");
                    }
                    receiverInfo.setNeedOwner(signatory.isNeedOwner());
                    if (signatory.getAuthLevel().equals("FULL")) {
                        receiverInfo.setCompanyAuthFull(true);
                    } else {
                        receiverInfo.setCompanyAuthFull(false);
                    }
                }
                receivers.add(receiverInfo);
            }
            receiverAdapter.notifyDataSetChanged();
        }
    }

    private void loadDraft(String id) {
        // The progress dialog stays up until the fetch callback hides it. Success fills the form
        // and failure shows a toast.
        progressDialog.show();
        apiClient.fetchDraft(requestTag, id, new ApiCallback<ContractDraft>() {
            @Override
            public void onSuccess(ContractDraft result, String msg) {
                progressDialog.hide();
                fillDraft(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                // A code of -1 shows the generic server-error string; any other code shows the
                // message passed to the callback. The other requests follow the same rule.
                if (code == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void saveContract(boolean sendAfterSave) {
        JSONArray documents = new JSONArray();
        int num = fileItems.size();
        // A size of 1 means only the placeholder row is present, so there is nothing to save.
        if (num == 1) {
            ToastUtils.show(getString(R.string.contract_start_tip_null_file));
            return;
        }
        for (int i = 1; i < num; i++) {
            // Every attached document must have reached TRANSLATE_SUCCESS. One still uploading,
            // converting or failed stops the whole save with a toast.
            if (fileItems.get(i).getStep() == UploadFileStep.TRANSLATE_SUCCESS) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("id", fileItems.get(i).getDocument().getId());
                    item.put("title", fileItems.get(i).getDocument().getTitle());
                    item.put("binding", fileItems.get(i).isBinding());
                    documents.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.show("请先等待文件上传转换完成！");
                return;
            }
        }
        if (sender == null) {
            ToastUtils.show(getString(R.string.contract_start_tip_null_sender));
            return;
        }
        // A category is required only for company senders; personal senders send an empty
        // categoryId.
        if (sender.getType() == UserType.COMPANY && category == null) {
            ToastUtils.show("请选择合同分类！");
            return;
        }
        String contractName = contractNameEdit.getText().toString();
        if (TextUtils.isEmpty(contractName)) {
            ToastUtils.show(getString(R.string.contract_start_tip_null_name));
            return;
        }
        // Receivers are optional for a draft but at least one is required to send.
        if (sendAfterSave) {
            if (receivers.size() == 0) {
                ToastUtils.show(getString(R.string.contract_start_tip_null_receiver));
                return;
            }
        }
        JSONArray signatories = new JSONArray();
        try {
            JSONObject sendJson = new JSONObject();
            // The sender is always ordinal "0" with FULL authentication. A company sender always
            // needs a seal and a personal one never does.
            sendJson.put("ordinal", "0");
            if (sender.getType() == UserType.COMPANY) {
                // Reads the toggle states kept in the Boolean tags set up in initData.
                boolean needOperate = (boolean) operateControl.getTag(R.id.tag);
                boolean needOwner = (boolean) ownerControl.getTag(R.id.tag);
                sendJson.put("type", "COMPANY");
                sendJson.put("authLevel", "FULL");
                sendJson.put("tenantName", sender.getName());
                // With the operator toggle on, the sender's recipient is the current user from the
                // operator name and phone views; otherwise both are empty.
                if (needOperate) {
                    sendJson.put("recipientName", operateNameView.getText().toString());
                    sendJson.put("contact", operatePhoneView.getText().toString());
                } else {
                    sendJson.put("recipientName", "");
                    sendJson.put("contact", "");
                }
                sendJson.put("needOperator", needOperate);
                sendJson.put("needLegalPerson", needOwner);
                sendJson.put("needSeal", true);
            } else {
                sendJson.put("type", "PERSONAL");
                sendJson.put("authLevel", "FULL");
                sendJson.put("tenantName", sender.getName());
                sendJson.put("recipientName", sender.getName());
                sendJson.put("contact", sender.getContact());
                sendJson.put("needOperator", false);
                sendJson.put("needLegalPerson", false);
                sendJson.put("needSeal", false);
            }
            signatories.put(sendJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < receivers.size(); i++) {
            ReceiverInfo r = receivers.get(i);
            try {
                JSONObject receiverJson = new JSONObject();
                // Ordinals are strings following the sender. For example, two receivers get "1"
                // and "2" after the sender's "0".
                receiverJson.put("ordinal", (i + 1) + "");
                if (r.getType() == UserType.COMPANY) {
                    boolean needOperate = r.isNeedOperator();
                    boolean needOwner = r.isNeedOwner();
                    // The receiver's boolean maps to FULL when true and BASIC when false. Company
                    // receivers need a seal and personal ones do not.
                    boolean authLevel = r.isCompanyAuthFull();
                    receiverJson.put("type", "COMPANY");
                    if (authLevel) {
                        receiverJson.put("authLevel", "FULL");
                    } else {
                        receiverJson.put("authLevel", "BASIC");
                    }
                    receiverJson.put("tenantName", r.getTenantName());
                    receiverJson.put("recipientName", r.getRecipientName());
                    receiverJson.put("contact", r.getContact());
                    receiverJson.put("needOperator", needOperate);
                    receiverJson.put("needLegalPerson", needOwner);
                    receiverJson.put("needSeal", true);
                } else {
                    boolean authLevel = r.isPersonalAuthFull();
                    receiverJson.put("type", "PERSONAL");
                    if (authLevel) {
                        receiverJson.put("authLevel", "FULL");
                    } else {
                        receiverJson.put("authLevel", "BASIC");
                    }
                    receiverJson.put("tenantName", r.getTenantName());
                    receiverJson.put("recipientName", r.getRecipientName());
                    receiverJson.put("contact", r.getContact());
                    receiverJson.put("needOperator", false);
                    receiverJson.put("needLegalPerson", false);
                    receiverJson.put("needSeal", false);
                }
                signatories.put(receiverJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject params = new JSONObject();
        try {
            // An empty id for a new contract; after the first save this is the server id, so later
            // saves target the same contract.
            params.put("id", contractId);
            if (sender.getType() == UserType.COMPANY) {
                params.put("categoryId", category.getId());
            } else {
                params.put("categoryId", "");
            }
            params.put("sn", contractIdEdit.getText().toString());
            params.put("subject", contractNameEdit.getText().toString());
            params.put("description", contractDescEdit.getText().toString());
            params.put("documents", documents);
            params.put("signatories", signatories);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.b.a.b_2.e("devlog", params.toString());
        progressDialog.setMessage(getString(R.string.contract_start_tip_save));
        progressDialog.setCancelable(true);
        progressDialog.show();
        // On success the server id is stored, the menu is refreshed to show delete, and the form
        // is refilled from the returned draft. When requested, sending follows with that id.
        apiClient.saveDraft(requestTag, params, new ApiCallback<ContractDraft>() {
            @Override
            public void onSuccess(ContractDraft result, String msg) {
                progressDialog.hide();
                contractId = result.getId();
                invalidateOptionsMenu();
                fillDraft(result);
                if (sendAfterSave) {
                    sendContract(contractId);
                } else {
                    ToastUtils.show(getString(R.string.contract_start_tip_save_success));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void sendContract(final String id) {
        // The send dialog cannot be cancelled, unlike the save and delete dialogs.
        progressDialog.setMessage(getString(R.string.contract_start_tip_send));
        progressDialog.setCancelable(false);
        progressDialog.show();
        apiClient.sendContract(requestTag, id, new ApiCallback() {
            @Override
            public void onSuccess(Object result, String msg) {
                progressDialog.hide();
                ToastUtils.show(getString(R.string.contract_start_tip_send_success));
                // After a successful send, this screen opens the contract view for the id and then
                // closes itself.
                Intent intent = new Intent(context, ContractActivity.class);
                intent.putExtra("INTENT_EXTRA", id);
                context.startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void deleteContract() {
        progressDialog.setMessage(getString(R.string.contract_start_tip_delete));
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Deletes the contract by its current id and closes the screen on success; failure leaves
        // the screen open with a toast.
        apiClient.deleteContract(requestTag, contractId, (String) null, new ApiCallback() {
            @Override
            public void onSuccess(Object result, String msg) {
                progressDialog.hide();
                ToastUtils.show(getString(R.string.contract_start_tip_delete_success));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow stops new work on both pools and interrupts running tasks. Messages already
        // posted can still arrive, which is why the handler checks isShutdown before queueing a
        // conversion.
        uploadExecutor.shutdownNow();
        translateExecutor.shutdownNow();
    }

    {
        // Every case sets the step on the item from msg.obj and refreshes only that row, found
        // with indexOf.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case msgUploadProgress:
                        UploadItem item = (UploadItem) msg.obj;
                        item.setStep(UploadFileStep.UPLOAD_PROGRESS);
                        int index = fileItems.indexOf(item);
                        fileAdapter.notifyItemChanged(index);
                        break;
                    case msgUploadSuccess:
                        item = (UploadItem) msg.obj;
                        // Upload success resets progress for the conversion phase. It then creates
                        // a TranslateTask, keeps it for retry, and submits it unless the pool is
                        // already shut down.
                        item.setProgress(0);
                        item.setStep(UploadFileStep.TRANSLATE_WAIT);
                        index = fileItems.indexOf(item);
                        fileAdapter.notifyItemChanged(index);
                        TranslateTask task = new TranslateTask(item, handler);
                        translateTasks.add(task);
                        if (!translateExecutor.isShutdown()) {
                            translateExecutor.execute(task);
                        }
                        break;
                    case msgUploadError:
                        item = (UploadItem) msg.obj;
                        // Error cases toast the message that the task stored on the item before
                        // posting.
                        ToastUtils.show(item.getErrorMessage());
                        item.setProgress(0);
                        item.setStep(UploadFileStep.UPLOAD_ERROR);
                        index = fileItems.indexOf(item);
                        fileAdapter.notifyItemChanged(index);
                        break;
                    case msgTranslateProgress:
                        item = (UploadItem) msg.obj;
                        item.setStep(UploadFileStep.TRANSLATE_PROGRESS);
                        index = fileItems.indexOf(item);
                        fileAdapter.notifyItemChanged(index);
                        break;
                    case msgTranslateSuccess:
                        item = (UploadItem) msg.obj;
                        item.setStep(UploadFileStep.TRANSLATE_SUCCESS);
                        index = fileItems.indexOf(item);
                        fileAdapter.notifyItemChanged(index);
                        break;
                    case msgTranslateError:
                        item = (UploadItem) msg.obj;
                        ToastUtils.show(item.getErrorMessage());
                        item.setStep(UploadFileStep.TRANSLATE_ERROR);
                        index = fileItems.indexOf(item);
                        fileAdapter.notifyItemChanged(index);
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }

    /**
     * Runs on an upload pool thread and uploads the item's local file. Progress and results are
     * written to the item and posted to the main-thread handler. The constructor reads
     * item.getFile(), so only items with a file can get a task.
     */
    public class UploadTask implements Runnable {

        private UploadItem item;
        private Handler handler;
        private String filePath;

        public UploadTask(UploadItem item, Handler handler) {
            this.item = item;
            this.handler = handler;
            this.filePath = item.getFile().getPath();
        }

        @Override
        public void run() {
            apiClient.uploadFile(item.getFile().getPath(), new ProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    // Percentage from bytes sent. For example, 512 of 2048 bytes gives 25.
                    // Reaching 100 is not posted here; onSuccess sets 100 instead.
                    int progress = (int) (bytesWritten * 100 / contentLength);
                    if (progress < 100) {
                        item.setProgress(progress);
                        Message m = handler.obtainMessage();
                        m.obj = item;
                        m.what = msgUploadProgress;
                        m.sendToTarget();
                    }
                }
            }, new ApiCallback<String>() {
                @Override
                public void onSuccess(String result, String msg) {
                    item.setProgress(100);
                    // The server's result string becomes the document id that TranslateTask and
                    // the retry matching use.
                    item.setDocumentId(result);
                    Message m = handler.obtainMessage();
                    m.obj = item;
                    m.what = msgUploadSuccess;
                    m.sendToTarget();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The message is stored on the item for the handler to toast, and progress
                    // resets so a retry starts from zero.
                    if (code == -1) {
                        item.setErrorMessage(context.getString(R.string.error_server));
                    } else {
                        item.setErrorMessage(msg);
                    }
                    item.setProgress(0);
                    Message m = handler.obtainMessage();
                    m.obj = item;
                    m.what = msgUploadError;
                    m.sendToTarget();
                }
            });
        }
    }

    public class TranslateTask implements Runnable {

        private UploadItem item;
        private String sourceId;
        private Handler handler;

        /**
         * sourceId keeps the document id the item had when the task was created. run reads the
         * current id again and passes both to convertDocument.
         */
        public TranslateTask(UploadItem item, Handler handler) {
            this.item = item;
            this.handler = handler;
            this.sourceId = item.getDocumentId();
        }

        @Override
        public void run() {
            String documentId = item.getDocumentId();
            // With no document id, the task reports a conversion error at once and makes no
            // request.
            if (TextUtils.isEmpty(documentId)) {
                Message m = handler.obtainMessage();
                m.obj = item;
                m.what = msgTranslateError;
                m.sendToTarget();
            } else {
                // Posts the in-progress step first, so the row shows converting and a delete
                // during this time cancels the request by document id.
                Message m = handler.obtainMessage();
                m.obj = item;
                m.what = msgTranslateProgress;
                m.sendToTarget();
                apiClient.convertDocument(sourceId, documentId, new ApiCallback<Document>() {
                    @Override
                    public void onSuccess(Document result, String msg) {
                        // The converted Document is stored on the item, because saveContract reads
                        // its id and title and onFileClick reads its pages.
                        item.setDocument(result);
                        Message m = handler.obtainMessage();
                        m.obj = item;
                        m.what = msgTranslateSuccess;
                        m.sendToTarget();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Same error mapping as the upload task; the handler toasts the message
                        // and marks the row TRANSLATE_ERROR for retry.
                        if (code == -1) {
                            item.setErrorMessage(context.getString(R.string.error_server));
                        } else {
                            item.setErrorMessage(msg);
                        }
                        Message m = handler.obtainMessage();
                        m.obj = item;
                        m.what = msgTranslateError;
                        m.sendToTarget();
                    }
                });
            }
        }
    }
}
