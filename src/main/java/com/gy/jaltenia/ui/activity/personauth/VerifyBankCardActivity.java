/*
 * Collects name, ID card number, bank card number and mobile for bank-card verification, and can
 * fill name and ID number by scanning an ID card photo. Photos come from the album (request 2) or
 * the camera (request 1, started in onCameraGranted). Camera shots are rotated and rewritten on an
 * IO thread before upload. uploadIdCard fills fields from the returned IdCardInfo. submitBankCard
 * validates and submits, then opens AuthSuccessActivity with type 3. realNamed, read once in
 * onCreate, locks and prefills the name and ID fields.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.core.presenter.AuthPresenter;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.dal.jsonbean.IdCardInfo;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.ImageUploadProgressDialog;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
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
import java.util.List;

public class VerifyBankCardActivity extends BaseActivity {
    /**
     * Set in onCreate and also given to AuthPresenter as its tag.
     */
    private String TAG;
    private ImageView failureFlagView;
    private TextView titleView;
    private TextView infoView;
    private EditText nameEdit;

    private EditText idCardEdit;
    private EditText bankCardEdit;
    private EditText mobileEdit;
    private Button submitButton;

    private ImageView cameraButton;
    private RelativeLayout cameraHolder;
    private FrescoView idCardImage;
    private TextView uploadRetryView;
    private LinearLayout failureHolder;

    /**
     * Choice dialog shared by the retry text and the camera button. Index 0 opens the album picker
     * and index 1 asks for camera permission.
     */
    private ItemChooseListView chooseDialog;
    private String chooseTitle;
    private String[] chooseItems;

    /**
     * Copied from preferences once in onCreate. refreshInputState and showScanFailure read this
     * copy, not the preference.
     */
    private boolean realNamed = false;
    /**
     * Output file of the current camera shot. It is set in onCameraGranted before the camera
     * starts, then read by request 1 in onActivityResult and by its background task.
     */
    private String imagePath;
    private AuthPresenter presenter;

    /**
     * Holds only the photo-rewrite subscription, and onDestroy disposes it.
     * Network calls are added to the presenter and end with presenter.release.
     */
    private CompositeDisposable disposables;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_bank_card);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.verify_title));

        failureFlagView = (ImageView) findViewById(R.id.failure_flag_verify);
        titleView = (TextView) findViewById(R.id.title_verify);
        infoView = (TextView) findViewById(R.id.info_verify);
        nameEdit = (EditText) findViewById(R.id.name_et);
        idCardEdit = (EditText) findViewById(R.id.id_card_et);
        bankCardEdit = (EditText) findViewById(R.id.bank_card_et);
        mobileEdit = (EditText) findViewById(R.id.mobile_et);
        submitButton = (Button) findViewById(R.id.submit);
        cameraButton = (ImageView) findViewById(R.id.camera_verify);
        cameraHolder = (RelativeLayout) findViewById(R.id.camera_holder);
        idCardImage = (FrescoView) findViewById(R.id.id_card_img);
        uploadRetryView = (TextView) findViewById(R.id.upload_retry);
        failureHolder = (LinearLayout) findViewById(R.id.failure_holder);

        chooseTitle = getResources().getString(R.string.set_info_image_choose);
        chooseItems = getResources().getStringArray(R.array.image_resources);
        chooseDialog = ItemChooseListView.newTitledInstance(chooseTitle, chooseItems);

        TAG = VerifyBankCardActivity.class.getSimpleName();
        presenter = new AuthPresenter(this, TAG);
        disposables = new CompositeDisposable();
        // Must be set before refreshInputState, which branches on it.
        realNamed = PrefUtils.isUserRealName(MyApp.getInstance());

        // On the real-named path this starts prefillCardInfo, which uses presenter, so presenter
        // has to be created first.
        refreshInputState();

        // Prefills the mobile field from the stored phone only when one exists; otherwise the
        // field is left empty.
        String mobile = PrefUtils.getUserPhone(MyApp.getInstance());
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.setText(mobile);
        }

        uploadRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseDialog.show(getSupportFragmentManager(), "itemChooseListView");
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseDialog.show(getSupportFragmentManager(), "itemChooseListView");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBankCard();
            }
        });

        chooseDialog.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String s, int which) {
                switch (which) {
                    case 0: // pick image from photo album.
                        // Allows a single image only; the selected path comes back to
                        // onActivityResult with request code 2.
                        com.zhihu.matisse.Matisse.from(VerifyBankCardActivity.this).choose(MimeType.ofImage()) // select image only
                                .theme(R.style.Matisse_JalteNia).countable(false)
                                .maxSelectable(1).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()).forResult(2);
                        break;
                    case 1: // called camera.
                        // The camera itself is launched from onCameraGranted.
                        requestCameraPermission();
                        break;
                }
            }
        });
    }

    @Override
    public void onCameraGranted() {
        Intent intent = new Intent();
        // 指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        imagePath = StorageDirs.getAppDirectory() + File.separator + "acmesign_" + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.cynelin.jaltenia.qys.fileprovider", new File(imagePath)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        // Request code 1 sends the result to the rotate-and-upload branch.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture stops here, leaving fields and views unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2: {
                List<String> paths = com.zhihu.matisse.Matisse.obtainPathResult(data);
                // Only a list with exactly one path is uploaded; a null or empty list is ignored.
                if (paths != null && paths.size() == 1) {
                    uploadIdCard(paths.get(0));
                }
            }
            break;
            case 1: {
                // The value passed on is readPictureDegree's result minus 90. A reading of 90
                // passes 0 and a reading of 0 passes -90.
                final int rotation = ImageUtils.readPictureDegree(imagePath) - 90;
                LogUtils.d("devtag", "图片旋转：" + rotation);
                // A non-cancelable progress dialog stays up while the photo is rewritten.
                progressDialog.show();
                progressDialog.setCancelable(false);
                // On an IO thread, decodes the photo with size arguments 1000 and 1000, rotates it
                // and writes it back to the same path as JPEG quality 80. The result is then
                // reported on the main thread.
                Disposable disp = Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws IOException {
                        Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.decodeBitmap(imagePath, 1000, 1000), rotation);
                        File file = new File(imagePath);
                        // The source is deleted only after the rotated bitmap is already in
                        // memory, so the same path can be rewritten.
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                            fos.flush();
                            fos.close();
                            bitmap.recycle();
                        }
                        // True is emitted whether or not compress reported success.
                        e.onNext(true);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) {
                        handleResult((Boolean) result);
                    }

                    public void handleResult(Boolean result) {
                        progressDialog.hide();
                        if (result) {
                            uploadIdCard(imagePath);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        progressDialog.hide();
                        // 处理出错时，若图片已存在仍然上传
                        if (new File(imagePath).exists()) {
                            uploadIdCard(imagePath);
                        }
                    }
                });
                // Kept in disposables so that onDestroy stops the rewrite if the screen closes
                // first.
                disposables.add(disp);
            }
            break;
        }
    }

    /**
     * In the unlocked case the camera button is shown so an ID card can be scanned. In the locked
     * case the name comes from preferences and the ID number from prefillCardInfo.
     */
    private void refreshInputState() {
        // 已实名情况下填入姓名并获取身份证号，均不允许用户编辑
        if (realNamed) {
            cameraButton.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);
            nameEdit.setText(PrefUtils.getUserName(MyApp.getInstance()));
            prefillCardInfo();
        } else {
            cameraButton.setVisibility(View.VISIBLE);
            nameEdit.setEnabled(true);
            idCardEdit.setEnabled(true);
        }
    }

    /**
     * Called when bank-card submission fails. It switches the header to the failure state, hides
     * the photo area, shows the failure panel and relabels submit as upload again; the listener is
     * unchanged, so that button still calls submitBankCard.
     */
    private void showScanFailure() {
        failureFlagView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.verify_id_card_scan_failure_title));

        infoView.setVisibility(View.GONE);
        cameraHolder.setVisibility(View.GONE);

        // A real-named user again gets no camera entry here.
        cameraButton.setVisibility(realNamed ? View.GONE : View.VISIBLE);
        failureHolder.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.verify_id_card_upload_again));
    }

    /**
     * Shows the uploaded photo from its local path whether or not recognition succeeded; succeed
     * only picks the message and its colour. It also reverses the failure panel and header set by
     * showScanFailure.
     */
    private void showScanResult(String filePath, boolean succeed) {
        failureFlagView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.verify_bank_title));
        failureHolder.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);
        cameraHolder.setVisibility(View.VISIBLE);
        idCardImage.setImageURIWithMemory(Uri.parse("file://" + filePath));

        if (succeed) {
            infoView.setText(getString(R.string.verify_id_card_scan_success));
            infoView.setTextColor(getResources().getColor(R.color.text_third));
        } else {
            infoView.setText(getString(R.string.verify_id_card_scan_failure));
            infoView.setTextColor(getResources().getColor(R.color.theme_red));
        }
        infoView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: name empty,
     * ID empty, ID format, bank card empty, mobile empty, mobile format. The bank card number only
     * has an empty check. If every field is empty, only the name message appears.
     */
    private boolean validateInput(String name, String idCardNo, String bankCardNo, String mobile) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.verify_null_name));
            return false;
        }

        if (TextUtils.isEmpty(idCardNo)) {
            ToastUtils.show(getString(R.string.verify_null_id_card));
            return false;
        }

        if (!ResUtils.isIdCard(idCardNo)) {
            ToastUtils.show(getString(R.string.verify_invalid_id_card));
            return false;
        }

        if (TextUtils.isEmpty(bankCardNo)) {
            ToastUtils.show(getString(R.string.verify_null_bank_card));
            return false;
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(getString(R.string.verify_null_mobile));
            return false;
        }

        if (!ResUtils.isMobile(mobile)) {
            ToastUtils.show(getString(R.string.verify_invalid_mobile));
            return false;
        }
        return true;
    }

    /**
     * Field text is read without trimming, so a field of spaces passes the empty checks.
     */
    private void submitBankCard() {
        String name = nameEdit.getText().toString();
        String idCardNo = idCardEdit.getText().toString();
        String bankCardNo = bankCardEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();

        if (!validateInput(name, idCardNo, bankCardNo, mobile)) {
            return;
        }

        progressDialog.show();
        // On success, the returned user is broadcast when non-null and the success screen always
        // opens. On failure, the failure panel is shown with no message.
        Disposable disp = presenter
                .verifyBankCard(name, idCardNo, bankCardNo, mobile)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) {
                        handleSuccess((User) result);
                    }

                    public void handleSuccess(User user) {
                        progressDialog.hide();
                        if (user != null) {
                            sendRealNameBroadcast(user);
                        }
                        goToSuccess();
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        progressDialog.hide();
                        showScanFailure();
                    }
                });
        presenter.addDisposable(disp);
    }

    /**
     * Uses its own upload dialog, a local variable that shadows the inherited progressDialog, so
     * this dialog is dismissed here and not hidden through the field.
     */
    private void uploadIdCard(final String filePath) {
        final ImageUploadProgressDialog progressDialog = new ImageUploadProgressDialog();
        progressDialog.show(getSupportFragmentManager(),"ProgressDialog");
        Disposable disp = presenter.uploadIdCardImage(filePath, new ProgressListener() {
            @Override
            public void onProgress(int id, long bytesWritten, long contentLength) {
                // The percentage is bytesWritten / contentLength * 100 in float, truncated; 512 of
                // 2048 bytes gives 25. It is capped at 99, so 100 only appears when handleSuccess
                // runs.
                int progress = (int) ((float) bytesWritten / (float) contentLength * 100);
                LogUtils.d("devtag_upload", bytesWritten + "/" + contentLength + ", " + progress, null);
                final int progressFinal = progress >= 99 ? 99 : progress;
                // The dialog update is moved to the main thread by observing an empty Observable
                // there and running the action on completion.
                Observable.empty()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progressFinal);
                            }
                        }).subscribe();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object result) {
                handleSuccess((IdCardInfo) result);
            }

            public void handleSuccess(IdCardInfo idCardInfo) {
                progressDialog.setProgress(100);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The recognised name and raw ID number overwrite whatever the user has already
                // typed.
                nameEdit.setText(idCardInfo.getName());
                idCardEdit.setText(idCardInfo.getRawCardNo());
                showScanResult(filePath, true);
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object throwable) {
                handleError((Throwable) throwable);
            }

            // A failed upload leaves the fields unchanged and shows the photo with the failure
            // message.
            public void handleError(Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showScanResult(filePath, false);
            }
        });
        presenter.addDisposable(disp);
    }

    /**
     * For a real-named user, fetches the stored ID card info and fills only the ID number; the
     * name comes from preferences in refreshInputState. An error shows the throwable's message as
     * a toast.
     */
    private void prefillCardInfo() {
        progressDialog.show();
        Disposable disp = presenter
                .getIdCardInfo()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) {
                        handleSuccess((IdCardInfo) result);
                    }

                    public void handleSuccess(IdCardInfo idCardInfo) {
                        progressDialog.hide();
                        idCardEdit.setText(idCardInfo.getRawCardNo());
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        progressDialog.hide();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
        presenter.addDisposable(disp);
    }

    /**
     * Type 3 selects the bank-card message in AuthSuccessActivity. Finishing keeps back from
     * returning to the form.
     */
    private void goToSuccess() {
        Intent intent = new Intent(VerifyBankCardActivity.this, AuthSuccessActivity.class);
        intent.putExtra("INTENT_EXTRA", 3);
        startActivity(intent);
        finish();
    }

    /**
     * Disposing both holders stops pending callbacks that would otherwise update this screen's
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        if (presenter != null) {
            presenter.release();
        }
    }
}
