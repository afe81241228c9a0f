/*
 * Shows a help image under a title, both chosen by the launching intent. onCreate sets the layout,
 * and setupActionBar enables the up arrow and finds the image view. loadIntentData then reads the
 * "image" resource id and the "title" extra and applies them, finishing the activity when either
 * is missing.
 */
package com.gy.jaltenia.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cynelin.jaltenia.R;

/**
 * 帮助页面，显示带标题的图片
 *
 */
public class ImageHelpActivity extends BaseActivity {

    private final String tag = "ImageHelpActivity";
    private ImageView imageView;
    private String title;
    private int imageResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_help);
        setupActionBar();
        loadIntentData();
    }

    /**
     * Also binds imageView, which loadIntentData uses, so this must run first.
     */
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView = (ImageView) findViewById(R.id.content_image_help);

    }

    private void loadIntentData() {
        imageResId = getIntent().getIntExtra("image", 0);
        title = getIntent().getStringExtra("title");
        // 0 is the default when the "image" extra is absent.
        if (imageResId == 0 || TextUtils.isEmpty(title)) {
            finish();
        }
        getSupportActionBar().setTitle(title);
        imageView.setImageResource(imageResId);
    }

}
