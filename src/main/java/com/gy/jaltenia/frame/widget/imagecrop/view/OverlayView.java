/*
 * Crop overlay that fits a centred frame of the target ratio inside its padding. It dims
 * everything outside the frame, or outside a circle when circleDimmedLayer is set, and draws the
 * frame and grid. With freestyle crop on, dragging near a corner resizes the frame and dragging
 * inside moves it, always within the padding. Every change to the frame goes to
 * OverlayViewChangeListener as a copy.
 */
package com.gy.jaltenia.frame.widget.imagecrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪遮罩：裁剪框外变暗，画出边框和网格；自由裁剪时可拖动四角改变大小、拖动框内移动位置
 */
public class OverlayView extends View {

    public interface OverlayViewChangeListener {
        void onCropRectUpdated(RectF cropRect);
    }

    /**
     * Frame in view coordinates, empty until a positive ratio and a size are both known. While it
     * is empty, nothing is drawn and touches are ignored.
     */
    private final RectF cropViewRect = new RectF();
    private final Paint dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private float targetAspectRatio;
    private boolean freestyleCropEnabled;
    /**
     * Used only by corner resizes; its ratio comes from ratioWidth and ratioHeight, not from
     * targetAspectRatio.
     */
    private boolean fixedRatio;
    private float ratioWidth;
    private float ratioHeight;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    /**
     * Counts inner lines, so 2 rows and 2 columns make a 3x3 grid.
     */
    private int gridRowCount = 2;
    private int gridColumnCount = 2;
    private OverlayViewChangeListener changeListener;

    /**
     * touchThreshold is the corner grab radius and minSize the smallest frame side: 30 dp and 50
     * dp converted to pixels.
     */
    private final float touchThreshold;
    private final float minSize;
    /**
     * Corner being dragged, 0 to 3 as findCorner returns, or -1 when moving or idle.
     */
    private int touchCorner = -1;
    private float lastX;
    private float lastY;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes scale with screen density so they keep the same physical size.
        float density = getResources().getDisplayMetrics().density;
        touchThreshold = 30 * density;
        minSize = 50 * density;
        dimmedPaint.setColor(0x8C000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xCCFFFFFF);
        framePaint.setStrokeWidth(density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(density);
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setFreestyleCropEnabled(boolean enabled) {
        this.freestyleCropEnabled = enabled;
    }

    /**
     * 固定比例时拖动四角保持 ratioWidth : ratioHeight
     */
    public void setIsFixedRatio(boolean fixedRatio) {
        this.fixedRatio = fixedRatio;
    }

    public void setRoatioWidth(float ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public void setRoatioHeight(float ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public void setDimmedColor(int color) {
        dimmedPaint.setColor(color);
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circle) {
        this.circleDimmedLayer = circle;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        this.showCropFrame = show;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        this.showCropGrid = show;
        invalidate();
    }

    public void setCropGridRowCount(int count) {
        this.gridRowCount = count;
        invalidate();
    }

    public void setCropGridColumnCount(int count) {
        this.gridColumnCount = count;
        invalidate();
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 在视图内居中放下该比例的最大裁剪框
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        // Before the first layout the width is 0, so onSizeChanged builds the frame later.
        if (getWidth() > 0) {
            setupCropBounds();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A ratio of 0 or less leaves the frame as it is.
        if (targetAspectRatio > 0) {
            setupCropBounds();
        }
    }

    private void setupCropBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cropWidth = width;
        // Same fit as CropGeometry.fitRatio but inside the padding. Example: 1080x1600 with no
        // padding and ratio 1 gives a 1080x1080 frame with top 260.
        float cropHeight = width / targetAspectRatio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * targetAspectRatio;
        }
        float left = getPaddingLeft() + (width - cropWidth) / 2;
        float top = getPaddingTop() + (height - cropHeight) / 2;
        cropViewRect.set(left, top, left + cropWidth, top + cropHeight);
        notifyCropRect();
    }

    private void notifyCropRect() {
        // The circle path follows the frame, with a radius of half its shorter side.
        circlePath.reset();
        circlePath.addCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                Math.min(cropViewRect.width(), cropViewRect.height()) / 2, Path.Direction.CW);
        if (changeListener != null) {
            // Passes a copy, so the listener cannot change the frame directly.
            changeListener.onCropRectUpdated(new RectF(cropViewRect));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropViewRect.isEmpty()) {
            return;
        }
        canvas.save();
        // Clips to everything outside the frame or circle, then fills, so only the outside is
        // dimmed. Save and restore drop the clip before the grid and frame are drawn.
        if (circleDimmedLayer) {
            canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
        } else {
            canvas.clipRect(cropViewRect, Region.Op.DIFFERENCE);
        }
        canvas.drawPaint(dimmedPaint);
        canvas.restore();
        if (showCropGrid) {
            for (int i = 1; i <= gridRowCount; i++) {
                // Lines sit at i/(count+1) of the height, so 2 rows give lines at 1/3 and 2/3.
                float y = cropViewRect.top + cropViewRect.height() * i / (gridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
            for (int i = 1; i <= gridColumnCount; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (gridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch for other views.
        if (!freestyleCropEnabled || cropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchCorner = findCorner(x, y);
                // A touch outside the frame and away from every corner is not taken, so the
                // gesture can go elsewhere.
                if (touchCorner < 0 && !cropViewRect.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Multi-finger moves are ignored but still consumed. lastX and lastY update on
                // each single-finger move, so deltas stay incremental.
                if (event.getPointerCount() == 1) {
                    if (touchCorner >= 0) {
                        resizeByCorner(x, y);
                    } else {
                        moveBy(x - lastX, y - lastY);
                    }
                    lastX = x;
                    lastY = y;
                    // Each move reports the new frame and redraws.
                    notifyCropRect();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchCorner = -1;
                return true;
            default:
                return true;
        }
    }

    /**
     * 0 左上、1 右上、2 右下、3 左下；不在任何角附近时为 -1
     */
    private int findCorner(float x, float y) {
        float[][] corners = {
                {cropViewRect.left, cropViewRect.top}, {cropViewRect.right, cropViewRect.top},
                {cropViewRect.right, cropViewRect.bottom}, {cropViewRect.left, cropViewRect.bottom}};
        int result = -1;
        // Only corners closer than touchThreshold qualify, and the nearest wins. Example: with
        // threshold 90 px, a touch 20 px from top-left and 70 px from top-right returns 0.
        double nearest = touchThreshold;
        for (int i = 0; i < 4; i++) {
            double d = Math.hypot(x - corners[i][0], y - corners[i][1]);
            if (d < nearest) {
                nearest = d;
                result = i;
            }
        }
        return result;
    }

    private void resizeByCorner(float x, float y) {
        RectF rect = new RectF(cropViewRect);
        // Corners 0 and 3 drag the left edge, the others the right; corners 0 and 1 drag the top,
        // the others the bottom.
        boolean left = touchCorner == 0 || touchCorner == 3;
        boolean top = touchCorner == 0 || touchCorner == 1;
        if (left) {
            // Clamped to the padding and kept at least minSize from the opposite edge.
            rect.left = Math.max(getPaddingLeft(), Math.min(x, rect.right - minSize));
        } else {
            rect.right = Math.min(getWidth() - getPaddingRight(), Math.max(x, rect.left + minSize));
        }
        if (fixedRatio && ratioWidth > 0 && ratioHeight > 0) {
            // Height follows width. Example: ratio 4:3 with width 400 gives height 300, applied by
            // moving the top or bottom edge.
            float height = rect.width() * ratioHeight / ratioWidth;
            if (top) {
                rect.top = rect.bottom - height;
            } else {
                rect.bottom = rect.top + height;
            }
            // If the derived height pushes past the padding, the whole move is dropped and the
            // frame stays unchanged.
            if (rect.top < getPaddingTop() || rect.bottom > getHeight() - getPaddingBottom()) {
                return;
            }
        } else if (top) {
            rect.top = Math.max(getPaddingTop(), Math.min(y, rect.bottom - minSize));
        } else {
            rect.bottom = Math.min(getHeight() - getPaddingBottom(), Math.max(y, rect.top + minSize));
        }
        // Working on a copy means a rejected move leaves cropViewRect untouched.
        cropViewRect.set(rect);
    }

    private void moveBy(float dx, float dy) {
        // dx is clamped so the frame stays inside the padding. Example: left at 10 with padding 0
        // limits dx to no less than -10.
        dx = Math.max(getPaddingLeft() - cropViewRect.left,
                Math.min(dx, getWidth() - getPaddingRight() - cropViewRect.right));
        dy = Math.max(getPaddingTop() - cropViewRect.top,
                Math.min(dy, getHeight() - getPaddingBottom() - cropViewRect.bottom));
        cropViewRect.offset(dx, dy);
    }
}
