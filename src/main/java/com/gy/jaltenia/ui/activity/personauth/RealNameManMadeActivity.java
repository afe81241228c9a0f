/*
 * Runs a manual real-name verification form in which the user enters a name, an ID number, a
 * contact and a remark, and supplies two photos: a hand-held ID photo and the ID front, each from
 * the gallery or the camera. Existing data comes either from the server or from a serialized
 * RealNameDetail extra, and showDetail fills the form, then locks or annotates it by review
 * status. Picked photos pass through onActivityResult, may be rotated on a background thread, and
 * are then compressed and previewed by showHandFrontImage or showFrontImage. On submit the form is
 * collected and validated, and each photo lacking a server key is uploaded in the chain hand-held,
 * then front, then submitAuth. The shared detail object carries the typed fields and the uploaded
 * image keys through these steps.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.KeyName;
import com.gy.jaltenia.dal.jsonbean.RealNameDetail;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.MobileCodeSelectLayout;
import com.gy.jaltenia.ui.view.dialog.AuthRealPhotoTipDialog;
import com.gy.jaltenia.ui.view.dialog.AuthRealPhotoTipFrontDialog;
import com.gy.jaltenia.ui.view.dialog.AuthRealTypeDialog;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.ImageUtils;
import com.jaltenia.library.utils.DisplayUtil;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ResUtils;
import com.rajesh.zlbum.ui.AlbumActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealNameManMadeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Used both as the request tag for server calls and as the fragment tag for the dialogs shown
     * here.
     */
    private String TAG = getClass().getSimpleName();
    private UserBizHandler userBizHandler;
    private RelativeLayout errorReasonHolder;
    private TextView errorReason;
    private ImageView errorReasonDelete;
    private EditText nameEdit;
    private EditText idCardEdit;
    private MobileCodeSelectLayout contactEdit;
    private EditText remarkEdit;
    private FrescoView idCardImg;
    private FrescoView idCardFrontImg;
    private TextView idCardUpload;
    private TextView idCardFrontUpload;
    private TextView idCardNotice;
    private TextView idCardDetail;
    private Button submitButton;
    private TextView submitTip;
    private TextView idCardFrontDetail;
    private TextView idCardFrontNotice;
    private ImageView idCardBg;
    private ImageView idCardFrontBg;
    private ItemChooseListView idCardChooseList, idCardFrontChooseList;
    private String[] imageResources;
    /**
     * Holds the file the camera app writes into. It is saved in onSaveInstanceState and restored
     * in onCreate because the activity may be recreated while the camera app is in front, and
     * onActivityResult reads the photo only from this path.
     */
    private String cameraPath = null;
    /**
     * Tells onCameraGranted which slot the pending shot belongs to: true picks request code 5 (ID
     * front), false picks 3 (hand-held). It is set just before requestCameraPermission and is not
     * saved across recreation.
     */
    private boolean frontSide;
    private String chooseTitle;
    /**
     * Set by showFrontImage and showHandFrontImage to the compressed local file; a path is
     * uploaded at submit only when detail has no server key for that slot.
     */
    private String frontPath, idCardPath;  //身份证正面和手持图片
    /**
     * Holds the form values plus the server image keys. Choosing a new local photo clears that
     * slot's key, so a non-empty key means the server copy is still the current photo.
     */
    private RealNameDetail detail;
    private CompositeDisposable disposables;
    private TextView changeContactStyle;
    private TextView contactSubtitle;
    /**
     * Toggled only between TYPE_86 and TYPE_EMAIL by the change-contact-style link, or set from
     * the stored contact in showDetail.
     */
    private MobileType mobileType = MobileType.TYPE_86;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the layout is set so that a camera result delivered after recreation
        // still finds its file.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        setContentView(R.layout.activity_real_name_detail);
        bindViews();
        setupData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    private void bindViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        errorReasonHolder = findViewById(R.id.error_reason_holder);
        errorReason = findViewById(R.id.error_reason);
        errorReasonDelete = findViewById(R.id.error_reason_delete);
        nameEdit = findViewById(R.id.name_edit);
        idCardEdit = findViewById(R.id.id_card_edit);
        contactEdit = findViewById(R.id.contact_edit);
        remarkEdit = findViewById(R.id.remark_edit);
        idCardImg = findViewById(R.id.id_card_img);
        idCardFrontImg = findViewById(R.id.id_card_frontview_img);
        idCardUpload = findViewById(R.id.id_card_upload);
        idCardFrontUpload = findViewById(R.id.id_card_frontview_upload);
        idCardNotice = findViewById(R.id.id_card_notice);
        idCardDetail = findViewById(R.id.id_card_detail);
        submitButton = findViewById(R.id.submit);
        submitTip = findViewById(R.id.submit_tip);
        idCardBg = findViewById(R.id.iv_id_card_bg);
        idCardFrontBg = findViewById(R.id.iv_id_card_frontview_bg);
        idCardFrontDetail = findViewById(R.id.id_card_frontview_detail);
        idCardFrontNotice = findViewById(R.id.id_card_frontview_notice);
        idCardFrontNotice.setOnClickListener(this);
        changeContactStyle = findViewById(R.id.tv_change_contact_style);
        contactSubtitle = findViewById(R.id.tv_contact_subtitle);
        changeContactStyle.setOnClickListener(this);
    }

    private void setupData() {
        contactEdit.setFragmentManager(getSupportFragmentManager());
        userBizHandler = new UserBizHandler(context);
        // When the boolean extra is true the detail is fetched asynchronously and showDetail runs
        // in the callback; otherwise the serialized extra is used, and a missing one leaves detail
        // null so showDetail returns early and the form stays blank.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false)) {
            loadDetailFromServer();
        } else {
            detail = (RealNameDetail) getIntent().getSerializableExtra("INTENT_EXTRA");
            showDetail();
        }
        disposables = new CompositeDisposable();
        chooseTitle = getResources().getString(R.string.set_info_image_choose);
        imageResources = getResources().getStringArray(R.array.image_resources);
        // Two chooser instances, one per photo slot, so each listener knows which request codes
        // and which frontSide value to use.
        idCardChooseList = ItemChooseListView.newTitledInstance(chooseTitle, imageResources);
        idCardFrontChooseList = ItemChooseListView.newTitledInstance(chooseTitle, imageResources);
        setListeners();
    }

    private void loadDetailFromServer() {
        progressDialog.show();
        userBizHandler.queryRealNameDetail(TAG, new ResultCallback<RealNameDetail>() {
            @Override
            public void onSuccess(RealNameDetail data, String msg) {
                progressDialog.hide();
                detail = data;
                showDetail();
            }

            @Override
            public void onFailure(int reason, String msg) {
                progressDialog.hide();
                // A reason of -1 shows the generic server error; any other reason shows the
                // server's own message.
                if (reason == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void showDetail() {
        if (detail == null) {
            return;
        }
        // Null fields are skipped, so a partial detail only overwrites the fields it actually
        // carries.
        String name = detail.getName();
        if (name != null) nameEdit.setText(name);
        String cardNo = detail.getCardNo();
        if (cardNo != null) idCardEdit.setText(cardNo);
        String contact = detail.getContact();
        if (contact != null) {
            // The stored contact is split into a mobile type and the bare value for the edit
            // field; updateContactType runs even when contact is null so the labels match the
            // current mobileType.
            mobileType = ResUtils.getMobileType(contact);
            contactEdit.setValue(ResUtils.stripCountryCode(contact));
        }
        updateContactType();
        String description = detail.getDescription();
        if (description != null) remarkEdit.setText(description);
        String handFront = detail.getHandFront();
        String front = detail.getFront();
        // Each slot switches between a preview state (image plus view link) and an upload state
        // (upload prompt plus placeholder background).
        if (handFront != null) {
            idCardImg.setVisibility(View.VISIBLE);
            idCardImg.setImageURIWithMemory(Uri.parse(ImageUrlUtils.getPreviewUrl(handFront)));
            idCardDetail.setVisibility(View.VISIBLE);
            idCardUpload.setVisibility(View.GONE);
            idCardBg.setVisibility(View.GONE);
        } else {
            idCardImg.setVisibility(View.GONE);
            idCardDetail.setVisibility(View.GONE);
            idCardUpload.setVisibility(View.VISIBLE);
            idCardBg.setVisibility(View.VISIBLE);
        }

        if (front != null) {
            idCardFrontImg.setVisibility(View.VISIBLE);
            idCardFrontImg.setImageURIWithMemory(Uri.parse(ImageUrlUtils.getPreviewUrl(front)));
            idCardFrontDetail.setVisibility(View.VISIBLE);
            idCardFrontUpload.setVisibility(View.GONE);
            idCardFrontBg.setVisibility(View.GONE);
        } else {
            idCardFrontImg.setVisibility(View.GONE);
            idCardFrontDetail.setVisibility(View.GONE);
            idCardFrontUpload.setVisibility(View.VISIBLE);
            idCardFrontBg.setVisibility(View.VISIBLE);
        }
        Drawable viewDrawable = getResources().getDrawable(R.drawable.ic_full_screen);
        // setCompoundDrawables uses the drawable's bounds rather than its intrinsic size, so the
        // 13dp square must be set first or the icon draws nothing; only the hand-held view link
        // receives it.
        viewDrawable.setBounds(0, 0, DisplayUtil.dp2px(13.0F), DisplayUtil.dp2px(13.0F));
        idCardDetail.setCompoundDrawables(viewDrawable, null, null, null);
        KeyName status = detail.getStatus();
        // Without a status the button keeps its layout text and nothing is locked.
        if (status == null) {
            return;
        }
        submitButton.setText(getString(R.string.submit));
        String keyName = status.getKey();
        // Under review ("audit"): both images are disabled so a tap no longer opens the chooser,
        // upload prompts are hidden and every field is read-only. The view links stay enabled, so
        // both photos can still be opened.
        if (keyName != null && keyName.equals("audit")) {
            idCardUpload.setVisibility(View.GONE);
            idCardBg.setVisibility(View.GONE);
            idCardImg.setEnabled(false);
            idCardFrontUpload.setVisibility(View.GONE);
            idCardFrontBg.setVisibility(View.GONE);
            idCardFrontImg.setEnabled(false);
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);
            contactEdit.getEdittextView().setEnabled(false);
            changeContactStyle.setVisibility(View.INVISIBLE);
            remarkEdit.setEnabled(false);
            submitButton.setText(getString(R.string.real_name_audit_already));
            submitButton.setEnabled(false);
            submitTip.setText(getString(R.string.real_name_audit_tip));
        } else if (keyName != null && keyName.equals("reject")) {
            errorReasonHolder.setVisibility(View.VISIBLE);
            String reason = detail.getReason();
            if (reason != null) {
                errorReason.setText(getString(R.string.real_name_error_reason, reason));
            }
            submitButton.setText(getString(R.string.resubmit));
        } else if (keyName != null && keyName.equals("pass")) {
            new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                    .setTitle(getString(R.string.notice))
                    .setMessage(getString(R.string.real_name_login))
                    .setPositiveButton(getString(R.string.confirm), new ThemeDialogFragment.FragmentClickListener() {
                        @Override
                        public void onClick() {
                            appStateManager.finishAll();
                            startActivity(getLoginIntent());
                        }
                    })
                    .setAllowCancel(false)
                    .build()
                    .show(getSupportFragmentManager(), TAG);
        }
    }

    private void setListeners() {
        errorReasonDelete.setOnClickListener(this);
        idCardNotice.setOnClickListener(this);
        idCardDetail.setOnClickListener(this);
        idCardImg.setOnClickListener(this);
        idCardUpload.setOnClickListener(this);
        idCardFrontUpload.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        idCardFrontImg.setOnClickListener(this);
        idCardFrontDetail.setOnClickListener(this);
        // Position 0 opens the gallery and position 1 the camera; any other position does nothing.
        idCardChooseList.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String title, int selectPosition) {
                switch (selectPosition) {
                    case 0:// 从图库选择
                        // Request code 2 sends the picked file to the hand-held slot in
                        // onActivityResult.
                        Matisse.from(RealNameManMadeActivity.this)
                                .choose(MimeType.ofImage()) // 只选择图片
                                .theme(R.style.Matisse_JalteNia)
                                .countable(false)
                                .maxSelectable(1) // 一次只可以选择一张图片
                                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()) // 图片加载引擎
                                .forResult(2); // 启动选择
                        break;
                    case 1:// 拍照
                        // Must be set before requesting permission, since onCameraGranted reads it
                        // to choose request code 3.
                        frontSide = false;
                        requestCameraPermission();
                        break;
                }
            }
        });
        idCardFrontChooseList.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String title, int selectPosition) {
                switch (selectPosition) {
                    case 0:// 从图库选择
                        // Request code 4 sends the picked file to the ID-front slot.
                        Matisse.from(RealNameManMadeActivity.this)
                                .choose(MimeType.ofImage()) // 只选择图片
                                .theme(R.style.Matisse_JalteNia)
                                .countable(false)
                                .maxSelectable(1) // 一次只可以选择一张图片
                                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()) // 图片加载引擎
                                .forResult(4); // 启动选择
                        break;
                    case 1:// 拍照
                        // Set before requesting permission so onCameraGranted chooses request code
                        // 5.
                        frontSide = true;
                        requestCameraPermission();
                        break;
                }
            }
        });
        findViewById(R.id.iv_id_card_type).setOnClickListener(view ->
                new AuthRealTypeDialog().show(getSupportFragmentManager(),getClass().getName()) );
        // Each change re-runs canSubmit through afterTextChanged; the remark field is not watched
        // because canSubmit ignores it.
        nameEdit.addTextChangedListener(this);
        idCardEdit.addTextChangedListener(this);
        contactEdit.getEdittextView().addTextChangedListener(this);
    }

    /**
     * The file name uses the current time, e.g. jaltenia_1700000000000.jpg in the picture
     * directory, so each shot gets a new file.
     */
    @Override
    public void onCameraGranted() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        cameraPath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
        // With EXTRA_OUTPUT the camera writes the full image to cameraPath, and the returned
        // intent may carry no image, so the result cases read cameraPath instead of data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriFromPath(cameraPath));
        startActivityForResult(intent, frontSide ? 5 : 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_reason_delete:
                errorReasonHolder.setVisibility(View.GONE);
                break;
            case R.id.id_card_notice:
                new AuthRealPhotoTipDialog().show(getSupportFragmentManager(), this.getClass().getName());
                break;
            case R.id.id_card_frontview_notice:
                new AuthRealPhotoTipFrontDialog().show(getSupportFragmentManager(), getClass().getName());
                break;
            case R.id.id_card_frontview_img:
            case R.id.id_card_frontview_upload:
                idCardFrontChooseList.show(getSupportFragmentManager(), "itemChooseListView");
                break;
            case R.id.id_card_frontview_detail: {
                Intent intent = new Intent(context, AlbumActivity.class);
                if (detail != null && !TextUtils.isEmpty(detail.getFront())) {
                    intent.putExtra("image", ImageUrlUtils.getFullUrl(detail.getFront()));
                } else {
                    if (TextUtils.isEmpty(frontPath)) {
                        return;
                    }
                    intent.putExtra("image", "file://" + frontPath);
                }
                intent.putExtra("title", getString(R.string.real_name_id_card_photo_front_title));
                startActivity(intent);
                progressDialog.hide();
            }
            break;
            case R.id.id_card_img:
            case R.id.id_card_upload:
                idCardChooseList.show(getSupportFragmentManager(), "itemChooseListView");
                break;
            case R.id.id_card_detail: {
                Intent intent = new Intent(context, AlbumActivity.class);
                // Same fallback as the front link: server key first, then the local hand-held
                // file, else nothing opens.
                if (detail != null && !TextUtils.isEmpty(detail.getHandFront())) {
                    intent.putExtra("image", ImageUrlUtils.getFullUrl(detail.getHandFront()));
                } else {
                    if (TextUtils.isEmpty(idCardPath)) {
                        return;
                    }
                    intent.putExtra("image", "file://" + idCardPath);
                }
                intent.putExtra("title", getString(R.string.real_name_id_card_photo_title));
                startActivity(intent);
                progressDialog.hide();
                break;
            }
            case R.id.submit:
                // collectForm must run first so validateForm checks the text currently on screen
                // rather than older values in detail.
                collectForm();
                if (validateForm()) {
                    // Upload chain: with both photos new it runs uploadHandFrontImage, then
                    // uploadFrontImage, then submitAuth; with only the front replaced it runs
                    // uploadFrontImage, then submitAuth; with both keys present it submits
                    // directly.
                    if (TextUtils.isEmpty(detail.getHandFront())) {
                        uploadHandFrontImage();
                    } else {
                        if (TextUtils.isEmpty(detail.getFront())) {
                            uploadFrontImage();
                        } else {
                            submitAuth();
                        }
                    }
                }
                break;
            case R.id.tv_change_contact_style:
                // Any non-email type switches to email; email switches back to TYPE_86, never to
                // another mobile type.
                if (mobileType == MobileType.TYPE_EMAIL) {
                    mobileType = MobileType.TYPE_86;
                } else {
                    mobileType = MobileType.TYPE_EMAIL;
                }
                updateContactType();
                break;
        }
    }



    private void uploadFrontImage() {
        progressDialog.show();
        // The callback stores the returned string as the front key, which submitAuth then sends as
        // "front".
        userBizHandler.uploadImage(frontPath, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                progressDialog.hide();
                detail.setFront(data);
                submitAuth();
            }

            @Override
            public void onFailure(int reason, String msg) {
                progressDialog.hide();
                if (reason == -1) {
                    ToastUtils.show(MyApp.getInstance().getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending rotation work so its callbacks don't touch views after the
        // activity is gone.
        disposables.dispose();
    }

    // 2、3：手持身份证照片（图库、拍照）；4、5：身份证正面照片（图库、拍照）
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot leaves both slots as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<String> resultPaths;
        switch (requestCode) {
            case 4:
                resultPaths = Matisse.obtainPathResult(data);
                // Exactly one path is expected because the picker allows one item; any other count
                // is ignored.
                if (resultPaths != null && resultPaths.size() == 1) {
                    showFrontImage(resultPaths.get(0));
                }
                break;
            case 5:
                // A degree of zero means the photo is used as it is; otherwise the file is
                // rewritten upright before preview.
                final int degree = ImageUtils.readPictureDegree(cameraPath);
                if (degree != 0) {
                    LogUtils.d("图片旋转：" + degree);
                    progressDialog.show();
                    // Made non-cancelable so the user cannot act while the file at cameraPath is
                    // being replaced.
                    progressDialog.setCancelable(false);
                    Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws IOException {
                            // Decodes a downsampled bitmap, rotates it by the read degree, then
                            // overwrites the same path as JPEG at quality 70, so cameraPath
                            // afterwards holds the upright image.
                            Bitmap bitmap = ImageUtils.decodeSampledBitmap(cameraPath, 1000, 1000);
                            bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                            File currentFile = new File(cameraPath);
                            if (currentFile.exists()) {
                                currentFile.delete();
                            }
                            OutputStream out = new FileOutputStream(currentFile);
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
                                out.flush();
                                out.close();
                                bitmap.recycle();
                            }
                            // Emits true once writing has been attempted; an exception from
                            // decoding or opening the file goes to the error consumer instead.
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            progressDialog.hide();
                            if (aBoolean) {
                                showFrontImage(cameraPath);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            progressDialog.hide();
                            // On error the slot still uses whatever file is left at cameraPath; if
                            // the file was already deleted, the slot stays unchanged.
                            File currentFile = new File(cameraPath);
                            if (currentFile.exists()) {
                                showFrontImage(cameraPath);
                            }
                        }
                    });
                    // Tracked so onDestroy can dispose it.
                    disposables.add(disposable);
                    break;
                }
                // Reached only when no rotation is needed.
                showFrontImage(cameraPath);
                break;
            case 2:
                resultPaths = Matisse.obtainPathResult(data);
                if (resultPaths != null && resultPaths.size() == 1) {
                    showHandFrontImage(resultPaths.get(0));
                }
                break;
            case 3:
                // Same rotate-and-rewrite flow as case 5, but the result feeds the hand-held slot.
                final int degree1 = ImageUtils.readPictureDegree(cameraPath);
                if (degree1 != 0) {
                    LogUtils.d("图片旋转：" + degree1);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws IOException {
                            Bitmap bitmap = ImageUtils.decodeSampledBitmap(cameraPath, 1000, 1000);
                            bitmap = ImageUtils.rotateBitmap(bitmap, degree1);
                            File currentFile = new File(cameraPath);
                            if (currentFile.exists()) {
                                currentFile.delete();
                            }
                            OutputStream out = new FileOutputStream(currentFile);
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
                                out.flush();
                                out.close();
                                bitmap.recycle();
                            }
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            progressDialog.hide();
                            if (aBoolean) {
                                showHandFrontImage(cameraPath);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            progressDialog.hide();
                            File currentFile = new File(cameraPath);
                            if (currentFile.exists()) {
                                showHandFrontImage(cameraPath);
                            }
                        }
                    });
                    disposables.add(disposable);
                    break;
                }
                showHandFrontImage(cameraPath);
                break;
        }
    }

    private void showHandFrontImage(String dataPath) {
        if (detail == null) {
            // Creates detail when none was loaded so the key can be cleared and later filled.
            detail = new RealNameDetail();
        }
        //清楚之前的数据
        detail.setHandFront(null);
        // The path returned by compressImage, not the picked file, is what is previewed and later
        // uploaded; normalizeImage then runs on that file.
        idCardPath = ImageUtils.compressImage(dataPath, 1500, 1500, Long.MAX_VALUE);
        ImageUtils.normalizeImage(idCardPath);
        idCardImg.setVisibility(View.VISIBLE);
        idCardImg.setImageURIWithMemory(Uri.parse("file://" + idCardPath));
        idCardDetail.setVisibility(View.VISIBLE);
        idCardUpload.setVisibility(View.GONE);
        idCardBg.setVisibility(View.GONE);
        // A new photo may complete the form, so the button state is recomputed here as well as on
        // text changes.
        submitButton.setEnabled(canSubmit());

    }

    private void showFrontImage(String dataPath) {
        if (detail == null) {
            detail = new RealNameDetail();
        }
        //清除之前的数据
        detail.setFront(null);
        // As with the hand-held slot, the compressed copy becomes the front preview and the file
        // uploaded at submit.
        frontPath = ImageUtils.compressImage(dataPath, 1500, 1500, Long.MAX_VALUE);
        ImageUtils.normalizeImage(frontPath);
        idCardFrontImg.setVisibility(View.VISIBLE);
        idCardFrontImg.setImageURIWithMemory(Uri.parse("file://" + frontPath));
        idCardFrontDetail.setVisibility(View.VISIBLE);
        idCardFrontUpload.setVisibility(View.GONE);
        idCardFrontBg.setVisibility(View.GONE);
        submitButton.setEnabled(canSubmit());
    }

    /**
     * Copies the current inputs into detail; getText().toString() yields empty strings rather than
     * null, and the contact comes from getAccountWithCode.
     */
    private void collectForm() {
        if (detail == null) {
            detail = new RealNameDetail();
        }
        String name = nameEdit.getText().toString();
        String cardNo = idCardEdit.getText().toString();
        String contact = contactEdit.getAccountWithCode();
        String description = remarkEdit.getText().toString();
        detail.setName(name);
        detail.setCardNo(cardNo);
        detail.setContact(contact);
        detail.setDescription(description);
    }

    /**
     * Checks in order and stops at the first failure with a toast. For example, a trimmed card
     * number of 19 characters fails, 18 passes, and a non-empty one of any shorter length passes.
     * The contact must pass isMobile or isEmail, and the hand-held slot needs a server key or a
     * local path; the front photo is not checked here.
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
        if (cardNo.trim().length() > 18) {
            ToastUtils.show(getString(R.string.real_name_id_code_error));
            return false;
        }
        String contact = detail.getContact();
        if (!ResUtils.isMobile(contact) && !ResUtils.isEmail(contact)) {
            ToastUtils.show(getString(R.string.contact_not_valid));
            return false;
        }
        if (TextUtils.isEmpty(detail.getHandFront()) && TextUtils.isEmpty(idCardPath)) {
            ToastUtils.show(getString(R.string.real_name_id_card_none));
            return false;
        }
        return true;
    }

    /**
     * True only when name, ID number and contact are non-empty and each photo slot has either a
     * local path or a server key. For example, with both photos from the server and the name
     * cleared, the result is false.
     */
    private boolean canSubmit() {
        return !TextUtils.isEmpty(nameEdit.getText().toString())
                && !TextUtils.isEmpty(idCardEdit.getText().toString())
                && !TextUtils.isEmpty(contactEdit.getAccountWithCode())
                && ((!TextUtils.isEmpty(idCardPath) || (detail != null && !TextUtils.isEmpty(detail.getHandFront())))
                && ((!TextUtils.isEmpty(frontPath) || (detail != null && !TextUtils.isEmpty(detail.getFront())))));
    }

    private void uploadHandFrontImage() {
        progressDialog.show();
        // On success the next step depends on the front key: upload the front when it is empty,
        // otherwise submit directly.
        userBizHandler.uploadImage(idCardPath, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                progressDialog.hide();
                detail.setHandFront(data);
                if (TextUtils.isEmpty(detail.getFront())) {
                    uploadFrontImage();
                } else {
                    submitAuth();
                }
            }

            @Override
            public void onFailure(int reason, String msg) {
                progressDialog.hide();
                if (reason == -1) {
                    ToastUtils.show(MyApp.getInstance().getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * The toggle label always names the other mode, and passing the type to the contact layout
     * keeps its input in step with the labels.
     */
    private void updateContactType() {
        if (mobileType == MobileType.TYPE_EMAIL) {
            contactSubtitle.setText(R.string.emploee_invate_email_subtitle);
            changeContactStyle.setText(R.string.real_name_change_mobile);
        } else {
            contactSubtitle.setText(R.string.emploee_invate_mobile_subtitle);
            changeContactStyle.setText(R.string.real_name_change_email);
        }
        contactEdit.setCurrentType(mobileType);
    }

    private void submitAuth() {
        progressDialog.show();
        Map<String, String> params = new HashMap<>(6);
        // An empty or null id is sent as an empty string; the other values are sent as held in
        // detail, and description may be empty.
        params.put("id", TextUtils.isEmpty(detail.getId()) ? "" : detail.getId());
        params.put("name", detail.getName());
        params.put("cardNo", detail.getCardNo());
        params.put("contact", detail.getContact());
        params.put("description", detail.getDescription());
        params.put("front", detail.getFront());
        params.put("handFront", detail.getHandFront());
        userBizHandler.submitRealNameAuth(TAG, params, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                progressDialog.hide();
                // This activity is not finished, so going back returns here, where onRestart hides
                // the progress dialog.
                Intent intent = new Intent(RealNameManMadeActivity.this, RealNameAuditActivity.class);
                // The "without_fase" extra received by this screen is passed on as
                // INTENT_EXTRA_BOOL.
                intent.putExtra("INTENT_EXTRA_BOOL", getIntent().getBooleanExtra("without_fase", false));
                startActivity(intent);
            }

            @Override
            public void onFailure(int reason, String msg) {
                progressDialog.hide();
                if (reason == -1) {
                    ToastUtils.show(MyApp.getInstance().getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides a progress dialog that may still be showing after returning from the viewer or the
        // audit screen.
        progressDialog.hide();
    }


    /**
     * Required by TextWatcher; only afterTextChanged is used.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit to the name, ID or contact field so the button tracks canSubmit.
        submitButton.setEnabled(canSubmit());
    }
}
