/*
 * Takes over a touch stream only once it proves to be a mostly vertical one-finger drag, then
 * moves the zoom view by the distance from the down point. The dragging flag and the down
 * coordinates are shared by onInterceptTouchEvent, which decides, and onTouchEvent, which moves,
 * finishes or springs back. setZoomView must be called first, or no touch is taken.
 */
package com.gy.jaltenia.ui.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.gy.jaltenia.ui.view.ZoomImageView;

/**
 * Holds a zoomable picture and closes the screen when the picture is dragged away: a one-finger
 * vertical drag of the picture at its fitted size moves it with the finger; released beyond a
 * quarter of this view's height it calls the finish listener, otherwise it springs back. A zoomed
 * picture keeps its own panning.
 */
public class DraftFinishView extends FrameLayout {

    private ZoomImageView zoomView;
    private OnFinishListener finishListener;
    /**
     * Pixels the finger must travel before a move counts as a drag, read from the device
     * configuration.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set in onInterceptTouchEvent; cleared on ACTION_DOWN, on ACTION_UP or ACTION_CANCEL, and
     * whenever interception is refused.
     */
    private boolean dragging;

    public DraftFinishView(Context context) {
        this(context, null);
    }

    public DraftFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setZoomView(ZoomImageView zoomView) {
        this.zoomView = zoomView;
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A zoomed picture or a second finger leaves the gesture to the child, so pinching and
        // panning stay with the zoom view.
        if (zoomView == null || zoomView.isZoomed() || event.getPointerCount() > 1) {
            dragging = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // With a slop of 16, a move of dx 5 and dy 20 starts a drag; dx 30 and dy 20 does
                // not, because the horizontal part is larger.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(event.getX() - downX)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, so later events arrive at
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging || zoomView == null) {
            return false;
        }
        // Measured from the down point, so the picture jumps by the slop distance when the drag
        // starts and then follows the finger.
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                zoomView.setTranslationY(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a release past a quarter of the height finishes the screen: in a 1600 px
                // view the finger must have moved more than 400 px up or down. A cancel always
                // springs back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dy) > getHeight() / 4f && finishListener != null) {
                    finishListener.onFinish();
                } else {
                    zoomView.animate().translationY(0).start();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
