/*
 * Crop frame that overlays four corner handles on a view, shades everything outside the
 * quadrilateral they span and outlines it. Corners are kept as fractions of the usable area, which
 * is the view inset by half a handle on each side, in top-left, top-right, bottom-left,
 * bottom-right x/y order. onMeasure turns them into pixel centers and onLayout places the handles
 * there. While a handle is dragged it calls startTouch, moveTouch and endTouch, which forward to
 * the listener. On release ImageProcessor.detectQuadCorners checks the corners and either snaps
 * the handles to its result or marks the frame invalid, which changes the outline color.
 */
package com.gy.jaltenia.ui.view.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.imageproc.ImageProcessor;
import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.Constants;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class ClipRectView extends ViewGroup {
    /**
     * Receives the dragged handle's center in this view's coordinates on touch down and on each
     * move, then a call on release.
     */
    public interface ThumbMovingListener {
        void onThumbDown(int x, int y);

        void onThumbMove(int x, int y);

        void onThumbUp();
    }

    /**
     * 四个角的缩放点
     */
    private ClipPointView thumbTopLeft;//左上角
    private ClipPointView thumbTopRight;//右上角
    private ClipPointView thumbBottomLeft;//左下角
    private ClipPointView thumbBottomRight;//右下角

    private Paint paint;//画笔

    private int initialWidth = 0;//控件的宽度
    private int initialHeight = 0;//控件的高度
    /*
     * 剪切矩形框四个角的位置（以相对于左上角位置的百分比形式表示）
     * 分别为左上，右上，左下，右下
     */
    public static float[] DEFAULT_PERCENT = new float[]{0, 0, 1, 0, 0, 1, 1, 1};
    /**
     * Set by reference in setClipRectPercent and read only in onMeasure, so a new value moves the
     * handles only after the next measure and layout.
     */
    private float[] clipRectPercent = new float[]{0, 0, 1, 0, 0, 1, 1, 1};
    /**
     * Pixel centers derived from clipRectPercent in onMeasure, in the same order; consumed by
     * onLayout.
     */
    private int[] pointCoords = new int[8];//点坐标(确切位置)
    /**
     * 0 means no handle is being dragged; otherwise 1 to 4 as assigned in initChildren.
     */
    private int currTouchId = 0;//当前触摸的点的ID

    private ThumbMovingListener listener;
    /**
     * Makes onLayout re-place the handles from pointCoords even when the size is unchanged;
     * cleared once they are placed.
     */
    private boolean pendingLayout = false;

    private boolean canMove = true;//当前是否可移动

    /**
     * False after corner detection rejects the handle positions; selects the outline color in
     * onDraw.
     */
    private boolean valid = true;

    private void initChildren(Context context) {
        // A background makes the framework call onDraw, which a ViewGroup skips by default.
        setBackgroundDrawable(new BitmapDrawable());
        paint = new Paint();
        // Ids 1 to 4 match the touchId scheme in ClipPointView and the values of currTouchId.
        thumbTopLeft = new ClipPointView(context, 1);
        thumbTopRight = new ClipPointView(context, 2);
        thumbBottomLeft = new ClipPointView(context, 3);
        thumbBottomRight = new ClipPointView(context, 4);
        addView(thumbTopLeft);
        addView(thumbTopRight);
        addView(thumbBottomLeft);
        addView(thumbBottomRight);
    }

    private void setClipRectPercent(float[] percent) {
        // An array with no positive entry, including an empty one, falls back to the full-view
        // rectangle; e.g. all zeros yields corners (0,0), (1,0), (0,1), (1,1).
        boolean zeroAll = true;
        for (int i = 0; i < percent.length; i++) {
            if (percent[i] > 0) {
                zeroAll = false;
                break;
            }
        }
        if (zeroAll) {
            clipRectPercent = DEFAULT_PERCENT;
        } else {
            // The caller's array is kept, not copied.
            clipRectPercent = percent;
        }
        // pendingLayout makes the next onLayout move the handles even if the view size is
        // unchanged.
        pendingLayout = true;
        requestLayout();
    }

    public void resetClipRectPercent(float[] percent) {
        // Unlike applyClipRectPercent, also clears an invalid state left by the last detection.
        valid = true;
        setClipRectPercent(percent);
    }

    public boolean isValid() {
        return valid;
    }

    public void startTouch(int touchID, int x, int y) {
        setCurrTouchId(touchID);
        if (listener != null) {
            listener.onThumbDown(x, y);
        }
    }

    public void moveTouch(int x, int y) {
        if (listener != null) {
            listener.onThumbMove(x, y);
        }
    }

    public void endTouch() {
        // Releases ownership so the next ACTION_DOWN on any handle is accepted.
        setCurrTouchId(0);

        if (listener != null) {
            listener.onThumbUp();
        }
        // Handle centers go in the same TL, TR, BL, BR x/y order as clipRectPercent, together with
        // the view size.
        int[] resultPoints = ImageProcessor.detectQuadCorners(new int[]{
                thumbTopLeft.getPositionX(),
                thumbTopLeft.getPositionY(),
                thumbTopRight.getPositionX(),
                thumbTopRight.getPositionY(),
                thumbBottomLeft.getPositionX(),
                thumbBottomLeft.getPositionY(),
                thumbBottomRight.getPositionX(),
                thumbBottomRight.getPositionY()
        }, initialWidth, initialHeight);
        // A null result marks the quad invalid and leaves the handles where the user dropped them;
        // otherwise they snap to the returned points without clamping.
        if (resultPoints == null) {
            valid = false;
            invalidate();
        } else {
            valid = true;
            thumbTopLeft.setPosition(resultPoints[0], resultPoints[1]);
            thumbTopRight.setPosition(resultPoints[2], resultPoints[3]);
            thumbBottomLeft.setPosition(resultPoints[4], resultPoints[5]);
            thumbBottomRight.setPosition(resultPoints[6], resultPoints[7]);
            invalidate();
        }
    }

    public void applyClipRectPercent(float[] percent) {
        setClipRectPercent(percent);
    }

    public int getClipRectHeight() {
        // Vertical span available to handle centers: the height less one handle width, since
        // centers stay half a handle from each edge.
        return initialHeight - Constants.CLIP_POINT_WIDTH;
    }

    public float[] getClipRectPercent() {
        // Inverse of the mapping in onMeasure, (center - W/2) / usable size; e.g. width 540 and W
        // 40 give a usable 500, so a center at 270 maps to 0.5 and 0.5 maps back to 270.
        return new float[]{
                (float) (thumbTopLeft.getPositionX() - Constants.CLIP_POINT_WIDTH / 2) / getClipRectWidth(),
                (float) (thumbTopLeft.getPositionY() - Constants.CLIP_POINT_WIDTH / 2) / getClipRectHeight(),
                (float) (thumbTopRight.getPositionX() - Constants.CLIP_POINT_WIDTH / 2) / getClipRectWidth(),
                (float) (thumbTopRight.getPositionY() - Constants.CLIP_POINT_WIDTH / 2) / getClipRectHeight(),
                (float) (thumbBottomLeft.getPositionX() - Constants.CLIP_POINT_WIDTH / 2) / getClipRectWidth(),
                (float) (thumbBottomLeft.getPositionY() - Constants.CLIP_POINT_WIDTH / 2) / getClipRectHeight(),
                (float) (thumbBottomRight.getPositionX() - Constants.CLIP_POINT_WIDTH / 2) / getClipRectWidth(),
                (float) (thumbBottomRight.getPositionY() - Constants.CLIP_POINT_WIDTH / 2) / getClipRectHeight()
        };
    }

    public int getClipRectWidth() {
        return initialWidth - Constants.CLIP_POINT_WIDTH;
    }

    public int getCurrTouchId() {
        return currTouchId;
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    public int getInitialWidth() {
        return initialWidth;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Edges run TL, TR, BR, BL, unlike the array order, so the outline follows the perimeter
        // instead of crossing itself.
        Path clipPath = new Path();
        clipPath.moveTo(thumbTopLeft.getPositionX(), thumbTopLeft.getPositionY());
        clipPath.lineTo(thumbTopRight.getPositionX(), thumbTopRight.getPositionY());
        clipPath.lineTo(thumbBottomRight.getPositionX(), thumbBottomRight.getPositionY());
        clipPath.lineTo(thumbBottomLeft.getPositionX(), thumbBottomLeft.getPositionY());
        clipPath.lineTo(thumbTopLeft.getPositionX(), thumbTopLeft.getPositionY());

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x7f000000);//阴影部分是半透明黑色，中间区域是镂空状态
        canvas.save();
        // Subtracting the quad from the current clip keeps only the area outside the quad for the
        // fill below.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, initialWidth, initialHeight, paint);
        canvas.restore();

        paint.reset();//画笔复位
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1 * DeviceConstants.DP);//外框粗细为1dp
        paint.setStyle(Paint.Style.STROKE);
        // The outline color reports the last detection result.
        if (valid) {
            paint.setColor(MyApp.getAppContext().getResources().getColor(R.color.status_circle_blue));//蓝色
        } else {
            paint.setColor(MyApp.getAppContext().getResources().getColor(R.color.msg_point_color));
        }
        canvas.save();
        canvas.drawPath(clipPath, paint);
        canvas.restore();
    }

    /**
     * 不可移动时，拦截子控件的触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps touches away from the handles while moving is disabled.
        return !canMove;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Handles are re-placed only after a new percent or a size change; other layout passes
        // leave dragged handles where they are.
        if (pendingLayout || changed) {
            thumbTopLeft.layout(
                    pointCoords[0] - Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[1] - Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[0] + Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[1] + Constants.CLIP_POINT_WIDTH / 2
            );
            thumbTopRight.layout(
                    pointCoords[2] - Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[3] - Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[2] + Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[3] + Constants.CLIP_POINT_WIDTH / 2
            );
            thumbBottomLeft.layout(
                    pointCoords[4] - Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[5] - Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[4] + Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[5] + Constants.CLIP_POINT_WIDTH / 2
            );
            thumbBottomRight.layout(
                    pointCoords[6] - Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[7] - Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[6] + Constants.CLIP_POINT_WIDTH / 2,
                    pointCoords[7] + Constants.CLIP_POINT_WIDTH / 2
            );
            // Gives each handle the reference it needs for touch handling and the size measured in
            // onMeasure for clamping.
            thumbTopLeft.setParent(this);
            thumbTopRight.setParent(this);
            thumbBottomLeft.setParent(this);
            thumbBottomRight.setParent(this);
            pendingLayout = false;
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Lets each handle apply its own fixed size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        initialWidth = getMeasuredWidth();
        initialHeight = getMeasuredHeight();
        setMeasuredDimension(initialWidth, initialHeight);

        for (int i = 0; i < 8; i++) {
            // Even indices are x and scale by the usable width, odd ones are y and scale by the
            // usable height, then shift by half a handle; e.g. width 540, W 40 and percent 1 give
            // 500 + 20 = 520, the rightmost allowed center.
            pointCoords[i] = (int) (clipRectPercent[i] * ((i % 2 == 0) ? getClipRectWidth() : getClipRectHeight()) + Constants.CLIP_POINT_WIDTH / 2);
        }
    }

    public void setClipRectCanMove(boolean canMove) {
        this.canMove = canMove;
        // INVISIBLE keeps the handles laid out, so onDraw still reads their positions to draw the
        // frame.
        thumbTopLeft.setVisibility(this.canMove ? View.VISIBLE : View.INVISIBLE);
        thumbTopRight.setVisibility(this.canMove ? View.VISIBLE : View.INVISIBLE);
        thumbBottomLeft.setVisibility(this.canMove ? View.VISIBLE : View.INVISIBLE);
        thumbBottomRight.setVisibility(this.canMove ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCurrTouchId(int id) {
        currTouchId = id;
    }

    public void setOnThumbMovingListener(ThumbMovingListener l) {
        listener = l;
    }

    /**
     * Only the XML-inflation constructors exist; both build the four handles.
     */
    public ClipRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildren(context);
    }
}
