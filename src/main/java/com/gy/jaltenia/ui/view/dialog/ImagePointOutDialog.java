/*
 * Shows full-screen guide images one at a time in a window without dimming. Each tap advances to
 * the next image, and the tap on the last image closes the dialog. currentIndex picks the image
 * from guideImages, and imageCount bounds how far taps can go.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynelin.jaltenia.R;

public class ImagePointOutDialog extends BasePointOutDialog {
    private ImageView guideImage;
    /**
     * guideImages must hold at least imageCount entries.
     */
    private int[] guideImages;
    /**
     * Taps stop advancing at imageCount - 1; with a count of 0 or 1, the first tap closes the
     * dialog.
     */
    private int imageCount = 0;//引导图数量

    private int currentIndex = 0;//展示图索引

    @Override
    protected void initView() {
        guideImage = (ImageView) contentView.findViewById(R.id.guide_image);
    }

    @Override
    protected void initData() {
        // The length check guards only the first image; later images are indexed directly, which
        // the rule on guideImages covers.
        if (guideImages != null && guideImages.length > currentIndex) {
            guideImage.setBackgroundResource(guideImages[currentIndex]);
        }
    }

    @Override
    protected void initEvents() {
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with imageCount 3, taps move the index from 0 to 1 to 2, and the third
                // tap dismisses.
                if (currentIndex < imageCount - 1) {
                    currentIndex++;
                    guideImage.setBackgroundResource(guideImages[currentIndex]);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return new DialogConfig.DialogConfigBuilder()
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .setAnimation(R.style.pointOutShow)
                .setDimAmount(0f)
                .build();
    }


    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_point_out_image;
    }
}
