/*
 * Lets the user load an image from the album or camera, crop it to a fixed aspect ratio taken from
 * a seal length and width in millimetres, and save the result as a personal seal image. Pressing
 * save crops the image, then sends it to the server in one of three ways: a name check first if
 * the signatory is verifiable, a replacement of the seal of a certificate passed in the intent, or
 * creation of a new personal seal. The busy flag blocks a second save while one is running, and
 * sealUnsafe carries the outcome of the name check into the seal that is returned through
 * setResult. KeyboardWatcher reports when the soft keyboard closes, and the typed size is then
 * applied to the crop frame.
 */
package com.gy.jaltenia.business.mine.personsignature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.filter.adjust.FilterAdjuster;
import com.gy.jaltenia.filter.adjust.FilterFactory;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.imagecrop.callback.CropCallback;
import com.gy.jaltenia.frame.widget.imagecrop.view.GestureCropImageView;
import com.gy.jaltenia.frame.widget.imagecrop.view.OverlayView;
import com.gy.jaltenia.frame.widget.imagecrop.view.TransformImageView;
import com.gy.jaltenia.frame.widget.imagecrop.view.UCropView;
import com.gy.jaltenia.frame.widget.photoview.PhotoView;
import com.gy.jaltenia.imageproc.ImageProcessor;
import com.gy.jaltenia.photo.CameraHelper;
import com.gy.jaltenia.ui.activity.cert.CertDbService;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 图片裁剪界面
 */
public class SignatureEditActivityNew extends BaseActivity implements TransformImageView.TransformImageListener {

    /**
     * Content type of the JSON body that replaceCertSeal builds by hand and posts through
     * CertService.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Format passed to cropAndSaveImage, together with compressQuality 100, when the crop is
     * written to the output file.
     */
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private String imagePath;
    private IconFontView changeButton;
    private SeekBar seekBar;
    /**
     * Overwritten by applyAspectRatio with the entered sizes truncated to int, so 12.7 by 5.5 is
     * stored as 12 and 5.
     */
    private int[] defaultSizeMm = new int[]{40, 16};  //默认画布长宽mm
    private ImageProcessor cropHelper;
    private String[] sourceItems;
    private ItemChooseListView itemChooseView;
    private Bitmap.CompressFormat compressFormat = COMPRESS_FORMAT;
    private int compressQuality = 100;
    private int[] modeValues = new int[]{
            1,
            2
    };
    /**
     * Parallel to sizePresets: the label at each index names the millimetre pair at the same index
     * of that array.
     */
    private String[] sizeLabels = new String[]{
            "16mm*16mm",
            "18mm*18mm",
            "20mm*20mm",
            "20mm*7mm",
            "40mm*16mm"
    };
    private int[][] sizePresets = new int[][]{
            new int[]{16, 16},
            new int[]{18, 18},
            new int[]{20, 20},
            new int[]{20, 7},
            new int[]{40, 16},
    };
    private FilterAdjuster sizeOptionA;
    private FilterAdjuster sizeOptionB;
    private FilterAdjuster sizeOptionC;
    private FilterAdjuster sizeOptionD;
    private int screenWidth;
    private int selectedSizeIndex = 2;
    /**
     * Set by onRightClick before cropping and cleared on crop results, request failures and some
     * dialog buttons, so the save button is ignored while it is true.
     */
    private boolean busy;
    private LinearLayout uploadLayout;
    private LinearLayout tipLayout;
    private Seal seal;
    private String signatureType;
    private Signatory signatory;
    private String receiverName;
    private boolean verifiable;
    private boolean unsafeSignature;
    /**
     * Read from the intent; after a failed name check, "CONTINUE" shows the dialog that can still
     * save and "STOP" shows the dialog that cannot.
     */
    private String downgradeType;
    private DialogHelper noPassDialog;
    /**
     * Copied into the returned Seal through setUnsafe, both when this screen saves the seal and
     * when a seal comes back with request code 2.
     */
    private boolean sealUnsafe;
    private DialogHelper unidentifiableDialog;
    private UCropView cropView;
    private RelativeLayout imageContent;
    /**
     * Current ratio operands, 40 by 16 to match the default text in the size fields. The keyboard
     * watcher replaces them and onLoadComplete applies them once an image has loaded.
     */
    private float sealLength = 40;
    private float sealWidth = 16;
    private TextView rotateLeftButton;
    private TextView rotateRightButton;
    private ImageView imageView;
    private GestureCropImageView gestureCropView;
    private OverlayView overlayView;
    private EditText lengthInput;
    private EditText widthInput;
    /**
     * False until the first showCropView call has shown the crop view and wired its children.
     * Later calls reset the widget instead.
     */
    private boolean cropViewReady;
    private RelativeLayout cropHolder;
    private PhotoView photoView;

    /**
     * Description: 获取传入的证书
     */
    private CertDbEntity getCertEntry() {
        // Read from the intent on every call, so hasExistingCert and replaceCertSeal both see the
        // same extra.
        return (CertDbEntity) getIntent().getSerializableExtra("INTENT_EXTRA_CERT_ENTRY");
    }

    /**
     * Routes the cropped bitmap: verifiable signatories go through the server name check first.
     * Otherwise the seal of the certificate passed in is replaced if there is one, or else a new
     * personal seal is created.
     */
    private void handleCroppedBitmap(Bitmap sealBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(sealBitmap);
        if (bitmap == null) {
            busy = false;
            ToastUtils.show(getString(R.string.upload_fail));
            return;
        }
        // Reset before branching. The direct save and replace paths keep it false, and
        // verifySealSignature sets it on a mismatch.
        sealUnsafe = false;
        if (verifiable) {
            verifySealSignature(seal, bitmap);
        } else if (hasExistingCert()) {
            replaceCertSeal(bitmap);
        } else {
            saveSealImage(bitmap);
        }
    }

    /**
     * The first call makes the crop view visible, hides the upload prompt, and binds and
     * configures its child views. Later calls reset the widget and bind its children again. Both
     * paths then load imagePath into the cropper.
     */
    private void showCropView() {
        if (cropViewReady) {
            cropView.reset();
            setupViews();
        }
        if (!cropViewReady) {
            cropView.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
            setupViews();
            cropViewReady = true;
        }
        loadCropImage();
    }

    /**
     * Builds the dialog used in "CONTINUE" mode. It is only shown by showContinueDialog, which
     * must call this first because that method uses the unidentifiableDialog field this assigns.
     */
    private void showUnidentifiableDialog(String realVal, Bitmap bitmap) {
        unidentifiableDialog = new DialogHelper();
        unidentifiableDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_title);
                // Company and corporate signatories are named by recipient name and all others by
                // tenant name. This is the same choice verifySealSignature makes for the value it
                // sends.
                if (TextUtils.equals(signatory.getType(), "COMPANY") ||
                        TextUtils.equals(signatory.getType(), "CORPORATE")) {
                    title.setText(context.getString(R.string.dialog_note_nopass_tip, signatory.getRecipientName()));
                } else {
                    title.setText(context.getString(R.string.dialog_note_nopass_tip, signatory.getTenantName()));
                }

                dialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener((v) -> confirmClick(v));
                dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener((v) -> cancelClick(bitmap, v));
            }

            // Throws the checked image away: it clears the preview, shows the upload prompt again
            // and clears busy, so the user can pick a new image and save again.
            private void confirmClick(View view) {
                if (unidentifiableDialog != null) {
                    unidentifiableDialog.dismiss();
                    busy = false;
                    photoView.setImageResource(0);
                    uploadLayout.setVisibility(View.VISIBLE);
                }

            }

            // Keeps the image that failed the name check and saves it anyway. sealUnsafe is true
            // on this path, so the saved seal carries unsafe = true.
            private void cancelClick(Bitmap bitmap, View view) {
                if (unidentifiableDialog != null) {
                    unidentifiableDialog.dismiss();
                    if (hasExistingCert()) {
                        replaceCertSeal(bitmap);
                    } else {
                        saveSealImage(bitmap);
                    }
                }
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }
        });
    }

    /**
     * Builds the dialog used in "STOP" mode. Its two buttons do the same thing: they drop the
     * image and return to the upload prompt, so nothing is saved on this path.
     */
    private void showNoPassDialog(String realVal, Seal seal, Bitmap bitmap) {
        noPassDialog = new DialogHelper();
        noPassDialog.setCallback(new DialogCallback() {

            @Override
            public void onShown(AlertDialog dialog) {
                TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_title);
                if (TextUtils.equals(signatory.getType(), "COMPANY") ||
                        TextUtils.equals(signatory.getType(), "CORPORATE")) {
                    title.setText(context.getString(R.string.dialog_note_nopass_tip, signatory.getRecipientName()));
                } else {
                    title.setText(context.getString(R.string.dialog_note_nopass_tip, signatory.getTenantName()));
                }
                dialog.getWindow().findViewById(R.id.tv_resign).setOnClickListener((v) -> resignClick(v));
                dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener((v) -> cancelClick(v));
            }

            private void resignClick(View view) {
                if (noPassDialog != null) {
                    noPassDialog.dismiss();
                    busy = false;
                    photoView.setImageResource(0);
                    uploadLayout.setVisibility(View.VISIBLE);
                }
            }

            private void cancelClick(View view) {
                if (noPassDialog != null) {
                    noPassDialog.dismiss();
                    busy = false;
                    photoView.setImageResource(0);
                    uploadLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }
        });

    }

    /**
     * True when a certificate was passed in the intent, which sends saves to replaceCertSeal
     * instead of saveSealImage.
     */
    private boolean hasExistingCert() {
        return getCertEntry() != null;
    }

    @Override
    public void onLoadComplete() {
        // Fades the crop view in and applies the current length and width. This runs after the
        // cropper has loaded the image through the listener registered in setupViews.
        cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        applyAspectRatio(sealLength, sealWidth);
    }

    /**
     * Enables pinch scaling but not gesture rotation, which only the rotate buttons perform. It
     * sets a 10x scale ceiling and a fixed-ratio frame, and zero grid rows and columns, so only
     * the frame outline is drawn.
     */
    private void configureCropViews() {
        gestureCropView.setScaleEnabled(true);
        gestureCropView.setRotateEnabled(false);
        gestureCropView.setMaxBitmapSize(0);
        gestureCropView.setMaxScaleMultiplier(10);
        gestureCropView.setImageToWrapCropBoundsAnimDuration(500);

        overlayView.setFreestyleCropEnabled(true);
        overlayView.setIsFixedRatio(true);
        overlayView.setDimmedColor(getResources().getColor(com.jaltenia.library.R.color.ucrop_color_default_dimmed));
        overlayView.setCircleDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setCropFrameColor(getResources().getColor(com.jaltenia.library.R.color.theme_blue));
        overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));
        overlayView.setShowCropGrid(true);
        overlayView.setCropGridRowCount(0);
        overlayView.setCropGridColumnCount(0);
        overlayView.setCropGridColor(getResources().getColor(com.jaltenia.library.R.color.theme_blue));
        overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width));
    }

    /**
     * Posts a replacement seal for the certificate passed in: the type is PERSONAL and width and
     * height are the fixed strings "20" and "10", not the typed size, sent with the certificate's
     * pubDigest, its current fileKey and the image as Base64. A JSONException is only printed and
     * the request is still sent.
     */
    private void replaceCertSeal(Bitmap bitmap) {
        progressDialog.show();
        CertDbEntity entity = getCertEntry();
        JSONObject body = new JSONObject();
        try {
            body.put("type", "PERSONAL");
            body.put("width", "20");
            body.put("height", "10");
            body.put("pubDigest", entity.getPubDigest());
            body.put("replacedSealKey", entity.getFileKey());
            body.put("seal", ImageUtils.toBase64(bitmap));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, body.toString());
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).uploadSeal(requestBody), new RxObservableListener<BaseResponse<AutoSealResult>>(null) {

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                progressDialog.hide();
                busy = false;
                ToastUtils.show(throwable.getMessage());
            }

            @Override
            public void onNext(BaseResponse<AutoSealResult> autoSealResult) {
                progressDialog.hide();
                // A response code of 0 counts as success. The new file key is written into the
                // entity and stored through CertDbService before the screen closes with RESULT_OK
                // and an empty intent.
                if (autoSealResult.code == 0) {
                    String key = autoSealResult.result.getFileKey();
                    entity.setFileKey(key);
                    // 更新数据库中的证书记录
                    new CertDbService().update(entity);
                    busy = false;
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    busy = false;
                    ToastUtils.show(autoSealResult.message);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0, and getExtraLayoutId supplies the screen layout.
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_signature_edit_new;
    }

    @Override
    protected void initViews() {
        // Reads the image path, the seal, the signatory and the modes from the intent. With no
        // signatory, verifiable stays false, so saves skip the name check and verifySealSignature
        // is never reached without a signatory.
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("INTENT_EXTRA");
        seal = (Seal) intent.getSerializableExtra("seal");
        signatory = (Signatory) intent.getSerializableExtra("currentSignatory");
        signatureType = intent.getStringExtra("type");
        downgradeType = intent.getStringExtra("signatureDowngradeType");
        if (signatory != null) {
            receiverName = signatory.getReceiverName();
            verifiable = signatory.isSignatureVerifiable();
            unsafeSignature = signatory.isUnsafeSignature();
        }
        cropHelper = new ImageProcessor();
        sourceItems = new String[]{getString(R.string.signature_personal_sign_camera), getString(R.string.signature_personal_sign_album)};
        itemChooseView = ItemChooseListView.newInstanceWithShow(sourceItems, true);
        sizeOptionA = new FilterAdjuster(FilterFactory.createFilter(3));
        sizeOptionB = new FilterAdjuster(FilterFactory.createFilter(5));
        sizeOptionC = new FilterAdjuster(FilterFactory.createFilter(4));
        sizeOptionD = new FilterAdjuster(FilterFactory.createFilter(2));
        sizeOptionA.adjust(80);
        sizeOptionB.adjust(90);
        sizeOptionD.adjust(52);
        sizeOptionC.adjust(53);
        // Screen width is read once from the application context.
        screenWidth = DeviceConstants.getScreenWidth(MyApp.getAppContext());
    }

    @Override
    protected void initPresenters() {
        imageView = (ImageView) findViewById(R.id.image);
        cropHolder = (RelativeLayout) findViewById(R.id.rl_crop_hold);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        seekBar = (SeekBar) findViewById(R.id.seekbar_scale);
        rotateLeftButton = (IconFontView) findViewById(R.id.iv_rotate_left);
        rotateRightButton = (IconFontView) findViewById(R.id.iv_rotate_right);
        rotateLeftButton.setRotation(180);
        changeButton = (IconFontView) findViewById(R.id.iv_change);
        uploadLayout = (LinearLayout) findViewById(R.id.ll_upload);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        imageContent = (RelativeLayout) findViewById(R.id.image_content);
        cropView = (UCropView) findViewById(R.id.ucrop);
        lengthInput = (EditText) findViewById(R.id.et_length);
        widthInput = (EditText) findViewById(R.id.et_wide);
        // The default text matches sealLength and sealWidth. setSelection(2) puts the cursor after
        // the two characters of "40".
        lengthInput.setText("40");  //按默认尺寸显示
        widthInput.setText("16");
        lengthInput.setSelection(2);
        photoView.setMinimumScale(0.1f);
        photoView.setMaximumScale(4);
        photoView.setMediumScale(1);
        photoView.setZoomTransitionDuration(0);
        // Uses the verifiable value that initViews set from the signatory extra.
        tipLayout.setVisibility(verifiable ? View.VISIBLE : View.GONE);

        setRightTextResource(R.string.common_save);
        setTitleText("图片签名");
        getCommonHeader().setRightTextEnable(true);
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        setRightTextVisible(true);
    }

    @Override
    public void onLoadFailure(Exception e) {
        // Returns result code 63 with the exception attached through setErrorResult, then closes.
        setErrorResult(e);
        finish();
    }

    @Override
    public void onRotate(float currentAngle) {

    }

    /**
     * Maps the scale to a 0 to 100 progress value over the range between max and min scale. With
     * max 10 and min 1 the range is 9, so a scale of 4.5 gives 100 * 4.5 / 9 = 50.
     * onProgressChanged applies the inverse.
     */
    @Override
    public void onScale(float currentScale) {

        //按当前缩放比例计算seekBar进度
        int value = (int) (100 * currentScale / (gestureCropView.getMaxScale() - gestureCropView.getMinScale()));
        seekBar.setProgress(value);
        LogUtils2.logWarnTagged("SignatureEditActivity", "currentScale==" + currentScale);
    }

    @Override
    public void onRightClick() {
        // While busy is true, a repeated tap is dropped and no second crop or upload starts.
        if (!busy) {
            busy = true;
            cropImage();
        }
    }

    /**
     * Crops with JPEG at quality 100 to the output file that loadCropImage chose. It reads the
     * file back as a bitmap and shows it in imageView before routing it. If the crop view has not
     * been set up yet, busy is released and nothing happens.
     */
    protected void cropImage() {
        if (gestureCropView == null) {
            busy = false;
            return;
        }
        gestureCropView.cropAndSaveImage(compressFormat, compressQuality, new CropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                Bitmap result = ImageUtils.loadBitmap(getApplicationContext(), resultUri);
                imageView.setImageBitmap(result);
                // busy is cleared here, before handleCroppedBitmap starts any network request.
                busy = false;
                handleCroppedBitmap(result);
            }

            @Override
            public void onCropFailure(Throwable throwable) {
                LogUtils.e(throwable.getMessage());
                busy = false;
            }
        });

    }

    @Override
    protected void initData() {
        // Opens straight into the crop view when the intent carried an image path. Otherwise it
        // shows the upload prompt and keeps the crop view invisible until an image is chosen.
        if (!TextUtils.isEmpty(imagePath)) {
            showCropView();
        } else {
            uploadLayout.setVisibility(View.VISIBLE);
            cropView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        KeyboardWatcher.attach(this, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                // Runs the same empty and "0" checks as saveSealImage before the typed size is
                // applied to the crop frame.
                String lengthStr = lengthInput.getText().toString();
                String widthStr = widthInput.getText().toString();
                if (TextUtils.isEmpty(lengthStr)) {
                    ToastUtils.show("请输入长");
                    return;
                }
                if (TextUtils.isEmpty(widthStr)) {
                    ToastUtils.show("请输入宽");
                    return;
                }
                if (TextUtils.equals(lengthStr, "0")) {
                    ToastUtils.show("长不能为0");
                    return;
                }
                if (TextUtils.equals(widthStr, "0")) {
                    ToastUtils.show("宽不能为0");
                    return;
                }

                // Only empty text and the exact string "0" are rejected above. Any other text goes
                // straight to Float.parseFloat, so "00" or "0.0" reach applyAspectRatio and are
                // stopped there by its zero check. Text that cannot be parsed is ignored.
                float parsedLength;
                float parsedWidth;
                try {
                    parsedLength = Float.parseFloat(lengthStr);
                    parsedWidth = Float.parseFloat(widthStr);
                } catch (NumberFormatException e) {
                    return;
                }
                sealLength = parsedLength;
                sealWidth = parsedWidth;
                applyAspectRatio(sealLength, sealWidth);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }
        });
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button rotates by -90 degrees and the right one by 90, through
                // rotateImage.
                rotateImage(-90);
            }
        });
        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateImage(90);
            }

        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (gestureCropView != null) {
                    // Inverse of onScale: progress 50 with max 10 and min 1 gives 50 * 9 / 100 =
                    // 4.5.
                    float currentScale = progress * (gestureCropView.getMaxScale() - gestureCropView.getMinScale()) / 100;
                    gestureCropView.zoomTo(currentScale);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }

        });
        // The change icon and the upload prompt both open the same camera or album chooser.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemChooseView != null) {
                    itemChooseView.show(getSupportFragmentManager(), tag);
                }
            }
        });
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemChooseView != null) {
                    itemChooseView.show(getSupportFragmentManager(), tag);
                }
            }
        });
        itemChooseView.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String value, int index) {
                // The chosen item is matched by its displayed string. For the camera, a new file
                // path is stored in imagePath before the camera opens, so that the 2009 result can
                // load it.
                if (TextUtils.equals(value, getString(R.string.signature_personal_sign_album))) {
                    CameraHelper.pickImage(SignatureEditActivityNew.this);
                } else if (TextUtils.equals(value, getString(R.string.signature_personal_sign_camera))) {
                    imagePath = CameraHelper.newImagePath();
                    CameraHelper.openCamera(SignatureEditActivityNew.this, imagePath);
                }
            }
        });
    }

    /**
     * Sends the expected name and the cropped image as Base64 to validateSealSignature with an
     * empty tag. A failure only hides the progress dialog and shows any message.
     */
    public void verifySealSignature(Seal seal, Bitmap bitmap) {
        JSONObject body = new JSONObject();
        try {
            if (TextUtils.equals(signatory.getType(), "COMPANY") ||
                    TextUtils.equals(signatory.getType(), "CORPORATE")) {
                body.put("value", signatory.getRecipientName());
            } else {
                body.put("value", signatory.getTenantName());
            }
            body.put("imgBase64", ImageUtils.toBase64(bitmap));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        if (contractBizHandler == null) contractBizHandler = new ContractBizHandler(context);
        contractBizHandler.validateSealSignature("", body, new ResultCallback<Seal>() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(Seal seal, String message) {
                progressDialog.hide();
                // A match clears sealUnsafe and saves through the same replace-or-create choice as
                // handleCroppedBitmap.
                if (seal.getIsMatch()) {
                    sealUnsafe = false;
                    if (hasExistingCert()) {
                        replaceCertSeal(bitmap);
                    } else {
                        saveSealImage(bitmap);
                    }
                } else {
                    // On a mismatch the seal is marked unsafe. The dialog shown depends on
                    // downgradeType, and any value other than "CONTINUE" or "STOP" shows no dialog
                    // and saves nothing.
                    sealUnsafe = true;
                    if (TextUtils.equals(downgradeType, "CONTINUE")) {
                        showContinueDialog(seal.getActualVal(), seal, bitmap);
                    } else if (TextUtils.equals(downgradeType, "STOP")) {
                        showStopDialog(seal.getActualVal(), seal, bitmap);
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. 2010 takes the first path Matisse returns, and 2009 reloads
        // the camera file already held in imagePath.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2010:
                    if (data != null) {
                        List<String> dataList = Matisse.obtainPathResult(data);
                        if (dataList != null && dataList.size() > 0) {
                            imagePath = dataList.get(0);
                            showCropView();
                        }
                    }
                    break;
                case 2009:
                    showCropView();
                    break;
                // Passes on a seal returned under request code 2, tagged with the current
                // sealUnsafe. With no data it still closes with RESULT_OK and an empty intent.
                case 2: {
                    Intent i = new Intent();
                    if (data != null) {
                        Seal seal = (Seal) data.getSerializableExtra("seal");
                        seal.setUnsafe(sealUnsafe);
                        i.putExtra("seal", seal);
                    }
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops running crop animations and recycles the bitmap the crop view holds, if one was
        // loaded.
        if (gestureCropView != null) {
            gestureCropView.cancelAllAnimations();
            if (gestureCropView.getViewBitmap() != null) {
                gestureCropView.getViewBitmap().recycle();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * After rotating, the same ratio is set again so the crop bounds are worked out for the turned
     * image. setImageToWrapCropBounds then moves and scales the image to cover the frame.
     */
    private void rotateImage(int angle) {
        gestureCropView.postRotate(angle);
        gestureCropView.setTargetAspectRatio(gestureCropView.getTargetAspectRatio());
        gestureCropView.setImageToWrapCropBounds();
    }

    /**
     * Description: 将选中的图片加载到裁剪控件
     */
    private void loadCropImage() {
        // Each load writes to a new output path from CameraHelper. A failure to open the input
        // ends the screen with result code 63.
        Uri inputUri = Uri.fromFile(new File(imagePath));
        Uri outputUri = Uri.fromFile(new File(CameraHelper.newImagePath()));
        if (inputUri != null && outputUri != null) {
            try {
                gestureCropView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        }
    }

    /**
     * Takes the current image and overlay views from the crop widget, registers this activity for
     * load, scale and rotate events, and applies the fixed settings.
     */
    private void setupViews() {
        gestureCropView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        gestureCropView.setTransformImageListener(SignatureEditActivityNew.this);
        configureCropViews();
    }

    /**
     * Zero for either side returns before anything changes. Otherwise the sizes are stored first,
     * so a size typed before the crop view exists is kept even when the view checks below return
     * early. For example, 40 by 16 gives a target ratio of 2.5.
     */
    private void applyAspectRatio(float roatioWidth, float roatioHeight) {
        if (roatioWidth == 0 || roatioHeight == 0) {
            return;
        }
        defaultSizeMm[0] = (int) roatioWidth;
        defaultSizeMm[1] = (int) roatioHeight;

        float targetAspectRatio = roatioWidth / roatioHeight;
        if (cropView == null || overlayView == null || gestureCropView == null) {
            return;
        }
        overlayView.setIsFixedRatio(true);

        overlayView.setRoatioWidth(roatioWidth);
        overlayView.setRoatioHeight(roatioHeight);
        overlayView.setTargetAspectRatio(targetAspectRatio);
        gestureCropView.setTargetAspectRatio(targetAspectRatio);
    }

    /**
     * Error results use code 63 and carry the throwable under the "com.cynelin.jaltenia.Error"
     * extra.
     */
    protected void setErrorResult(Throwable throwable) {
        setResult(63, new Intent().putExtra("com.cynelin.jaltenia.Error", throwable));
    }

    private void showSaveError(int errorCode, String message) {
        // Code -1 shows the generic server error string, and any other code shows the server
        // message.
        if (errorCode == -1) {
            ToastUtils.show(R.string.common_error_server);
        } else {
            ToastUtils.show(message);
        }
    }

    /**
     * Validates the size fields again and creates a personal seal. The length text is sent as
     * width and the width text as height, exactly as typed. Verifiable signatories also send the
     * id of the seal from the intent when it has one.
     */
    private void saveSealImage(Bitmap bitmap) {
        String lengthStr = lengthInput.getText().toString();
        String widthStr = widthInput.getText().toString();
        if (TextUtils.isEmpty(lengthStr)) {
            ToastUtils.show("请输入长");
            return;
        }
        if (TextUtils.isEmpty(widthStr)) {
            ToastUtils.show("请输入宽");
            return;
        }
        if (TextUtils.equals(lengthStr, "0")) {
            ToastUtils.show("长不能为0");
            return;
        }
        if (TextUtils.equals(widthStr, "0")) {
            ToastUtils.show("宽不能为0");
            return;
        }
        progressDialog.show();

        //收集参数
        JSONObject body = new JSONObject();
        try {
            body.put("sealType", "PERSONAL");
            body.put("width", lengthStr);
            body.put("height", widthStr);
            body.put("imgBase64", ImageUtils.toBase64(bitmap));
            if (verifiable && seal != null && !TextUtils.isEmpty(seal.getId())) {
                body.put("sealId", seal.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler is created on first use and then reused.
        if (sealBizHandler == null) {
            sealBizHandler = new SealBizHandler(context);
        }
        sealBizHandler.createPersonalSeal(tag, body, new ResultCallback<Seal>() {
            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                busy = false;
                showSaveError(code, msg);
            }

            @Override
            public void onSuccess(Seal seal, String message) {
                progressDialog.hide();
                busy = false;
                Intent intent = new Intent();
                // The returned seal carries sealUnsafe, which is false unless it was set by a
                // failed name check that led to a save from the continue dialog.
                seal.setUnsafe(sealUnsafe);
                intent.putExtra("seal", seal);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    public void showContinueDialog(String realVal, Seal seal, Bitmap bitmap) {
        // Builds the dialog and then shows it with the unidentifiable layout, centred.
        showUnidentifiableDialog(realVal, bitmap);
        unidentifiableDialog.showWithLayoutAndGravity(this, R.layout.view_note_unidentifiable_dialog, Gravity.CENTER);

    }

    public void showStopDialog(String realVal, Seal seal, Bitmap bitmap) {
        // Builds the dialog and then shows it with the no-pass layout, centred.
        showNoPassDialog(realVal, seal, bitmap);
        noPassDialog.showWithLayoutAndGravity(this, R.layout.view_note_vf_nopass_dialog, Gravity.CENTER);
    }


    /**
     * Detects the soft keyboard by watching the visible height of the window on each global layout
     * of the decor view, with no keyboard API involved.
     */
    public static class KeyboardWatcher {
        /**
         * 监听根视图
         */
        private View rootView;
        private KeyboardListener listener;
        /**
         * Baseline visible height. A value of 0 means no layout has been seen yet.
         */
        int previousHeight;

        public interface KeyboardListener {
            void onKeyboardHidden(int keyboardHeight);

            void onKeyboardShown(int keyboardHeight);
        }

        /**
         * The listener is stored after the layout listener is registered. Before that, changes in
         * height are measured but reported to no one.
         */
        public static void attach(Activity activity, KeyboardListener listener) {
            new KeyboardWatcher(activity).setListener(listener);
        }

        public KeyboardWatcher(Activity activity) {
            this.rootView = activity.getWindow().getDecorView();

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // 对于Activity最顶层的View，适用getWindowVisibleDisplayFrame这个方法得到展示区域，比如说减去了status bar的高度，或者是软键盘的高度
                    Rect r = new Rect();
                    // 调用rootView.getWindowVisibleDisplayFrame方法可以得到视图的大小
                    rootView.getWindowVisibleDisplayFrame(r);
                    // 根视图可见区域高度
                    int screenHeight = r.height();
                    System.out.println("" + screenHeight);
                    // The first layout only records the baseline, so a keyboard that is already
                    // open when the screen appears is taken as the normal height.
                    if (previousHeight == 0) {
                        previousHeight = screenHeight;
                        return;
                    }
                    if (previousHeight == screenHeight) {
                        return;
                    }
                    // A drop of more than 200 px in visible height is passed to onKeyboardShown
                    // and a rise of more than 200 px to onKeyboardHidden. Changes of 200 px or less
                    // are ignored and do not move the baseline.
                    if (previousHeight - screenHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardShown(previousHeight - screenHeight);
                        }
                        previousHeight = screenHeight;
                    } else if (screenHeight - previousHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardHidden(screenHeight - previousHeight);
                        }
                        previousHeight = screenHeight;
                    }
                }
            });
        }

        private void setListener(KeyboardListener listener) {
            this.listener = listener;
        }

    }

}
