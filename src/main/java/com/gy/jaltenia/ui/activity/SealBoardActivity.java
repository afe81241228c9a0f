/*
 * Provides a drawing board for a personal seal, with album and camera routes into an image editor.
 * Pen width, pen colour and eraser mode are pushed into the SignaturePad through applyPenWidth and
 * applyPenColor, which share penColor so the eraser's white pen can be undone. Saving scales the
 * transparent signature bitmap, uploads it as Base64 through SealApiClient.addSeal, writes a PNG
 * named after the user id and returns the resulting Seal as the activity result. A picked or
 * captured image opens in SignatureEditActivityNew under request 1003, and the Seal it returns is
 * passed straight back to this page's caller.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.gy.jaltenia.R;
import com.gy.jaltenia.net.api.SealApiClient;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.media.ImageSourcePicker;
import com.gy.jaltenia.business.mine.personsignature.SignatureEditActivityNew;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.signaturepad.EraserPointView;
import com.gy.jaltenia.signaturepad.views.SignaturePad;
import com.gy.jaltenia.signaturepad.views.SignaturePadHelper;
import com.gy.jaltenia.ui.view.IconFontView;
import com.gy.jaltenia.util.BitmapUtils;
import com.gy.jaltenia.util.CertPrefs;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SealBoardActivity extends BaseActivity {

    private IconFontView backButton;
    private IconFontView saveButton;
    private SignaturePad signaturePad;
    private IconFontView eraserButton;
    private RelativeLayout eraserHolder;
    private IconFontView clearButton;
    private IconFontView albumButton;
    private IconFontView cameraButton;
    private EraserPointView eraserView;
    private RadioGroup penGroup;
    private RadioButton checkedRadio;
    private RadioButton blackRadio;
    private RadioButton blueRadio;
    private RadioButton redRadio;
    private RadioGroup colorGroup;
    /**
     * Path created just before the camera opens; read back when request 2009 returns.
     */
    private String imagePath;
    private LinearLayout drawTip;
    /**
     * Last chosen pen colour, kept apart from the pad so leaving the eraser restores it.
     */
    private int penColor = Color.BLACK;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_board;
    }

    @Override
    protected int getPageType() {
        return -1;
    }

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initView() {
        backButton = (IconFontView) findViewById(R.id.tv_back);
        saveButton = (IconFontView) findViewById(R.id.tv_save);
        eraserButton = (IconFontView) findViewById(R.id.iv_eraser);
        eraserHolder = (RelativeLayout) findViewById(R.id.rl_eraser);
        clearButton = (IconFontView) findViewById(R.id.iv_clear);
        albumButton = (IconFontView) findViewById(R.id.iv_album);
        cameraButton = (IconFontView) findViewById(R.id.iv_camera);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        eraserView = (EraserPointView) findViewById(R.id.eraser_point_view);
        penGroup = (RadioGroup) findViewById(R.id.rg_pen);
        checkedRadio = (RadioButton) findViewById(R.id.rb_checked);
        blackRadio = (RadioButton) findViewById(R.id.rb_black);
        blueRadio = (RadioButton) findViewById(R.id.rb_blue);
        redRadio = (RadioButton) findViewById(R.id.rb_red);
        colorGroup = (RadioGroup) findViewById(R.id.rg_color);
        drawTip = (LinearLayout) findViewById(R.id.ll_draw_tip);
    }

    @Override
    protected void initData() {
        // Pushes the radio groups' initial selections into the pad.
        applyEnterTransition();
        sealBizHandler = new SealApiClient(this);
        progressDialog.setMessage(getString(R.string.progress_common));
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(v -> finish());
        saveButton.setOnClickListener(v -> {
            progressDialog.show();
            // The dialog is shown first; initReLoginDialog hides it in both server callbacks.
            initReLoginDialog();
        });
        clearButton.setOnClickListener(v -> {
            signaturePad.clear();
            eraserButton.setEnabled(false);
            eraserView.setEraser(false);
            // R.id.rb_mid has no case in applyPenWidth, so this falls to the default widths 3 to 7
            // and also turns off eraser mode and the white pen.
            applyPenWidth(R.id.rb_mid);
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()) {
                    ImageSourcePicker.openAlbum(SealBoardActivity.this);
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                // Request code 10105 covers both storage and camera; a new path is made for every
                // capture.
                if (checkPermissions(10105, permissions)) {
                    imagePath = ImageSourcePicker.createImagePath();
                    ImageSourcePicker.openCamera(SealBoardActivity.this, imagePath);
                }
            }
        });
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSignatureStarted() {
                //开始绘制
            }

            @Override
            public void onSignatureDrawn() {
                //绘制完成
                clearButton.setEnabled(true);
                saveButton.setEnabled(true);
                // drawTip visibility doubles as the pad's empty state: it is hidden once anything
                // is drawn and shown again on clear, and the eraser button checks it.
                drawTip.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSignatureCleared() {
                //绘制清除
                clearButton.setEnabled(false);
                saveButton.setEnabled(false);
                drawTip.setVisibility(View.VISIBLE);
            }
        });
        signaturePad.setTouchViewListener(new SignaturePad.TouchViewListener() {
            @Override
            public void onTouchPoint(float x, float y, boolean isEraser) {
                if (eraserView != null) {
                    // Forwards each touch point so the eraser view can follow the finger.
                    eraserView.updatePoint(x, y, isEraser);
                }
            }
        });
        penGroup.setOnCheckedChangeListener((group, checkedId) -> {
            applyPenWidth(checkedId);
            // Any pen width choice leaves eraser mode, since applyPenWidth enables it only for the
            // eraser id.
            eraserButton.setEnabled(false);
        });
        colorGroup.setOnCheckedChangeListener((group, checkedId) -> applyPenColor(checkedId));
        eraserHolder.setOnClickListener(v -> {
            if (drawTip.getVisibility() != View.VISIBLE) {
                // clearCheck fires the pen group listener with -1, which applies the default
                // widths and disables the eraser icon; the two lines after it then set eraser
                // mode, so this order must be kept. Nothing happens while the pad is still empty.
                penGroup.clearCheck();
                eraserButton.setEnabled(true);
                applyPenWidth(R.id.iv_eraser);
            }
        });
        // Tapping the colour indicator shows or hides the colour choices.
        checkedRadio.setOnClickListener(v -> initHeaderTitle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2009:
                    openSignatureEditor(imagePath);
                    break;
                case 2010:
                    if (data != null) {
                        // Only the first selected path is used; a null or empty list does nothing.
                        List<String> list = com.zhihu.matisse.Matisse.obtainPathResult(data);
                        if (list != null && list.size() > 0) {
                            openSignatureEditor(list.get(0));
                        }
                    }
                    break;
                case 1003:
                    // The editor's result is forwarded with RESULT_OK; when it returns no data the
                    // intent carries no seal.
                    Intent intent = new Intent();
                    if (data != null) {
                        intent.putExtra("seal", (Seal) data.getSerializableExtra("seal"));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onPermissionsDenied() {
        // A fresh path is created here too, so a later 2009 result opens this capture.
        imagePath = ImageSourcePicker.createImagePath();
        ImageSourcePicker.openCamera(this, imagePath);
    }

    @Override
    protected void onPermissionResult(String[] permissions, int[] grantResults) {
        super.onPermissionResult(permissions, grantResults);
    }

    @Override
    protected void onCameraPermissionDenied(String[] permissions) {
        if (permissions.length == 0) {
            return;
        }
        // shouldShowRequestPermissionRationale returns false once the system will no longer show
        // the request dialog, and in that case the app settings are opened. The early return on an
        // empty array keeps permissions[0] in range.
        if (!shouldShowRequestPermissionRationale(permissions[0])) {
            ImageSourcePicker.openPermissionSettings(this);
        }
    }

    @Override
    protected void onStorageSettingGranted() {
        ImageSourcePicker.openAlbum(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SignaturePadHelper.release();
    }

    private void initHeaderTitle() {
        if (colorGroup.getVisibility() == View.VISIBLE) {
            colorGroup.setVisibility(View.INVISIBLE);
        } else {
            colorGroup.setVisibility(View.VISIBLE);
        }
    }

    private void applyPenColor(int checkedId) {
        // Unknown ids, including -1 when nothing is checked, keep black.
        penColor = Color.BLACK;
        int drawableId = R.drawable.btn_circle_black;
        switch (checkedId) {
            case R.id.rb_black:
                penColor = Color.BLACK;
                drawableId = R.drawable.btn_circle_black;
                break;
            case R.id.rb_blue:
                penColor = getResources().getColor(R.color.color_primary);
                drawableId = R.drawable.btn_circle_blue;
                break;
            case R.id.rb_red:
                penColor = Color.parseColor("#CB2836");
                drawableId = R.drawable.btn_circle_red;
                break;
        }
        checkedRadio.setButtonDrawable(drawableId);
        checkedRadio.setChecked(false);
        // While erasing, the new colour is only stored in penColor; the pad keeps its white pen
        // until applyPenWidth leaves eraser mode.
        if (eraserView != null && eraserView.isEraser()){
            return;
        }
        signaturePad.setPenColor(penColor);
    }

    private void applyPenWidth(int checkedId) {
        // Every call first restores the normal pen colour and leaves eraser mode, so only the
        // eraser case below turns it back on.
        signaturePad.setPenColor(penColor);
        eraserView.setEraser(false);
        int maxWidth = 7;
        int minWidth = 3;
        // Widths by id: thin 1 to 3, wide a fixed 6, eraser a fixed 26 with a white pen, anything
        // else 3 to 7.
        switch (checkedId) {
            case R.id.rb_thin:
                maxWidth = 3;
                minWidth = 1;
                break;
            case R.id.rb_wide:
                maxWidth = 6;
                minWidth = 6;
                break;
            case R.id.iv_eraser:
                minWidth = maxWidth = 26;
                eraserView.setEraser(true);
                signaturePad.setPenColor(Color.WHITE);
                break;
        }
        signaturePad.setMaxWidth(maxWidth);
        signaturePad.setMinWidth(minWidth);
    }

    private void applyEnterTransition() {
        applyPenWidth(penGroup.getCheckedRadioButtonId());
        applyPenColor(colorGroup.getCheckedRadioButtonId());
        // Runs after applyPenColor, so the indicator starts with the default drawable instead of
        // the colour drawable set there.
        checkedRadio.setButtonDrawable(R.drawable.btn_signature_circle_default);
    }

    private void initReLoginDialog() {
        // The transparent bitmap is scaled to the personal-sign dimensions; the same scaled bitmap
        // is uploaded and later written to disk.
        final Bitmap signBitmap = BitmapUtils.scaleBitmap(signaturePad.getTransparentSignatureBitmap(),
                getResources().getDimension(R.dimen.personal_sign_width), getResources().getDimension(R.dimen.personal_sign_height));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sealType", "PERSONAL");
            jsonObject.put("imgBase64", BitmapUtils.toBase64(signBitmap));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sealBizHandler.addSeal(activityName, jsonObject, new ApiCallback<Seal>() {

            @Override
            public void onSuccess(Seal seal, String msg) {
                progressDialog.hide();
                //保存的路径
                String fileName = BitmapUtils.IMAGE_DIR + "/" + CertPrefs.getUserId(getApplicationContext()) + ".png";
                LogUtils.d("jdoe", "文件保存路径为：" + fileName);
                //保存文件
                boolean isSave = BitmapUtils.saveBitmap(signBitmap, fileName, Bitmap.CompressFormat.PNG);
                // A result is set and the page closes only when the file write succeeds; otherwise
                // the page stays open with the dialog hidden.
                if (isSave) {
                    Intent intent = new Intent();
                    intent.putExtra("seal", seal);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                progressDialog.hide();
                // An errorCode of -1 shows a generic server error; other codes show the server's
                // description.
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(desc);
                }
            }
        });
    }

    private void openSignatureEditor(String path) {
        Intent intent = new Intent(SealBoardActivity.this, SignatureEditActivityNew.class);
        // The image path is passed under INTENT_EXTRA, and the editor's reply arrives as request
        // 1003.
        intent.putExtra("INTENT_EXTRA", path);
        startActivityForResult(intent, 1003);
    }
}
