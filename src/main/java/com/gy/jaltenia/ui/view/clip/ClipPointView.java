/*
 * Draggable square handle for one corner of a crop quadrilateral, owned by a ClipRectView. The
 * parent must hand itself over through setParent before touches arrive, because touch handling and
 * clamping read the parent reference and its size. A drag starts only when the parent reports that
 * no handle is held. The drag moves the handle by the finger's displacement, clamps its center
 * inside the parent, and reports each step to the parent, which redraws the quad and runs corner
 * detection on release. position tracks the center of the latest layout.
 */
package com.gy.jaltenia.ui.view.clip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.Constants;

@SuppressLint("AppCompatCustomView")
public class ClipPointView extends ImageView {
    private ClipRectView parent;
    private int touchId = 0;//点所在的位置，1:left-top    2:right-top    3:left-bottom    4:right-bottom
    private int width = Constants.CLIP_POINT_WIDTH;//宽度
    private int height = width;//高度
    private Point position = new Point();//所在父视图中的位置

    /**
     * Copied from the parent in setParent; both stay 0 until then.
     */
    private int parentWidth = 0;//父控件的宽度
    private int parentHeight = 0;//父控件的高度
    private int downX = 0;//触摸坐标 X 位置
    private int downY = 0;//触摸坐标 Y 位置

    /**
     * Chains through the XML-style constructors, so the image is set up before touchId is
     * assigned.
     */
    public ClipPointView(Context context, int touchId) {
        this(context, null);

        this.touchId = touchId;
    }

    private void initView() {
        setImageResource(R.drawable.clip_thumb);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /**
     * 移动至某点，保证点在父视图范围内
     */
    public void moveTo(int x, int y) {
        // Clamps the center to [W/2, parent size - W/2] on each axis, W being CLIP_POINT_WIDTH, so
        // the whole handle stays inside the parent; e.g. with W 40 and parentWidth 500, x -10
        // becomes 20 and x 490 becomes 480. The upper bound is checked second, so it wins when the
        // parent is narrower than W.
        if (x <= Constants.CLIP_POINT_WIDTH / 2) {
            x = Constants.CLIP_POINT_WIDTH / 2;
        }
        if (x >= (parentWidth - Constants.CLIP_POINT_WIDTH / 2)) {
            x = parentWidth - Constants.CLIP_POINT_WIDTH / 2;
        }
        if (y <= Constants.CLIP_POINT_WIDTH / 2) {
            y = Constants.CLIP_POINT_WIDTH / 2;
        }
        if (y >= (parentHeight - Constants.CLIP_POINT_WIDTH / 2)) {
            y = parentHeight - Constants.CLIP_POINT_WIDTH / 2;
        }
        position.x = x;
        position.y = y;
        layout(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }

    /**
     * Places the center without clamping; used for the points returned by corner detection.
     */
    public void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
        layout(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }

    public int getPositionX() {
        return position.x;
    }

    public int getPositionY() {
        return position.y;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps position equal to the view's center when the parent lays the handle out directly.
        position.x = (left + right) / 2;
        position.y = (top + bottom) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the superclass measured, so the handle is width by height for any
        // measure spec.
        this.setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Another handle already owns the gesture; returning false declines the rest of
                // this one.
                if (parent.getCurrTouchId() != 0) {
                    ret = false;
                    break;
                }
                // Finger offset inside this view, the reference point for later moves.
                downX = (int) event.getX();
                downY = (int) event.getY();
                parent.startTouch(touchId, position.x, position.y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (parent.getCurrTouchId() == touchId) {
                    // Coordinates are view-relative and the view follows the finger, so currX -
                    // downX is the movement since the last layout; e.g. down at 10 and moved to 15
                    // shifts the center by 5, and after relayout the finger is again at 10.
                    int currX = (int) event.getX();
                    int currY = (int) event.getY();
                    moveTo(position.x + currX - downX, position.y + currY - downY);
                    // Redraws the parent so the shade and outline follow the handle.
                    parent.invalidate();
                    parent.moveTouch(position.x, position.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the owning handle clears the parent's touch id and triggers corner
                // detection.
                if (parent.getCurrTouchId() == touchId) {
                    parent.invalidate();
                    parent.endTouch();
                }
                break;
        }
        return ret;
    }

    public void setParent(ClipRectView view) {
        parent = view;
        // Snapshot of the parent's measured size; ClipRectView calls this each time it re-places
        // the handles in onLayout.
        parentWidth = parent.getInitialWidth();
        parentHeight = parent.getInitialHeight();
    }

    public ClipPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
