/*
 * Shows the user's personal signatures in a list and lets them add one, make one the default or
 * delete one. The list is fetched through sealBizHandler into the signatures field, which the
 * adapter shares. Every successful change, and every sub-activity that returns RESULT_OK, reloads
 * it through initData. New signatures come from drawing in SealBoardActivity, or from an album or
 * camera image that is then cropped. sealId holds the current selection: item clicks set it for
 * the menu actions, and the add paths clear it before SealBoardActivity receives it as an extra.
 */
package com.gy.jaltenia.business.mine.personsignature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.mine.bean.PersonalSealBean;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialogWithPic;
import com.gy.jaltenia.photo.CameraHelper;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.zhihu.matisse.Matisse;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class SignatureActivity extends BaseActivity {
    private Context activityContext;
    private CompositeDisposable disposables;
    /**
     * This is the same list instance handed to SignatureAdapter. It is cleared and refilled in
     * place, never replaced, so the adapter always sees the current data.
     */
    private ArrayList<PersonalSealBean> signatures;
    private RecyclerView contentRecycler;
    private TextView addSignatureView;
    private LinearLayout emptyView;
    private SignatureAdapter signatureAdapter;
    /**
     * Id of the signature the menu acts on; it is an empty string when a new signature is being
     * added.
     */
    private String sealId;
    /**
     * These labels must match the literals compared in handleSignMenuChoice, because menu choices
     * are dispatched by their text.
     */
    private String[] chooseOptions;
    private ItemChooseListView signChooseDialog;
    private ItemChooseListView addChooseDialog;
    /**
     * File path the camera writes its picture to; it is read again when the code 2009 result
     * arrives, to crop that file.
     */
    private String cameraImagePath;
    private String pickedImagePath;
    private String signType;
    private CommonAlertDialogWithPic confirmDialog;
    /**
     * Request code for SealBoardActivity; onActivityResult reloads the list when it returns with
     * RESULT_OK.
     */
    private final int sealBoardRequestCode = 1000;
    private final int signRequestCode = 100;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    protected void initViews() {
        activityContext = this;
        signatures = new ArrayList<>();
        disposables = new CompositeDisposable();
        sealBizHandler = new SealBizHandler(this);

        chooseOptions = new String[]{"设为默认", "删除"};
        signChooseDialog = ItemChooseListView.newInstanceWithShow(chooseOptions, true);
        // The labels come from string resources, the same ones handleSignMenuChoice compares
        // against.
        addChooseDialog = ItemChooseListView.newInstanceWithShow(new String[]{getString(R.string.signature_personal_sign_draw),
                getString(R.string.signature_personal_sign_album), getString(R.string.signature_personal_sign_camera)}, true);
    }

    @Override
    protected void initPresenters() {
        contentRecycler = (RecyclerView) findViewById(R.id.content_signature);
        emptyView = (LinearLayout) findViewById(R.id.personal_none_signature);
        addSignatureView = (TextView) findViewById(R.id.tv_add_siganture);
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        signatureAdapter = new SignatureAdapter(this, signatures);
        contentRecycler.setAdapter(signatureAdapter);

        setRightImageResource(R.drawable.icon_add_blue);
        setRightImageTintList(com.jaltenia.library.R.color.theme_blue);
    }

    @Override
    protected void initData() {
        // The progress dialog is hidden in both callbacks, so it does not stay up after a failure.
        progressDialog.show();
        sealBizHandler.getPersonalSeals(tag, new ResultCallback<List<PersonalSealBean>>() {
            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                showError(code, msg);
            }

            @Override
            public void onSuccess(List<PersonalSealBean> data, String msg) {
                progressDialog.hide();
                signatures.clear();
                signatures.addAll(data);
                updateEmptyState();
                // The adapter holds this same list, so it only needs telling.
                signatureAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void initEvent() {
        // Both menus share one handler, which tells the choices apart only by their text, not by
        // position.
        signChooseDialog.setItemSelectListener((msg, position) -> handleSignMenuChoice(msg, position));
        addChooseDialog.setItemSelectListener((msg, position) -> handleSignMenuChoice(msg, position));
        signatureAdapter.setItemClickListener((v, position) -> onSignatureClick(v, position));
        addSignatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any id left by an earlier item click, so SealBoardActivity gets an empty
                // sealId.
                sealId = "";
                addChooseDialog.show(getSupportFragmentManager(), "SignatureActivity");
            }
        });
    }

    /**
     * Drawing sets signType to "PERSONAL", while album and camera set "PERSONALSEAL".
     * Set-as-default ("设为默认") and delete ("删除") act on the sealId stored by onSignatureClick and
     * reload the list on success.
     */
    private void handleSignMenuChoice(String msg, int position) {
        if (TextUtils.equals(msg, getString(R.string.signature_personal_sign_draw))) {
            signType = "PERSONAL";
            startSealBoard();
        } else if (TextUtils.equals(msg, getString(R.string.signature_personal_sign_album))) {
            signType = "PERSONALSEAL";
            CameraHelper.pickImage(SignatureActivity.this);
        } else if (TextUtils.equals(msg, getString(R.string.signature_personal_sign_camera))) {
            signType = "PERSONALSEAL";
            // A fresh path is made for each capture, so the code 2009 result can locate the file
            // to crop.
            cameraImagePath = CameraHelper.newImagePath();
            CameraHelper.captureImage(SignatureActivity.this, cameraImagePath);
        } else if (TextUtils.equals(msg, "设为默认")) {
            sealBizHandler.setPrimarySeal(tag, sealId, new ResultCallback<Boolean>() {
                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.show(msg);
                }

                @Override
                public void onSuccess(Boolean data, String msg) {
                    initData();
                    ToastUtils.show(getString(R.string.create_gesture_confirm_correct));
                }
            });
        } else if (TextUtils.equals(msg, "删除")) {
            // The dialog asks to confirm deleting the signature. It is dismissed only after a
            // successful delete; on failure it stays open and the server message is shown.
            confirmDialog = CommonAlertDialogWithPic.createWithIcon(false, true, "确认删除该签名", "")
                    .setWindowConfig(CommonAlertDialogWithPic.createWindowConfig(50))
                    .setConfirmCallback(new CommonAlertDialogWithPic.ClickCallback() {
                        @Override
                        public void onResult(String msg) {
                            sealBizHandler.deletePersonalSeal(tag, sealId, new ResultCallback<Boolean>() {
                                        @Override
                                        public void onFailure(int code, String msg) {
                                            ToastUtils.show(msg);
                                        }

                                        @Override
                                        public void onSuccess(Boolean data, String msg) {
                                            confirmDialog.dismiss();
                                            initData();
                                            ToastUtils.show(getString(R.string.company_seal_manage_delete_success));
                                        }
                                    });
                        }
                    })
                    .setCancelCallback(new CommonAlertDialogWithPic.ClickCallback() {
                        @Override
                        public void onResult(String msg) {
                            confirmDialog.dismiss();
                        }
                    });
            confirmDialog.show(getSupportFragmentManager(), "commonAlertDialogWithPic");
        }
    }

    private void onSignatureClick(View v, int position) {
        // the first item is the default signature and offers no menu
        if (position == 0) {
            return;
        }
        // Stores the chosen item's id and type so the following menu choice acts on that item.
        PersonalSealBean personalSealBean = signatures.get(position);
        sealId = personalSealBean.id;
        signType = personalSealBean.type;
        signChooseDialog.show(getSupportFragmentManager(), "SignatureActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored in every branch.
        if (resultCode == RESULT_OK) {
            // Crops the file written at cameraImagePath into a newly made pickedImagePath.
            if (requestCode == 2009) {
                pickedImagePath = CameraHelper.newImagePath();
                CameraHelper.cropImage(this, FileUriUtils.getUriFromPath(cameraImagePath), pickedImagePath);
            } else if (requestCode == 2010) {
                List<String> strings = Matisse.obtainPathResult(data);
                // A null or empty selection does nothing; if several images are selected, only the
                // first path is cropped.
                if (strings != null && strings.size() > 0) {
                    pickedImagePath = CameraHelper.newImagePath();
                    CameraHelper.cropImage(this, FileUriUtils.getUriFromPath(strings.get(0)), pickedImagePath);
                }
            } else if (requestCode == signRequestCode || requestCode == sealBoardRequestCode) {
                initData();
            }

        }
    }

    private void startSealBoard() {
        Intent intent = new Intent(activityContext, SealBoardActivity.class);
        intent.putExtra("sealId", sealId);
        startActivityForResult(intent, sealBoardRequestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // both requested permissions must be granted before opening the camera
            if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The path is made only after both grants, so the camera writes to a fresh file.
            cameraImagePath = CameraHelper.newImagePath();
            CameraHelper.openCamera(this, cameraImagePath);
        } else if (requestCode == 1002) {
            // Only the first grant result is checked before the image picker opens.
            if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            CameraHelper.openImagePicker(this);
        }
    }

    /**
     * Code -1 shows the generic server-error string instead of msg; any other code shows the
     * server message as it is.
     */
    private void showError(int code, String msg) {
        if (code == -1) {
            ToastUtils.show(R.string.common_error_server);
        } else {
            ToastUtils.show(msg);
        }
    }

    /**
     * The empty view shows only when there are zero signatures. The add icon is hidden only above
     * five, so six hides it and five still shows it.
     */
    private void updateEmptyState() {
        if (signatures.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (signatures.size() > 5) {
            setRightImageVisible(false);
        } else {
            setRightImageVisible(true);
        }
    }

    @Override
    public void onRightImageClick() {
        // With five or more signatures, for example exactly five, the add is refused with a toast
        // saying at most five may be added. Otherwise a new drawn signature is started with an
        // empty sealId.
        if (signatures != null && signatures.size() > 4) {
            ToastUtils.show("最多只能添加5个签名");
        } else {
            sealId = "";
            signType = "PERSONAL";
            startSealBoard();
        }
    }
}
