/*
 * Drives a manual identity-verification form: it shows an existing verification record, lets the
 * user edit name, ID number, contact and remark and pick an ID-card photo from the gallery or
 * camera, then validates and submits. The record is either fetched from the server or taken from
 * the launching intent, and `detail` holds the form state the whole time, with `idCardPath`
 * holding the local photo. Picking a new photo clears the record's file key, so a submit first
 * uploads the image and then chains into the final submit call. The record's status key decides
 * whether the form is locked, shows a rejection reason, or forces a logout.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.callback.RequestCallback;
import com.gy.jaltenia.api.service.AccountService;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.KeyName;
import com.gy.jaltenia.dal.jsonbean.RealNameDetail;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.UrlUtil;
import com.gy.jaltenia.util.ImageUtil;
import com.jaltenia.library.utils.LogUtils;
import com.rajesh.zlbum.ui.AlbumActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealNameManMadeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the record the form is filled from and collected into; it can be null until loaded or
     * first created, and a null or empty file key means the photo still has to be uploaded.
     */
    private RealNameDetail detail;
    private RelativeLayout errorReasonHolder;
    private TextView errorReasonText;
    private ImageView errorReasonDelete;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText contactEdit;
    private EditText remarkEdit;
    private FrescoView idCardImage;
    private TextView idCardUploadHint;
    private TextView idCardNotice;
    private TextView idCardDetail;
    private Button submitButton;
    private TextView submitTip;

    /**
     * Path of the compressed local copy made by setIdCardImage; used both for upload and for the
     * full-screen preview.
     */
    private String idCardPath;
    /**
     * Target file for the camera app; it is kept in the saved instance state because the activity
     * can be recreated while the camera is in front.
     */
    private String capturePath = null;
    private ItemChooseListView itemChooseListView;
    private String imageChooseTitle;
    private String[] imageResources;
    /**
     * Tracks the background rotation job so it can be cancelled when the activity is destroyed.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the path before anything else lets a camera result delivered after recreation
        // still find the captured file.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
        }
        setContentView(R.layout.activity_real_name_detail);
        initViews();
        initData();
    }

    private void initViews() {
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        errorReasonHolder = (RelativeLayout) findViewById(R.id.error_reason_holder);
        errorReasonText = (TextView) findViewById(R.id.error_reason);
        errorReasonDelete = (ImageView) findViewById(R.id.error_reason_delete);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        idCardEdit = (EditText) findViewById(R.id.id_card_edit);
        contactEdit = (EditText) findViewById(R.id.contact_edit);
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        idCardImage = (FrescoView) findViewById(R.id.id_card_img);
        idCardUploadHint = (TextView) findViewById(R.id.id_card_upload);
        idCardNotice = (TextView) findViewById(R.id.id_card_notice);
        idCardDetail = (TextView) findViewById(R.id.id_card_detail);
        submitButton = (Button) findViewById(R.id.submit);
        submitTip = (TextView) findViewById(R.id.submit_tip);
    }

    private void initData() {
        // The tag labels the network requests and the status dialog.
        tag = "RealNameManMadeActivity";
        realNameApi = new AccountService(context);
        // The boolean extra chooses between fetching the record from the server and using the
        // serialized one from the intent; the intent record may be absent, in which case
        // fillDetail does nothing.
        if (this.getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false)) {
            loadDetail();
        } else {
            detail = (RealNameDetail) getIntent().getSerializableExtra("INTENT_EXTRA");
            fillDetail();
        }

        disposables = new CompositeDisposable();

        imageChooseTitle = getResources().getString(R.string.set_info_image_choose);
        imageResources = getResources().getStringArray(R.array.image_resources);
        // The chooser offers two entries; bindListeners maps position 0 to the gallery and 1 to
        // the camera.
        itemChooseListView = ItemChooseListView.newInstance(imageChooseTitle, imageResources);
        bindListeners();
    }

    private void loadDetail() {
        progressDialog.show();
        realNameApi.getRealNameDetail(tag, new RequestCallback<RealNameDetail>() {
            @Override
            public void onSuccess(RealNameDetail detail, String tips) {
                progressDialog.hide();
                RealNameManMadeActivity.this.detail = detail;
                fillDetail();
            }

            @Override
            public void onError(int status, String error) {
                progressDialog.hide();
                if (status == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(error);
                }
            }
        });
    }

    private void fillDetail() {
        // Only non-null fields overwrite the inputs, so empty layout defaults stay in place for
        // missing values.
        if (detail == null) return;
        String name = detail.getName();
        if (name != null) {
            nameEdit.setText(name);
        }
        String cardNo = detail.getCardNo();
        if (cardNo != null) {
            idCardEdit.setText(cardNo);
        }
        String contact = detail.getContact();
        if (contact != null) {
            contactEdit.setText(contact);
        }
        String remark = detail.getDescription();
        if (remark != null) {
            remarkEdit.setText(remark);
        }
        String fileKey = detail.getFileKey();
        // A stored file key means the photo is already on the server, so it is shown from its URL
        // and the upload hint is hidden.
        if (fileKey != null) {
            idCardImage.setVisibility(View.VISIBLE);
            idCardImage.setImageURIWithMemory(Uri.parse(UrlUtil.getImageUrl(fileKey)));
            idCardDetail.setVisibility(View.VISIBLE);
            idCardUploadHint.setVisibility(View.GONE);
        } else {
            idCardImage.setVisibility(View.GONE);
            idCardDetail.setVisibility(View.GONE);
            idCardUploadHint.setVisibility(View.VISIBLE);
        }
        KeyName status = detail.getStatus();
        // Without a status the submit button keeps its layout text and no locking or dialog
        // applies.
        if (status == null) return;
        submitButton.setText(getString(R.string.submit));
        String key = status.getKey();
        // Under the "audit" key every input, the photo and the submit button are disabled; the
        // preview link stays clickable.
        if (key != null && key.equals("audit")) {
            idCardUploadHint.setVisibility(View.GONE);
            idCardImage.setEnabled(false);
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);
            contactEdit.setEnabled(false);
            remarkEdit.setEnabled(false);
            submitButton.setText(getString(R.string.real_name_audit_already));
            submitButton.setEnabled(false);
            submitTip.setText(getString(R.string.real_name_audit_tip));
        } else if (key != null && key.equals("reject")) {
            errorReasonHolder.setVisibility(View.VISIBLE);
            String reason = detail.getReason();
            if (reason != null) {
                errorReasonText.setText(getString(R.string.real_name_error_reason, reason));
            }
            submitButton.setText(getString(R.string.resubmit));
        } else if (key != null && key.equals("pass")) {
            // Under "pass" a dialog that cannot be dismissed leaves only one path: confirming logs
            // the user out and opens the login screen.
            new ThemeDialogFragment.Builder()
                    .setTitle(getString(R.string.notice))
                    .setMessage(getString(R.string.real_name_login))
                    .setPositiveButton(getString(R.string.confirm), new ThemeDialogFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            userManager.logout();
                            startActivity(getLoginIntent());
                        }
                    })
                    .setCancelable(false).build()
                    .show(getSupportFragmentManager(), tag);
        }
    }

    private void bindListeners() {
        errorReasonDelete.setOnClickListener(this);
        idCardNotice.setOnClickListener(this);
        idCardDetail.setOnClickListener(this);
        idCardImage.setOnClickListener(this);
        idCardUploadHint.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        itemChooseListView.setOnItemChooseListener(new ItemChooseListView.OnItemChooseListener() {
            @Override
            public void onItemChoose(String item, int position) {
                switch (position) {
                    // Gallery pick limited to a single image; its result arrives in
                    // onActivityResult under request code 2.
                    case 0:
                        Matisse.from(RealNameManMadeActivity.this)
                                .choose(MimeType.ofImage())
                                .theme(R.style.Matisse_JalteNia)
                                .countable(false)
                                .maxSelectable(1)
                                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                                .forResult(2);
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("orientation", 0);
                        // A timestamped name keeps each capture from overwriting an earlier one,
                        // and the path is set before launching so the result handler can read it.
                        capturePath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                        // Request code 3 is handled in onActivityResult as a camera result.
                        startActivityForResult(intent, 3);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_reason_delete:
                errorReasonHolder.setVisibility(View.GONE);
                break;
            case R.id.id_card_notice:
                Intent intent = new Intent(this, ImageHelpActivity.class);
                intent.putExtra("image", R.drawable.bg_real_name_id_card);
                intent.putExtra("title", getString(R.string.real_name_id_card_photo_tip));
                startActivity(intent);
                break;
            // Tapping either the upload hint or the photo opens the same gallery/camera chooser.
            case R.id.id_card_upload:
            case R.id.id_card_img:
                itemChooseListView.show(getSupportFragmentManager(), "itemChooseListView");
                break;
            case R.id.id_card_detail:
                Intent intent2 = new Intent(RealNameManMadeActivity.this.context, AlbumActivity.class);
                // The preview prefers the server image; it falls back to the local file, and if
                // neither exists the tap does nothing.
                if (detail != null && !TextUtils.isEmpty(detail.getFileKey())) {
                    intent2.putExtra("image", UrlUtil.getFullImageUrl(detail.getFileKey()));
                } else {
                    if (TextUtils.isEmpty(idCardPath)) return;
                    intent2.putExtra("image", "file://" + idCardPath);
                }
                intent2.putExtra("title", getString(R.string.real_name_id_card_photo_title));
                startActivity(intent2);
                break;
            case R.id.submit:
                // The inputs are copied into `detail` before validation, which also guarantees
                // `detail` is non-null for the file-key check below.
                collectFormData();
                if (validateForm()) {
                    // No file key means the photo is new or was never uploaded, so it is uploaded
                    // first and the upload callback then submits.
                    if (TextUtils.isEmpty(detail.getFileKey())) {
                        uploadIdCardImage();
                    } else {
                        submitRealName();
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturePath", capturePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending rotation so its callbacks do not touch a destroyed screen.
        disposables.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers and captures are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 3:
                // A non-zero degree from ImageUtil means the saved photo is not upright and must
                // be rewritten before use; zero uses the file as is.
                int degree = ImageUtil.getRotationDegree(capturePath);
                if (degree != 0) {
                    LogUtils.d("图片旋转：" + degree);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    // Turn the captured photo upright off the main thread and write it back to the same file
                    Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws IOException {
                            // Decoding is capped by 1000 by 1000 to keep the bitmap small before
                            // it is rotated and re-encoded at JPEG quality 70.
                            Bitmap bitmap = ImageUtil.decodeSampled(capturePath, 1000, 1000);
                            bitmap = ImageUtil.rotate(bitmap, degree);
                            File file = new File(capturePath);
                            if (file.exists()) {
                                // The old file is removed and the rotated image written to the
                                // same path, so the later setIdCardImage reads the upright
                                // version.
                                file.delete();
                            }
                            OutputStream stream = new FileOutputStream(file);
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)) {
                                stream.flush();
                                stream.close();
                                bitmap.recycle();
                            }
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    progressDialog.hide();
                                    if (aBoolean) setIdCardImage(capturePath);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    progressDialog.hide();
                                    // On any error the photo is still used if a file exists at the
                                    // capture path, whatever state the rewrite left it in.
                                    if (new File(capturePath).exists()) setIdCardImage(capturePath);
                                }
                            });
                    disposables.add(disposable);
                } else {
                    setIdCardImage(capturePath);
                }
                break;
            case 2:
                List<String> images = Matisse.obtainPathResult(data);
                // Only a result with exactly one path is accepted, matching the single-selection
                // limit.
                if (images != null && images.size() == 1) {
                    setIdCardImage(images.get(0));
                }
        }
    }

    /**
     * Clearing the file key forces the next submit to upload this new photo instead of reusing the
     * old server image.
     */
    private void setIdCardImage(String path) {
        if (detail == null) {
            detail = new RealNameDetail();
        }
        detail.setFileKey(null);
        // Compression writes a separate file bounded by 1500 by 1500, and that new path, not the
        // source, is what gets uploaded and previewed.
        idCardPath = ImageUtil.compressToFile(path, 1500, 1500);
        ImageUtil.scanFile(idCardPath);
        idCardImage.setVisibility(View.VISIBLE);
        idCardImage.setImageURIWithMemory(Uri.parse("file://" + idCardPath));
        idCardDetail.setVisibility(View.VISIBLE);
        idCardUploadHint.setVisibility(View.GONE);
    }

    /**
     * Text is copied as typed, untrimmed, so empty inputs become empty strings that validateForm
     * then rejects.
     */
    private void collectFormData() {
        if (detail == null) {
            detail = new RealNameDetail();
        }
        String name = nameEdit.getText().toString();
        String cardNo = idCardEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        String remark = remarkEdit.getText().toString();

        detail.setName(name);
        detail.setCardNo(cardNo);
        detail.setContact(contact);
        detail.setDescription(remark);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own toast: name,
     * ID number, contact, then photo; the remark is optional.
     */
    private boolean validateForm() {
        if (detail == null) {
            detail = new RealNameDetail();
        }
        if (TextUtils.isEmpty(detail.getName())) {
            ToastUtils.show(getString(R.string.real_name_name_none));
            return false;
        }

        String cardNo = detail.getCardNo();
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtils.show(getString(R.string.real_name_id_code_none));
            return false;
        }
        // Only an upper bound is checked after trimming: an 18-character number passes, while 19
        // characters is rejected; shorter numbers are not caught here.
        if (cardNo.trim().length() > 18) {
            ToastUtils.show(getString(R.string.real_name_id_code_error));
            return false;
        }

        if (TextUtils.isEmpty(detail.getContact())) {
            ToastUtils.show(getString(R.string.real_name_contact_none));
            return false;
        }
        // Either a server file key or a local compressed photo satisfies the photo requirement.
        if (TextUtils.isEmpty(detail.getFileKey()) && TextUtils.isEmpty(idCardPath)) {
            ToastUtils.show(getString(R.string.real_name_id_card_none));
            return false;
        }
        return true;
    }

    private void uploadIdCardImage() {
        progressDialog.show();
        realNameApi.uploadRealNameImage(idCardPath, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response, String tip) {
                progressDialog.hide();
                // The returned key is stored on the record before chaining, so submitRealName
                // sends the uploaded image's key.
                detail.setFileKey(response);
                submitRealName();
            }

            @Override
            public void onError(int status, String error) {
                progressDialog.hide();
                if (status == -1) {
                    // A failed upload stops the chain, so nothing is submitted and the local photo
                    // stays for another try.
                    ToastUtils.show(MyApp.getInstance().getString(R.string.error_server));
                } else {
                    ToastUtils.show(error);
                }
            }
        });
    }

    private void submitRealName() {
        progressDialog.show();
        Map<String, String> params = new HashMap<>(6);
        // A record without an id is sent with an empty id rather than null.
        params.put("id", TextUtils.isEmpty(detail.getId()) ? "" : detail.getId());
        params.put("name", detail.getName());
        params.put("cardNo", detail.getCardNo());
        params.put("contact", detail.getContact());
        params.put("fileKey", detail.getFileKey());
        params.put("description", detail.getDescription());
        realNameApi.submitRealNameInfo(tag, params, new RequestCallback() {
            @Override
            public void onSuccess(Object response, String tips) {
                progressDialog.hide();
                // Success opens the audit screen; this activity is not finished and stays on the
                // back stack.
                startActivity(new Intent(RealNameManMadeActivity.this, RealNameAuditActivity.class));
            }

            @Override
            public void onError(int status, String error) {
                progressDialog.hide();
                if (status == -1) {
                    ToastUtils.show(MyApp.getInstance().getString(R.string.error_server));
                } else {
                    ToastUtils.show(error);
                }
            }
        });
    }
}
