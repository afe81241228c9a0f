/*
 * Lets the current signatory attach images or documents to a stored contract's attachment slots
 * and then move on to signing or audit approval. The contract comes from ContractStorage, and its
 * signatories' attachment lists are shown in a RecyclerView. Album, camera or file-manager results
 * reach onActivityResult. Images are compressed with Luban and every file is sent through
 * AttachmentModel to the selected attachment. Upload progress and failure are written into the
 * contract's Attachment objects, and a Handler schedules adapter refreshes and a delayed
 * attachment reload. The sign button's label and enabled state are worked out from the contract's
 * act step and the tenant signatory's streams, and a click routes on that label.
 */
package com.gy.jaltenia.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.ContractStorage;
import com.gy.jaltenia.business.contract.sign.ContractSignActivity;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.core.contract.ContractApproval;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.Stream;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.AttachmentUploadAdapter;
import com.gy.jaltenia.ui.adapter.SignatoryAttachmentAdapter;
import com.gy.jaltenia.ui.model.ContractFile;
import com.gy.jaltenia.ui.model.LocalFile;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.mvp.sign.AttachmentModel;
import com.gy.jaltenia.ui.mvp.view.AttachmentView;
import com.gy.jaltenia.ui.view.dialog.AuditDialogFragment;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.SignatoryUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;


import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * Receives AttachmentView callbacks from AttachmentModel and clicks on the sign button. Public
 * methods such as showPhotoChooser, deleteAttachment and openAttachmentDetails take an attachment
 * from outside this class and start work on it.
 */
public class AttachmentUploadActivity extends BaseActivity implements
        View.OnClickListener, AttachmentView {

    private RecyclerView itemRecycler;
    private SignatoryAttachmentAdapter signatoryAdapter;
    /**
     * List handed to SignatoryAttachmentAdapter in initPresenters. The field is reassigned when
     * the handler processes a reloaded attachment list and after each finished upload.
     */
    private ArrayList<Signatory> signatories;
    /**
     * Loaded from ContractStorage in initViews and saved back before each launch of
     * ContractSignActivity. Progress values are written straight into its signatories' Attachment
     * objects, so the adapter sees them on the next notify.
     */
    private Contract contract;

    /**
     * Target slot for the next picked, captured or chosen file; set in showPhotoChooser.
     * compressAndUpload drops its input while this is null.
     */
    private Attachment selectedAttachment;
    private AttachmentModel presenter;
    private ItemChooseListView chooseListView;
    /**
     * Supplies the chooser's entries. onChooserItemSelected matches the chosen text against the
     * local_album, take_photo and common_document strings, so the array must contain those same
     * strings.
     */
    private final int resourcesArrayId = R.array.file_attachment_resources;
    /**
     * Built on the first showUnsignHint call and reused afterwards, so its callback keeps the hint
     * text from that first call.
     */
    private DialogHelper unsignDialog;

    /**
     * Output file for the camera, set in onCameraPermissionGranted and read back when the
     * request-code 8 result arrives.
     */
    private String photoPath = null;
    /**
     * Sent to FileManagerActivity and replaced by the list it returns, so the file manager gets
     * its previous selection back on the next visit.
     */
    private ArrayList<LocalFile> localFiles = new ArrayList<>();

    /**
     * Sends the approval request in approveContract.
     */
    private ContractApproval contractModel;
    /**
     * Disposed in onDestroy.
     */
    private CompositeDisposable disposables;

    private Button signButton;

    /**
     * The label follows the act step, and the button is hidden when the contract is locked, has no
     * attachments for the current signatory, or needs tenant action. Otherwise only COMPANY and
     * PERSONAL tenants change the enabled state, and any other type leaves the previous state in
     * place.
     */
    private void updateSignButton() {
        String actStep = contract.getActStep();
        if (TextUtils.equals(ActStepType.AUDIT.name(), actStep)) {
            signButton.setText(getString(R.string.contract_audit_agree_logic));
        } else if (TextUtils.equals(ActStepType.AUDIT_SIGN.name(), actStep)) {
            signButton.setText(R.string.contract_operate_agree_sign);
        } else {
            signButton.setText(R.string.contract_sign);
        }


        // Nothing in this method makes the button visible again once it has been hidden.
        if (isContractLocked() || !canActOnContract() || needsTenantAction()) {
            signButton.setVisibility(View.GONE);
            return;
        }

        Signatory myTenant = SignatoryUtils.findTenantSignatory(contract);
        // Without a tenant signatory or type, the button keeps whatever enabled state and colour
        // it already had.
        if (myTenant == null || myTenant.getType() == null) {
            return;
        }
        String myTenantType = myTenant.getType();
        // Only READ streams set the state, and the loop does not break, so the last READ stream
        // decides. For example, with [READ/SEAL, READ/OTHER, WRITE], the first entry finds no
        // later SEAL and falls to the file check. The second takes the plain branch and enables,
        // so the button ends up enabled. A list with no READ stream leaves the state unchanged.
        if (TextUtils.equals(myTenantType, "COMPANY")) {
            List<Stream> streamList = myTenant.getStreams();
            if (streamList != null) {
                for (int i = 0; i < streamList.size(); i++) {
                    Stream streamItem = streamList.get(i);
                    // A READ stream that has later streams is judged by its own act step. A READ
                    // stream in last position falls through to the branch at the end.
                    if (streamItem != null && TextUtils.equals(streamItem.getOperateType(),
                            "READ")) {
                        if (streamList.size() > i + 1) {
                            // A READ/SEAL step enables the button outright when a later stream is
                            // also SEAL. Otherwise every file that needs signing must be uploaded,
                            // checked over the filtered signatories field. For example,
                            // [READ/SEAL, WRITE/SEAL] enables at once, while [READ/SEAL,
                            // WRITE/LEGAL_PERSON] depends on the uploads.
                            if (TextUtils.equals(streamItem.getActStep(), "SEAL")) {
                                boolean allUpdated = false;
                                for (int k = i + 1; k < streamList.size(); k++) {
                                    Stream stream = streamList.get(k);
                                    String actionStep = stream.getActStep();
                                    if (TextUtils.equals(stream.getActStep(), "SEAL")) {
                                        allUpdated = true;
                                        break;
                                    }
                                }

                                if (allUpdated) {
                                    signButton.setEnabled(true);
                                    signButton.setBackgroundColor(Color.parseColor("#00a0e9"));
                                } else {
                                    if (SignatoryUtils.allNeedSignFilesUploaded(contract
                                            .getSignatoryId(), signatories)) {
                                        signButton.setEnabled(true);
                                        signButton.setBackgroundColor(Color.parseColor("#00a0e9"));
                                    } else {
                                        signButton.setEnabled(false);
                                        signButton.setBackgroundColor(Color.parseColor("#c0c0c0"));
                                    }
                                }
                            } else if (TextUtils.equals(streamItem.getActStep(), "LEGAL_PERSON")) {
                                boolean allUpdated = false;
                                for (int k = i + 1; k < streamList.size(); k++) {
                                    Stream stream = streamList.get(k);
                                    if (TextUtils.equals(stream.getActStep(), "SEAL")) {
                                        allUpdated = true;
                                        break;
                                    }
                                }

                                if (allUpdated) {
                                    signButton.setEnabled(true);
                                    signButton.setBackgroundColor(Color.parseColor("#00a0e9"));
                                } else {
                                    if (SignatoryUtils.allNeedSignFilesUploaded(contract
                                            .getSignatoryId(), signatories)) {
                                        signButton.setEnabled(true);
                                        signButton.setBackgroundColor(Color.parseColor("#00a0e9"));
                                    } else {
                                        signButton.setEnabled(false);
                                        signButton.setBackgroundColor(Color.parseColor("#c0c0c0"));
                                    }
                                }

                            } else {
                                // A READ stream with any other act step that is followed by more
                                // streams enables the button without checking files.
                                signButton.setEnabled(true);
                                signButton.setBackgroundColor(Color.parseColor("#00a0e9"));
                            }
                        } else if (streamList.size() == i + 1) {
                            // When the READ stream is the last stream, the required-file check
                            // runs on the contract's full signatory list rather than the filtered
                            // field.
                            if (SignatoryUtils.allRequiredFilesUploaded(contract.getSignatoryId()
                                    , contract.getSignatories())) {
                                signButton.setEnabled(true);
                                signButton.setBackgroundColor(Color.parseColor("#00a0e9"));
                            } else {
                                signButton.setEnabled(false);
                                signButton.setBackgroundColor(Color.parseColor("#c0c0c0"));
                            }
                        }

                    }
                }

            } else {
                // A company with no stream list falls back to the required-file check.
                if (SignatoryUtils.allRequiredFilesUploaded(contract
                        .getSignatoryId(), contract.getSignatories())) {
                    signButton.setEnabled(true);
                    signButton.setBackgroundColor(Color.parseColor("#00a0e9"));
                } else {
                    signButton.setEnabled(false);
                    signButton.setBackgroundColor(Color.parseColor("#c0c0c0"));
                }
            }
        } else if (TextUtils.equals(myTenantType, "PERSONAL")) {
            // Personal tenants only need their required files uploaded.
            if (SignatoryUtils.allRequiredFilesUploaded(contract
                    .getSignatoryId(), contract.getSignatories())) {
                signButton.setEnabled(true);
                signButton.setBackgroundColor(Color.parseColor("#00a0e9"));
            } else {
                signButton.setEnabled(false);
                signButton.setBackgroundColor(Color.parseColor("#c0c0c0"));
            }
        }
    }

    @Override
    protected int getExtraLayoutId() {
        // The content layout comes from this method; getLayoutResId returns 0.
        return R.layout.activity_attachment_upload;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    /**
     * Removes the attachment's first-page URL from Fresco's memory and disk caches, so the next
     * display fetches the new or deleted file instead of a cached image. Despite its name, it
     * loads nothing.
     */
    private void prefetchImage(String imageCode) {
        Uri uri = Uri.parse(ImageUrlUtils.getAttachmentFirstPageUrl(imageCode));
        ImagePipeline request = Fresco.getImagePipeline();
        request.evictFromMemoryCache(uri);
        request.evictFromDiskCache(uri);
        request.evictFromCache(uri);
    }

    /**
     * Empty paths and a missing target slot are ignored. ignoreBy(100) is Luban's size threshold
     * in kilobytes, below which files pass through uncompressed. Luban writes its output into
     * FileUtils.getCompressDir.
     */
    private void compressAndUpload(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (selectedAttachment == null) {
            return;
        }
        Luban.with(context).load(path)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getCompressDir())
                .setCompressListener(new top.zibin.luban.OnCompressListener() {
                    @Override
                    public void onStart() {
                        // This dialog stays up until onUploaded, showUploadError or showLoadError
                        // hides it. It can be cancelled while the upload runs.
                        progressDialog.setMessage(getString(R.string.common_photo_upload));
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils2.logInfo(file.getAbsolutePath());
                        // Compression finishes asynchronously, so the target slot is checked again
                        // before the upload starts.
                        if (selectedAttachment == null) {
                            progressDialog.hide();
                        } else {
                            // Sends the compressed file's path, not the original, to the selected
                            // slot.
                            presenter.uploadAttachment(file.getAbsolutePath(),
                                    selectedAttachment.getId());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a compression error nothing is uploaded, and only the dialog is
                        // closed.
                        LogUtils.e(e.getMessage());
                        progressDialog.hide();
                    }
                }).launch();
    }

    private void approveContract(final boolean agree,
                                 final String comment) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        Disposable disposable = contractModel.approve(contract.getActivityId(),
                agree, comment).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                progressDialog.hide();
                finish();
                ToastUtils.show("审批成功");
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.hide();
                ToastUtils.show(throwable.getMessage());
            }
        });
        // The subscription is handed to contractModel instead of the local disposables set.
        contractModel.addDisposable(disposable);
    }

    private void showChooser() {
        // Only registers the selection listener; showPhotoChooser is what actually displays the
        // list.
        chooseListView.setItemSelectListener(this::onChooserItemSelected);
    }

    private void showUnsignDialog(final String hint) {
        // The callback acts once the dialog is shown. It writes the hint into tv_title and wires
        // tv_positive to the audit-without-sign flow, and both buttons dismiss. The layout passed
        // in showUnsignHint must contain those three ids.
        unsignDialog = new DialogHelper();
        unsignDialog.setCallback(new DialogCallback() {
            @Override
            public void onDismissed(AlertDialog dialog) {

            }

            @Override
            public void onShown(AlertDialog dialog) {
                ((TextView) (dialog.getWindow().findViewById(R.id.tv_title))).setText(hint);
                dialog.getWindow().findViewById(R.id.tv_positive).setOnClickListener(new
                        View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startSignAudit();
                        unsignDialog.dismiss();
                    }
                });

                dialog.getWindow().findViewById(R.id.tv_negative).setOnClickListener(new
                        View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unsignDialog.dismiss();
                    }
                });
            }
        });
    }

    private void startSignAudit() {

        // The contract is saved to ContractStorage before launch, so ContractSignActivity can load
        // it. The three flags select an audit without signing.
        Intent intent = new Intent(this, ContractSignActivity.class);
        ContractStorage.saveContract(contract);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("isAudit", true);
        intent.putExtra("isAuditNoSign", true);
        startActivityForResult(intent, 2);
    }

    private void startSign() {
        Intent intent = new Intent(getApplication(), ContractSignActivity.class);
        // Plain signing: only INTENT_EXTRA_BOOL is set, and the intent is built from the
        // application context.
        ContractStorage.saveContract(contract);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        startActivityForResult(intent, 2);
    }

    private void pickImageFromAlbum() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        // Uses request code 2, the same code as the sign screens. Its result is read in
        // onActivityResult as an image Uri through data.getData().
        startActivityForResult(openAlbumIntent, 2);
    }

    private void onChooserItemSelected(String selected, int position) {
        // Branches by comparing display strings. The album needs READ_EXTERNAL_STORAGE first; if
        // it is not granted, the request uses code 9, and onRequestPermissionsResult opens the
        // album once it is granted.
        if (selected.equals(getString(R.string.local_album))) {
            int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_EXTERNAL_STORAGE}, 9);
            } else {
                pickImageFromAlbum();
            }
        } else if (selected.equals(getString(R.string.take_photo))) {
            // The camera path goes through the base class's requestCameraPermission.
            requestCameraPermission();
        } else if (selected.equals(getString(R.string.common_document))) {
            // The file manager gets the previous selection and a file-type constant. Its result
            // arrives under request code 1.
            Intent intent = new Intent(this, FileManagerActivity.class);
            intent.putExtra("filePath", localFiles);
            intent.putExtra("fileType", "FILE_SUPPORT_ZIPANDRAR");
            startActivityForResult(intent, 1);
        }
    }

    private void showAuditDialog() {
        // Only the approve action is wired, to approveContract(true, comment). The class name
        // serves as the fragment tag.
        AuditDialogFragment fragment = AuditDialogFragment.newInstance(
                AuditDialogFragment.AuditType.AUDIT);
        fragment.setActionListener(new AuditDialogFragment.AuditActionListener() {
            @Override
            public void onReject(String comment) {

            }

            @Override
            public void onApprove(String comment) {
                approveContract(true, comment);
            }
        });
        fragment.show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void showLoadError(String info) {
        // Load failures only close the progress dialog; the list is left as it was.
        progressDialog.hide();
    }

    @Override
    public void showAttachments(List<Attachment> attachments, int type) {
        // The list is not applied here. It is posted as message 3 and processed two seconds later,
        // and the type argument does not change that.
        progressDialog.hide();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = attachments;
        handler.sendMessageDelayed(msg, 2000);
    }

    // -1: upload failed, 1 and 2: refresh the list, 3: attachments reloaded
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message message) {
            // Runs on the thread that built the activity, since the Handler was created in a field
            // initializer without a looper argument.
            switch (message.what) {
                case -1:
                    // The adapter is notified first, so it draws the -1 failure value set in
                    // showUploadError. The progress is then reset to 0, and the 1500 ms refresh
                    // redraws it. In the full sequence, a failure sets -1, this message arrives
                    // after 200 ms, and the reset value appears about 1.5 s later.
                    signatoryAdapter.notifyDataSetChanged();
                    String id = (String) message.obj;
                    for (int i = 0; i < contract.getSignatories().size(); i++) {
                        List<Attachment> attachmentList =
                                contract.getSignatories().get(i).getAttachments();
                        for (int j = 0; j < attachmentList.size(); j++) {
                            if (TextUtils.equals(attachmentList.get(j).getId(), id)) {
                                contract.getSignatories().get(i).getAttachments().get(j)
                                        .setProgress(0);
                            }
                        }
                    }
                    handler.sendEmptyMessageDelayed(1, 1500);
                    break;
                case 1:
                    signatoryAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    signatoryAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Only a non-empty list whose first attachment belongs to the current
                    // signatory replaces that signatory's attachments. The signatory list is then
                    // rebuilt for the tenant and stored on the contract. The button is recomputed
                    // in every case, even for an empty or foreign list.
                    List<Attachment> attachments = (List<Attachment>) message.obj;
                    if (attachments != null && attachments.size() > 0) {
                        if (TextUtils.equals(contract.getSignatoryId(), attachments.get(0).getSignatoryId())) {
                            ArrayList<Signatory> replaceSignatories = SignatoryUtils
                                    .replaceSignatoryAttachments(contract.getSignatoryId(),
                                            contract.getSignatories(), attachments);
                            signatories = SignatoryUtils.listSignatoriesWithAttachments
                                    (replaceSignatories, contract.getTenantId());
                            contract.setSignatories(signatories);
                            signatoryAdapter.notifyDataSetChanged();
                        }
                    }

                    updateSignButton();
                    break;
            }
        }
    };

    @Override
    public void onUploadProgress(int proress, String attachmentId) {
        // Progress is written onto every attachment with a matching id. The value 100 is skipped
        // here, so only onUploaded marks completion. Each callback queues its own 500 ms refresh.
        for (int i = 0; i < contract.getSignatories().size(); i++) {
            List<Attachment> attachmentList = contract.getSignatories().get(i).getAttachments();
            for (int j = 0; j < attachmentList.size(); j++) {
                if (TextUtils.equals(attachmentList.get(j).getId(), attachmentId)) {
                    if (proress == 100) {
                        continue;
                    }
                    contract.getSignatories().get(i).getAttachments().get(j).setProgress(proress);
                }
            }
        }
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void onUploaded(Attachment attachment) {
        // Clears the cached first page, marks the attachment 100 and refreshes after 200 ms. It
        // then asks the presenter to reload attachments, which returns through showAttachments and
        // is applied about two seconds later.
        prefetchImage(attachment.getId());
        String id = attachment.getId();
        for (int i = 0; i < contract.getSignatories().size(); i++) {
            List<Attachment> attachmentList = contract.getSignatories().get(i).getAttachments();
            for (int j = 0; j < attachmentList.size(); j++) {
                if (TextUtils.equals(attachmentList.get(j).getId(), id)) {
                    contract.getSignatories().get(i).getAttachments().get(j).setProgress(100);
                }
            }
        }
        signatories = contract.getSignatories();
        handler.sendEmptyMessageDelayed(2, 200);
        progressDialog.hide();

        presenter.loadAttachments(contract.getId(), contract.getSignatoryId(), 3);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // File-manager result: the returned list replaces localFiles, and the chosen file is
            // uploaded from its own path without compression. This relies on showPhotoChooser
            // having set selectedAttachment.
            ArrayList<LocalFile> mFile = (ArrayList<LocalFile>) data.getSerializableExtra(
                    "filePath");
            LocalFile file = (LocalFile) (data.getSerializableExtra("file"));
            if (mFile != null) {
                localFiles.clear();
                localFiles.addAll(mFile);
            }
            ContractFile mContractFile = new ContractFile(file);
            mContractFile.setName(file.getName());
            // From Android 6 on, WRITE_EXTERNAL_STORAGE is requested under code 101 if it is
            // missing. The upload below is called without waiting for that answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] mPermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                for (int i = 0; i < mPermissionList.length; i++) {
                    int mPermission = checkSelfPermission(mPermissionList[i]);
                    if (mPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(mPermissionList, 101);
                    }
                }
            }

            presenter.uploadAttachment(file.getPath(), selectedAttachment.getId());

        } else if (requestCode == 2) {
            // 从相册中选择图片
            Uri uri = data.getData();
            // The path is resolved from the returned Uri. A result without a Uri uploads nothing.
            if (uri != null) {
                compressAndUpload(ImageUtils.getPathFromUri(uri));
            }
        } else if (requestCode == 8) {
            // Camera result: the file written to photoPath is compressed and uploaded.
            compressAndUpload(photoPath);
        }
    }

    @Override
    public void onClick(View view) {
        // The action is chosen by comparing the button's current text with string resources, so it
        // follows the label set in updateSignButton.
        if (view.getId() == R.id.sign_btn) {
            if (TextUtils.equals(signButton.getText(), getString(R.string
                    .contract_audit_agree_logic))) {
                // sealStep becomes 1 if any stream is SEAL or LEGAL_PERSON. lastRead becomes 1 if
                // the final stream is READ. signedCount counts attachments that need signing and
                // have a signed count of zero or less.
                int sealStep = 0;
                int signedCount = 0;
                int lastRead = 0;
                Signatory signatory = SignatoryUtils.findTenantSignatory(contract);

                if (signatory != null && signatory.getStreams() != null && signatory.getStreams()
                        .size() > 0) {
                    List<Stream> streams = signatory.getStreams();
                    for (int i = 0; i < streams.size(); i++) {
                        Stream stream = streams.get(i);
                        if (stream != null) {
                            if (TextUtils.equals(stream.getActStep(), "SEAL") || TextUtils
                                    .equals(stream.getActStep(), "LEGAL_PERSON")) {
                                sealStep = 1;
                            }
                            if (TextUtils.equals(stream.getOperateType(), "READ") && i == streams.size() - 1) {
                                lastRead = 1;
                            }
                        }
                    }
                }


                if (signatory != null && signatory.getAttachments() != null && signatory
                        .getAttachments().size() > 0) {
                    List<Attachment> attachments = signatory.getAttachments();
                    for (int i = 0; i < attachments.size(); i++) {
                        Attachment attachment = attachments.get(i);
                        if (attachment.isNeedSign()) {
                            if (attachment.getSignedCount() <= 0) {
                                signedCount += 1;
                            }
                        }
                    }
                }

                // For example, with streams [WRITE/X, READ/Y] and two need-sign attachments whose
                // signed counts are 0 and 2, signedCount is 1, so the hint shows "1". Any SEAL or
                // LEGAL_PERSON stream goes straight to the audit dialog.
                if (sealStep == 0 && lastRead == 1 && signedCount > 0) {
                    showUnsignHint(getString(R.string.audit_unsign_hint,
                            "" + signedCount));
                } else {
                    showAuditDialog();
                }
            } else if (TextUtils.equals(signButton.getText(), getString(R.string
                    .contract_operate_agree_sign))) {
                // Audit followed by signing: the same launch as startSignAudit, but without the
                // isAuditNoSign flag.
                Intent signIntent = new Intent(this, ContractSignActivity.class);
                ContractStorage.saveContract(contract);
                signIntent.putExtra("INTENT_EXTRA_BOOL", true);
                signIntent.putExtra("isAudit", true);
                startActivityForResult(signIntent, 2);
            } else {
                startSign();
            }
        }
    }

    @Override
    protected void initViews() {
        // The presenter and models are created before the contract check, so onDestroy can call
        // presenter.clearDisposables even when the screen closes early.
        presenter = new AttachmentModel(getBaseContext(), this);
        contractModel = new ContractApproval(this, tag);
        disposables = new CompositeDisposable();
        contract = ContractStorage.loadContract();
        // With no stored contract, the screen closes and returns, leaving signatories and
        // chooseListView unset.
        if (contract == null) {
            ToastUtils.show(getString(R.string.contract_deatil_contract_null));
            finish();
            return;
        }

        // Builds the list shown in the adapter from the contract's signatories and tenant id.
        signatories = SignatoryUtils.listSignatoriesWithAttachments(contract.getSignatories(),
                contract
                        .getTenantId());
        chooseListView = ItemChooseListView.newInstanceWithShow(
                getResources().getStringArray(resourcesArrayId), true);
    }

    @Override
    protected void initPresenters() {
        // The button is looked up before the contract check, because initEvent attaches its
        // listener in either case.
        signButton = findViewById(R.id.sign_btn);
        // Without a stored contract initViews has already closed the screen.
        if (contract == null) {
            return;
        }
        itemRecycler = (RecyclerView) findViewById(R.id.item_rc);
        setTitle(R.string.attachment_upload_title);
        itemRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemRecycler.setNestedScrollingEnabled(false);
        // The adapter starts with the list built in initViews.
        signatoryAdapter = new SignatoryAttachmentAdapter(this, signatories);
        itemRecycler.setAdapter(signatoryAdapter);
        showChooser();
        // Runs once the adapter exists, so the button reflects the loaded contract straight away.
        updateSignButton();
    }

    @Override
    protected void initEvent() {
        // onClick then routes on the button's label.
        signButton.setOnClickListener(this);
    }

    @Override
    public void showDeleteError(String info) {
        // Delete failures close the dialog and show the message from the presenter.
        progressDialog.hide();
        Toast.makeText(getBaseContext(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCameraPermissionGranted() {
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("orientation", 0);
        // Each capture gets a file named with the current time in the app directory. The path is
        // kept so the request-code 8 result can find the file.
        photoPath = StorageDirs.getAppDirectory() + File.separator + "contoso_" +
                System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.cynelin.jaltenia.qys.fileprovider",
                            new File(photoPath)));
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }

        startActivityForResult(cameraIntent, 8);
    }
    /**
     * Opens the detail screen for one attachment. The status extra is only set for SIGNED or
     * INVALIDING, and for any other status it is left out.
     */
    public void openAttachmentDetails(String fileId, String attachmentTitle, int attachmentType,
                                      int signedCount, String attachmentStatus, int pageCount) {

        Intent intent = new Intent(this, AttachmentPictureDetailsActivity.class);
        intent.putExtra("INTENT_ATTACHMENT_ID", fileId);
        intent.putExtra("INTENT_ATTACHMENT_TITLE", attachmentTitle);
        intent.putExtra("INTENT_ATTACHMENT_TYPE", attachmentType);
        intent.putExtra("INTENT_ATTACHMENT_SIGNCOUNT", signedCount);
        intent.putExtra("INTENT_ATTACHMENT_ACTIVITY", contract.getActivityId());
        intent.putExtra("INTENT_ATTACHMENT_PAGESCOUNT", pageCount);
        if (TextUtils.equals(attachmentStatus, "SIGNED")) {
            intent.putExtra("INTENT_ATTACHMENT_STATUS", "SIGNED");
        } else if (TextUtils.equals(attachmentStatus, "INVALIDING")) {
            intent.putExtra("INTENT_ATTACHMENT_STATUS", "INVALIDING");
        }

        startActivity(intent);
    }

    @Override
    public void showUploadError(String info, String attachmentId) {
        // Every matching attachment is marked -1. Message -1 then redraws that state and resets it
        // to 0.
        for (int i = 0; i < contract.getSignatories().size(); i++) {
            List<Attachment> attachmentList = contract.getSignatories().get(i).getAttachments();
            for (int j = 0; j < attachmentList.size(); j++) {
                if (TextUtils.equals(attachmentList.get(j).getId(), attachmentId)) {
                    contract.getSignatories().get(i).getAttachments().get(j).setProgress(-1);
                }
            }
        }
        Message msg = new Message();
        msg.what = -1;
        msg.obj = attachmentId;
        handler.sendMessageDelayed(msg, 200);
        progressDialog.hide();
        Toast.makeText(getBaseContext(), R.string.upload_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the dialog and asks the presenter to delete by id. The result comes back through
     * onAttachmentDeleted or showDeleteError.
     */
    public void deleteAttachment(Attachment selectedAttachment,
                                 AttachmentUploadAdapter attachmentHolder) {
        this.attachmentHolder = attachmentHolder;
        progressDialog.show();
        presenter.deleteAttachment(selectedAttachment.getId());
    }

    public Contract getContract() {
        return contract;
    }

    /**
     * True when the tenant signatory has a pending preAction, or when its tenant status is BASIC,
     * VERIFY, REJECT, REGISTERED or UNREGISTERED. With no tenant signatory it returns false.
     */
    public boolean needsTenantAction() {
        boolean needsAction = false;
        Signatory signatory = SignatoryUtils.findTenantSignatory(contract);
        if (signatory != null) {
            if (signatory.getPreAction() != null) {
                needsAction = true;
            } else if (TextUtils.equals(signatory.getTenantStatus(), "BASIC")
                    || TextUtils.equals(signatory.getTenantStatus(),
                    "VERIFY") || TextUtils.equals(signatory
                    .getTenantStatus(), "REJECT") || TextUtils
                    .equals(signatory.getTenantStatus(), "REGISTERED")
                    || TextUtils.equals(signatory.getTenantStatus(), "UNREGISTERED")) {
                needsAction = true;
            }
        }
        return needsAction;
    }


    public boolean isContractLocked() {
        // Locked when the contract is FILLING, has no act step, or is REQUIRED while the act step
        // is CONFIG_FLOW. Callers must have a non-null contract.
        return TextUtils.equals(contract.getStatus(), "FILLING") || TextUtils
                .isEmpty(contract.getActStep()) || (TextUtils.equals(contract.getStatus(),
                "REQUIRED") && TextUtils.equals(contract.getActStep(), "CONFIG_FLOW"));
    }

    public boolean canActOnContract() {
        // The result is simply whether the current signatory has attachments.
        boolean hasSignAttachments = SignatoryUtils.currentSignatoryHasAttachments(contract);
        if (!hasSignAttachments) {
            return false;
        }

        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initPresenters reads contract, signatories and chooseListView, so they must already be
        // set when it runs here.
        super.onCreate(savedInstanceState);
        initData();
        initPresenters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter's subscriptions and sends the contact-changed broadcast before
        // releasing the approval model and the local disposables.
        presenter.clearDisposables();
        sendContactChangedBroadcast();
        if (contractModel != null) {
            contractModel.onDestroy();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onAttachmentDeleted(String id, String info) {
        // Clears the deleted image from the cache and reloads the list. showAttachments posts the
        // same delayed message 3 whatever type is passed.
        prefetchImage(id);
        progressDialog.hide();
        Toast.makeText(getBaseContext(), R.string.delete_succeed, Toast.LENGTH_SHORT).show();
        presenter.loadAttachments(contract.getId(), contract.getSignatoryId(), 4);
    }

    @Override
    public void onAttachmentDeleted() {
        // Runs the base handling, then reloads the current signatory's attachments.
        super.onAttachmentDeleted();
        presenter.loadAttachments(contract.getId(), contract.getSignatoryId(), 4);
    }

    @Override
    public void onContactChanged() {
        // A contact change closes the screen.
        finish();
    }

    /**
     * Holds the adapter passed with the latest delete or chooser request.
     */
    private AttachmentUploadAdapter attachmentHolder;

    public void showNonsupportPreview(Attachment selectedAttachment) {
        // Only shows a toast saying preview is not supported.
        Toast.makeText(getApplicationContext(), R.string
                .nonsupport_preview, Toast.LENGTH_SHORT).show();
    }

    public void showUnsignHint(String hint) {
        // The dialog is built with the first hint and shown each time. Later hints do not change
        // the title text set in its callback.
        if (unsignDialog == null) {
            showUnsignDialog(hint);
        }
        unsignDialog.showWithLayout(this, R.layout.audit_unsign_dialog);
    }

    public void showPhotoChooser(Attachment selectedAttachment,
                                 AttachmentUploadAdapter attachmentHolder) {
        this.attachmentHolder = attachmentHolder;
        // The target is recorded before the checks, so it changes even when the chooser is not
        // shown. The checks are the same ones that hide the sign button. chooseListView is null
        // when initViews closed the screen early.
        this.selectedAttachment = selectedAttachment;
        if (chooseListView != null) {
            if (isContractLocked() || !canActOnContract()) {
                return;
            }

            if (needsTenantAction()) {
                return;
            }

            chooseListView.show(getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 9, the album read permission, is handled here. Other codes, such as 101, go no
        // further than the base class.
        if (requestCode == 9) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromAlbum();
            }
        }
    }
}
