/*
 * Image view drawn through a single Matrix that subclasses read and change as currentImageMatrix.
 * setImageUri records the output Uri, decodes the input at a downsampled size, calls onImageLoaded
 * for initial placement and then reports the result to the listener. Scale and angle are read back
 * from the matrix; postScale and postRotate notify the listener, while postTranslate does not.
 */
package com.gy.jaltenia.frame.widget.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用矩阵显示图片的 ImageView：加载图片，平移、缩放、旋转，并把变化告诉监听者
 */
public class TransformImageView extends AppCompatImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    /**
     * Shared with subclasses; every change must be pushed with setImageMatrix before it shows.
     */
    protected final Matrix currentImageMatrix = new Matrix();
    protected TransformImageListener transformImageListener;
    /**
     * Where a crop result is to be written; it is stored even when decoding then fails.
     */
    protected Uri outputUri;
    private Bitmap viewBitmap;
    private int maxBitmapSize;
    /**
     * Scratch array reused by getCurrentScale and getCurrentAngle.
     */
    private final float[] matrixValues = new float[9];

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix exactly as given.
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        this.transformImageListener = transformImageListener;
    }

    /**
     * 解码时图片的最长边不超过此值；0 表示取屏幕的长边
     */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    protected int getMaxBitmapSize() {
        if (maxBitmapSize <= 0) {
            return Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
        }
        return maxBitmapSize;
    }

    /**
     * 加载 inputUri 的图片，裁剪结果将写到 outputUri；结果通过监听者告知
     */
    public void setImageUri(Uri inputUri, Uri outputUri) {
        this.outputUri = outputUri;
        try {
            Bitmap bitmap = decode(inputUri);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + inputUri);
            }
            viewBitmap = bitmap;
            setImageBitmap(bitmap);
            // onImageLoaded runs before onLoadComplete, so the image is placed before the listener
            // hears about it.
            onImageLoaded();
            if (transformImageListener != null) {
                transformImageListener.onLoadComplete();
            }
        } catch (Exception e) {
            if (transformImageListener != null) {
                transformImageListener.onLoadFailure(e);
            }
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the stream is reopened for the real decode
        // because the first one is consumed.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles until the longest side fits. Example: 4000x3000 with a limit of 1920 tries 2
        // (2000 is still too big) and stops at 4 (1000).
        while (longest / sampleSize > getMaxBitmapSize()) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * 图片已设置，子类在此放好初始位置
     */
    protected void onImageLoaded() {
    }

    public Bitmap getViewBitmap() {
        return viewBitmap;
    }

    public float getCurrentScale() {
        currentImageMatrix.getValues(matrixValues);
        // For a rotation by θ with uniform scale s, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ, so
        // the hypotenuse is s at any angle. Example: scale 2 rotated 90° gives entries 0 and 2,
        // hence 2.
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        currentImageMatrix.getValues(matrixValues);
        // MSKEW_X is -s·sinθ, so negating the atan2 gives θ in degrees. The same example gives
        // -atan2(-2, 0) = 90.
        return (float) -Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]));
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            currentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(currentImageMatrix);
        }
    }

    public void postScale(float deltaScale, float px, float py) {
        // Only a zero factor is skipped; a factor of 1 is still applied and reported.
        if (deltaScale != 0) {
            currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            currentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onRotate(getCurrentAngle());
            }
        }
    }
}
