package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fresco image view. Images that change under the same address (avatars, licences, seals) are
 * loaded with setImageURINoCache; pages and other fixed images use the memory cache.
 */
public class FrescoView extends SimpleDraweeView {

    public FrescoView(Context context) {
        super(context);
    }

    public FrescoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Drops the cached copies of the address (memory and disk), so the next load fetches it again.
     */
    public static void evictFromCache(Uri uri) {
        if (uri != null && Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().evictFromCache(uri);
        }
    }

    public void setImageURINoCache(Uri uri) {
        evictFromCache(uri);
        setImageURI(uri);
    }

    public void setImageURIWithMemory(Uri uri) {
        setImageURI(uri);
    }

    /**
     * Shows the image and hands its decoded bitmap to the listener on the main thread; a failed
     * load hands null.
     */
    public void loadBitmap(Uri uri, final OnImageLoadedListener listener) {
        setImageURINoCache(uri);
        if (uri == null || !Fresco.hasBeenInitialized()) {
            return;
        }
        DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), getContext());
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener != null) {
                    listener.onImageLoaded(bitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                if (listener != null) {
                    listener.onImageLoaded(null);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Bitmap bitmap);
    }
}
