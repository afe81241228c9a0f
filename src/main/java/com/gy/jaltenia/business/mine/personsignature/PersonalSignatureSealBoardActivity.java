/*
 * Collects a handwritten signature one character of the signatory's name at a time, has a server
 * check each character, and at the end either uploads a personal seal for a certificate entry or
 * submits all character images as a personal seal. initViews reads the intent extras and picks the
 * name, initPresenters binds the views and shows the first character, and initEvent routes the
 * confirm and next buttons into signSingleChar. signSingleChar stores the pad image in singleSeals
 * under currentIndex, calls the validation service, and either advances currentIndex or opens a
 * dialog chosen by signatureDowngradeType. currentIndex, currentChar, nameLength and singleSeals
 * are shared by the button handlers, the validation callback and the dialogs, so initViews must
 * run before refreshCurrentChar reads them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.SingleSeal;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.photo.CameraHelper;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.signaturepad.views.SignaturePad;
import com.gy.jaltenia.signaturepad.views.SignaturePadCache;
import com.gy.jaltenia.ui.activity.cert.CertDbService;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单字签名并验证
 */
public class PersonalSignatureSealBoardActivity extends BaseActivity {

    private SignaturePad signaturePad;
    private Seal seal;
    private Signatory signatory;
    private String type;
    private String signatoryName;
    /**
     * Per-character images keyed by the character's index in the name; re-signing a character
     * overwrites its entry, and the validation callback then sets its verified flag for
     * submitSealImages to read.
     */
    HashMap<Integer, SingleSeal> singleSeals = new HashMap<>();
    /**
     * Character now being signed, kept equal to signatoryName.charAt(currentIndex) by
     * refreshCurrentChar; it stays '\0' when the name is empty.
     */
    private char currentChar;
    /**
     * Zero when there is no signatory or the name is empty, which makes refreshCurrentChar do
     * nothing.
     */
    private int nameLength;
    private int currentIndex;
    private RelativeLayout closeButton;
    private Button confirmButton, nextButton, lastButton;
    // 签章值验证不通过NOTE框
    private DialogHelper verifyFailDialog;
    // 签章不可识别框
    private DialogHelper unidentifiableDialog;
    private TextView tipText;
    private RelativeLayout tipLayout;
    /**
     * Content type of the JSON body built in uploadPersonalSeal.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set to true when the server reports that the last checked character did not match, and back
     * to false on a match.
     */
    private boolean signatureMismatch;
    // 签名验证不通过时显示的文案（CONTINUE：显示验证不通过，可跳过继续；STOP：显示不可识别，需重新签名）
    private String signatureDowngradeType;
    // 当前用户是否签名可信
    private boolean signatureVerifiable;
    // 当前签章是否是不安全签名
    private boolean unsafeSignature;

    /**
     * Read from the intent on each call; a non-null entry means the board was opened to replace a
     * certificate's seal, which is how hasCertEntry chooses uploadPersonalSeal over
     * submitSealImages.
     */
    private CertDbEntity getCertEntry() {
        return (CertDbEntity) getIntent().getSerializableExtra("INTENT_EXTRA_CERT_ENTRY");
    }

    @Override
    protected void onCameraStorageDenied(String[] permissions) {
        // An empty result array means there is nothing to inspect, so no dialog is shown.
        if (permissions.length == 0) {
            return;
        }

        // Only the first permission is checked; shouldShowRequestPermissionRationale returns false
        // once the user has declined with "don't ask again", and then the app's own camera
        // permission dialog is shown instead.
        boolean showRationalePermission = shouldShowRequestPermissionRationale(permissions[0]);
        if (!showRationalePermission) {
            CameraHelper.showCameraPermissionDialog(PersonalSignatureSealBoardActivity.this);
        }
    }

    @Override
    protected void onStorageGranted() {
        CameraHelper.openImagePicker(this);
    }

    @Override
    protected void initViews() {
        seal = (Seal) getIntent().getSerializableExtra("seal");
        signatory = (Signatory) getIntent().getSerializableExtra("currentSignatory");
        type = getIntent().getStringExtra("type");
        signatureDowngradeType = getIntent().getStringExtra("signatureDowngradeType");
        if (signatory != null) {
            signatoryName = signatory.getTenantName();
            // Company and corporate signatories sign with the recipient name; every other type
            // signs with the tenant name.
            if (TextUtils.equals(signatory.getType(), "COMPANY") || TextUtils.equals(signatory.getType(), "CORPORATE")) {
                signatoryName = signatory.getRecipientName();
            } else {
                signatoryName = signatory.getTenantName();
            }
            signatureVerifiable = signatory.isSignatureVerifiable();
            unsafeSignature = signatory.isUnsafeSignature();
            // Example: a name "AB" gives nameLength 2, currentIndex 0 and currentChar 'A'.
            if (!TextUtils.isEmpty(signatoryName) && signatoryName.length() > 0) {
                nameLength = signatoryName.length();
                currentChar = signatoryName.charAt(currentIndex = 0);
            }
        }
    }

    @Override
    protected void initPresenters() {
        closeButton = (RelativeLayout) findViewById(R.id.float_btn_close);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipLayout = (RelativeLayout) findViewById(R.id.ll_tip);
        nextButton = (Button) findViewById(R.id.btn_next);
        lastButton = (Button) findViewById(R.id.btn_last);  // 返回上一个字的按钮
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        /*draw text*/
        if (nameLength > 0) {
            // refreshCurrentChar on the next line sets the same title again and also sets which
            // buttons are visible.
            tipText.setText(getString(R.string.personal_board_title, signatoryName, currentChar));
        }
        refreshCurrentChar();
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_personal_sign_board;
    }

    @Override
    protected void initData() {
        // Color.BLACK is passed as an id, so the switch in setPenColorById compares it with the
        // two radio-button ids and otherwise falls to the default black.
        initPenColor();
        sealBizHandler = new SealBizHandler(this);
        progressDialog.setMessage(getString(R.string.common_progress_msg));
    }

    @Override
    protected void initEvent() {
        /* sign single char */
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm and next share one handler; whether the board advances or finishes is
                // decided only after the server verdict in signSingleChar.
                signSingleChar(seal, currentChar);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signSingleChar(seal, currentChar);
            }
        });
        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous character's stored image stays in singleSeals until it is signed
                // again; the back button is hidden at index 0 by refreshCurrentChar, which keeps
                // the index from going below zero.
                signaturePad.clear();
                currentIndex--;
                refreshCurrentChar();
            }
        });
        /* close-btn */
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });
        // Close and confirm are disabled when a stroke starts and enabled again once the pad
        // reports a finished signature or a clear; next and back are not touched here.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            // 书写过程中禁用关闭和确认按钮
            @Override
            public void onSigned() {
                closeButton.setEnabled(true);
                confirmButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                closeButton.setEnabled(true);
                confirmButton.setEnabled(true);
            }

            @Override
            public void onStartSigning() {
                closeButton.setEnabled(false);
                confirmButton.setEnabled(false);
            }
        });
    }

    /*初始化笔颜色*/
    private void initPenColor() {
        int color = Color.BLACK;
        setPenColorById(color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 1 is handled by passing through any "seal" extra from the returned intent
        // as this activity's own result, then finishing.
        if (requestCode == 1) {
            Intent intent = new Intent();
            if (data != null) {
                Seal seal = (Seal) data.getSerializableExtra("seal");
                intent.putExtra("seal", seal);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear cache
        SignaturePadCache.clear();
    }

    private void onCloseClick(View view) {
        // Closing only wipes the pad; the activity stays open and currentIndex is unchanged.
        signaturePad.clear();
    }

    /**
     * 根据ID设置现在的笔颜色。
     */
    private void setPenColorById(int id) {
        int color = Color.BLACK;
        // Blue takes the library's primary color and red a fixed hex value; any other id gives
        // black.
        switch (id) {
            case R.id.rb_blue:
                color = getResources().getColor(com.jaltenia.library.R.color.color_primary);
                break;
            case R.id.rb_red:
                color = Color.parseColor("#CB2836");
                break;
            default:
                color = Color.BLACK;
                break;
        }

        signaturePad.setPenColor(color);
    }

    /**
     * 上传个人印章
     */
    private void uploadPersonalSeal() {
        // Called only when hasCertEntry is true, so certEntry is non-null here; the image is
        // whatever the pad holds at the moment of the call, scaled to the personal sign
        // dimensions.
        progressDialog.show();
        final CertDbEntity certEntry = getCertEntry();
        Bitmap signatureBitmap = ImageUtils.scaleBitmap(signaturePad.getTransparentSignatureBitmap(),
                getResources().getDimension(R.dimen.personal_sign_width), getResources().getDimension(R.dimen.personal_sign_height));
        JSONObject jsonObject = new JSONObject();
        try {
            // The seal's width and height are sent as the strings "20" and "10", alongside the
            // certificate's pub digest and the file key of the seal being replaced.
            jsonObject.put("type", "PERSONAL");
            jsonObject.put("width", "20");
            jsonObject.put("height", "10");
            // 上传印章参数 pubDigest和replacedSealkey
            jsonObject.put("pubDigest", certEntry.getPubDigest());
            jsonObject.put("replacedSealKey", certEntry.getFileKey());
            String imgBase64 = ImageUtils.bitmapToBase64(signatureBitmap);
            jsonObject.put("seal", imgBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
        // The listener is built with a null argument; both network errors and non-zero response
        // codes end in a toast with the dialog hidden.
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).uploadSeal(requestBody),
                new RxObservableListener<BaseResponse<AutoSealResult>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable error) {
                        progressDialog.hide();
                        ToastUtils.show(error.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<AutoSealResult> response) {
                        progressDialog.hide();
                        // On code 0 the new file key is written into the cert entry and saved
                        // through CertDbService before finishing; no activity result is set on
                        // this path.
                        if (response.code == 0) {
                            // 上传成功，更新本地数据库
                            String fileKey = response.result.getFileKey();
                            certEntry.setFileKey(fileKey);
                            CertDbService certDbService = new CertDbService();
                            certDbService.update(certEntry);
                            finish();
                        } else {
                            ToastUtils.show(response.message);
                        }
                    }
                });
    }

    /**
     * 校验当前字的签名：
     * 1. 校验通过且不是最后一个字，进入下一个字
     * 2. 校验通过且是最后一个字，向服务端提交单字印章或个人印章
     * 3. 校验不通过，按signatureDowngradeType弹出提示框
     */
    public void signSingleChar(Seal seal, char nameChar) {
        // 这里需要上传参数
        Bitmap signatureBitmap = ImageUtils.scaleBitmap(signaturePad.getTransparentSignatureBitmap(),
                getResources().getDimension(R.dimen.personal_sign_width), getResources().getDimension(R.dimen.personal_sign_height));
        // The "value" field carries the expected character and "imgBase64" the drawing; the same
        // base64 text is kept in singleSeals so that submitSealImages can send every character
        // later.
        SingleSeal singleSeal;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", String.valueOf(nameChar));
            jsonObject.put("imgBase64", ImageUtils.bitmapToBase64(signatureBitmap));
            singleSeal = new SingleSeal();
            singleSeal.setImageBase64(ImageUtils.bitmapToBase64(signatureBitmap));
            // Stored before the request, so even a failed or rejected check leaves an entry for
            // this index, marked unverified in the callback.
            singleSeals.put(currentIndex, singleSeal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        // Created lazily on the first check and reused for later characters.
        if (contractBizHandler == null) {
            contractBizHandler = new ContractBizHandler(context);
        }
        contractBizHandler.validateSealSignature("", jsonObject, new ResultCallback<Seal>() {
            @Override
            public void onSuccess(Seal successEntry, String message) {
                progressDialog.hide();
                // The callback reads currentIndex at the time of the reply, so the verified flag
                // lands on the character that was just sent as long as the index has not moved in
                // between.
                if (successEntry.getIsMatch()) {
                    // 每签完一个字，去看当前是否已经签完了
                    signatureMismatch = false;
                    singleSeals.get(currentIndex).setVerified(true);
                    // Example: for "ABC" a match at index 2 gives 2 + 1 == 3, so the last
                    // character is done and the seal is uploaded or submitted; at index 0 or 1 the
                    // pad is cleared and the index moves on.
                    if (currentIndex + 1 == nameLength) {
                        // 是否是个人中心上传印章操作
                        if (hasCertEntry()) {
                            uploadPersonalSeal();
                        } else {
                            progressDialog.show();
                            submitSealImages();
                        }
                    } else {
                        // clear and refresh orin-position
                        signaturePad.clear();
                        currentIndex++;
                    }
                    // On the final character the index does not change, so this only redraws the
                    // same title and buttons.
                    refreshCurrentChar();
                } else {
                    // The server's actual reading of the drawing is shown in the dialog; any
                    // downgrade type other than CONTINUE or STOP opens no dialog, and the user
                    // stays on the same character.
                    signatureMismatch = true;
                    singleSeals.get(currentIndex).setVerified(false);
                    if (TextUtils.equals(signatureDowngradeType, "CONTINUE")) {
                        showContinueDialog(successEntry.getActualVal(), successEntry);
                    } else if (TextUtils.equals(signatureDowngradeType, "STOP")) {
                        showStopDialog(successEntry.getActualVal(), successEntry);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A transport or server failure also marks the character unverified, and the toast
                // appears only when there is a message.
                singleSeals.get(currentIndex).setVerified(false);
                progressDialog.hide();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(errorMessage);
                }
            }
        });
    }

    /**
     * 所有文字都签名结束后，向服务端提交签名或者印章时调用的方法, 作为base64上传至服务端
     */
    private void submitSealImages() {
        // The image taken here is the pad as it is now, which is saved locally as the user's PNG
        // once the server call succeeds; the upload itself sends the stored per-character images.
        final Bitmap finalSignatureBitmap = ImageUtils.scaleBitmap(signaturePad.getTransparentSignatureBitmap(),
                getResources().getDimension(R.dimen.personal_sign_width), getResources().getDimension(R.dimen.personal_sign_height));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sealType", "PERSONAL");
            String finalBase64Str = "";
            boolean isFinalVerified = true;
            // The images are joined in index order with "-" between them, and verified stays true
            // only if every stored character passed; e.g. "AB" with A verified and B accepted
            // through the continue dialog sends "imgA-imgB" with verified false.
            for (int i = 0; i < nameLength; i++) {
                SingleSeal ss = singleSeals.get(i);
                if (ss != null) {
                    String base64Str = ss.getImageBase64();
                    boolean isVerified = ss.isVerified();
                    if (!isVerified) {
                        isFinalVerified = false;
                    }
                    if (i == nameLength - 1) {
                        finalBase64Str += base64Str;
                    } else {
                        finalBase64Str += base64Str + "-";
                    }
                }
            }
            jsonObject.put("verified", isFinalVerified);
            jsonObject.put("imgBase64", finalBase64Str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached from a match or a continue on the last character, both of which show the
        // progress dialog before calling.
        sealBizHandler.createPersonalSeal(tag, jsonObject, new ResultCallback<Seal>() {
            @Override
            public void onSuccess(Seal resultData, String message) {
                progressDialog.hide();
                String basePath = ImageUtils.STORAGE_DIR + "/" + PrefUtils.getUserId(getApplicationContext()) + ".png";
                LogUtils2.logVerboseTagged("devtag", "文件保存路径为：" + basePath);
                // The result intent is set and the activity finished only when the PNG was
                // written; the contact-changed broadcast follows the finish call.
                if (ImageUtils.saveBitmap(finalSignatureBitmap, basePath, Bitmap.CompressFormat.PNG)) {
                    ToastUtils.show("上传签名成功");
                    Intent intent = new Intent();
                    intent.putExtra("seal", resultData);
                    setResult(RESULT_OK, intent);
                    // 结束当前打开的页面
                    finish();
                    sendContactChangedBroadcast();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                progressDialog.hide();
                // Error code -1 shows the generic server error string instead of the message
                // passed with the failure.
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(errorMessage);
                }
            }
        });
    }

    private boolean hasCertEntry() {
        return getCertEntry() != null;
    }

    /**
     * Button layout by position, e.g. for a three-letter name: index 0 shows next only, index 1
     * back and next, index 2 back and confirm; a one-letter name shows confirm only.
     */
    public void refreshCurrentChar() {
        if (nameLength > 0) {
            currentChar = signatoryName.charAt(currentIndex);
            tipText.setText(getString(R.string.personal_board_title, signatoryName, currentChar));
            if (currentIndex == 0) {
                if (nameLength == 1) {
                    lastButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    lastButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                }
            } else if (currentIndex == nameLength - 1) {
                lastButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                lastButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used for the STOP downgrade: its single button only dismisses and clears the pad, so the
     * same character must be signed again before the board can advance.
     */
    private void showUnidentifiableDialog(final String content) {
        unidentifiableDialog = new DialogHelper();
        unidentifiableDialog.setCallback(new DialogCallback() {
            private void onConfirmClick(View view) {
                if (unidentifiableDialog != null) {
                    unidentifiableDialog.dismiss();
                    signaturePad.clear();
                }
            }

            @Override
            public void onShown(AlertDialog dialog) {
                TextView tv = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_title);
                tv.setText(context.getString(R.string.dialog_note_nopass_tip_single, content, currentChar));
                dialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(view -> onConfirmClick(view));
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }
        });
    }

    /**
     * Used for the CONTINUE downgrade: the continue button accepts the unverified character (its
     * flag stays false in singleSeals) and advances or finishes, while the re-sign button clears
     * the pad for another try.
     */
    private void showVerifyFailDialog(final String content) {
        verifyFailDialog = new DialogHelper();
        verifyFailDialog.setCallback(new DialogCallback() {
            private void onContinueClick(View view) {
                if (verifyFailDialog != null) {
                    verifyFailDialog.dismiss();
                    // This repeats the last-character branch of the match path in signSingleChar,
                    // so an accepted mismatch ends in the same upload or submit.
                    if (currentIndex + 1 == nameLength) {
                        // 是否是个人中心上传印章操作
                        if (hasCertEntry()) {
                            uploadPersonalSeal();
                        } else {
                            progressDialog.show();
                            submitSealImages();
                        }
                    } else {
                        currentIndex++;
                        // clear and refresh orin-position
                        signaturePad.clear();
                        refreshCurrentChar();
                    }
                }
            }

            private void onResignClick(View view) {
                if (verifyFailDialog != null) {
                    verifyFailDialog.dismiss();
                    signaturePad.clear();
                }
            }

            @Override
            public void onShown(AlertDialog dialog) {
                TextView tv = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_title);
                TextView cancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
                cancel.setText(getString(R.string.dialog_note_nopass_continue));
                // On the last character the continue button is relabeled as complete, because
                // pressing it submits the seal.
                if (currentIndex + 1 == nameLength) {
                    cancel.setText(getString(R.string.common_complete));
                }
                tv.setText(context.getString(R.string.dialog_note_nopass_tip_single, content, currentChar));
                dialog.getWindow().findViewById(R.id.tv_resign).setOnClickListener(view -> onResignClick(view));
                cancel.setOnClickListener(view -> onContinueClick(view));
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }
        });
    }

    /**
     * The dialog must be built first, since the show call on the next line uses the field that
     * showUnidentifiableDialog assigns.
     */
    public void showStopDialog(String actualVal, Seal resultEntry) {
        showUnidentifiableDialog(actualVal);
        unidentifiableDialog.showWithLayoutAndGravity(this, R.layout.view_note_unidentifiable_dialog, Gravity.CENTER);
    }

    /**
     * 验签不通过需要continue/resign
     */
    public void showContinueDialog(String actualVal, Seal resultEntry) {
        // showVerifyFailDialog assigns verifyFailDialog before it is shown, and each call replaces
        // the previous helper.
        showVerifyFailDialog(actualVal);
        verifyFailDialog.showWithLayoutAndGravity(this, R.layout.view_note_vf_nopass_dialog, Gravity.CENTER);
    }

    @Override
    protected void onPermission10105Result(String[] permissions, int[] grantResults) {
        // Delegates to the base class without any handling of its own.
        super.onPermission10105Result(permissions, grantResults);
    }
}
