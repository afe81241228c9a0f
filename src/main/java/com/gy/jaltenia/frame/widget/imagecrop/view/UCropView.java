/*
 * Stacks a gesture-driven crop image beneath a crop overlay, both filling the frame, and links
 * them both ways. A change in the image's crop bounds sets the overlay's target aspect ratio, and
 * a change in the overlay's rectangle becomes the image's crop rect. reset swaps in a fresh image
 * view and links it again, while the same overlay instance stays in place.
 */
package com.gy.jaltenia.frame.widget.imagecrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 裁剪控件：下层是可手势操作的图片，上层是裁剪遮罩，二者的裁剪框保持一致
 */
public class UCropView extends FrameLayout {

    /**
     * Not final because reset replaces it; callers that kept an older reference from
     * getCropImageView hold a detached view after a reset.
     */
    private GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs only after both children exist, since each listener calls into the other view.
        connect();
    }

    private void connect() {
        cropImageView.setCropBoundsChangeListener(ratio -> overlayView.setTargetAspectRatio(ratio));
        // The lambda reads the cropImageView field when it fires, so it always reaches the current
        // image view, even after reset.
        overlayView.setOverlayViewChangeListener(rect -> cropImageView.setCropRect(rect));
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    /**
     * 换一个新的图片控件，丢弃之前的图片和变换
     */
    public void reset() {
        removeView(cropImageView);
        cropImageView = new GestureCropImageView(getContext());
        // Index 0 puts the new image under the overlay; appending it would draw it on top and hide
        // the crop frame.
        addView(cropImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        connect();
    }
}
