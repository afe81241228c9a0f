/*
 * Displays an image URI through Fresco. Each loadImage call installs a fresh hierarchy (spinning
 * loading icon, fit-center scaling, error image) and a controller that asks for the image decoded
 * near the given size, reusing the previous controller. A listener records the size of each final
 * image. It calls the empty onImageSizeChanged hook only when that size differs from the last one
 * seen.
 */
package com.gy.jaltenia.ui.view.gallery.engine;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cynelin.jaltenia.R;

public class FrescoImageView extends SimpleDraweeView {

    /**
     * Both start at -1, so the first non-null final image always counts as a size change.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrescoImageView(Context context) {
        this(context, null);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void loadImage(int width, int height, Uri uri) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_loading);

        // Spins the loading icon, one full turn per 1000 ms, as the progress-bar image while the
        // request runs.
        AutoRotateDrawable bitmapDrawable = new AutoRotateDrawable(drawable, 1000);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
                getResources());

        //加载失败后的图片
        setHierarchy(builder.setFadeDuration(200).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setProgressBarImage(bitmapDrawable, ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(R.drawable.ic_load_error, ScalingUtils.ScaleType.CENTER_INSIDE).build());

        // ResizeOptions lets Fresco downsample the decode toward width x height rather than
        // decoding full resolution.
        ImageRequest sourceUri = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height)).build();//大小
        // Passing the old controller lets Fresco reuse it instead of building a new one on every
        // load.
        setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setOldController(getController()).setImageRequest(sourceUri).build());
    }

    public void loadImage(Uri uri) {
        // Default decode target of 1080 x 1920 when the caller gives no size.
        loadImage(1080, 1920, uri);
    }

    /**
     * Empty hook, called from the listener on the UI thread when the final image size changes;
     * subclasses override it to react.
     */
    public void onImageSizeChanged(int width, int height) {
    }

    private ControllerListener listener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
            updateSize(id, (ImageInfo) imageInfo, anim);
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            logIntermediateImage(id, (ImageInfo) imageInfo);
        }

        public void updateSize(String id, ImageInfo imageInfo, Animatable anim) {
            // A null info is skipped, leaving the stored size and the hook untouched.
            if (imageInfo != null) {
                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                Log.i("FrescoImageView", "Fresco drawable size:" + "(" + width + "," + height + ")");
                // Example: a first 800x600 image differs from (-1,-1), so it is stored and the
                // hook fires; a later 800x600 image fires nothing.
                if (width != lastWidth || height != lastHeight) {
                    lastWidth = width;
                    lastHeight = height;
                    FrescoImageView.this.onImageSizeChanged(lastWidth, lastHeight);
                }
            }
        }

        public void logIntermediateImage(String id, ImageInfo imageInfo) {
            Log.d("FrescoImageView", "Intermediate image received");
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // Failures are only printed; the hierarchy's error image is what the user sees.
            throwable.printStackTrace();
        }
    };

}
