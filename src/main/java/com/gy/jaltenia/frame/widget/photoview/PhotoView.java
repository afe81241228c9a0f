/*
 * Shows a drawable through an image matrix built in two layers: first a fit that scales the image
 * to lie inside the padded view and centres it, then the user's scale and pan on top. Pinching
 * changes the scale within the minimum and maximum while keeping the pinch focus still, scrolling
 * pans, and double tap steps through the levels, animated over the transition duration. The
 * detectors, the animator and the drawable and size callbacks all change the shared scale and
 * translation fields, and each change is pushed into the matrix by updateMatrix.
 */
package com.gy.jaltenia.frame.widget.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可双指缩放、拖动的图片：缩放在最小与最大比例之间，双击在适应、中等、最大比例间切换
 */
public class PhotoView extends AppCompatImageView {

    private float minimumScale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    /**
     * In milliseconds; zero or less makes a double tap jump straight to its target.
     */
    private long zoomTransitionDuration = 200;
    /**
     * 相对于适应视图大小时的缩放
     */
    private float scale = 1f;
    /**
     * Offsets in view pixels, applied after all scaling, so they are not multiplied by scale.
     */
    private float translateX;
    private float translateY;
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ValueAnimator zoomAnimator;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 2 a pinch factor of 1.8 asks for 3.6, which is clamped to 3
                // with the defaults.
                float target = Math.max(minimumScale, Math.min(maximumScale, scale * detector.getScaleFactor()));
                zoomAround(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so
                // subtracting moves the image with the finger; the pan is not bounded.
                translateX -= distanceX;
                translateY -= distanceY;
                updateMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target;
                // With the defaults, scale 1 goes to 1.75, 1.75 or 2.5 goes to 3, and 3 goes back
                // to 1.
                if (scale < mediumScale) {
                    target = mediumScale;
                } else if (scale < maximumScale) {
                    target = maximumScale;
                } else {
                    target = minimumScale;
                }
                animateZoom(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setZoomTransitionDuration(int duration) {
        this.zoomTransitionDuration = duration;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable drops the previous zoom and pan.
        scale = 1f;
        translateX = 0;
        translateY = 0;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so the matrix is rebuilt.
        updateMatrix();
    }

    private void zoomAround(float target, float focusX, float focusY) {
        float factor = target / scale;
        // Keeps the content under the focus fixed. Example: translateX 0, focus 100, scale 1 to 2
        // gives translateX = 100 - 100*2 = -100, so content drawn at 100 lands at 200 - 100 = 100.
        translateX = focusX - (focusX - translateX) * factor;
        translateY = focusY - (focusY - translateY) * factor;
        scale = target;
        updateMatrix();
    }

    private void animateZoom(final float target, final float focusX, final float focusY) {
        // Stops a running zoom so two animations do not both drive scale.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        if (zoomTransitionDuration <= 0) {
            zoomAround(target, focusX, focusY);
            return;
        }
        zoomAnimator = ValueAnimator.ofFloat(scale, target);
        zoomAnimator.setDuration(zoomTransitionDuration);
        // Each frame zooms relative to the scale left by the previous frame, so all frames share
        // the same focus point.
        zoomAnimator.addUpdateListener(a -> zoomAround((float) a.getAnimatedValue(), focusX, focusY));
        zoomAnimator.start();
    }

    /**
     * 先把图片居中适应视图，再叠加用户的缩放和平移
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // The matrix is left as it is; setting a drawable or a size change calls this again.
            return;
        }
        // Example: padded view 1000x500 and image 2000x2000 give fit 0.25, so the image is 500x500
        // and offset by (250, 0).
        float fit = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        drawMatrix.reset();
        drawMatrix.postScale(fit, fit);
        drawMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * fit) / 2,
                (viewHeight - drawable.getIntrinsicHeight() * fit) / 2);
        // Scales about the origin after centring, so the centring offset is scaled too. At scale 2
        // the example image becomes 1000 wide starting at x 500, before the pan is added.
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(translateX, translateY);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
