/*
 * Draws a small inset outlined box with a square marker at its bottom-right inset corner, and
 * turns drags that start on one particular corner into stepwise changes of a scale factor. On
 * ACTION_DOWN, findHandle picks the nearest corner within handleRadius, and only corner index 2
 * claims the gesture. After that, each ACTION_MOVE in handleAction nudges scale by a fixed step
 * and reports it to the OnScaleChangeListener. The caller seeds the starting value with setmScale,
 * because steps are added to whatever scale already holds.
 */
package com.gy.jaltenia.ui.view.doc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.widget.imagecrop.util.RectCornerUtil;

public class DragIconView extends View {
    /**
     * Rebuilt on every ACTION_DOWN from the current view size in local coordinates, starting at
     * (0, 0); findHandle tests touches against it.
     */
    private RectF bounds = new RectF();
    private Paint paint = new Paint();
    /**
     * Pixel inset of the drawn box from each edge; it also places the marker's centre.
     */
    private int inset;
    private int handleHalfSize;
    /**
     * Hit radius of 32dp around each corner. This is larger than the 20dp default size, so on a
     * default-size view a touch is usually within reach of several corners and the nearest one
     * wins.
     */
    private int handleRadius;
    /**
     * Base that each move step adds to or subtracts from; starts at 0 unless setmScale is called.
     */
    private float scale;
    OnScaleChangeListener scaleListener;
    public DragIconView(Context context) {
        this(context, null);
    }
    public DragIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public DragIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        inset = DisplayUtil.dp2px(3f);
        handleHalfSize = DisplayUtil.dp2px(2f);
        handleRadius = DisplayUtil.dp2px(32f);
        setClickable(true);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec), DisplayUtil.dp2px(20f)),
                        measureSize(MeasureSpec.getMode(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), DisplayUtil.dp2px(20f))
        );
    }
    /**
     * EXACTLY takes the parent's size, AT_MOST takes the smaller of the default and the limit, and
     * UNSPECIFIED keeps the default; e.g. AT_MOST 40 px with a 60 px default yields 40.
     */
    private int measureSize(int mode, int mCropViewSize, int defSize) {
        int viewSize = defSize;
        if (mode == View.MeasureSpec.EXACTLY) {
            viewSize = mCropViewSize;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            viewSize = Math.min(defSize, mCropViewSize);
        }
        return viewSize;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fills and outlines the same inset rectangle, then fills and outlines a square of side 2
        // * handleHalfSize centred on (width - inset, height - inset). Style, colour and stroke
        // width are set before every draw because the shared Paint keeps whatever the previous
        // step left.
        paint.setColor(Color.parseColor("#00ffffff"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        paint.setColor(Color.parseColor("#FF00A0E9"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dp2px(1f));
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawRect(getWidth() - inset - handleHalfSize, getHeight() - inset - handleHalfSize, getWidth()
                - inset + handleHalfSize, getHeight() - inset + handleHalfSize, paint);
        paint.setColor(Color.parseColor("#FF00A0E9"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dp2px(1f));
        canvas.drawRect(getWidth() - inset - handleHalfSize, getHeight() - inset - handleHalfSize, getWidth()
                - inset + handleHalfSize, getHeight() - inset + handleHalfSize, paint);
    }

    /**
     * @param mScale
     *     the mScale to set
     */
    public void setmScale(float mScale) {
        this.scale = mScale;
    }
    protected float[] handleCenters;
    private int activeHandle;
    float downX;
    float downY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int eventId = action & MotionEvent.ACTION_MASK;
        // Only the down event records the anchor point and chooses the handle; later events reuse
        // activeHandle.
        if (eventId == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            activeHandle = findHandle(event.getX(), event.getY());
            // Returning true makes this view receive the rest of the gesture; a down on any other
            // corner or outside falls through and returns false.
            if (activeHandle == 2) {
                return true;
            }
        }
        handleAction(event, eventId);
        return false;
    }

    // 放大缩小的缩放因子
    private void handleAction(MotionEvent event, int eventId) {
        // Release clears the handle, so later moves change nothing until a new down lands on
        // corner 2.
        if (eventId == MotionEvent.ACTION_UP || eventId == MotionEvent.ACTION_POINTER_UP) {
            activeHandle = 0;
        } else if (eventId == MotionEvent.ACTION_MOVE) {
            float currentX = event.getX();
            float currentY = event.getY();
            float mvDx = Math.abs(currentX - downX);
            float mvDy = Math.abs(currentY - downY);
            // DX is measured from the previous move, because downX advances at the end of each
            // move. DY is measured from the down point, because downY is only set on ACTION_DOWN.
            float DX = currentX - downX;
            float DY = currentY - downY;
            if (activeHandle == 2) {
                // The step is fixed per move event, not proportional to distance: ten rightward
                // moves from 1.0 give 1.28. A move that is not rightward shrinks the scale only
                // when the finger is above the down point.
                if (DX > 0) {
                    // 放大
                    this.scale += 0.028f;
                } else if (DY < 0) {
                    // 缩小
                    this.scale -= 0.028f;
                }
                // 缩放限制
                if (this.scale <= 0.5f) {
                    this.scale = 0.5f;
                }
                // The listener hears every move on corner 2, even when the value is pinned at 0.5.
                if (scaleListener != null) {
                    scaleListener.onScaleChanged(scale);
                    float mScale = scale;
                    LogUtils.d("DragView", "mScale   = " + mScale);
                }
            }
            downX = currentX;
        }
    }
    /**
     * Corner points come as four x,y pairs, so i steps by 2 and i / 2 is the corner index. The
     * result is 0–3 for the nearest corner closer than handleRadius, 4 when no corner is that
     * close but the point is inside the bounds, and -1 otherwise; e.g. a touch at (5, 5) is about
     * 7.07 px from a point at (0, 0).
     */
    private int findHandle(float x, float y) {
        bounds = new RectF(0, 0, getRight() - getLeft(), getBottom() - getTop());
        handleCenters = RectCornerUtil.getCornerPoints(bounds);
        double closest = Double.MAX_VALUE;
        double h_width = handleRadius;
        int activeHandle = -1;
        for (int i = 0; i < 8; i = i + 2) {
            double currentHandleX = handleCenters[i];
            double currentHandleY = handleCenters[i + 1];
            double diffX = Math.pow(x - currentHandleX, 2);
            double diffY = Math.pow(y - currentHandleY, 2);
            double dist = Math.sqrt(diffX + diffY);
            if (dist < closest && dist < h_width) {
                closest = dist;
                activeHandle = i / 2;
            }
        }
        if (activeHandle < 0 && bounds.contains(x, y)) {
            return 4; // MOVE
        }
        return activeHandle;
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(float scale);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener scaleChangeListener) {
        this.scaleListener = scaleChangeListener;
    }
}
