/*
 * Shows one image in a zoomable view, with the action bar titled from the intent. The NAME_KEY,
 * TYPE_KEY and IMAGE_URL_KEY extras are all required, and if any is empty the screen closes. A
 * TYPE_URL_KEY type is loaded as a URI, and any other type is decoded from a path into a sampled
 * bitmap. DraftFinishView wraps the zoom view and calls back to close the screen. Both opening and
 * closing use a fade.
 */
package com.gy.jaltenia.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.gallery.DraftFinishView;
import com.gy.jaltenia.ui.view.ZoomImageView;
import com.gy.jaltenia.util.ImageUtils;

/**
 * 图片预览界面
 */
public class ImageZoomActivity extends BaseActivity {

  private final String TAG = "ImageZoomActivity";
  public static String NAME_KEY = "NAME";
  public static String TYPE_KEY = "TYPE";
  public static String IMAGE_URL_KEY = "IMAGE_URL";
  /**
   * The TYPE_KEY extra carries one of these two values, but only TYPE_URL_KEY is ever compared.
   */
  public static String TYPE_URL_KEY = "TYPE_URL";
  public static String TYPE_LOCAL_KEY = "TYPE_LOCAL";
  private String title;
  private String imageUrl;
  private String type;
  private DraftFinishView finishView;
  private ZoomImageView zoomImageView = null;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_zoom);
    setupViews();
    loadImage();
    setupListeners();
  }

  /**
   * The base asks this when the screen opens and when it closes; both fade here.
   */
  @Override
  protected boolean isNoAnimation() {
    // isFinishing tells closing apart from opening. Both paths override the transition with a fade
    // and report true.
    return isFinishing() ? exitAnimation() : enterAnimation();
  }

  protected boolean exitAnimation() {
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    return true;
  }

  protected boolean enterAnimation() {
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    return true;
  }

  private void setupViews() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    finishView = findViewById(R.id.gallery_holder);
    zoomImageView = findViewById(R.id.image_image_zoom);
  }

  private void loadImage() {
    imageUrl = getIntent().getStringExtra(IMAGE_URL_KEY);
    type = getIntent().getStringExtra(TYPE_KEY);
    title = getIntent().getStringExtra(NAME_KEY);
    if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(type) || TextUtils.isEmpty(title)) {
      finish();
      // Returning stops the title and image being set from missing data.
      return;
    }
    getSupportActionBar().setTitle(title);
    if (TYPE_URL_KEY.equals(type)) {
      zoomImageView.setImageUri(Uri.parse(imageUrl));
    } else {
      // Every type that is not TYPE_URL_KEY, including TYPE_LOCAL_KEY, goes through bitmap
      // decoding with a requested size of 1280 by 1280.
      zoomImageView.setImageBitmap(ImageUtils.decodeSampledBitmap(imageUrl, 1280, 1280));
    }
    // Runs after the image is set, so the holder receives an already-loaded zoom view.
    finishView.setZoomView(zoomImageView);
  }

  private void setupListeners() {
    finishView.setOnFinishListener(new DraftFinishView.OnFinishListener() {
      @Override
      public void onFinish() {
        finish();
      }
    });
  }
}
