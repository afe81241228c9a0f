/*
 * Collects name, ID card number, bank card number and mobile for bank card verification, with an
 * optional ID card photo that fills in the first two fields. A photo comes from the Matisse
 * gallery picker or the camera through onActivityResult. Camera shots are first rotated and
 * rewritten in place on an io thread, then either kind goes to uploadIdCardPhoto, which sends it
 * through BankCardPresenter and copies the recognised name and number into the form. Submitting
 * validates the four fields and calls the presenter's verify, and success opens
 * VerifyBankCardSuccessActivity. Users already real-named get locked name and ID fields, filled
 * from stored info and the server.
 */
package com.gy.jaltenia.ui.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.mvp.presenter.BankCardPresenter;
import com.gy.jaltenia.dal.jsonbean.IdCardInfo;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.dialog.ImageUploadProgressDialog;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.util.ImageUtil;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.UserInfoUtil;
import com.gy.jaltenia.util.ValidatorUtil;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;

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
    private ImageView failureFlagView;
    private TextView titleView;
    private TextView infoView;

    private EditText nameEt;
    private EditText idCardEt;
    private EditText bankCardEt;
    private EditText mobileEt;
    private Button submitButton;

    private ImageView cameraIcon;
    private RelativeLayout cameraHolder;
    private FrescoView idCardImage;

    private TextView uploadRetryView;
    private LinearLayout failureHolder;

    /**
     * One chooser dialog is opened by both the camera icon and the retry link, and the position of
     * the chosen item decides between gallery and camera.
     */
    private ItemChooseListView itemChooseListView;
    private String imageChooseTitle;
    private String[] imageChooseItems;
    /**
     * Holds the target file of the current camera capture. It is set just before the camera starts
     * and read back for request code 1, so it must still hold that path when the result arrives.
     */
    private String imagePath;
    /**
     * Holds only the photo-processing subscription; network subscriptions are handed to the
     * presenter instead. Both are released in onDestroy.
     */
    private CompositeDisposable disposables;

    private BankCardPresenter bankCardPresenter;
    /**
     * Taken once in onCreate from the stored real-name flag; it decides whether the name and ID
     * fields are editable and whether the camera icon may appear.
     */
    private boolean isVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_bank_card);

        getTitleBar().setBackEnabled(true);
        getTitleBar().setTitle(getString(R.string.verify_title));

        failureFlagView = (ImageView) findViewById(R.id.failure_flag_verify);
        titleView = (TextView) findViewById(R.id.title_verify);
        infoView = (TextView) findViewById(R.id.info_verify);
        nameEt = (EditText) findViewById(R.id.name_et);
        idCardEt = (EditText) findViewById(R.id.id_card_et);
        bankCardEt = (EditText) findViewById(R.id.bank_card_et);
        mobileEt = (EditText) findViewById(R.id.mobile_et);
        submitButton = (Button) findViewById(R.id.submit);
        cameraIcon = (ImageView) findViewById(R.id.camera_verify);
        cameraHolder = (RelativeLayout) findViewById(R.id.camera_holder);
        idCardImage = (FrescoView) findViewById(R.id.id_card_img);
        uploadRetryView = (TextView) findViewById(R.id.upload_retry);
        failureHolder = (LinearLayout) findViewById(R.id.failure_holder);

        imageChooseTitle = getResources().getString(R.string.set_info_image_choose);
        imageChooseItems = getResources().getStringArray(R.array.image_resources);
        itemChooseListView = ItemChooseListView.newInstance(imageChooseTitle, imageChooseItems);

        tag = "VerifyBankCardActivity";
        bankCardPresenter = new BankCardPresenter(this, tag);
        disposables = new CompositeDisposable();

        // isVerified must be set before initViews, and initViews must run after the presenter is
        // created, because its verified branch calls loadBankCardInfo through the presenter.
        isVerified = UserInfoUtil.isRealNamed(MyApp.getContext());
        initViews();

        String mobile = UserInfoUtil.getMobile(MyApp.getContext());
        // The mobile field is prefilled only when a stored number exists; otherwise it stays empty
        // for the user to type.
        if (!TextUtils.isEmpty(mobile)) {
            mobileEt.setText(mobile);
        }

        uploadRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemChooseListView.show(getSupportFragmentManager(), "itemChooseListView");
            }
        });

        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemChooseListView.show(getSupportFragmentManager(), "itemChooseListView");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerify();
            }
        });

        itemChooseListView.setOnItemChooseListener(new ItemChooseListView.OnItemChooseListener() {
            @Override
            public void onItemChoose(String text, int position) {
                // Positions follow the order of the image_resources array: 0 opens the
                // single-image gallery picker with request code 2, and 1 opens the camera with
                // request code 1. Any other position does nothing.
                switch (position) {
                    case 0:
                        com.zhihu.matisse.Matisse.from(VerifyBankCardActivity.this)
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
                        // A timestamped name in the app directory gives each capture its own file.
                        // The camera writes the full photo there through EXTRA_OUTPUT, so the
                        // result intent is not read for case 1.
                        imagePath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                        startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures are ignored and leave the form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The angle passed to rotateBitmap is readDegree's value minus 90; for example 90
                // gives 0 and 0 gives -90.
                final int rotation = ImageUtil.readDegree(imagePath) - 90;
                LogUtils.d("devuser", "图片旋转：" + rotation);

                // Scale, rotate and re-encode the photo off the main thread
                progressDialog.show();
                // The dialog is made non-cancellable so the user stays on it while the file is
                // rewritten.
                progressDialog.setCancelable(false);
                Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws IOException {
                        // Decodes with ImageUtil using a 1000 by 1000 target and rotates the
                        // result. It then replaces the file at the same path with a JPEG at
                        // quality 80, so the upload and preview later read the processed image.
                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(imagePath, 1000, 1000);
                        bitmap = ImageUtil.rotateBitmap(bitmap, rotation);
                        File file = new File(imagePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                            out.flush();
                            out.close();
                            bitmap.recycle();
                        }
                        // true is emitted even when compress returns false, so the upload starts
                        // with whatever the file then holds.
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean state) {
                                progressDialog.hide();

                                if (state) {
                                    uploadIdCardPhoto(imagePath);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                progressDialog.hide();
                                // On a processing error the upload still goes ahead if a file
                                // exists at the path. If none exists, nothing further happens and
                                // the form is left unchanged.
                                if (new File(imagePath).exists()) {
                                    uploadIdCardPhoto(imagePath);
                                }
                            }
                        });
                disposables.add(disposable);
                break;
            case 2:
                // Matisse returns the list of picked paths. With maxSelectable 1, exactly one path
                // is expected, and any other result is ignored.
                List<String> pathList = com.zhihu.matisse.Matisse.obtainPathResult(data);
                if (pathList != null && pathList.size() == 1) {
                    uploadIdCardPhoto(pathList.get(0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Verified users get a locked name field filled from stored info and a locked ID field that
     * loadBankCardInfo fills, with no camera icon. Other users get editable fields and the camera
     * icon.
     */
    private void initViews() {
        if (isVerified) {
            cameraIcon.setVisibility(View.GONE);
            nameEt.setEnabled(false);
            idCardEt.setEnabled(false);
            nameEt.setText(UserInfoUtil.getName(MyApp.getContext()));
            loadBankCardInfo();
        } else {
            cameraIcon.setVisibility(View.VISIBLE);
            nameEt.setEnabled(true);
            idCardEt.setEnabled(true);
        }
    }

    /**
     * Used after a failed verify. It swaps in the failure title, hides the photo area and info
     * line, shows the retry block and relabels the submit button, whose click still runs
     * submitVerify.
     */
    private void showScanFailure() {
        failureFlagView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.verify_id_card_scan_failure_title));
        infoView.setVisibility(View.GONE);
        cameraHolder.setVisibility(View.GONE);
        cameraIcon.setVisibility(isVerified ? View.GONE : View.VISIBLE);
        failureHolder.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.verify_id_card_upload_again));
    }

    private void showScanResult(String imagePath, boolean showSuccess) {
        failureFlagView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.verify_bank_title));
        failureHolder.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        cameraHolder.setVisibility(View.VISIBLE);

        idCardImage.setImageURIWithMemory(Uri.parse("file://" + imagePath));
        if (showSuccess) {
            infoView.setText(getString(R.string.verify_id_card_scan_success));
            infoView.setTextColor(getResources().getColor(R.color.text_third));
        } else {
            infoView.setText(getString(R.string.verify_id_card_scan_failure));
            infoView.setTextColor(getResources().getColor(R.color.theme_red));
        }
        infoView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in field order and stop at the first problem, which shows one toast. Name and
     * bank card only need to be non-empty, while ID card and mobile must also pass ValidatorUtil's
     * format checks.
     */
    private boolean validateInput(String name, String idCard, String bankCard, String mobile) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.verify_null_name));
            return false;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(getString(R.string.verify_null_id_card));
            return false;
        } else if (!ValidatorUtil.isIdCard(idCard)) {
            ToastUtils.show(getString(R.string.verify_invalid_id_card));
            return false;
        }
        if (TextUtils.isEmpty(bankCard)) {
            ToastUtils.show(getString(R.string.verify_null_bank_card));
            return false;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(getString(R.string.verify_null_mobile));
            return false;
        } else if (!ValidatorUtil.isMobile(mobile)) {
            ToastUtils.show(getString(R.string.verify_invalid_mobile));
            return false;
        }
        return true;
    }

    private void submitVerify() {
        String name = nameEt.getText().toString();
        String idCard = idCardEt.getText().toString();
        String bankCard = bankCardEt.getText().toString();
        String mobile = mobileEt.getText().toString();

        // Nothing is sent unless all four fields pass, and the progress dialog is shown only after
        // that.
        if (!validateInput(name, idCard, bankCard, mobile)) {
            return;
        }

        progressDialog.show();
        Disposable disposable = bankCardPresenter.verify(name, idCard, bankCard, mobile)
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        progressDialog.hide();
                        // A null user is not saved, but the success page still opens, so any
                        // successful response counts as verified.
                        if (user != null) {
                            saveUserInfo(user);
                        }
                        openSuccessPage();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        progressDialog.hide();
                        // Every verify error gets the same failure layout, whatever its cause.
                        showScanFailure();
                    }
                });
        bankCardPresenter.addDisposable(disposable);
    }

    /**
     * Uploads the given file through the presenter behind its own progress dialog. On success it
     * fills the name and ID fields from the recognised card; on failure it keeps the typed values
     * and marks the scan as failed.
     */
    private void uploadIdCardPhoto(final String imagePath) {
        final ImageUploadProgressDialog uploadDialog = new ImageUploadProgressDialog();
        uploadDialog.show(getSupportFragmentManager(), "ProgressDialog");
        Disposable disposable = bankCardPresenter.uploadIdCard(imagePath, new ProgressListener() {
            @Override
            public void onProgress(int id, long currentBytes, long totalBytes) {
                // Percent comes from float division, so 512 of 1024 bytes gives 50. A zero total
                // yields NaN for zero bytes sent, which casts to 0, or Infinity otherwise, which
                // casts to Integer.MAX_VALUE.
                int percent = (int) ((float) currentBytes / totalBytes * 100f);
                LogUtils.d("devuser_upload", currentBytes + "/" + totalBytes + ", " + percent, null);
                // The value is capped at 99 so the bar never shows complete while the upload is
                // still running; 1020 of 1024 gives 99.6, which truncates to 99. The cap also
                // turns the Integer.MAX_VALUE case into 99.
                final int tempPercent = percent >= 99 ? 99 : percent;
                // The dialog update goes through the main-thread scheduler, so the view is touched
                // on the UI thread whichever thread reports progress.
                Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() {
                        uploadDialog.setProgress(tempPercent);
                    }
                }).subscribe();
            }
        }).subscribe(new Consumer<IdCardInfo>() {
            @Override
            public void accept(IdCardInfo account) {
                // 100 is set only here, once the recognition result has arrived.
                uploadDialog.setProgress(100);
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                nameEt.setText(account.getName());
                idCardEt.setText(account.getRawCardNo());
                showScanResult(imagePath, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                showScanResult(imagePath, false);
            }
        });
        bankCardPresenter.addDisposable(disposable);
    }

    /**
     * Fetches the stored ID card info for verified users and puts its raw number into the locked
     * ID field. An error shows the throwable's message as a toast.
     */
    private void loadBankCardInfo() {
        progressDialog.show();
        Disposable disposable = bankCardPresenter.loadIdCardInfo().subscribe(new Consumer<IdCardInfo>() {
            @Override
            public void accept(IdCardInfo idCardInfo) {
                progressDialog.hide();
                idCardEt.setText(idCardInfo.getRawCardNo());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                progressDialog.hide();
                ToastUtils.show(throwable.getMessage());
            }
        });
        bankCardPresenter.addDisposable(disposable);
    }

    private void openSuccessPage() {
        Intent intent = new Intent(this, VerifyBankCardSuccessActivity.class);
        startActivity(intent);
        // Finishing takes the form off the back stack, so leaving the success page does not return
        // to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any photo processing still running and detaches the presenter that owns the
        // network subscriptions.
        disposables.dispose();
        if (bankCardPresenter != null) {
            bankCardPresenter.detach();
        }
    }
}
