/*
 * Lets the user void a contract, either with a default statement page rendered in a local HTML
 * WebView or with an uploaded custom document shown as page images. Contract data arrives as an
 * intent extra; its non-sponsor signatory names, draftsman and subject are pushed into the page
 * through javascript: URLs once it finishes loading. The page calls back through a JS bridge, and
 * the default-file path submits from that callback. The custom-file path opens a file picker,
 * uploads the chosen file and then submits. Both paths end in submitInvalidity, which closes the
 * screen on success.
 */
package com.gy.jaltenia.contract.invalidity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.contract.invalidity.paper.PaperAdapter;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.DocImg;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialog;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.ui.DrawableClickTextView;
import com.gy.jaltenia.ui.activity.FileManagerActivity;
import com.gy.jaltenia.ui.model.LocalFile;
import com.gy.jaltenia.ui.view.dialog.FileUploadProgressDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Mode state lives in useDefaultFile (which statement is shown and submitted) and hasUploadedFile
 * (whether an uploaded document exists to switch back to); refreshFileMode turns the mode into
 * visibility and label changes.
 */
public class ContractInvalidityActivity extends BaseActivity {
    private WebView webView;
    private RecyclerView customFileList;
    private Button sendInvalidButton;
    private Button sendCancelButton;

    private LinearLayout defaultFileLayout;
    private LinearLayout customerFileLayout;
    private DrawableClickTextView fileNameText;
    private TextView reuploadText;
    private LinearLayout destroyLayout;
    private TextView destroyedText;
    private RadioGroup statementRadioGroup;
    private TextView chooseFileText;
    private RelativeLayout bottomButtonLayout;

    private TextView fileDescText;

    private TextView defaultFileText;

    private RadioButton noRadio;
    private RadioButton yesRadio;

    /**
     * Created in initViews; onDestroy cancels its requests and sets it to null, and uploadFile
     * checks for null before using it.
     */
    protected ContractBizHandler apiService = null;

    /**
     * Read from the launching intent in initViews; submitInvalidity and the page-finished callback
     * both read it, and initViews dereferences it without a null check.
     */
    private Contract contract = null;
    private PaperAdapter paperAdapter = null;
    /**
     * Set only by applyUploadedDocument after a successful upload; onSendInvalid reads its id when
     * submitting in custom-file mode.
     */
    private Document document = null;

    /**
     * Comma-joined names of non-sponsor signatories, e.g. "B,C"; stays empty when every signatory
     * is a sponsor or there are none.
     */
    private String tenantNames;
    /**
     * Set to the R.string.field text only when tenantNames is non-empty, so the page gets an empty
     * string when there are no other parties.
     */
    private String fieldName;
    private String customStatement;
    /**
     * Follows the yes/no radio buttons and is sent with every submission; false until "yes" is
     * checked.
     */
    private boolean destroyed = false;

    private boolean useDefaultFile = true;
    /**
     * Becomes true only after an upload succeeds and false again when one fails; toggleFileChoice
     * reads it to choose between switching modes and opening the picker.
     */
    private boolean hasUploadedFile = false;

    /**
     * Passed to and returned from the file manager so an earlier selection survives reopening the
     * picker.
     */
    private ArrayList<LocalFile> selectedFiles = new ArrayList<>();

    @Override
    protected void initViews() {
        contract = (Contract) getIntent().getSerializableExtra("INTENT_EXTRA");
        tenantNames = "";
        fieldName = "";
        apiService = new ContractBizHandler(context);
        // Trace: signatories A (sponsor), B and C give "B,C," in the loop, and the trailing comma
        // is then cut off to leave "B,C".
        ArrayList<Signatory> signatories = contract.getSignatories();
        if (signatories != null && signatories.size() > 0) {
            for (int i = 0; i < signatories.size(); i++) {
                Signatory signatory = signatories.get(i);
                if (!signatory.isSponsor()) {
                    tenantNames += signatory.getTenantName() + ",";
                }
            }
            // Non-empty here means at least one non-sponsor was appended, so the last character is
            // always the trailing comma.
            if (tenantNames.length() >= 1) {
                tenantNames = tenantNames.substring(0, tenantNames.length() - 1);
                fieldName = getString(R.string.field);
            }
        }
    }

    @Override
    protected void initPresenters() {
        setTitleText(getString(R.string.contract_invalid_title));
        getCommonHeader().showBackButton(true);
        getCommonHeader().setRightImageResource(R.drawable.icon_signatory_help_new);
        getCommonHeader().setRightImageTintList(com.jaltenia.library.R.color.theme_blue);

        defaultFileLayout = (LinearLayout) findViewById(R.id.ll_def_file);
        defaultFileText = (TextView) findViewById(R.id.text);

        webView = (WebView) findViewById(R.id.webview);
        customerFileLayout = (LinearLayout) findViewById(R.id.ll_coustomer_file);
        fileNameText = (DrawableClickTextView) findViewById(R.id.tv_file_name);
        reuploadText = (TextView) findViewById(R.id.tv_reupload);
        customFileList = (RecyclerView) findViewById(R.id.custom_file_content);
        destroyLayout = (LinearLayout) findViewById(R.id.ll_destroy);
        destroyedText = (TextView) findViewById(R.id.is_destroyed_text);
        statementRadioGroup = (RadioGroup) findViewById(R.id.rg);
        noRadio = (RadioButton) findViewById(R.id.no_rb);
        yesRadio = (RadioButton) findViewById(R.id.yes_rb);
        fileDescText = (TextView) findViewById(R.id.tv_file_desc);
        chooseFileText = (TextView) findViewById(R.id.tv_file_choose);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.rl_bottom_btn);
        sendInvalidButton = (Button) findViewById(R.id.send_invalid);
        sendCancelButton = (Button) findViewById(R.id.send_cancel);

        // The leading asterisk is the only character given the red span (range 0 to 1), marking
        // the destroyed question as required.
        SpannableString s = new SpannableString("*" + getString(R.string.contract_invalid_is_destroyed));
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#F74555")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        destroyedText.setText(s);

        // Built once here and shared by the help dialog and the rename dialog.
        dialogConfig = CommonAlertDialog.createWindowConfig(30);
    }

    private DialogConfig dialogConfig;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_invalidity;
    }

    /**
     * Runs from initData; the JS bridge is registered before loadUrl so the page can call it from
     * its first script.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);//设置可以访问文件
        webView.setVerticalScrollBarEnabled(false); //不显示垂直滚动条
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setDisplayZoomControls(false); //隐藏webview缩放按钮

        webView.getSettings().setAllowFileAccess(true); //设置可以访问文件
        webView.getSettings().setBuiltInZoomControls(true); //设置支持缩放
        webView.getSettings().setSupportZoom(true); //设置支持缩放

        // Data is injected only after the page finishes loading, because tenantJavaCall and the
        // other functions do not exist before then.
        webView.setWebViewClient(new PageFinishedWebViewClient());
        // Page scripts reach JsBridge as window.android.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl("file:///android_asset/ContractInvalidity.html");
    }

    class JsBridge {
        /**
         * WebView calls bridge methods on a background thread, not the UI thread; this one only
         * stores the text in a field.
         */
        @JavascriptInterface
        public void onResonChange(String reson) {
            customStatement = reson;
            Log.e("11111", Thread.currentThread().getName());

        }

        /**
         * Despite its name, this is the submit path for default-file mode: the page returns its
         * content after getContentJavaCall, and the call moves to the UI thread before making the
         * request.
         */
        @JavascriptInterface
        public void toastMessage(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitInvalidity(message, "", "");
                }
            });

        }

    }

    // Quotes a value as a JavaScript string literal; '%' is escaped because javascript: URLs are percent-decoded
    private static String toJsString(Object value) {
        // Example: 50% off becomes the literal "50% off" with % written as %25, so the page gets
        // back the original text after URL decoding; a null value becomes the text null.
        return JSONObject.quote(String.valueOf(value)).replace("%", "%25");
    }

    private class PageFinishedWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(final WebView view, String url) {
            // Posts the injection as a separate main-thread task instead of running it inside the
            // onPageFinished callback.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each value goes through toJsString, so quotes or backslashes in a name or
                    // subject cannot end the JS string early.
                    if (contract != null) {
                        view.loadUrl("javascript:tenantJavaCall(" + toJsString(tenantNames) + ")");
                        view.loadUrl("javascript:draftsmanJavaCall(" + toJsString(contract.getDraftsmanName()) + ")");
                        view.loadUrl("javascript:subjectJavaCall(" + toJsString(contract.getSubject()) + ")");
                        view.loadUrl("javascript:fieldJavaCall(" + toJsString(fieldName) + ")");
                    }
                    // The destroyed question shows only after the page has loaded, and it stays
                    // visible whatever the contract state is.
                    destroyLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Depends on customFileList having been bound by initPresenters before this runs.
     */
    @Override
    protected void initData() {
        initWebView();
        // Starts with no items; applyUploadedDocument fills the list after each successful upload.
        paperAdapter = new PaperAdapter(context, null);
        customFileList.setLayoutManager(new LinearLayoutManager(context));
        customFileList.setAdapter(paperAdapter);
    }

    @Override
    protected void initEvent() {
        sendInvalidButton.setOnClickListener(v -> onSendInvalid(v));
        sendCancelButton.setOnClickListener(v -> onCancel(v));
        fileNameText.setOnDrawableRightClickListener(this::showRenameDialog);
        statementRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChanged(group, checkedId));
        chooseFileText.setOnClickListener(v -> onChooseFileClick(v));
        reuploadText.setOnClickListener(v -> onReuploadClick(v));
    }

    @Override
    protected void beforeSetContentView() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Request code 1 is matched in onActivityResult, and the current selection is sent along so
     * the picker can show it.
     */
    private void openFileManager() {
        Intent intent = new Intent(this, FileManagerActivity.class);
        intent.putExtra("filePath", selectedFiles);
        startActivityForResult(intent, 1);
    }

    private void onReuploadClick(View view) {
        openFileManager();
    }


    private void onChooseFileClick(View view) {
        toggleFileChoice();
    }

    /**
     * Cases: in default mode with an upload, switch to custom without picking again; in default
     * mode with no upload, open the picker; in custom mode, switch back to default and keep the
     * uploaded document.
     */
    private void toggleFileChoice() {
        if (useDefaultFile) {
            if (hasUploadedFile) {
                useDefaultFile = false;
                refreshFileMode();
            } else {
                openFileManager();
            }
        } else {
            useDefaultFile = true;
            refreshFileMode();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves selection, mode and upload state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // Two extras come back: the full selection list, which replaces selectedFiles, and
                // the single file to upload.
                ArrayList<LocalFile> paths = (ArrayList<LocalFile>) data.getSerializableExtra("filePath");
                LocalFile localFile = (LocalFile) data.getSerializableExtra("file");
                if (paths != null) {
                    selectedFiles.clear();
                    selectedFiles.addAll(paths);
                }
                // Runs even when the list extra is missing; uploadFile shows its dialog first and
                // starts the upload only if localFile is non-null.
                uploadFile(localFile);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (apiService != null) {
            // Cancels in-flight requests tagged for this screen so their callbacks do not reach a
            // destroyed activity.
            apiService.cancelRequests(tag);
            apiService = null;
        }

        // Clears Fresco's image caches, which hold the page images loaded for the uploaded
        // document.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
    }

    /**
     * Opens a single-button, message-only dialog that explains the invalidity statement.
     */
    @Override
    public void onRightImageClick() {
        CommonAlertDialog.newInstance(null)
                .setWindowConfig(dialogConfig)
                .setMessageMode(true)
                .setSingleBottom(true)
                .setTitle(getString(R.string.contract_invalid_statement))
                .setMessage(getString(R.string.contract_invalid_statement_detail))
                .show(getSupportFragmentManager(), "ContractInvalidityActivity");
    }

    /**
     * Examples: "report.pdf" gives "report", "a.b.c" gives "a.b", "noext" is unchanged, and
     * ".hidden" stays whole because removing the extension would leave an empty name.
     */
    private String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf(".");
        if (dot < 0) {
            return fileName;
        }
        String name = fileName.substring(0, dot);
        if (TextUtils.isEmpty(name)) {
            return fileName;
        }

        return name;
    }

    /**
     * Default mode submits through the page round trip, not directly; custom mode needs a
     * non-empty file name and the uploaded document id.
     */
    private void onSendInvalid(View view) {
        if (useDefaultFile) {
            // The page answers through JsBridge.toastMessage, which then calls submitInvalidity
            // with the statement as the reason and an empty file name and document id.
            webView.loadUrl("javascript:getContentJavaCall('获取')");
        } else {
            String reason = "";
            String fileName = "";
            String docid = "";
            // Blocks submission when the user has cleared the name in the rename dialog.
            if (TextUtils.isEmpty(fileNameText.getText())) {
                ToastUtils.show(getString(R.string.contract_invalid_input_filename));
                return;
            }

            fileName = fileNameText.getText().toString();
            docid = document.getId();
            submitInvalidity(reason, fileName, docid);
        }
    }

    private void onCancel(View view) {
        finish();
    }

    private void setFileName(String fileName) {
        fileNameText.setText(fileName);
    }

    private void showRenameDialog() {
        CommonAlertDialog.newInstance(null)
                .setWindowConfig(dialogConfig)
                .setMessageMode(false)
                .setSingleBottom(false)
                .setDefaultText(fileNameText.getText().toString())
                .setTitle(getString(R.string.contract_edit_title))
                .setConfirmCallback(result -> setFileName(result))
                .show(getSupportFragmentManager(), "ContractInvalidityActivity");
    }

    /**
     * Any other checked id, such as -1 when the group is cleared, leaves destroyed as it was.
     */
    private void onRadioChanged(RadioGroup group, int checkedId) {
        if (R.id.yes_rb == checkedId) {
            destroyed = true;
        } else if (R.id.no_rb == checkedId) {
            destroyed = false;
        }
    }

    /**
     * The labels describe the other mode: in default mode the chooser offers upload, and in custom
     * mode it offers going back to the default statement.
     */
    private void refreshFileMode() {
        if (useDefaultFile) {
            defaultFileLayout.setVisibility(View.VISIBLE);
            customerFileLayout.setVisibility(View.GONE);
            chooseFileText.setText(getString(R.string.contract_invalid_upload));
            fileDescText.setText(getString(R.string.contract_invalid_use_custom_statement));
        } else {
            // Only custom mode enables the send button and shows the destroyed section; default
            // mode leaves both as they are.
            sendInvalidButton.setEnabled(true);
            destroyLayout.setVisibility(View.VISIBLE);
            defaultFileLayout.setVisibility(View.GONE);
            customerFileLayout.setVisibility(View.VISIBLE);
            chooseFileText.setText(getString(R.string.contract_invalid_click_to_use));
            fileDescText.setText(getString(R.string.contract_invalid_use_default_statement));
        }
    }

    /**
     * The reason, file name and document id depend on the path: default mode sends the page's
     * statement with empty file fields, and custom mode sends an empty reason with the file name
     * and document id.
     */
    private void submitInvalidity(String reason, String fileName, String docid) {
        apiService.sendInvalidContract(tag, contract.getId(), reason, destroyed, fileName, docid
                , new ResultCallback<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object result, String msg) {
                        // Finishes before broadcasting the contract change, so other screens are
                        // told about the update after this one is closed.
                        finish();
                        sendContactChangedBroadcast();
                    }
                });
    }

    /**
     * Builds one view model per page image; a null document gives an empty list, which clears the
     * adapter.
     */
    private List<PaperViewModel> buildPaperModels(Document document) {
        List<PaperViewModel> list = new ArrayList<>();
        if (document == null) {
            return list;
        }

        List<DocImg> docImgList = document.getDocimgs();
        int pageTotal = docImgList.size();
        // Page numbers are 1-based, and each model gets the same total, e.g. a 3-page file gives
        // pages 1/3, 2/3 and 3/3.
        for (int i = 0, len = docImgList.size(); i < len; i++) {
            PaperViewModel paperViewModel = new PaperViewModel();
            paperViewModel.setIndex(0);
            paperViewModel.setImgUrl(ImageUrlUtils.getDocumentPageImageUrl(docImgList.get(i).getDocId(), docImgList.get(i).getPageNo()));
            paperViewModel.setDocId(document.getId());
            paperViewModel.setDocName(document.getTitle());
            paperViewModel.setPageNumber(i + 1);
            paperViewModel.setPageTotal(pageTotal);

            try {
                int docWidth = Integer.valueOf(docImgList.get(i).getWidth());
                int docHeight = Integer.valueOf(docImgList.get(i).getHeight());
                int viewWidth = DeviceConstants.SCREEN_WIDTH;
                // Scales the page to screen width and keeps its aspect ratio, e.g. an 800x1000
                // page on a 1080-wide screen gives 1000*1080/800 = 1350 in integer math.
                int viewHeight = docHeight * viewWidth / docWidth;

                paperViewModel.setWidth(docWidth);
                paperViewModel.setHeight(docHeight);
                paperViewModel.setViewWidth(viewWidth);
                paperViewModel.setViewHeight(viewHeight);
            } catch (NumberFormatException e) {
                // A non-numeric width or height leaves the size fields unset, but the page is
                // still added.
                Log.d("NumberFormatException", e.getMessage());
            }

            list.add(paperViewModel);
        }

        return list;
    }

    /**
     * Shows a progress dialog, uploads the file as a CONTRACT document, and applies the result on
     * the UI thread.
     */
    private void uploadFile(final LocalFile localFile) {
        FileUploadProgressDialog fileUploadProgressDialog = new FileUploadProgressDialog();
        fileUploadProgressDialog.show(getSupportFragmentManager(), "uploadDialog");

        if (apiService != null && localFile != null) {
            apiService.uploadDocument("CONTRACT", localFile.getPath(), (filePath, uploadedSize, totalSize) ->
            {
                // Progress arrives off the main thread; a 1 ms timer observed on the main thread
                // moves the dialog update onto the UI thread.
                Observable.timer(1, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(t -> {
                            // Percentage math, e.g. 512 of 2048 bytes gives 0.25*100 = 25.
                            fileUploadProgressDialog.updateProgress((int) ((float) uploadedSize / (float) totalSize * 100));
                        });
            }, new ResultCallback<Document>() {
                @Override
                public void onFailure(int code, String msg) {
                    runOnUiThread(() -> {
                        fileUploadProgressDialog.dismiss();
                        // A failed upload clears hasUploadedFile, so the next tap on the chooser
                        // reopens the picker instead of switching to custom mode.
                        hasUploadedFile = false;
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    });
                }

                @Override
                public void onSuccess(Document document, String msg) {
                    runOnUiThread(() -> {
                        fileUploadProgressDialog.dismiss();
                        applyUploadedDocument(document, localFile);
                    });
                }
            });
        }
    }

    /**
     * Order matters: mode and name are set before the list is replaced, and hasUploadedFile is set
     * only after the switch, so a later toggle can return to this document without uploading
     * again.
     */
    private void applyUploadedDocument(Document document, LocalFile localFile) {
        this.document = document;
        fileNameText.setText(stripExtension(localFile.getName()));
        useDefaultFile = false;
        refreshFileMode();
        hasUploadedFile = true;
        // Changes the adapter's item list in place and then notifies it, because the adapter was
        // created with no items.
        paperAdapter.getItems().clear();
        paperAdapter.getItems().addAll(buildPaperModels(document));
        paperAdapter.notifyDataSetChanged();
    }
}
