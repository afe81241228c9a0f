/*
 * Loads seal types with their sizes from a bundled JSON asset, takes the first type and its first
 * size as the defaults, and shows the chosen type name in the size text view. onCreate fixes the
 * order: defaults are loaded, four views get this activity as their click listener, then the name
 * is displayed. The loader stores its result in the sealTypes field, and the defaults step reads
 * that field rather than the returned list.
 */
package com.gy.jaltenia.business.mine.personsignature;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.frame.mine.bean.SignatureSealSizeBean;
import com.gy.jaltenia.frame.mine.bean.SignatureSealTypeBean;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.jaltenia.library.utils.GsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UploadPersonalSignatureActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout signatureSpecLayout;
    private TextView sizeText;
    private ImageView selectSizeIcon;
    private LinearLayout lengthLayout;
    private EditText lengthEdit;
    private LinearLayout widthLayout;
    private EditText widthEdit;
    private LinearLayout signatureUploadLayout;
    private LinearLayout uploadLayout;
    private ImageView pictureImage;
    private ImageView deleteImage;
    private int index = 0;
    /**
     * 默认尺寸：长、宽
     */
    private int[] sealSizeValues = {0, 0};
    private SignatureSealSizeBean selectedSealSize;//当前选中的模板尺寸
    private SignatureSealTypeBean selectedSealType;//选择好的印章类型
    private TextView exampleText;
    private TextView makeButton;
    private ArrayList<SignatureSealTypeBean> sealTypes;//签名配置信息
    private String sealTypeName;//印章类型名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults must be set before showSealTypeName, which shows sealTypeName; views must exist
        // first, since sizeText is only assigned in initViews (run by the base onCreate).
        applySelectedSealDefaults();
        bindClickListeners();
        showSealTypeName();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_upload_personal_signature;
    }

    /**
     * 默认选中第一个印章类型及其第一个尺寸
     */
    private void applySelectedSealDefaults() {
        // The return value is ignored; the loaded list is read back through the sealTypes field.
        loadSealTypeConfig();
        try {
            // A failure here is caught below and leaves every default unset: an empty list after a
            // read error throws IndexOutOfBoundsException, and a null parse result throws
            // NullPointerException. Either way sealSizeValues stays {0, 0} and sealTypeName stays
            // null.
            selectedSealSize = sealTypes.get(0).sealSize.get(0);
            selectedSealType = sealTypes.get(0);
            sealSizeValues[0] = selectedSealSize.length;
            sealSizeValues[1] = selectedSealSize.width;
            sealTypeName = selectedSealType.getSealTypeName();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    protected void initViews() {
        signatureSpecLayout = findViewById(R.id.ll_signature_specification);
        sizeText = findViewById(R.id.tv_size);
        selectSizeIcon = findViewById(R.id.iv_select_size);
        lengthLayout = findViewById(R.id.ll_length);
        lengthEdit = findViewById(R.id.edit_length);
        widthLayout = findViewById(R.id.ll_width);
        widthEdit = findViewById(R.id.edit_width);
        signatureUploadLayout = findViewById(R.id.ll_signature_upload);
        uploadLayout = findViewById(R.id.ll_upload);
        pictureImage = findViewById(R.id.iv_picture);
        deleteImage = findViewById(R.id.iv_delete);
        exampleText = findViewById(R.id.tv_example);
        makeButton = findViewById(R.id.btn_make);
    }

    private void showSealTypeName() {
        // When no default was loaded, sealTypeName is null and the TextView shows empty text.
        sizeText.setText(sealTypeName);
    }


    /**
     * All four views send clicks to this activity's onClick.
     */
    private void bindClickListeners() {
        selectSizeIcon.setOnClickListener(this);
        signatureUploadLayout.setOnClickListener(this);
        exampleText.setOnClickListener(this);
        makeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 加载印章尺寸文件
     */
    private List<SignatureSealTypeBean> loadSealTypeConfig() {
        // The empty list is assigned before reading so the field is non-null even when the read
        // fails; the early return of null then leaves the field as this empty list.
        sealTypes = new ArrayList<>();
        String fileContent;
        try {
            InputStreamReader isr = new InputStreamReader(context.getAssets()
                    .open("json/" + "signatureSealTypeAndSize" + ".json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators, so the lines are joined without newlines; JSON
            // parsing ignores that whitespace.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            isr.close();
            fileContent = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // An empty file skips parsing and keeps the empty list.
        if (!TextUtils.isEmpty(fileContent)) {
            Type type = new TypeToken<List<SignatureSealTypeBean>>() {
            }.getType();
            // The raw cast throws ClassCastException unless the parsed list is an ArrayList.
            sealTypes = (ArrayList) GsonUtils.fromJson(fileContent, type);
        }
        return sealTypes;
    }
}
