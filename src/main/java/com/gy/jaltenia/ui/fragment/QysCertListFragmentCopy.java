/*
 * Shows the certificate list for one apply type and handles the actions that follow from it:
 * company authentication, real-name and face verification, QR binding, certificate password
 * prompts, and making a seal image. Loading and decisions belong to a presenter, which registers
 * itself through setPresenter and then calls back into the view methods here. The seal image goes
 * from camera or gallery, through an optional rotation on a worker thread and the system crop
 * screen, to a saved file whose path the Handler passes to presenter.showSealName. The fields
 * imagePath and imageUri carry file locations from each started activity to its result. The
 * personal and company flags live on the host QysCertManageActivity, so the fragment must be
 * hosted there.
 */
package com.gy.jaltenia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthUtil;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.business.mine.personsignature.SealBoardActivity;
import com.gy.jaltenia.business.mine.sealmanager.SelectSealStyleActivity;
import com.gy.jaltenia.config.StorageDirs;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.base.QysBaseFragment;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.ui.activity.QrCodeScanActivity;
import com.gy.jaltenia.ui.activity.cert.QysCertManageActivity;
import com.gy.jaltenia.ui.activity.cert.CertOperatorCallback;
import com.gy.jaltenia.ui.activity.cert.CertApplyView;
import com.gy.jaltenia.ui.activity.cert.CertApplyListView;
import com.gy.jaltenia.ui.activity.cert.CertApplyCallback;
import com.gy.jaltenia.ui.activity.cert.CertApplyPresenter2;
import com.gy.jaltenia.ui.activity.cert.CertListPresenter;
import com.gy.jaltenia.ui.activity.cert.view.CertCompanyDescView;
import com.gy.jaltenia.ui.adapter.CertListAdapter;
import com.gy.jaltenia.ui.model.QysItemCertInfo;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.gy.jaltenia.ui.view.dialog.CertDispalyCompanyDialog;
import com.gy.jaltenia.ui.view.dialog.CertOperatorRecordDialog;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.QysCertPwdManagerDialog;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Several callbacks cast getActivity() to QysCertManageActivity or BaseActivity, so any other host
 * makes them throw ClassCastException.
 */
@SuppressLint("ValidFragment")
public class QysCertListFragmentCopy extends QysBaseFragment implements CertApplyListView {

    /**
     * The adapter keeps this same list instance, so showCertResult clears and refills it in place
     * instead of replacing it; that way notifyDataSetChanged shows the new rows.
     */
    private List<QysItemCertInfo> certInfos = new ArrayList<>();
    private CertListAdapter adapter;
    /**
     * Null until the CertListPresenter built in initView calls setPresenter, so every callback
     * that uses it relies on initView having run first.
     */
    private CertApplyView presenter;
    private TextView companyAllText;
    private RecyclerView recyclerView;
    /**
     * Stays null when no arguments were set; onActivityResult then takes the non-ENTERPRISE
     * branch.
     */
    private CertApplyType applyType;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CertDispalyCompanyDialog companyDialog;
    private CertCompanyDescView companyDescView;

    /**
     * The type goes into the arguments Bundle under "applyType", the key initView reads back, so
     * it survives the framework recreating the fragment.
     */
    public static QysCertListFragmentCopy newInstance(CertApplyType type) {
        QysCertListFragmentCopy noCertFragment = new QysCertListFragmentCopy();
        Bundle args = new Bundle();
        args.putSerializable("applyType", type);
        noCertFragment.setArguments(args);
        return noCertFragment;
    }

    @Override
    protected void initView(View rootView) {
        if (getArguments() != null) {
            applyType = (CertApplyType) getArguments().getSerializable("applyType");
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        companyAllText = (TextView) rootView.findViewById(R.id.tv_company_all);
        companyDescView = (CertCompanyDescView) rootView.findViewById(R.id.cert_company_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipelayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the certInfos reference itself, not a copy of the rows.
        adapter = new CertListAdapter(getActivity(), certInfos);
        recyclerView.setAdapter(adapter);
        // the presenter hands itself back through setPresenter
        new CertListPresenter(new CertApplyPresenter2(applyType), this);

        // Fills the format placeholder in the "all companies" text with the proprietary label.
        companyAllText.setText(String.format(getString(R.string.qys_cert_company_all), ProprietaryNames.getProprietaryLabel()));

        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qys_cert_list;
    }

    /**
     * Stores the flag on the host activity; isVerified reads the same flag back.
     */
    @Override
    public void setVerified(boolean isRefreshing) {
        ((QysCertManageActivity) getActivity()).setPersonalFlag(isRefreshing);
    }

    @Override
    protected void onFirstVisible() {
        // The first load waits until the fragment is first visible rather than running in
        // initView.
        presenter.refreshData();
    }

    private void initListeners() {
        companyAllText.setOnClickListener(view -> onCompanyAllClick(view));
        adapter.setListener(new CertApplyCallback() {
            @Override
            public void onCertInfoReady(QysItemCertInfo item) {
                presenter.showCertInfo(item);
            }

            @Override
            public void onApplyStarted() {
                // A fresh application clears the upload path with null, while onCertSubmitted
                // passes the chosen corpName before starting authentication.
                presenter.showUploadPath(null);
                CompanyAuthUtil.getInstance((BaseActivity) getActivity(), logTag).startAuth("");
            }

            @Override
            public void onCertSelected(CertApplyType type, int position, CertDbEntity certDbEntity) {
                presenter.showCertDetail(type,certDbEntity);
            }

            @Override
            public void onError(String id) {
                showOperatorRecord(id);
            }

            @Override
            public void onCertDeleted(CertDbEntity pinCertEntry) {
                // The entry is handed to the presenter before the scanner opens; the result comes
                // back under request code 15, where the presenter's selected cert is passed on
                // with the scanned text.
                presenter.bindCert(pinCertEntry);
                Intent intent = new Intent(getActivity(), QrCodeScanActivity.class);
                intent.putExtra("INTENT_EXTRA_ASSIGN", true);
                startActivityForResult(intent, 15);
            }
        });
        companyDescView.setCertCompanyClickListener(certListener);
        swipeRefreshLayout.setOnRefreshListener(() -> onRefresh());
    }

    @Override
    public void finishRefresh() {
        // Stops the spinner only if the layout exists and is still refreshing, so calls before
        // initView or repeated calls do nothing.
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void onCompanyAllClick(View v) {
        presenter.dismissLoading();
    }

    private void onRefresh() {
        presenter.refreshData();
    }

    @Override
    public void setPresenter(CertApplyView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startRealNameAuth() {
        RealNameVerifier.getInstance(getActivity())
                .startVerifyByType("FACE");
    }

    /**
     * There are three states. If all are assigned, the summary text shows and the description
     * hides. If there is a description, the text hides and the description is filled. Otherwise
     * both are hidden.
     */
    @Override
    public void showAuthStatus(boolean allAssigned, boolean hasDescription, ArrayList<CompanyAuthStatusBean> companies) {
        if (allAssigned) {
            companyAllText.setVisibility(View.VISIBLE);
            companyDescView.setVisibility(View.GONE);
        } else if (hasDescription) {
            companyAllText.setVisibility(View.GONE);
            // The description view's visibility is left unchanged in this branch; only its data is
            // set.
            companyDescView.setUpData(companies);
        } else {
            companyAllText.setVisibility(View.GONE);
            companyDescView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPersonalCertDetail(CertDbEntity certDbEntity) {
        Intent intent = new Intent(getContext(), SealBoardActivity.class);
        intent.putExtra("INTENT_EXTRA_CERT_ENTRY", certDbEntity);
        startActivityForResult(intent, 26);
    }

    /**
     * The camera opens only when the permission check returns true; if it returns false nothing
     * more happens here.
     */
    public void tryCapture() {
        if (((BaseActivity) getActivity()).requestCameraAndStoragePermission()) {
            openCamera();
        }
    }

    @Override
    public void showCompanyCertDetail(CertDbEntity certDbEntity) {
        // The option order in the string array decides the position that onSealStyleChosen
        // receives.
        final ItemChooseListView f = ItemChooseListView.newInstanceWithShow(getResources().getStringArray(R.array.create_seal_resources), true);
        f.show(getFragmentManager(), logTag);
        f.setItemSelectListener((text, position) -> onSealStyleChosen(certDbEntity, text, position));
    }

    private void onSealStyleChosen(CertDbEntity certDbEntity, String text, int position) {
        // Position 0 opens the camera (result 2), 1 the gallery (result 1) and 2 the seal style
        // screen (result 27); any other position does nothing.
        if (position == 0) {
            tryCapture();
        } else if (position == 1) {
            //从相册中选择
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } else if (position == 2) {
            Intent intent = new Intent(getContext(), SelectSealStyleActivity.class);
            intent.putExtra("INTENT_EXTRA_CERT_ENTRY", certDbEntity);
            startActivityForResult(intent, 27);
        }
    }

    @Override
    public void setShowFaceVerify(boolean showFaceVerify) {
        // This setter skips the work when the fragment is detached, but isApplying and isVerified
        // cast getActivity() without that check.
        if (getActivity() == null) {
            return;
        }
        ((QysCertManageActivity) getActivity()).setCompanyFlag(showFaceVerify);
    }

    @Override
    public void promptSetCertPwd() {
        QysCertPwdManagerDialog qysCertPwdManagerDialog = QysCertPwdManagerDialog.newInstance();
        qysCertPwdManagerDialog.show(getFragmentManager(), logTag);
    }

    @Override
    public boolean isApplying() {
        return ((QysCertManageActivity) getActivity()).isCompanyFlag();
    }

    @Override
    public boolean isVerified() {
        return ((QysCertManageActivity) getActivity()).isPersonalFlag();
    }

    @Override
    public void toast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showCertResult(Object obj) {
        // A single item gives a one-row list, a List is copied in whole, and any other object,
        // null included, leaves the list empty before the refresh.
        certInfos.clear();
        if (obj instanceof QysItemCertInfo) {
            certInfos.add((QysItemCertInfo) obj);
        } else if (obj instanceof List) {
            certInfos.addAll((Collection<? extends QysItemCertInfo>) obj);
        }
        refreshList();
    }

    @Override
    public void hideProgress() {
        // Dismisses only while the dialog is showing, and showProgress shows only while it is
        // hidden, so repeated calls change nothing.
        if (getActivity() != null && ((BaseActivity) getActivity()).progressDialog != null
                && ((BaseActivity) getActivity()).progressDialog.isShowing()) {
            ((BaseActivity) getActivity()).progressDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {
        if (getActivity() != null && ((BaseActivity) getActivity()).progressDialog != null
                && !((BaseActivity) getActivity()).progressDialog.isShowing()) {
            ((BaseActivity) getActivity()).progressDialog.show();
        }
    }

    public void openCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // The timestamp keeps each shot's name distinct; the path stays in a field because
        // compressPhotoFile reads it when result 2 arrives.
        imagePath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_" + System.currentTimeMillis() + ".jpg";
        Uri uri = FileUriUtils.getUriFromPath(imagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 2);
    }

    @Override
    public void showCompanyAuthList(ArrayList<CompanyAuthStatusBean> companies) {
        companyDialog = CertDispalyCompanyDialog.newInstance(companies, certListener);
        companyDialog.show(getFragmentManager(), logTag);
    }

    private void dismissCompanyDialog() {
        if (companyDialog != null && companyDialog.isVisible()) {
            companyDialog.dismiss();
        }
    }

    /**
     * The description view and the company dialog share this listener, and each callback dismisses
     * the dialog first so it does not stay on screen over the next step.
     */
    private CertOperatorCallback certListener = new CertOperatorCallback() {
        @Override
        public void onCertSelected(QysItemCertInfo qysItemAuthedCompanyInfo) {
            dismissCompanyDialog();
            presenter.showCertInfo(qysItemAuthedCompanyInfo);
        }

        @Override
        public void onCertSubmitted(String corpName, String corpId) {
            dismissCompanyDialog();
            presenter.showUploadPath(corpName);
            CompanyAuthUtil.getInstance((BaseActivity) getActivity(), logTag).startAuth(corpName);
        }

        @Override
        public void onCancel() {
            dismissCompanyDialog();
            // Cancelling company authentication falls back to personal face verification after
            // showing a tip.
            showTips(getString(R.string.qys_cert_auth_self_tips));
            startRealNameAuth();
        }
    };

    @Override
    public void showTips(String message) {
        ToastUtils.showTop(message);
    }

    @Override
    public void openUrl(String h5Url) {
        Intent intent = new Intent(getActivity(), AuthLiveActivity.class);
        intent.putExtra("intent_webview_url", h5Url);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("INTENT_IS_FACE_SIGN", true);
        intent.putExtra("intent_webview_title", getString(R.string.title_select_face_auth_type));
        // A RESULT_OK under 4100 turns applying back on in onActivityResult.
        startActivityForResult(intent, 4100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These refreshes run before the resultCode check, so they also happen on cancel. For
        // example, ENTERPRISE with 27 cancelled still calls refreshData, and a non-ENTERPRISE type
        // with 4099 refreshes nothing.
        if (applyType == CertApplyType.ENTERPRISE) {
            if (requestCode == 4099) {
                presenter.refreshCertList();
            } else if (requestCode == 27) {
                presenter.refreshData();
            }
        } else if (requestCode == 26) {
            presenter.refreshData();
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4097:
                // An OK result under 4097 disables applying, the reverse of 4100.
                presenter.setEnableApply(false);
                break;
            case 4100:
                presenter.setEnableApply(true);
                break;
            case 15:
                // Without data there is no scanned text, so nothing is shown.
                if (data != null) {
                    String loginInfo = data.getStringExtra("INTENT_EXTRA");
                    CertDbEntity vo = presenter.getSelectedCert();
                    ((QysCertManageActivity) getActivity()).showCertOperator(loginInfo, vo);
                }

                break;
            case 1: //图库选取图片
                // A gallery pick with no Uri ends here without cropping.
                Uri chooseImgUri = data.getData();
                if (null == chooseImgUri) {
                    return;
                }
                cropImage(chooseImgUri);
                break;
            case 2: //相机拍照
                // The camera wrote to imagePath itself through EXTRA_OUTPUT, so no intent data is
                // needed.
                compressPhotoFile();
                break;
            case 7: //图片剪切
                // The crop wrote to imageUri, which cropImage set before starting.
                saveCroppedImage();
                break;
            default:
                break;
        }
    }

    /**
     * Set by openCamera and read by compressPhotoFile; imageUri is set by cropImage and read by
     * saveCroppedImage.
     */
    private String imagePath;
    private Uri imageUri;


    private void compressPhotoFile() {
        // A degree of 0 goes straight to cropping. Any other degree, for example 90, is decoded,
        // rotated, written back over the same path and sent as message 4 without a crop step.
        final int degree = ImageUtils.readPictureDegree(imagePath);
        if (degree != 0) {
            // The progress dialog opened here is closed by the Handler on message 4 or 6.
            showProgress();
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    OutputStream outputStream;
                    try {
                        // Decoding with 1280 by 1280 as the requested size, rather than at full
                        // size, happens on this worker thread, off the UI thread.
                        bitmap = ImageUtils.decodeSampledBitmap(imagePath, 1280, 1280);
                        bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                        File tmp = new File(imagePath);
                        if (tmp.exists()) {
                            try {
                                // The old file is removed so the rotated JPEG replaces it under
                                // the same name that is sent on.
                                tmp.delete();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        //覆盖唯一的路径路径
                        outputStream = new FileOutputStream(tmp);
                        // Quality 100 keeps the rotated JPEG at maximum quality.
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                            //压缩成功
                        } else {
                            //压缩失败
                            handler.sendEmptyMessage(6);
                            return;
                        }
                    } catch (Exception e) {
                        //压缩失败
                        handler.sendEmptyMessage(6);
                        return;
                    }

                    try {
                        outputStream.flush();
                        outputStream.close();
                        bitmap.recycle();
                        // The Handler was built on the thread that created the fragment, so
                        // message 4 is handled there and not on this worker.
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        message.obj = imagePath;
                        message.sendToTarget();
                    } catch (Exception e) {

                    }
                }
            }.start();

        } else {
            cropImage(FileUriUtils.getUriFromPath(imagePath));
        }
    }

    private void cropImage(Uri uri) {
        // The extras ask for a 1:1 crop frame and a 250 by 250 output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);        // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);   // 输出图片大小
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);

        // An empty file is created in advance to receive the crop output.
        String photPath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_camera_" + System.currentTimeMillis() + "_small.jpg";
        File file = new File(photPath);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // From Android N on, the crop app gets temporary read and write access to the Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Kept in a field because result 7 arrives in a later call, saveCroppedImage.
        imageUri = Uri.fromFile(file);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 7);
    }

    private void saveCroppedImage() {
        InputStream is = null;
        try {
            is = getActivity().getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            // The crop is saved again as a timestamped PNG, separate from the crop output file.
            String outPath = StorageDirs.getAppDirectory() + File.separator + "jaltenia_cut_" + System.currentTimeMillis() + ".png";
            File tmp = new File(outPath);
            if (!tmp.exists()) {
                try {
                    tmp.createNewFile();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            OutputStream outputStream;
            try {
                outputStream = new FileOutputStream(tmp);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // If compression fails the method returns without a message, so the presenter never
            // gets a path.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                //压缩成功
            } else {
                //压缩失败
                return;
            }

            try {
                outputStream.flush();
                outputStream.close();
                is.close();
                bitmap.recycle();
                // This sends the same message 4 as the rotation path, so showSealName gets this
                // PNG path.
                Message message = handler.obtainMessage();
                message.what = 4;
                message.obj = outPath;
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Message 4 passes a finished image path to the presenter, 5 shows the string in obj as a
     * toast, and 6 only hides progress; each of these hides progress first.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4: //拍照后
                    hideProgress();
                    String path = (String) msg.obj;
                    presenter.showSealName(path);
                    break;
                case 5:
                    hideProgress();
                    ToastUtils.show((String) msg.obj);
                    break;
                case 6:
                    hideProgress();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    public void showOperatorRecord(String certId) {
        // The dialog is built with the record id and this fragment's apply type.
        CertOperatorRecordDialog recordDialog = CertOperatorRecordDialog.newInstance(certId, applyType);
        recordDialog.show(getFragmentManager(), logTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the superclass teardown.
        presenter.release();
    }
}
