/*
 * Shows a list of certificates of one apply type and hands most decisions to CertApplyPresenter,
 * which calls back into this fragment's public methods to fill the list, show dialogs and start
 * flows. For a seal image, the user picks the camera, the gallery or a seal style. Camera photos
 * go through a rotation fix, and gallery images go through the system crop screen. Each path ends
 * with a file path posted to messageHandler, which passes it to presenter.uploadSealImage on the
 * main thread. onActivityResult routes every returning activity by request code, and the state the
 * steps share is imagePath and imageUri.
 */
package com.gy.jaltenia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.FaceUkeyService;
import com.gy.jaltenia.upload.system.DeviceUtils;
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthUtil;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.business.mine.personsignature.SealBoardActivity;
import com.gy.jaltenia.business.mine.sealmanager.SelectSealStyleActivity;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.base.QysBaseFragment;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.ui.activity.cert.CertApplyCallback;
import com.gy.jaltenia.ui.activity.cert.CertApplyPresenter;
import com.gy.jaltenia.ui.activity.cert.CertOperatorCallback;
import com.gy.jaltenia.ui.activity.cert.view.CertCompanyDescView;
import com.gy.jaltenia.ui.adapter.CertListAdapter;
import com.gy.jaltenia.ui.model.QysItemCertInfo;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.gy.jaltenia.ui.view.dialog.CertDispalyCompanyDialog;
import com.gy.jaltenia.ui.view.dialog.CertOperatorRecordDialog;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.QysCertPwdManagerDialog;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 证书列表.
 *
 */
@SuppressLint("ValidFragment")
public class QysCertListFragment extends QysBaseFragment {

    /**
     * Message codes for messageHandler: MSG_IMAGEPATH carries a file path in obj and starts the
     * upload, MSG_TOAST carries text to show, and MSG_IMAGEPATH_ERROR only hides the loading
     * dialog.
     */
    private static final int MSG_IMAGEPATH = 4;
    private static final int MSG_TOAST = 5;
    private static final int MSG_IMAGEPATH_ERROR = 6;

    /**
     * Set by startCrop to the crop output file and read by saveCroppedImage when request 7
     * returns, so startCrop must have run in this instance first.
     */
    private Uri imageUri;

    /**
     * Set by takePhotoWithCamera before the camera opens, then read by fixImageRotation when
     * request 2 returns.
     */
    private String imagePath;
    /**
     * Latest dialog from showCompanyDialog, kept so that companyCallback can close it.
     */
    private CertDispalyCompanyDialog companyDialog;

    /**
     * Shared by companyDescView and the company dialog. Each method closes the dialog first and
     * then hands the choice to the presenter or starts company auth.
     */
    private CertOperatorCallback companyCallback = new CertOperatorCallback() {
        @Override
        public void onCertSelected(QysItemCertInfo certInfo) {
            dismissCompanyDialog();
            presenter.applyCertificate(certInfo);
        }

        @Override
        public void onCertSubmitted(String authId, String certCode) {
            dismissCompanyDialog();
            // The auth id is stored on the presenter before the company auth flow is launched, so
            // the presenter already holds it when that flow's result arrives.
            presenter.setPendingAuthId(authId);
            CompanyAuthUtil.getInstance((BaseActivity) getActivity(), logTag).startAuth(authId);
        }

        @Override
        public void onCancel() {
            dismissCompanyDialog();
            presenter.showRealNameRequired();
        }
    };

    /**
     * Reads the rotation saved with the photo. When it is nonzero, for example 90, the photo is
     * scaled, rotated, written back over the same path as JPEG, and that path is posted for upload
     * without cropping. When it is 0, the photo goes to the crop screen instead.
     */
    private void fixImageRotation() {
        int degree = ImageUtils.readPictureDegree(imagePath);
        if (degree != 0) {
            showLoading();
            // Decoding, rotating and compressing run off the main thread. Results come back
            // through messageHandler because dismissLoading and the presenter must be used on the
            // main thread.
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    FileOutputStream out;
                    try {
                        //进入对图片进行压缩
                        bitmap = ImageUtils.decodeScaledBitmap(imagePath, 1280, 1280);
                        bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                        File file = new File(imagePath);
                        // The old file is removed, and the rotated image is then written under the
                        // same name, so imagePath stays valid for the upload.
                        if(file.exists()) {
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        out = new FileOutputStream(file);
                        // A failed compress sends the error message, which only hides the loading
                        // dialog, and no upload happens.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            messageHandler.sendEmptyMessage(MSG_IMAGEPATH_ERROR);
                            return;
                        }
                    } catch (Exception e) {
                        messageHandler.sendEmptyMessage(MSG_IMAGEPATH_ERROR);
                        return;
                    }
                    try {
                        out.flush();
                        out.close();
                        bitmap.recycle();
                        Message message = messageHandler.obtainMessage();
                        message.what = MSG_IMAGEPATH;
                        // The path is unchanged because the file was overwritten in place.
                        message.obj = imagePath;
                        message.sendToTarget();
                    } catch (Exception e) {
                    }
                }
            }.start();
        } else {
            Uri imageUri = FileUriUtils.getUriFromPath(imagePath);
            startCrop(imageUri);
        }
    }

    /**
     * Opens the crop output at imageUri, decodes it and writes it again as a PNG into a new
     * timestamped file, then posts that path for upload. If the file can't be created, the method
     * returns and posts nothing.
     */
    private void saveCroppedImage() {
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // With a clock value of 1000, the result is the app directory plus
            // "/jaltenia_cut_1000.png", so each crop gets its own name.
            String destImagePath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_cut_" + System.currentTimeMillis() + ".png";
            File file = new File(destImagePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                //进行压缩
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    try {
                        out.flush();
                        out.close();
                        in.close();
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Message message = messageHandler.obtainMessage();
                    message.what = MSG_IMAGEPATH;
                    message.obj = destImagePath;
                    message.sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Launches the system crop activity on the given image with a 1:1 aspect and a 250 by 250
     * output. The result returns as request 7 and is handled by saveCroppedImage.
     */
    private void startCrop(Uri uri) {
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);

        //输出裁剪后的图片文件限制在250*250像素
        i.putExtra("outputX", 250);
        i.putExtra("outputY", 250);
        i.putExtra("return-data", true);
        // The empty target file is created before the crop activity writes into it, and an older
        // file with the same name is removed first.
        String cropFilePath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_camera_" + System.currentTimeMillis() + "_small.jpg";
        File cropFile = new File(cropFilePath);
        try {
            if (cropFile.exists()) {
                cropFile.delete();
            }
            cropFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // From Android 7.0 (API 24), the crop activity gets read and write grants for the URIs
        // passed in the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0版本
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // This is a file URI for the output. It is also kept in imageUri so that saveCroppedImage
        // can find the result later.
        imageUri = Uri.fromFile(cropFile);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(i, 7);
    }


    /**
     * Closes the dialog only when it exists and is on screen, so calling this when no dialog was
     * ever shown does nothing.
     */
    private void dismissCompanyDialog() {
        if (companyDialog != null && companyDialog.isVisible()) {
            companyDialog.dismiss();
        }
    }


    /**
     * Created during field setup, so it uses the looper of the thread that builds the fragment.
     * Every case hides the loading dialog first, and returning false leaves the message unhandled
     * by this callback.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IMAGEPATH: {
                    dismissLoading();
                    String returnImagePath = (String) msg.obj;
                    presenter.uploadSealImage(returnImagePath);
                    break;
                }
                case MSG_TOAST: {
                    dismissLoading();
                    ToastUtils.show((String) msg.obj);
                    break;
                }
                case MSG_IMAGEPATH_ERROR: {
                    dismissLoading();
                    break;
                }
            }
            return false;
        }
    });


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView companyAllView;
    private CertCompanyDescView companyDescView;
    private CertListAdapter adapter;
    private CertApplyType certApplyType;
    /**
     * The same list is given to the adapter. clearCerts and addCert change it without refreshing,
     * so notifyDataChanged must follow for the list to redraw.
     */
    private List<QysItemCertInfo> certList = new ArrayList<>();
    /**
     * Created in initView. The listeners and companyCallback use it, so they must not fire before
     * initView runs.
     */
    private CertApplyPresenter presenter;


    /**
     * Needs the views, the adapter and the presenter from initView, which is why it is the last
     * step there.
     */
    private void bindListeners() {
        companyAllView.setOnClickListener(this::onCompanyAllClick);
        adapter.setListener(new CertApplyCallback() {
            @Override
            public void onCertInfoReady(QysItemCertInfo certInfo) {
                presenter.applyCertificate(certInfo);
            }

            @Override
            public void onApplyStarted() {
                // A fresh application clears any pending auth id and starts company auth with an
                // empty id.
                presenter.setPendingAuthId(null);
                CompanyAuthUtil.getInstance((BaseActivity) getActivity(), logTag).startAuth("");
            }

            @Override
            public void onCertSelected(CertApplyType certApplyType, int status, CertDbEntity cert) {
                presenter.setSelectedCert(certApplyType, status, cert);
            }

            @Override
            public void onError(String errorMsg) {
                presenter.showPrompt(errorMsg);
            }

            @Override
            public void onCertDeleted(CertDbEntity cert) {

            }

        });
        //公司弹出逻辑
        companyDescView.setCertCompanyClickListener(companyCallback);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
    }


    private void onCompanyAllClick(View view) {
        presenter.showCompanies();
    }

    private void onRefresh() {
        presenter.checkRealName();
    }

    /**
     * The index follows the order of R.array.create_seal_resources: 0 takes a photo (request 2), 1
     * picks from the gallery (request 1), and 2 opens the seal style screen with the certificate
     * (request 27).
     */
    private void onSealResourceSelected(CertDbEntity cert, String resource, int index) {
        switch (index) {
            case 0: {
                checkPermissionAndTakePhoto();
                break;
            }
            case 1: {
                //从相册中选择图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                break;
            }
            case 2: {
                //从个性化印章获取
                Intent intent = new Intent(getContext(), SelectSealStyleActivity.class);
                intent.putExtra("INTENT_EXTRA_CERT_ENTRY", cert);
                startActivityForResult(intent, 27);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 查看某个证书的操作记录
     *
     * @param certCode
     */
    public void showOperatorRecord(String certCode) {
        // The dialog gets the code along with this fragment's apply type.
        CertOperatorRecordDialog certOperatorRecordDialog = CertOperatorRecordDialog.newInstance(certCode, certApplyType);
        certOperatorRecordDialog.show(getFragmentManager(), logTag);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qys_cert_list;
    }

    /**
     * If there are no arguments, certApplyType stays null, and the presenter and onActivityResult
     * see null.
     */
    @Override
    protected void initView(View rootView) {
        if (getArguments() != null) {
            certApplyType = (CertApplyType) getArguments().getSerializable("applyType");
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        companyAllView = (TextView) rootView.findViewById(R.id.tv_company_all);
        companyDescView = (CertCompanyDescView) rootView.findViewById(R.id.cert_company_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipelayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CertListAdapter(getActivity(), certList);
        recyclerView.setAdapter(adapter);
        presenter = new CertApplyPresenter(certApplyType, this);

        // Fills the label into the placeholder of the "all companies" text.
        companyAllView.setText(String.format(getString(R.string.qys_cert_company_all), ProprietaryNames.getProprietaryLabel()));

        bindListeners();
    }

    /**
     * The first time the fragment becomes visible, it runs the same real-name check as
     * pull-to-refresh.
     */
    @Override
    protected void onFirstVisible() {
        presenter.checkRealName();
    }

    public void startFaceAuth(String tip) {
        RealNameVerifier.getInstance(getActivity()).startVerifyByType("FACE");
        showTopToast(tip);
    }

    /**
     * The item listener is set after show, and a selection is passed on with this certificate.
     */
    public void showSealResourceChooser(CertDbEntity cert) {
        ItemChooseListView chooseSealResourceDialog = ItemChooseListView.newInstanceWithShow(getResources().getStringArray(R.array.create_seal_resources), true);
        chooseSealResourceDialog.show(getFragmentManager(), logTag);
        chooseSealResourceDialog.setItemSelectListener((text, position) -> onSealResourceSelected(cert, text, position));
    }

    public void toast(String message) {
        ToastUtils.show(message);
    }

    /**
     * The photo starts only when requestCameraAndStoragePermission returns true. Otherwise this
     * call does nothing more.
     */
    public void checkPermissionAndTakePhoto() {
        if (((BaseActivity) getActivity()).requestCameraAndStoragePermission()) {
            takePhotoWithCamera();
        }
    }

    /**
     * There are three states: showAll shows only the "all" text; hasCertCompanies hides that text
     * and loads the list into companyDescView; otherwise both views are hidden.
     */
    public void updateCompanyView(boolean showAll, boolean hasCertCompanies, ArrayList<CompanyAuthStatusBean> certList) {
        if (showAll) {
            companyAllView.setVisibility(View.VISIBLE);
            companyDescView.setVisibility(View.GONE);
        } else if (hasCertCompanies) {
            companyAllView.setVisibility(View.GONE);
            companyDescView.setUpData(certList);
        } else {
            companyAllView.setVisibility(View.GONE);
            companyDescView.setVisibility(View.GONE);
        }
    }

    /**
     * A null check is done because the presenter may call this before initView or after the views
     * are gone.
     */
    public void stopRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void clearCerts() {
        certList.clear();
    }

    public void addCertAndRefresh(QysItemCertInfo cert) {
        addCert(cert);
        notifyDataChanged();
    }

    public void addCert(QysItemCertInfo cert) {
        certList.add(cert);
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the fragment is detached, the activity has no loading dialog, or the
     * dialog is already hidden, so repeated calls are allowed.
     */
    public void dismissLoading() {
        if (getActivity() != null && ((BaseActivity) getActivity()).loadingDialog != null
                && ((BaseActivity) getActivity()).loadingDialog.isShowing()) {
            ((BaseActivity) getActivity()).loadingDialog.dismiss();
        }
    }

    /**
     * Does the same checks as dismissLoading but in reverse, so a dialog that is already showing
     * is not shown twice.
     */
    public void showLoading() {
        if (getActivity() != null && ((BaseActivity) getActivity()).loadingDialog != null
                && !((BaseActivity) getActivity()).loadingDialog.isShowing()) {
            ((BaseActivity) getActivity()).loadingDialog.show();
        }
    }

    /**
     * Asks the face-check service for this device. When the code is 0, it stores the returned
     * tokenId on the presenter and opens AuthLiveActivity with the returned URL as request 4100,
     * whose RESULT_OK reaches presenter.onAuthResult.
     */
    public void requestFaceAuth(String tip) {
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(FaceUkeyService.class).checkUkeyFace(DeviceUtils.getDeviceId(getActivity()), true), new RxObservableListener<BaseResponse<String>>(null) {
            @Override
            public void onNext(BaseResponse<String> stringBaseResponse) {
                // For a null response or a nonzero code, nothing opens, and the loading dialog is
                // hidden by onComplete.
                if (stringBaseResponse != null && stringBaseResponse.code == 0) {
                    showTopToast(tip);
                    presenter.setPendingRequestId(stringBaseResponse.tokenId);
                    Intent intent = new Intent(getActivity(), AuthLiveActivity.class);
                    LogUtils.i("url==" + stringBaseResponse.result);
                    intent.putExtra("intent_webview_url", stringBaseResponse.result);
                    intent.putExtra("INTENT_EXTRA_BOOL", true);
                    intent.putExtra("INTENT_IS_FACE_SIGN", true);
                    intent.putExtra("intent_webview_title",
                            getString(R.string.title_select_face_auth_type));
                    startActivityForResult(intent, 4100);

                }
            }

            // The loading dialog is shown when the request starts and hidden on either error or
            // completion.
            @Override
            public void onNetStart(String msg) {
                super.onNetStart(msg);
                showLoading();

            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                dismissLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    public void showTopToast(String tip) {
        ToastUtils.showTop(tip);
    }

    /**
     * Request 26 triggers a new real-name check on return for apply types other than ENTERPRISE.
     */
    public void openSealBoard(CertDbEntity cert) {
        Intent intent = new Intent(getContext(), SealBoardActivity.class);
        intent.putExtra("INTENT_EXTRA_CERT_ENTRY", cert);
        startActivityForResult(intent, 26);
    }

    /**
     * The first block runs for any result code, so a canceled screen still refreshes. For example,
     * an ENTERPRISE return from request 27 calls checkRealName even when canceled. Only RESULT_OK
     * continues into the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (certApplyType == CertApplyType.ENTERPRISE) {
            if (requestCode == 4099) {
                presenter.onCompanyAuthResult();
            } else if (requestCode == 27) {
                presenter.checkRealName();
            }
        } else if (requestCode == 26) {
            presenter.checkRealName();
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: {
                // If the gallery returns no URI, nothing happens and the loading dialog was never
                // shown.
                Uri uri = data.getData();
                if (uri != null) {
                    startCrop(uri);
                }
                break;
            }
            // The camera wrote the photo to imagePath, so the rotation step reads it from there.
            case 2:
                fixImageRotation();
                break;
            case 7:
                saveCroppedImage();
                break;
            // Both face-auth request codes lead to the same presenter result handler.
            case 4097:
            case 4100:
                presenter.onAuthResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions held by the RxManager instance when the fragment is destroyed.
        RxManager.getInstance().clear();
    }

    /**
     * The dialog is stored so that companyCallback can close it when the user makes a choice.
     */
    public void showCompanyDialog(ArrayList<CompanyAuthStatusBean> companies) {
        companyDialog = CertDispalyCompanyDialog.newInstance(companies, companyCallback);
        companyDialog.show(getFragmentManager(), logTag);
    }

    public void showPwdManagerDialog() {
        QysCertPwdManagerDialog.newInstance().show(getFragmentManager(), logTag);
    }

    /**
     * Picks a new timestamped path such as the app directory plus "/jaltenia_1000.jpg", keeps it
     * in imagePath, and asks the camera to write there. The result returns as request 2.
     */
    public void takePhotoWithCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        imagePath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
        Uri outUri = FileUriUtils.getUriFromPath(imagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, 2);
    }


}
