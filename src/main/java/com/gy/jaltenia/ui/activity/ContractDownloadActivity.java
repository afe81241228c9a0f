/*
 * Lists a contract's downloadable files, namely documents, a notary report and signatories'
 * attachments, as rows whose button downloads the file or, once downloaded, opens it in
 * PreviewDownloadFileActivity. initData calls loadContractData, which reads the Contract from the
 * intent, builds DownloadBean lists and matches files already in the contract's download folder,
 * then inflates one row per bean into three sections and hides the empty ones. A tap checks file
 * access permission, builds a type-specific URL and downloads through DownloadManager2 into a
 * per-type folder, and its callbacks update the row and bean on the UI thread. Pending downloads
 * are cancelled in onDestroy.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.model.DownloadBean;
import com.gy.jaltenia.util.DownloadManager2;
import com.gy.jaltenia.util.FileUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContractDownloadActivity extends BaseActivity {

    private LinearLayout contractFileHolder;
    private LinearLayout supportHolder;
    private LinearLayout attachmentHolder;

    private LinearLayout contractFileRoot;
    private LinearLayout supportRoot;
    private LinearLayout attachmentRoot;

    private Contract contract;

    private String contractDir;

    /**
     * One bean per row; type 1 rows use contractBeans, type 2 uses reportBean, type 3 uses
     * attachmentBeans.
     */
    DownloadBean reportBean;
    ArrayList<DownloadBean> contractBeans = new ArrayList<>();
    ArrayList<DownloadBean> attachmentBeans = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_download;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Document and report rows pass size 0; only attachment rows use it.
     */
    private View createContractItemView(final DownloadBean bean, int type) {
        return createItemView(bean, type, 0);
    }

    // type: 1 contract document, 2 notary report, 3 attachment
    private View createItemView(final DownloadBean bean, int type, int size) {
        View itemView = View.inflate(this, R.layout.item_download_file, null);

        TextView tvFileName = (TextView) itemView.findViewById(R.id.item_tv_file_name);
        setFileIcon(tvFileName, bean.getFileName(), type);

        final TextView tvDownload = (TextView) itemView.findViewById(R.id.item_tv_download);

        if (type == 3) {
            TextView tvTenantName = (TextView) itemView.findViewById(R.id.item_tv_tenantname);
            View vDivider = itemView.findViewById(R.id.item_v_divide);
            if (!TextUtils.isEmpty(bean.getTenantName())) {
                tvTenantName.setVisibility(View.VISIBLE);
                tvTenantName.setText(bean.getTenantName());
                // size is the attachment's position in attachmentBeans, so the divider is hidden
                // above the first row and shown above later rows that begin a signatory's group.
                vDivider.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
            } else {
                tvTenantName.setVisibility(View.GONE);
            }
        }

        tvDownload.setText(getString(bean.isHasDownload() ? R.string.contract_finish : R.string.contract_download));
        // The lambda captures the bean, so each row's button acts on its own bean.
        tvDownload.setOnClickListener((view) -> {
            onDownloadClicked(tvDownload, bean, type, view);
        });

        return itemView;
    }

    private void onDownloadClicked(final TextView tvDownload, final DownloadBean bean, int type, View view) {
        // Without file access nothing happens; onStorageDenied shows the permission dialog, and
        // the user must tap again.
        if (!requestFileAccessPermission()) {
            return;
        }
        handleDownloadClick(tvDownload, bean, type);
    }

    private void handleDownloadClick(TextView tvDownload, final DownloadBean bean, int type) {
        // A bean already loading ignores taps, so one row never starts two downloads.
        if (bean.isLoading()) return;

        if (bean.isHasDownload()) {
            openFile(bean.getLocalPath(), bean.getFileName());
            return;
        }
        String url = buildDownloadUrl(type, bean);
        downloadFile(url, tvDownload, bean, type);
    }

    /**
     * E.g. id "42" with type 1 gives "contract/download/document/42"; type 2 uses the contract id
     * instead of the bean id, type 3 adds the origin flag, and any other type gives "".
     */
    private String buildDownloadUrl(int type, DownloadBean bean) {
        if (type == 1) {
            return String.format("contract/download/document/%s", bean.getId());
        } else if (type == 2) {
            return String.format("contract/download/notary/%s", contract.getId());
        } else if (type == 3) {
            return String.format("contract/attachment/download?attachmentId=%s&origin=%s", bean.getId(), bean.isOrigin());
        }
        return "";
    }

    private void downloadFile(String url, final TextView tvDownload, final DownloadBean bean, int type) {
        // Loading is set before the request so repeat taps return early in handleDownloadClick.
        bean.setLoading(true);
        tvDownload.setText(getString(R.string.contract_loading));
        progressDialog.setMessage(getString(R.string.contract_loading) + "...");
        progressDialog.show();

        // The folder matches the layout that matchLocalFile scans on the next visit.
        String dirName = buildFilePath(type, bean.getId());
        DownloadManager2.getInstance().downloadFile(url, dirName, bean.getFileName(), new DownloadManager2.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                // Callbacks touch views, so they are posted to the UI thread.
                runOnUiThread(() -> showDownloadFinished(tvDownload, bean, file));
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(() -> showDownloadError(tvDownload, bean));
            }
        });
    }

    /**
     * E.g. contractDir "/dl/7", type 3 and id "9" give "/dl/7/attachment/9"; any type other than 2
     * or 3 uses "contract".
     */
    private String buildFilePath(int type, String id) {
        String subDir = "contract";
        if (type == 2) {
            subDir = "report";
        } else if (type == 3) {
            subDir = "attachment";
        }
        return contractDir + "/" + subDir + "/" + id;
    }

    /**
     * Resets the bean so the next tap retries the download.
     */
    private void showDownloadError(TextView tvDownload, DownloadBean bean) {
        if (tvDownload != null) {
            tvDownload.setText(getString(R.string.contract_download_error));
            bean.setHasDownload(false);
            bean.setLoading(false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void showDownloadFinished(TextView tvDownload, DownloadBean bean, File file) {
        if (tvDownload != null) {
            tvDownload.setText(getString(R.string.contract_finish));
            bean.setHasDownload(true);
            bean.setLoading(false);
            // The stored path is what openFile receives on the next tap.
            bean.setLocalPath(file.getAbsolutePath());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void openFile(String path, String fileName) {
        // A bean marked downloaded but with no path shows an error toast instead of opening the
        // preview.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(getString(R.string.contract_open_download_file_error));
            return;
        }
        Intent intent = new Intent(this, PreviewDownloadFileActivity.class);
        intent.putExtra("INTENT_EXTRA", path);
        intent.putExtra("INTENT_EXTRA_TITLE", fileName);
        startActivity(intent);
    }

    private void setFileIcon(TextView fileNameView, String fileName, int type) {
        fileNameView.setText(fileName);
        int iconRes = R.drawable.icon_file_download;
        if (type == 2) {
            iconRes = R.drawable.icon_report;
        } else if (type == 3) {
            iconRes = R.drawable.icon_annex;
        }
        // Type 1 and any other type keep the default download icon.
        fileNameView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(iconRes), null, null, null);
    }

    private void loadContractData() {
        contract = (Contract) getIntent().getSerializableExtra("INTENT_EXTRA");
        if (contract == null) {
            // Without a contract the screen shows an error and closes.
            ToastUtils.show(R.string.common_error_server);
            finish();
            return;
        }

        ArrayList<Document> files = contract.getDocuments();
        if (files != null && !files.isEmpty()) {
            for (Document file : files) {
                DownloadBean bean = new DownloadBean(file.getId(), file.getDocumentType(), file.getTitle());
                contractBeans.add(bean);
            }
        }

        // The report bean's id is the contract id and its type is empty.
        String reportName = "存证报告-" + contract.getSubject();
        reportBean = new DownloadBean(contract.getId(), "", reportName);

        ArrayList<Signatory> signatories = contract.getSignatories();

        if (signatories != null && !signatories.isEmpty()) {
            for (Signatory signatory : signatories) {

                List<Attachment> attachments = signatory.getAttachments();
                if (attachments == null || attachments.isEmpty()) {
                    continue;
                }

                for (int index=0; index<attachments.size(); index++) {
                    Attachment attachment = attachments.get(index);
                    // Attachments with no pages get no row.
                    if(attachment.getPages() == null || attachment.getPages().size() == 0){
                        continue;
                    }

                    DownloadBean bean = new DownloadBean(attachment.getId(), attachment.getFileType(), attachment.getTitle());
                    // The origin flag is true when no one has signed yet and is sent in the type 3
                    // URL.
                    bean.setOrigin(attachment.getSignedCount() == 0);
                    // Only a signatory's first attachment carries the tenant name, which heads
                    // that signatory's group.
                    bean.setTenantName(index == 0 ? signatory.getTenantName() : "");
                    attachmentBeans.add(bean);
                }
            }
        }

        // Files for one contract live under download dir/contract id, split into contract, report
        // and attachment folders.
        contractDir = FileUtils.getDownloadDir(this) + File.separator + contract.getId();
        for (File file : FileUtils.listAllFiles(contractDir)) {
            matchLocalFile(file.getAbsolutePath());
        }
    }

    /**
     * Checks the path for "contract", then "report", then "attachment"; the first bean whose id
     * appears in the path takes it. Only the report is marked downloaded here; document and
     * attachment beans just record the path, so their rows still show the download label.
     */
    private void matchLocalFile(String path) {
        if (path.contains("contract")) {
            if (contractBeans.isEmpty()) {
                return;
            }
            for (DownloadBean bean : contractBeans) {
                if (path.contains(bean.getId())) {
                    bean.setLocalPath(path);
                    bean.setHasDownload(false);
                    return;
                }
            }
        } else if (path.contains("report")) {
            if (reportBean != null && path.contains(reportBean.getId())) {
                reportBean.setLocalPath(path);
                reportBean.setHasDownload(true);
            }
        } else if (path.contains("attachment")) {
            if (attachmentBeans.isEmpty()) {
                return;
            }
            for (DownloadBean bean : attachmentBeans) {
                if (path.contains(bean.getId())) {
                    bean.setLocalPath(path);
                    bean.setHasDownload(false);
                    return;
                }
            }
        }
    }

    @Override
    protected void initPresenters() {
        contractFileHolder = (LinearLayout) findViewById(R.id.ll_contract_file_holder);
        supportHolder = (LinearLayout) findViewById(R.id.ll_suport_holder);
        attachmentHolder = (LinearLayout) findViewById(R.id.ll_attachment_holder);

        contractFileRoot = (LinearLayout) findViewById(R.id.ll_contract_file_root);
        supportRoot = (LinearLayout) findViewById(R.id.ll_suport_root);
        attachmentRoot = (LinearLayout) findViewById(R.id.ll_attachment_root);
    }

    @Override
    protected void onStorageDenied() {
        showFileStorePermissionDialog();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        loadContractData();

        // Rows are built only after loadContractData has filled the lists and matched local files,
        // so labels reflect earlier downloads.
        if (!contractBeans.isEmpty()) {
            for (DownloadBean bean : contractBeans) {
                View itemView = createContractItemView(bean, 1);
                contractFileRoot.addView(itemView);
            }
        } else {
            contractFileHolder.setVisibility(View.GONE);
        }

        // The report row appears only for notaryable contracts.
        if (reportBean != null && contract.isNotaryable()) {
            View itemView = createContractItemView(reportBean, 2);
            supportRoot.addView(itemView);
        } else {
            supportHolder.setVisibility(View.GONE);
        }

        if (!attachmentBeans.isEmpty()) {
            attachmentHolder.setVisibility(View.VISIBLE);
            for (int i=0; i<attachmentBeans.size(); i++) {
                DownloadBean bean = attachmentBeans.get(i);
                // The index is passed as size, which controls the divider in createItemView.
                View itemView = createItemView(bean, 3, i);
                attachmentRoot.addView(itemView);
            }
        } else {
            attachmentHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending downloads when the screen closes.
        DownloadManager2.getInstance().cancelAll();
    }
}
