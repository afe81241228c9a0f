/*
 * Inflates custom_captcha_view and switches between its captcha image and a progress spinner,
 * showing exactly one at a time. Callers fetch the ImageView through getCaptchaView to set the
 * loaded image.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;

public class ImageCaptchaView extends RelativeLayout {
    private ImageView captchaView;
    private ProgressBar progressBar;

    public ImageCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_captcha_view, this, true);
        captchaView = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden child takes up no layout space.
     */
    public void showCaptcha() {
        captchaView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        captchaView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the inner ImageView so callers can set its image; doing so does not change which
     * child is visible.
     */
    public ImageView getCaptchaView() {
        return captchaView;
    }
}
