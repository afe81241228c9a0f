/*
 * Crop image view that turns touch into matrix changes and keeps the image covering a crop
 * rectangle given in view coordinates. Pinch scales, a one-finger scroll pans and a two-finger
 * twist rotates. On finger lift the matrix is pushed, animated by default, to at least the minimum
 * scale and back over the crop rect. minScale depends on the current angle, so
 * calculateScaleBounds runs again before each wrap. cropAndSaveImage redraws the decoded bitmap
 * through the same matrix into an image of the crop rect and writes it to the output Uri set at
 * load.
 */
package com.gy.jaltenia.frame.widget.imagecrop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.gy.jaltenia.frame.widget.imagecrop.callback.CropCallback;
import com.gy.jaltenia.frame.widget.imagecrop.util.CropGeometry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 可手势缩放、拖动、旋转的裁剪图片：图片总是铺满裁剪框，裁剪时按裁剪框截取原图
 */
public class GestureCropImageView extends TransformImageView {

    /**
     * 裁剪框宽高比改变时通知遮罩层
     */
    interface CropBoundsChangeListener {
        void onCropAspectRatioChanged(float cropRatio);
    }

    /**
     * Crop rectangle in view coordinates, empty until setCropRect; zoom, wrap and crop do nothing
     * or fail while it is empty.
     */
    private final RectF cropRect = new RectF();
    private float targetAspectRatio;
    /**
     * maxScale is always minScale times this; a new value takes effect on the next
     * calculateScaleBounds.
     */
    private float maxScaleMultiplier = 10;
    private float minScale = 1;
    private float maxScale = 10;
    private long wrapAnimDuration = 500;
    /**
     * A value of 0 means no cap on that side of the saved image.
     */
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    /**
     * False until the image is first centred; after that, a new crop rect keeps the user's
     * position instead of recentring.
     */
    private boolean imagePlaced;
    private ValueAnimator wrapAnimator;
    private CropBoundsChangeListener cropBoundsChangeListener;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * NaN means no two-finger baseline angle has been recorded yet.
     */
    private float lastRotationAngle = Float.NaN;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the current scale and is applied about the pinch
                // focus.
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the last move reversed, so they are negated to pan
                // with the finger.
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        this.cropBoundsChangeListener = listener;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        this.wrapAnimDuration = duration;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /**
     * 0 表示用图片本身的宽高比
     */
    public void setTargetAspectRatio(float ratio) {
        Bitmap bitmap = getViewBitmap();
        // Example: a 600x800 bitmap with ratio 0 gives 0.75. With no bitmap yet, the 0 is stored
        // and onImageLoaded resolves it later.
        if (ratio == 0 && bitmap != null) {
            ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        targetAspectRatio = ratio;
        // The listener only hears positive ratios, so an unresolved 0 is not passed on.
        if (cropBoundsChangeListener != null && ratio > 0) {
            cropBoundsChangeListener.onCropAspectRatioChanged(ratio);
        }
    }

    /**
     * 设置裁剪框（视图坐标），图片随之调整到铺满裁剪框
     */
    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        // A crop rect fixes the ratio only if none is set yet.
        if (targetAspectRatio <= 0 && rect.height() > 0) {
            targetAspectRatio = rect.width() / rect.height();
        }
        if (getViewBitmap() != null) {
            calculateScaleBounds();
            if (imagePlaced) {
                setImageToWrapCropBounds(false);
            } else {
                placeAtMinScale();
            }
        }
    }

    @Override
    protected void onImageLoaded() {
        // Reset so a new image does not inherit the previous image's transform.
        currentImageMatrix.reset();
        setImageMatrix(currentImageMatrix);
        imagePlaced = false;
        if (targetAspectRatio == 0) {
            setTargetAspectRatio(0);
        }
        // Without a crop rect, placement waits for setCropRect.
        if (!cropRect.isEmpty()) {
            calculateScaleBounds();
            placeAtMinScale();
        }
    }

    private void placeAtMinScale() {
        Bitmap bitmap = getViewBitmap();
        currentImageMatrix.reset();
        // Scales first, then translates, so the scaled image's centre lands on the crop centre.
        // Example: a 600x800 bitmap at 0.5 with crop centre (200, 300) is moved by (50, 100).
        currentImageMatrix.postScale(minScale, minScale);
        currentImageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * minScale / 2,
                cropRect.centerY() - bitmap.getHeight() * minScale / 2);
        setImageMatrix(currentImageMatrix);
        imagePlaced = true;
        if (transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    /**
     * 最小缩放要让当前角度下的图片盖住整个裁剪框
     */
    private void calculateScaleBounds() {
        Bitmap bitmap = getViewBitmap();
        double angle = Math.toRadians(getCurrentAngle());
        double cos = Math.abs(Math.cos(angle));
        double sin = Math.abs(Math.sin(angle));
        // This is the crop rect's bounding box turned into image orientation. Example: a 300x200
        // crop on a 600x800 bitmap needs max(0.5, 0.25) = 0.5 at 0°. At 90° the box is 200x300, so
        // minScale becomes max(0.333, 0.375) = 0.375.
        double needWidth = cropRect.width() * cos + cropRect.height() * sin;
        double needHeight = cropRect.width() * sin + cropRect.height() * cos;
        minScale = (float) Math.max(needWidth / bitmap.getWidth(), needHeight / bitmap.getHeight());
        maxScale = minScale * maxScaleMultiplier;
    }

    public void zoomTo(float scale) {
        if (getViewBitmap() == null || cropRect.isEmpty()) {
            return;
        }
        // Clamps, then turns the absolute target into a factor relative to the current scale,
        // applied about the crop centre. Example: current 1 with range 0.5 to 5 makes zoomTo(8)
        // apply 5.
        scale = Math.max(minScale, Math.min(maxScale, scale));
        postScale(scale / getCurrentScale(), cropRect.centerX(), cropRect.centerY());
    }

    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, cropRect.centerX(), cropRect.centerY());
    }

    public void setImageToWrapCropBounds() {
        setImageToWrapCropBounds(true);
    }

    /**
     * 缩放到不小于最小比例，并平移到裁剪框完全落在图片内
     */
    private void setImageToWrapCropBounds(boolean animate) {
        Bitmap bitmap = getViewBitmap();
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        // Stops a running wrap so it does not keep overwriting the matrix while a new target is
        // computed.
        cancelAllAnimations();
        calculateScaleBounds();
        Matrix target = new Matrix(currentImageMatrix);
        float scale = getCurrentScale();
        // Scaling up about the crop centre keeps that point fixed; only the lower bound is applied
        // here.
        if (scale < minScale) {
            target.postScale(minScale / scale, minScale / scale, cropRect.centerX(), cropRect.centerY());
        }
        // 裁剪框四角换到图片坐标里，看超出图片多少
        Matrix inverse = new Matrix();
        target.invert(inverse);
        float[] corners = CropGeometry.getCorners(cropRect);
        inverse.mapPoints(corners);
        RectF inImage = CropGeometry.getBounds(corners);
        // Overshoot is measured per axis in bitmap pixels. Example: inImage.left = -20 gives dx =
        // -20, which shifts the image toward that side by 20 bitmap pixels so its edge meets the
        // frame.
        float dx = 0;
        float dy = 0;
        if (inImage.left < 0) {
            dx = inImage.left;
        } else if (inImage.right > bitmap.getWidth()) {
            dx = inImage.right - bitmap.getWidth();
        }
        if (inImage.top < 0) {
            dy = inImage.top;
        } else if (inImage.bottom > bitmap.getHeight()) {
            dy = inImage.bottom - bitmap.getHeight();
        }
        float[] shift = {dx, dy};
        // mapVectors applies scale and rotation but not translation, turning the bitmap-space
        // shift into the matching view-space move.
        target.mapVectors(shift);
        target.postTranslate(shift[0], shift[1]);
        // A zero duration jumps straight to the target.
        if (animate && wrapAnimDuration > 0) {
            animateTo(target);
        } else {
            // The non-animated path, used by setCropRect, sets the matrix at once and reports the
            // scale.
            currentImageMatrix.set(target);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onScale(getCurrentScale());
            }
        }
    }

    private void animateTo(Matrix target) {
        // Endpoints are captured once; each frame blends all nine entries linearly from start to
        // target, reusing the now array.
        final float[] from = new float[9];
        final float[] to = new float[9];
        currentImageMatrix.getValues(from);
        target.getValues(to);
        final float[] now = new float[9];
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        wrapAnimator.setDuration(wrapAnimDuration);
        wrapAnimator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                now[i] = from[i] + (to[i] - from[i]) * f;
            }
            currentImageMatrix.setValues(now);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onScale(getCurrentScale());
            }
        });
        wrapAnimator.start();
    }

    public void cancelAllAnimations() {
        if (wrapAnimator != null) {
            wrapAnimator.cancel();
            // Cleared so later calls see no running animation.
            wrapAnimator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getViewBitmap() == null) {
            return false;
        }
        // A new touch stops any wrap animation, so the finger takes over from the current matrix.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            cancelAllAnimations();
        }
        // Applies scale, then rotation, then pan, each straight to the matrix.
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        if (rotateEnabled) {
            rotateWithTwoFingers(event);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Lifting the last finger or a cancelled gesture resets the rotation baseline and animates
        // the image back inside the crop bounds.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastRotationAngle = Float.NaN;
            setImageToWrapCropBounds();
        }
        // Consumes every event once an image is present, so later moves keep arriving.
        return true;
    }

    private void rotateWithTwoFingers(MotionEvent event) {
        // Dropping below two fingers clears the baseline, so the next twist starts without a jump.
        if (event.getPointerCount() < 2) {
            lastRotationAngle = Float.NaN;
            return;
        }
        // Angle in degrees of the line from pointer 0 to pointer 1. Example: 30° then 40° rotates
        // the image by 10° about the midpoint of the two fingers.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        // The first two-finger event only records the baseline.
        if (!Float.isNaN(lastRotationAngle)) {
            postRotate(angle - lastRotationAngle, (event.getX(0) + event.getX(1)) / 2,
                    (event.getY(0) + event.getY(1)) / 2);
        }
        lastRotationAngle = angle;
    }

    /**
     * 按裁剪框截取原图并压缩保存到加载时给定的输出地址
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, CropCallback callback) {
        cancelAllAnimations();
        Bitmap bitmap = getViewBitmap();
        try {
            if (bitmap == null || cropRect.isEmpty() || outputUri == null) {
                throw new IllegalStateException("Image or crop bounds not ready");
            }
            // Converts view pixels to bitmap pixels. Example: a 300x200 crop at scale 0.5 covers
            // 600x400 bitmap pixels.
            float resultScale = 1f / getCurrentScale();
            int width = Math.round(cropRect.width() * resultScale);
            int height = Math.round(cropRect.height() * resultScale);
            float limit = 1f;
            // Example: maxResultImageSizeX 500 gives limit 500/600 ≈ 0.833, so resultScale becomes
            // about 1.667 and the output 500x333, keeping the ratio.
            if (maxResultImageSizeX > 0 && width > maxResultImageSizeX) {
                limit = Math.min(limit, (float) maxResultImageSizeX / width);
            }
            if (maxResultImageSizeY > 0 && height > maxResultImageSizeY) {
                limit = Math.min(limit, (float) maxResultImageSizeY / height);
            }
            resultScale *= limit;
            // Recomputed from the limited scale and kept at least 1 pixel, since createBitmap
            // needs positive sizes.
            width = Math.max(1, Math.round(cropRect.width() * resultScale));
            height = Math.max(1, Math.round(cropRect.height() * resultScale));

            Matrix inverse = new Matrix();
            // The bitmap-space point under the crop frame's top-left corner becomes the reported X
            // and Y offset.
            currentImageMatrix.invert(inverse);
            float[] topLeft = {cropRect.left, cropRect.top};
            inverse.mapPoints(topLeft);

            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Uses the same transform as on screen, shifted so the frame's top-left sits at the
            // origin and scaled to the output size, so the frame's contents fill the result.
            Matrix drawMatrix = new Matrix(currentImageMatrix);
            drawMatrix.postTranslate(-cropRect.left, -cropRect.top);
            drawMatrix.postScale(resultScale, resultScale);
            new Canvas(result).drawBitmap(bitmap, drawMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));

            try (OutputStream out = openOutput()) {
                result.compress(format, quality, out);
            }
            // The result is recycled once written; the callback gets only the Uri and the numbers.
            result.recycle();
            callback.onBitmapCropped(outputUri, Math.round(topLeft[0]), Math.round(topLeft[1]), width, height);
        } catch (Exception e) {
            // Any exception, including the not-ready state, goes to the callback instead of being
            // thrown.
            callback.onCropFailure(e);
        }
    }

    private OutputStream openOutput() throws Exception {
        // file Uris are written directly, after creating missing parent folders; other schemes go
        // through the ContentResolver.
        if ("file".equals(outputUri.getScheme())) {
            File file = new File(outputUri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            return new FileOutputStream(file);
        }
        return getContext().getContentResolver().openOutputStream(outputUri);
    }
}
