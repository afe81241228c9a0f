/*
 * A draggable sign: a RelativeLayout holding one full-size FrescoView that follows the finger
 * inside a limit rectangle and reports start, move and end positions, or a tap, to listeners.
 * onMeasure and onLayout record the sign's size, bounds and centre. onTouchEvent turns each move
 * into a new centre, and moveSignTo clamps that centre to limitRect and lays the view out there.
 * The owner supplies the parent, the limit rectangle and the entity id that the callbacks return.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MovingSignView extends RelativeLayout {

    private final String tag = "MovingSignView";

    private Context context;
    private Rect limitRect, signBounds;

    private float[] downPoint;
    private long signEntityId;

    private ViewGroup parentView;
    private FrescoView signImg;
    private int signWidth, signHeight;
    /**
     * Centre of the sign in parent coordinates, last set by onLayout or moveSignTo; the listeners
     * receive this value.
     */
    private float[] signCenter;
    /**
     * moved becomes true once the finger strays more than 5 px from the down point, and on
     * ACTION_UP it decides between a drag end and a tap; movable only gates the start and moving
     * callbacks.
     */
    private boolean moved = false, movable = false;

    private OnMovingListener movingListener;
    private OnSignDeleteListener signDeleteListener;

    public MovingSignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovingSignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        downPoint = new float[2];
        signCenter = new float[2];
        signImg = new FrescoView(context);
        addView(signImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void setLimitRect(Rect rect){
        limitRect = rect;
    }

    public void setSignEntityId(long signEntityId) {
        this.signEntityId = signEntityId;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event of the gesture, so an enclosing scrolling parent cannot take the
        // drag away.
        if (null != parentView) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downPoint[0] = event.getX();
                downPoint[1] = event.getY();
                if (movingListener != null && movable) {
                    float left = signBounds.left, right = signBounds.right,
                            top = signBounds.top, bottom = signBounds.bottom;
                    movingListener.onMoveStart((left + right) / 2.f, (top + bottom) / 2.f);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float[] movePoint = new float[]{event.getX(), event.getY()};
                if (Math.abs(movePoint[0]-downPoint[0])>5 || Math.abs(movePoint[1]-downPoint[1])>5) {
                    moved = true;
                }
                // getX is relative to this view, which has already been laid out at the last
                // finger position, so the offset from the down point is only the motion since the
                // last move and is added to the current bounds. Example: left 100, down x 20, move
                // x 30 gives newLeft 110; after the relayout the same finger position reads x 20
                // again.
                float newLeft = signBounds.left + movePoint[0] - downPoint[0];
                float newRight = signBounds.right + movePoint[0] - downPoint[0];
                float newTop = signBounds.top + movePoint[1] - downPoint[1];
                float newBottom = signBounds.bottom + movePoint[1] - downPoint[1];

                moveSignTo((newLeft + newRight) / 2.f, (newTop + newBottom) / 2.f);
                if (movingListener != null && movable) {
                    movingListener.onMoving(signCenter[0], signCenter[1]);
                }
                break;

            case MotionEvent.ACTION_UP:
                // A gesture that never moved more than 5 px counts as a tap and is reported as a
                // delete request instead of a move end.
                if (moved) {
                    if (movingListener != null) {
                        movingListener.onMoveEnd(signEntityId,signCenter[0], signCenter[1]);
                    }
                } else { // 单击
                    if (signDeleteListener != null) {
                        signDeleteListener.onSignDelete(signEntityId);
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Needs limitRect set and signBounds created by a prior layout. Example with limitRect
     * (0,0,500,800) and a 100x60 sign: centre x 30 is raised to 50, giving left 0 and right 100.
     */
    private void moveSignTo(float centerX, float centerY) {
        centerX = centerX < limitRect.left + signWidth / 2 ? limitRect.left + signWidth / 2 : centerX;
        centerY = centerY < limitRect.top + signHeight / 2 ? limitRect.top + signHeight / 2 : centerY;
        centerX = centerX > limitRect.right - signWidth / 2 ? limitRect.right - signWidth / 2 : centerX;
        centerY = centerY > limitRect.bottom - signHeight / 2 ? limitRect.bottom - signHeight / 2 : centerY;

        int newLeft = (int) (centerX - signWidth/2);
        int newTop = (int) (centerY - signHeight/2);
        int newRight = newLeft + signWidth;
        int newBottom = newTop + signHeight;

        // Second clamp on the edges: halving an odd size in integers (101 / 2 = 50) can put the
        // box one pixel past the limit. For example, centre 450 gives left 400 and right 501,
        // which is cut back to 500.
        if (newLeft < limitRect.left) newLeft = limitRect.left;
        if (newTop < limitRect.top) newTop = limitRect.top;
        if (newRight > limitRect.right) newRight = limitRect.right;
        if (newBottom > limitRect.bottom) newBottom = limitRect.bottom;

        // Places the view directly without a layout request, then records the same box and centre
        // for the next move.
        this.layout(newLeft, newTop, newRight, newBottom);
        signBounds.set(newLeft, newTop,newRight, newBottom);
        this.signCenter[0] = centerX;
        this.signCenter[1] = centerY;
    }

    public ImageView getSignImg() {
        return signImg;
    }

    public int getSignWidth() {
        return signWidth;
    }

    public int getSignHeight() {
        return signHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sign is the size that super measures from its layout params; clamping and layout
        // use signWidth x signHeight.
        signWidth = getMeasuredWidth();
        signHeight = getMeasuredHeight();
        setMeasuredDimension(signWidth, signHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Bounds and centre are reset on each layout pass; the centre is halved in integers, so l
        // 0 and r 101 give 50.
        signBounds = new Rect(l, t, r, b);
        signCenter[0] = (l + r)/2;
        signCenter[1] = (t + b)/2;
    }

    public void setOnMovingListener(OnMovingListener movingListener) {
        this.movingListener = movingListener;
    }

    public void setOnSignDeleteListener(OnSignDeleteListener signDeleteListener) {
        this.signDeleteListener = signDeleteListener;
    }

    public interface OnMovingListener {
        void onMoveStart(float centerX, float centerY);
        void onMoving(float centerX, float centerY);
        void onMoveEnd(long signEntityId, float centerX, float centerY);
    }

    public interface OnSignDeleteListener {
        void onSignDelete(long signEntityId);
    }

}
