/*
 * Draws a bordered box with a small square handle at its lower-right corner, and turns a drag that
 * starts near one corner into a growing or shrinking scale value. onTouchEvent maps the touch-down
 * point to a corner index with findNearestCorner and keeps it in touchMode. Only when that index
 * is 2 does it claim the gesture, so later moves reach handleTouch, which steps scale and reports
 * it to the OnScaleChangeListener. setmScale seeds scale from outside, so steps continue from the
 * caller's value.
 */
package com.gy.jaltenia.frame.widget.doc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gy.jaltenia.frame.widget.imagecrop.util.CropGeometry;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.DisplayUtil;

public class DragIconView extends View {
    /**
     * Gap in px between the view edge and the drawn box; handleSize is half the side of the handle
     * square.
     */
    private int inset;
    private int handleSize;
    private RectF bounds = new RectF();
    private Paint paint = new Paint();
    /**
     * Result of findNearestCorner at touch-down: 0..3 is a corner, 4 is inside the box but near no
     * corner, and -1 is outside; it is reset to 0 on up.
     */
    private int touchMode;
    private int touchRadius;
    protected float[] cornerPoints;
    private float scale;

    float lastX;
    float lastY;

    public DragIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        inset = DisplayUtil.dp2px(3f);
        handleSize = DisplayUtil.dp2px(2f);
        touchRadius = DisplayUtil.dp2px(32f);
        setClickable(true);
    }

    private void handleTouch(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                float eventY = event.getY();
                float spanX = Math.abs(eventX - lastX);
                float spanY = Math.abs(eventY - lastY);

                float offsetX = eventX - lastX;
                float offsetY = eventY - lastY;

                // 处理缩放事件
                if (touchMode == 2) {
                    // Each move step changes scale by a fixed 0.028 regardless of distance: a
                    // rightward x offset grows it, otherwise an upward y offset shrinks it; e.g.
                    // 1.0 after three rightward moves becomes 1.084.
                    if (offsetX > 0) {
                        scale += 0.028f;
                    } else if (offsetY < 0) {
                        scale -= 0.028f;
                    }

                    // A floor of 0.5, so repeated shrink steps never go below half size.
                    if (scale <= 0.5) {
                        scale = 0.5f;
                    }

                    if (scaleChangeListener != null) {
                        scaleChangeListener.onScaleChanged(scale);
                        LogUtils2.logWarnTagged("DragView", "mScale   = " + scale);
                    }
                }

                // Only lastX is refreshed per move, so offsetY keeps measuring from the touch-down
                // y.
                lastX = eventX;

                break;
        }
    }

    private int findNearestCorner(float x, float y) {
        // 通过view的大小，算出四个角的坐标点
        bounds = new RectF(0, 0, getRight() - getLeft(), getBottom() - getTop());
        // The loop below reads this array as four x,y pairs at indices 0-7.
        cornerPoints = CropGeometry.getCorners(bounds);

        int result = -1;
        // Starts at touchRadius, so only a corner closer than 32 dp can win; a later, closer
        // corner replaces an earlier one.
        double distance = touchRadius;

        //遍历四个角的坐标点，与手指的坐标计算出一个最近的距离
        for (int index = 0; index < 8; index += 2) {
            double newDistance = Math.sqrt(Math.pow((double) (x - cornerPoints[index]), 2.0D) + Math.pow((double) (y - cornerPoints[index + 1]), 2.0D));
            if (newDistance < distance) {
                result = index / 2;
                distance = newDistance;
            }
        }

        // A touch inside the box but away from every corner yields 4; a touch outside and far from
        // the corners stays -1.
        if (result < 0 && this.bounds.contains(x, y)) {
            result = 4;
        }

        return result;
    }

    /**
     * EXACTLY takes the given size; AT_MOST clamps the default down to it and falls through to the
     * shared return; any other mode uses the default. E.g. AT_MOST 40 with a default of 60 gives
     * 40.
     */
    private int resolveMeasureSize(int mode, int size, int defaultSize) {
        switch (mode) {
            case MeasureSpec.EXACTLY:
                defaultSize = size;
                return defaultSize;
            case MeasureSpec.AT_MOST:
                defaultSize = Math.min(size, defaultSize);
            default:
                return defaultSize;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#00ffffff"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        paint.setColor(Color.parseColor("#FF00A0E9"));
        paint.setStyle(Paint.Style.STROKE);// 空心
        paint.setStrokeWidth(DisplayUtil.dp2px(1f));
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        // 绘制一个小方块在右下角
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        // The handle square is centred on the inner box's lower-right corner and extends
        // handleSize each way.
        canvas.drawRect(getWidth() - inset - handleSize, getHeight() - inset - handleSize, getWidth() - inset + handleSize, getHeight() - inset + handleSize, paint);
        paint.setColor(Color.parseColor("#FF00A0E9"));
        paint.setStyle(Paint.Style.STROKE);// 空心
        paint.setStrokeWidth(DisplayUtil.dp2px(1f));
        canvas.drawRect(getWidth() - inset - handleSize, getHeight() - inset - handleSize, getWidth() - inset + handleSize, getHeight() - inset + handleSize, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Used for any axis the parent does not fix, e.g. 20 dp square when neither axis is fixed.
        int defaultSize = DisplayUtil.dp2px(20f);
        int measuredWidth = this.resolveMeasureSize(widthMode, widthSize, defaultSize);
        int measuredHeight = this.resolveMeasureSize(heightMode, heightSize, defaultSize);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            touchMode = findNearestCorner(event.getX(), event.getY());
            // Returning true claims the gesture, so the following moves come back to this view.
            // Any other down falls through and returns false, so Android stops sending the rest of
            // that gesture.
            if (touchMode == 2) {
                return true;
            }
        }

        handleTouch(event, actionCode);
        return false;
    }

    OnScaleChangeListener scaleChangeListener;

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.scaleChangeListener = listener;
    }

    public interface OnScaleChangeListener {
        public void onScaleChanged(float scale);
    }

    public void setmScale(float mScale) {
        this.scale = mScale;
    }

}
