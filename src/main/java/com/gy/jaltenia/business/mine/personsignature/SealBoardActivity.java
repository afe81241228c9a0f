/*
 * Lets the user draw a personal signature, choose a pen colour or switch to an image-based editor,
 * and then turns the drawing into a seal on the server. initViews reads the seal, signatory and
 * downgrade type from the launching intent, initPresenters binds the views, initData sets the
 * first pen colour and the seal handler, and initEvent wires the clicks. On confirm, a verifiable
 * signatory's drawing is first checked against the expected name by verifySignatureMatch. A match,
 * or a mismatch the user accepts, goes to submitCertSeal when the intent carries a certificate
 * entry and to uploadPersonalSeal otherwise. The shared mismatched flag ends up as the unsafe mark
 * on the returned seal.
 */
package com.gy.jaltenia.business.mine.personsignature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.photo.CameraHelper;
import com.gy.jaltenia.signaturepad.views.SignaturePad;
import com.gy.jaltenia.signaturepad.views.SignaturePadCache;
import com.gy.jaltenia.ui.activity.cert.CertDbService;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.util.FileUriUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;
import com.zhihu.matisse.Matisse;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SealBoardActivity extends BaseActivity {
    /**
     * Content type of the request body that submitCertSeal posts to the certificate service.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Rebuilt on every showStopDialog call; kept in a field so the button handlers can dismiss it.
     */
    private DialogHelper resignDialog;
    /**
     * Rebuilt on every showContinueDialog call; its buttons either clear the pad or submit the
     * drawing anyway.
     */
    private DialogHelper unidentifiableDialog;
    /**
     * Crop destination for an image picked with request code 2010.
     */
    private String pickedImagePath;
    private RadioGroup colorGroup;
    private SignaturePad signaturePad;
    private LinearLayout drawTipLayout;
    private IconFontView clearButton;
    private IconFontView albumButton;
    private Button confirmButton;
    private String actionType;
    private Seal seal;
    private Signatory signatory;
    /**
     * Copied from the signatory. It decides whether confirm verifies first, whether the tip row
     * shows, and whether the upload and the result carry the replace markers.
     */
    private boolean signatureVerifiable;
    private boolean unsafeSignature;
    /**
     * Set true when the server reports no match and reset on each confirm. It is copied into the
     * result seal as its unsafe mark, so accepting a mismatch through the continue dialog yields
     * an unsafe seal.
     */
    private boolean mismatched;
    private String downgradeType;//签名校验降级类型（STOP：阻断，CONTINUE：继续）
    private String receiverName;
    private LinearLayout tipLayout;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_sign_board;
    }

    /**
     * Returns null when the extra is absent. Presence of this entry is what routes a submit to
     * submitCertSeal instead of uploadPersonalSeal.
     */
    private CertDbEntity getCertFromIntent() {
        return (CertDbEntity) getIntent().getSerializableExtra("INTENT_EXTRA_CERT_ENTRY");
    }

    @Override
    protected void initViews() {

        seal = (Seal) getIntent().getSerializableExtra("seal");
        signatory = (Signatory) getIntent().getSerializableExtra("currentSignatory");
        actionType = getIntent().getStringExtra("type");
        downgradeType = getIntent().getStringExtra("signatureDowngradeType");
        // With no signatory both flags stay false, so verifySignatureMatch, which dereferences
        // signatory, is never reached from confirm.
        if (signatory != null) {
            receiverName = signatory.getReceiverName();
            signatureVerifiable = signatory.isSignatureVerifiable();
            unsafeSignature = signatory.isUnsafeSignature();
        }
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarAlpha(this, 0.0F);
        StatusBarUtils.setDarkStatusBarText(this, true);
        clearButton = (IconFontView) findViewById(R.id.iv_clear);
        albumButton = (IconFontView) findViewById(R.id.iv_album);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        colorGroup = (RadioGroup) findViewById(R.id.rg_color);
        drawTipLayout = (LinearLayout) findViewById(R.id.ll_draw_tip);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        // The verification tip row is shown only for signatories whose signature is checked.
        if (signatureVerifiable) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCameraStorageDenied(String[] permissions) {
        // An empty array returns early, which keeps permissions[0] below in range.
        if (permissions.length == 0) {
            return;
        }
        // The camera permission dialog appears only when the system says no rationale should be
        // shown; otherwise nothing happens here.
        boolean rationale = shouldShowRequestPermissionRationale(permissions[0]);
        if (!rationale) {
            CameraHelper.showCameraPermissionDialog(this);
        }
    }

    @Override
    protected void onStorageGranted() {
        CameraHelper.openImagePicker(this);
    }

    @Override
    protected void onPermission10105Result(String[] permissions, int[] grantResults) {
        super.onPermission10105Result(permissions, grantResults);
    }

    /**
     * Sends the transparent drawing as base64 together with the expected name. COMPANY and
     * CORPORATE signatories are checked against the recipient name and every other type against
     * the tenant name. The seal parameter is not read; the call goes out with an empty tag.
     */
    public void verifySignatureMatch(Seal seal) {

        Bitmap bitmap = signaturePad.getTransparentSignatureBitmap();
        JSONObject jsonObject = new JSONObject();
        try {
            if (TextUtils.equals(signatory.getType(), "COMPANY") || TextUtils.equals(signatory.getType(), "CORPORATE")) {
                jsonObject.put("value", signatory.getRecipientName());
            } else {
                jsonObject.put("value", signatory.getTenantName());
            }

            jsonObject.put("imgBase64", ImageUtils.bitmapToBase64(bitmap));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        progressDialog.show();
        // Created on first use and then reused for later attempts.
        if (contractBizHandler == null)
            contractBizHandler = new ContractBizHandler(context);

        contractBizHandler.validateSealSignature("", jsonObject, new ResultCallback<Seal>() {
            @Override
            public void onFailure(int errorCode, String message) {
                progressDialog.hide();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(Seal result, String reqId) {
                progressDialog.hide();

                // A match continues exactly like an unverified confirm. A mismatch opens the
                // dialog chosen by downgradeType; any other value, including null, opens no
                // dialog, so the user simply stays on the board.
                if (result.getIsMatch()) {
                    mismatched = false;
                    if (hasCertEntry()) {
                        submitCertSeal();
                    } else {
                        // Shown here because uploadPersonalSeal does not show progress itself,
                        // while submitCertSeal does.
                        progressDialog.show();
                        uploadPersonalSeal();
                    }
                } else {
                    mismatched = true;
                    if (TextUtils.equals(downgradeType, "CONTINUE"))
                        showContinueDialog(result.getActualVal(), result);
                    else if (TextUtils.equals(downgradeType, "STOP"))
                        showStopDialog(result.getActualVal(), result);
                }
            }
        });
    }

    /**
     * Builds the mismatch dialog that still allows submitting. The title names the expected signer
     * using the same COMPANY/CORPORATE rule as verification. OK clears the pad for another try,
     * and Cancel submits the mismatched drawing.
     */
    private void showUnidentifiableDialog(String actualVal) {
        unidentifiableDialog = new DialogHelper();
        unidentifiableDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog alertDialog) {
                TextView tv_dialog_title = (TextView) alertDialog.getWindow().findViewById(R.id.tv_dialog_title);

                if (TextUtils.equals(signatory.getType(), "COMPANY") || TextUtils.equals(signatory.getType(), "CORPORATE")) {
                    tv_dialog_title.setText(context.getString(R.string.dialog_note_nopass_tip, signatory.getRecipientName()));
                } else {
                    tv_dialog_title.setText(context.getString(R.string.dialog_note_nopass_tip, signatory.getTenantName()));
                }

                alertDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener((view) -> onOkClick(view));
                alertDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener((view) -> onCancelClick(view));
            }

            @Override
            public void onDismissed(AlertDialog alertDialog) {

            }

            private void onOkClick(View view) {
                if (unidentifiableDialog != null) {
                    unidentifiableDialog.dismiss();
                    signaturePad.clear();
                }
            }

            private void onCancelClick(View view) {
                if (unidentifiableDialog != null) {
                    unidentifiableDialog.dismiss();

                    // mismatched is still true here, so a personal seal created on this path is
                    // returned marked unsafe.
                    if (hasCertEntry()) {
                        submitCertSeal();
                    } else {
                        progressDialog.show();
                        uploadPersonalSeal();
                    }

                    // Clearing after the submit call is fine because both submit methods read the
                    // pad's bitmap synchronously before their network call.
                    signaturePad.clear();
                }
            }
        });
    }

    /**
     * Builds the mismatch dialog that blocks submission. Both buttons dismiss it, and only re-sign
     * also clears the pad, so no path from it uploads the drawing.
     */
    private void showResignDialog(String actualVal, Seal result) {
        resignDialog = new DialogHelper();
        resignDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog alertDialog) {
                TextView tv_dialog_title = (TextView) alertDialog.getWindow().findViewById(R.id.tv_dialog_title);

                if (TextUtils.equals(signatory.getType(), "COMPANY") || TextUtils.equals(signatory.getType(), "CORPORATE")) {
                    tv_dialog_title.setText(context.getString(R.string.dialog_note_nopass_tip, signatory.getRecipientName()));
                } else {
                    tv_dialog_title.setText(context.getString(R.string.dialog_note_nopass_tip, signatory.getTenantName()));
                }

                alertDialog.getWindow().findViewById(R.id.tv_resign).setOnClickListener((view) -> onResignClick(view));
                alertDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener((view) -> onCancelClick(view));

            }

            @Override
            public void onDismissed(AlertDialog alertDialog) {

            }

            private void onCancelClick(View view) {
                if (resignDialog != null) {
                    resignDialog.dismiss();
                }
            }


            private void onResignClick(View view) {
                if (resignDialog != null) {
                    resignDialog.dismiss();
                    signaturePad.clear();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Applies whichever colour radio button is checked in the layout, so the pen matches the
        // selection before any change event fires.
        applySelectedColor();
        // Used only by uploadPersonalSeal.
        sealBizHandler = new SealBizHandler(this);

        progressDialog.setMessage(getString(R.string.common_progress_msg));
    }

    private void applySelectedColor() {
        applyPenColor(colorGroup.getCheckedRadioButtonId());
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.float_btn_close).setOnClickListener((view) -> onCloseClick(view));
        confirmButton.setOnClickListener((view) -> onConfirmClick(view));
        clearButton.setOnClickListener((view) -> onClearClick(view));
        albumButton.setOnClickListener((view) -> onAlbumClick(view));

        // The clear and confirm buttons are enabled only between a stroke and a clear, and the
        // drawing hint is shown only while the pad is empty.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                clearButton.setEnabled(true);
                confirmButton.setEnabled(true);
                drawTipLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClear() {
                clearButton.setEnabled(false);
                confirmButton.setEnabled(false);
                drawTipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartSigning() {

            }
        });

        colorGroup.setOnCheckedChangeListener((group, checkedId) -> onColorChecked(group, checkedId));
    }

    private void onColorChecked(RadioGroup radioGroup, int checkId) {
        applyPenColor(checkId);
    }

    /**
     * Blue maps to the library's primary colour and red to a fixed hex value. Any other id,
     * including -1 from getCheckedRadioButtonId when nothing is checked, leaves the default black.
     */
    private void applyPenColor(int checkedId) {
        int color = Color.BLACK;
        switch (checkedId) {
            case R.id.rb_blue:
                color = getResources().getColor(com.jaltenia.library.R.color.color_primary);
                break;
            case R.id.rb_red:
                color = Color.parseColor("#CB2836");
                break;
        }

        signaturePad.setPenColor(color);
    }

    private void onAlbumClick(View view) {
        launchSignatureEdit();
    }

    /**
     * Reuses the launching intent, so its extras, such as the certificate entry, travel to the
     * editor. Only type is overwritten, and the seal, signatory and downgrade type are put again
     * explicitly. The editor's answer comes back with request code 1.
     */
    private void launchSignatureEdit() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(SealBoardActivity.this, SignatureEditActivityNew.class);
        intent.putExtra("INTENT_EXTRA", "");
        intent.putExtra("type", "sealSignatureValidate");
        intent.putExtra("seal", seal);
        intent.putExtra("currentSignatory", signatory);
        intent.putExtra("signatureDowngradeType", downgradeType);
        startActivityForResult(intent, 1);
    }

    private void onClearClick(View view) {
        signaturePad.clear();
    }

    private void onConfirmClick(View view) {
        // Clears any mismatch left over from an earlier attempt before this one is judged.
        mismatched = false;
        if (signatureVerifiable) {
            verifySignatureMatch(seal);
        } else {
            if (hasCertEntry()) {
                submitCertSeal();
            } else {
                progressDialog.show();
                uploadPersonalSeal();
            }
        }
    }

    private boolean hasCertEntry() {
        return getCertFromIntent() != null;
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Replaces the seal image of the stored certificate entry. The request sends fixed width 20
     * and height 10, the entry's public-key digest, and its current file key as the one being
     * replaced. On code 0 the entry gets the new file key, the local certificate store is updated
     * and the screen closes without setting a result. Any other code shows the server message and
     * the user stays.
     */
    private void submitCertSeal() {
        progressDialog.show();
        CertDbEntity certEntry = getCertFromIntent();

        // The drawing is scaled to the personal signature size given by the dimension resources
        // before encoding.
        Bitmap bitmap = ImageUtils.scaleBitmap(signaturePad.getTransparentSignatureBitmap(),
                getResources().getDimension(R.dimen.personal_sign_width),
                getResources().getDimension(R.dimen.personal_sign_height));

        JSONObject params = new JSONObject();
        try {
            params.put("type", "PERSONAL");
            params.put("width", "20");
            params.put("height", "10");
            params.put("pubDigest", certEntry.getPubDigest());
            params.put("replacedSealKey", certEntry.getFileKey());
            params.put("seal", ImageUtils.bitmapToBase64(bitmap));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, params.toString());
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).uploadSeal(body), new RxObservableListener<BaseResponse<AutoSealResult>>(null) {
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                progressDialog.hide();
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onNext(BaseResponse<AutoSealResult> result) {
                progressDialog.hide();
                if (result.code == 0) {
                    String fileKey = result.result.getFileKey();
                    certEntry.setFileKey(fileKey);
                    new CertDbService().update(certEntry);
                    finish();
                } else {
                    ToastUtils.show(result.message);
                }
            }
        });
    }

    /**
     * 保存到本地，并将图片上传给服务器存储
     */
    private void uploadPersonalSeal() {
        // The same scaled bitmap is uploaded here and saved locally in onSuccess.
        Bitmap bitmap = ImageUtils.scaleBitmap(signaturePad.getTransparentSignatureBitmap(),
                getResources().getDimension(R.dimen.personal_sign_width),
                getResources().getDimension(R.dimen.personal_sign_height));

        JSONObject params = new JSONObject();
        try {
            params.put("sealType", "PERSONAL");
            params.put("imgBase64", ImageUtils.bitmapToBase64(bitmap));
            // The existing seal's id is attached only for verified signatories whose seal has an
            // id. The same condition sets EXTRA_INTENT_REPLACESEAL in the result below.
            if (signatureVerifiable && seal != null && !TextUtils.isEmpty(seal.getId())) {
                params.put("sealId", seal.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sealBizHandler.createPersonalSeal(tag, params, new ResultCallback<Seal>() {
            @Override
            public void onFailure(int errorCode, String message) {
                progressDialog.hide();
                // Error code -1 gets the generic server-error text instead of the handler's
                // message.
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(Seal result, String reqId) {
                progressDialog.hide();
                // One file per user id. For example, user id 42 gives imageDir followed by
                // /42.png.
                String path = ImageUtils.imageDir + "/" + PrefUtils.getUserId(getApplicationContext()) + ".png";

                LogUtils2.logVerboseTagged("SealBoard", "文件保存路径为：" + path);
                // 将这张图片存储起来
                boolean result_succeed = ImageUtils.saveBitmap(bitmap,
                        path, Bitmap.CompressFormat.PNG);
                // If the local save fails, no result is set and the activity stays open with
                // progress already hidden.
                if (result_succeed) {
                    Intent intent = new Intent();
                    result.setUnsafe(mismatched);
                    intent.putExtra("seal", result);
                    if (signatureVerifiable && seal != null && !TextUtils.isEmpty(seal.getId())) {
                        intent.putExtra("EXTRA_INTENT_REPLACESEAL", true);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * The layout passed here provides the tv_ok and tv_cancel views that the unidentifiable
     * dialog's callback looks up.
     */
    public void showContinueDialog(String actualVal, Seal result) {
        showUnidentifiableDialog(actualVal);
        unidentifiableDialog.showWithLayoutAndGravity(this, R.layout.view_note_unidentifiable_dialog, Gravity.CENTER);
    }

    /**
     * The layout passed here provides the tv_resign and tv_cancel views that the resign dialog's
     * callback looks up.
     */
    public void showStopDialog(String actualVal, Seal result) {
        showResignDialog(actualVal, result);
        resignDialog.showWithLayoutAndGravity(this, R.layout.view_note_vf_nopass_dialog, Gravity.CENTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, and each of codes 1 and 2 ends with RESULT_OK and
        // finish even when data is null, in which case the caller gets an intent without a seal.
        if (resultCode == RESULT_OK) {
            // Result from the signature editor started by launchSignatureEdit. The edited seal is
            // passed straight through, without applying the mismatched flag.
            if (requestCode == 1) {
                Intent intent = new Intent();
                if (data != null) {
                    intent.putExtra("seal", (Seal) data.getSerializableExtra("seal"));
                    if (signatureVerifiable) {
                        if (seal != null && !TextUtils.isEmpty(seal.getId())) {
                            intent.putExtra("EXTRA_INTENT_REPLACESEAL", true);
                        }
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 2) {
                Intent intent = new Intent();
                if (data != null) {
                    Seal sealData = (Seal) data.getSerializableExtra("seal");
                    sealData.setUnsafe(mismatched);
                    intent.putExtra("seal", sealData);
                    if (signatureVerifiable) {
                        if (seal != null && !TextUtils.isEmpty(seal.getId())) {
                            intent.putExtra("EXTRA_INTENT_REPLACESEAL", true);
                        }
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 2010) {
                List<String> imagePath = Matisse.obtainPathResult(data);
                if (imagePath != null && imagePath.size() > 0) {
                    pickedImagePath = CameraHelper.newImagePath();
                    CameraHelper.cropImage(this, FileUriUtils.getUriFromPath(imagePath.get(0)), pickedImagePath);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared signature pad cache once this screen is destroyed.
        SignaturePadCache.clear();
    }
}
