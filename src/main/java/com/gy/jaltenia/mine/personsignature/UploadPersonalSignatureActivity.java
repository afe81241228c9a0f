/*
 * Sets up the personal-signature upload screen, taking its seal types and sizes from a JSON file
 * bundled in the assets. onCreate reads the types first and defaults to the first type's first
 * size, storing its length and width in sizeArray. It then binds the views and the click
 * listeners, and shows the type description. showSize must follow bindViews because it writes into
 * sizeText.
 */
package com.gy.jaltenia.mine.personsignature;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.mine.bean.SignatureSize;
import com.gy.jaltenia.mine.bean.SignatureType;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.util.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UploadPersonalSignatureActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout specLayout;
    private TextView sizeText;
    private ImageView selectSizeIcon;
    private LinearLayout lengthLayout;
    private EditText lengthEdit;
    private LinearLayout widthLayout;
    private EditText widthEdit;
    private LinearLayout uploadLayout;
    private LinearLayout uploadButtonLayout;
    private ImageView pictureView;
    private ImageView deleteView;
    private TextView exampleText;
    private TextView makeButton;

    /**
     * Index 0 holds the chosen size's length and index 1 its width; both stay 0 if loading fails.
     */
    private int[] sizeArray = {0, 0};
    private SignatureType currentType;
    private SignatureSize currentSize;
    private String sizeDescription;
    private ArrayList<SignatureType> sealTypes;
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_personal_signature);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadSizes();
        bindViews();
        bindClicks();
        showSize();
    }

    private void loadSizes() {
        loadTypesFromAssets();
        // If the asset can't be read, sealTypes stays as the empty list created in
        // loadTypesFromAssets, so get(0) throws. The catch then leaves sizeArray at {0, 0} and
        // sizeDescription null, and showSize sets null text.
        try {
            currentSize = sealTypes.get(0).sizes.get(0);
            currentType = sealTypes.get(0);
            sizeArray[0] = currentSize.length;
            sizeArray[1] = currentSize.width;
            sizeDescription = currentType.getDescription();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        specLayout = (LinearLayout) findViewById(R.id.ll_signature_specification);
        sizeText = (TextView) findViewById(R.id.tv_size);
        selectSizeIcon = (ImageView) findViewById(R.id.iv_select_size);
        lengthLayout = (LinearLayout) findViewById(R.id.ll_length);
        lengthEdit = (EditText) findViewById(R.id.edit_length);
        widthLayout = (LinearLayout) findViewById(R.id.ll_width);
        widthEdit = (EditText) findViewById(R.id.edit_width);
        uploadLayout = (LinearLayout) findViewById(R.id.ll_signature_upload);
        uploadButtonLayout = (LinearLayout) findViewById(R.id.ll_upload);
        pictureView = (ImageView) findViewById(R.id.iv_picture);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        exampleText = (TextView) findViewById(R.id.tv_example);
        makeButton = (TextView) findViewById(R.id.btn_make);
    }

    private void showSize() {
        sizeText.setText(sizeDescription);
    }

    private void bindClicks() {
        selectSizeIcon.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        exampleText.setOnClickListener(this);
        makeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the four views registered in bindClicks routes here, with this activity as the
        // shared listener.
        v.getId();
    }

    /**
     * Returns null on a read error but still assigns the sealTypes field, which loadSizes reads
     * instead of the return value.
     */
    private List<SignatureType> loadTypesFromAssets() {
        sealTypes = new ArrayList<SignatureType>();
        String json = "";
        try {
            InputStream open = mContext.getAssets().open("json/signatureSealTypeAndSize.json");
            InputStreamReader streamReader = new InputStreamReader(open, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);

            StringBuilder builder = new StringBuilder();
            String str;
            // Lines are joined without separators; that is harmless for JSON, where line breaks
            // only separate tokens.
            while ((str = reader.readLine()) != null) {
                builder.append(str);
            }
            reader.close();
            streamReader.close();
            json = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // An empty file leaves sealTypes as an empty list; otherwise Gson parses it, using a
        // TypeToken to keep the List<SignatureType> element type.
        if (!TextUtils.isEmpty(json)) {
            sealTypes = (ArrayList<SignatureType>) JsonUtil.fromJson(json, new TypeToken<List<SignatureType>>() {
            }.getType());
        }
        return sealTypes;
    }
}
