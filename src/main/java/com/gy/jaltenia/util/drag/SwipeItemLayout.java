/*
 * Makes a list row that slides sideways to uncover buttons. Measuring and layout give child 0 the
 * row's full width and put the other children in a line past its right edge, and the row opens by
 * scrolling its own content by up to the menu width. SwipeItemTouchListener is attached to the
 * RecyclerView and watches its gestures. It finds the row layout under the finger, drives swipeBy
 * during a sideways drag, snaps the row open or closed on release, and remembers the one open row
 * so a press elsewhere closes it.
 */
package com.gy.jaltenia.util.drag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons (e.g.
 * delete) hidden to its right; swiping the row left uncovers them. SwipeItemTouchListener, added
 * to the RecyclerView, does the swiping and keeps at most one row open.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sums the widths of the visible menu children. Child 0, the content, is skipped, and GONE
     * children take no room because layout skips them too.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isOpen() {
        // True for any scroll past zero, including a row left part-way open.
        return getScrollX() > 0;
    }

    public void open() {
        scrollTo(getMenuWidth(), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    void swipeBy(int dx) {
        // Keeps the scroll between 0 and the menu width: with a 200 px menu, a scroll of 150 and a
        // dx of 80 stop at 200, and a dx of -200 stops at 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx)), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            // The content always gets the full width given to the row, so at scroll 0 the menus
            // are off to the right; the content's height sets the row's height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = (LayoutParams) menu.getLayoutParams();
            // A menu child with a fixed width gets exactly that width. A wrap or match width is
            // measured unbounded, so the child takes the width it wants, and each menu is made as
            // tall as the content.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are laid left to right from x 0, so the menus start at the content's right
            // edge.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If the menus got narrower or were hidden after the row was opened, the scroll is pulled
        // back so no blank space shows past the last menu.
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children whose params are of another class get them converted through
        // generateLayoutParams(p), so the casts in onMeasure always find this class.
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Swipes the row under the finger of a RecyclerView: a sideways move past the touch slop opens
     * or closes it, and touching another row closes the open one.
     */
    public static class SwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private SwipeItemLayout touched;
        private SwipeItemLayout opened;
        /**
         * downX and downY are where the press began, for the slop test; lastX is the x of the last
         * applied move, for the step given to swipeBy.
         */
        private float downX, downY, lastX;
        private boolean swiping;

        public SwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // lastX starts at the press point, so the first applied move covers the whole
                    // distance travelled while the slop was being passed.
                    downX = lastX = e.getX();
                    downY = e.getY();
                    swiping = false;
                    // The row view under the finger may be the SwipeItemLayout itself or may wrap
                    // one. find returns null for presses between rows or on rows without one.
                    touched = find(rv.findChildViewUnder(e.getX(), e.getY()));
                    // A press anywhere but on the open row closes it. Returning true claims the
                    // gesture for this listener, and because swiping is false its onTouchEvent
                    // does nothing with it.
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // Only a mostly horizontal move longer than the touch slop starts a swipe; a
                    // vertical move is left to the RecyclerView's scrolling.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        swiping = true;
                        // Keeps the RecyclerView's parents from taking the gesture while the row
                        // follows the finger.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!swiping || touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left makes lastX - x positive, so the scroll grows and the
                    // menu slides in.
                    touched.swipeBy((int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The row snaps to whichever end is nearer: with a 200 px menu, a scroll of
                    // 101 opens it and 100 closes it.
                    if (touched.getScrollX() > touched.getMenuWidth() / 2) {
                        touched.open();
                        opened = touched;
                    } else {
                        touched.close();
                        opened = null;
                    }
                    swiping = false;
                    break;
                default:
            }
            lastX = e.getX();
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * A depth-first search that returns the first SwipeItemLayout it finds, starting with the
         * view itself. The cast passes a null view through as null.
         */
        private static SwipeItemLayout find(View view) {
            if (view == null || view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
