/*
 * Lays out every adapter item as a vertical stack of ScaleItem views, handles pinch zoom, drags
 * and flings, and attaches only the items that overlap the visible area. Gesture callbacks do not
 * scroll the view themselves: they change scale or write pending deltas into scrollOffsetX/Y and
 * then request a layout. onLayout then recomputes every item rectangle at the current scale,
 * applies the clamped scroll, and adds or removes children. FlingRunner feeds per-frame deltas
 * into the same offsets from animation callbacks. Item views come from the adapter once per
 * position and are kept in a position-keyed cache, and reset() parks the view until setAdapter is
 * called again.
 */
package com.gy.jaltenia.ui.view.scale;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.OverScroller;

public class ScaleListView extends AdapterView<Adapter> implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener{
    protected Context context=null;

    /**
     * Current zoom factor applied to every item; onScale keeps it between 1.0 and 3.0 in steps of
     * 0.01.
     */
    protected float scale=1.0f;
    /**
     * Vertical gap in pixels between stacked items; half of it on each side also widens hit
     * testing in findChildAt.
     */
    protected int itemSpacing=2;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private BaseAdapter adapter;

    /**
     * Size of the whole stacked content at the current scale, rebuilt on each layout and used by
     * clampScroll as the scroll limit.
     */
    private int contentWidth=0;
    private int contentHeight=0;

    /**
     * Holds one view per adapter position; entries stay until clearViewCache, so later layouts
     * reuse the same view objects.
     */
    private final SparseArray<View> viewCache=new SparseArray<>(3);
    /**
     * Scratch rectangle reused inside onLayout to avoid allocating per item.
     */
    private Rect itemRect = new Rect();
    private Rect visibleRect = new Rect();

    private FlingRunner flingRunner;
    private int minFlingVelocity;

    private int maxFlingVelocity;

    /**
     * Cleared as soon as a second pointer appears and set again on the next ACTION_DOWN, so
     * one-finger gestures stay ignored for the rest of a pinch.
     */
    protected boolean touchEnabled=true;

    private boolean scaling=false;

    /**
     * Pending scroll deltas consumed by the next onLayout, which scrolls by their negation and
     * then zeroes them; a positive value moves content down or right.
     */
    protected int scrollOffsetX=0;
    protected int scrollOffsetY=0;

    /**
     * Pinch focus point relative to the focused item, in unscaled item coordinates.
     */
    private int[]focusOffset= new int[2];

    private int focusPosition=0;
    /**
     * Accumulated, unrounded product of pinch factors, so small steps that round away are not lost
     * between onScale calls.
     */
    private float pendingScale=1.0f;
    private float previousScale=1.0f;
    /**
     * False when the last onScale produced no visible change, which keeps onLayout from
     * recomputing the focus-anchoring offsets.
     */
    private boolean scaleChanged=true;
    /**
     * Top of the focused item at the previous layout, or -1 when unknown; used to measure how far
     * the item moved as items above it grew.
     */
    private int focusItemTop=-1;


    /**
     * Time of the last single tap, 0 meaning none is waiting to pair into a double tap.
     */
    protected long lastTapTime=0;
    protected float touchDownX;
    protected float touchDownY;
    public ScaleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Index of the attached item with the tallest on-screen part, or -1 when none is visible.
     */
    private int mostVisibleIndex=-1;

    public ScaleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("setSelection is not supported");
    }

    /**
     * Layout does nothing until an adapter has been set.
     */
    private boolean adapterSet = false;
    /**
     * While true, onLayout and onScroll do nothing; set by reset() and cleared by setAdapter.
     */
    private boolean reset=false;

    @Override
    public void setAdapter(Adapter adapter) {
        // Any adapter that is not a BaseAdapter fails here with a ClassCastException.
        this.adapter = (BaseAdapter) adapter;
        scale=1.0f;
        previousScale=1.0f;
        pendingScale=1.0f;
        reset=false;
        adapterSet = true;
        requestLayout();
    }

    private void init(Context context) {
        this.context = context;
        onInit();
        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, this);

        ViewConfiguration vc = ViewConfiguration.get(this.context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        flingRunner=new FlingRunner();
    }
    protected void onInit(){}

    protected void onTouchUp(){
        Log.i("zhufeng","View的数量："+getChildCount());
    }

    protected void clearViewCache(){
        viewCache.clear();
    }

    /**
     * Trims a scroll step so the viewport stays inside the content. The far-edge check runs first
     * and the zero check last, so when the content is shorter than the view the scroll is pinned
     * at 0. Example: contentHeight 1000, view height 400, scrollY 500, dy 200 gives
     * 1000-500-200=300<400, so dy becomes 100 and scrollY ends at the bottom limit of 600.
     */
    protected Point clampScroll(int dx, int dy) {
        Rect rc = new Rect();
        getGlobalVisibleRect(rc);

        int viewHeight = rc.height();
        int viewWidth = rc.width();

        int currX = this.getScrollX();
        int currY = this.getScrollY();

        if (contentWidth - currX - dx < viewWidth) {
            dx = contentWidth - currX - viewWidth;
        }

        // Stops the scroll position going below zero on the left.
        if (-currX - dx > 0) {
            dx = -currX;
        }

        if (contentHeight - currY - dy < viewHeight) {
            dy = contentHeight - currY - viewHeight;
        }

        // Stops the scroll position going above the top of the content.
        if (currY + dy < 0) {
            dy = -currY;
        }

        return new Point(dx, dy);
    }

    public Adapter getAdapter() {
        return this.adapter;
    }


    protected int getItemCount(){
        Adapter adapter = this.getAdapter();
        if (adapter != null) {
            return adapter.getCount();
        } else {
            return 0;
        }
    }

    public int getMostVisibleItemIndex() {
        return mostVisibleIndex;
    }

    /**
     * Rounds view-local coordinates and shifts them by the view's global visible rect origin.
     */
    protected int[] toGlobalPoint(float localX, float localY) {
        int[] p = new int[] {Math.round(localX), Math.round(localY)};
        Rect frame = new Rect();
        this.getGlobalVisibleRect(frame);
        p[0] += frame.left;
        p[1] += frame.top;
        return p;
    }

    /**
     * Returns the first attached child whose global rect, grown by half the spacing above and
     * below, contains the point, so a touch in the gap between items still hits one of them.
     */
    protected View findChildAt(int gx, int gy){
        int childCount=this.getChildCount();
        for(int i=0;i<childCount;i++){
            View child=this.getChildAt(i);
            Rect rect=new Rect();
            child.getGlobalVisibleRect(rect);
            rect.top-=itemSpacing/2;
            rect.bottom+=itemSpacing/2;
            if(rect.contains(gx,gy)){
                return child;
            }

        }
        return  null;
    }

    /**
     * Runs only once until setAdapter clears the flag; it returns to scale 1, stops any fling,
     * drops pending offsets, detaches all children and empties the view cache.
     */
    public void reset() {
        if (!this.reset) {
            this.reset = true;
            this.scale = 1.0F;
            this.previousScale = 1.0F;
            this.pendingScale = 1.0F;
            this.stopFling();
            this.scrollOffsetY = 0;
            this.scrollOffsetX = 0;
            this.removeAllViewsInLayout();
            this.clearViewCache();
        }
    }

    public boolean isReset() {
        return this.reset;
    }

    public void stopFling() {
        this.flingRunner.stop();
    }

    /**
     * Inverse of screenToScaled: multiplies an unscaled item point by the scale and adds the
     * child's screen location.
     */
    protected int[] scaledToScreen(View child, int[] point) {
        int[] sp = new int[2];
        sp[0] = (int)((float)point[0] * this.scale);
        sp[1] = (int)((float)point[1] * this.scale);
        int[] loc = new int[2];
        child.getLocationOnScreen(loc);
        sp[0] += loc[0];
        sp[1] += loc[1];
        return sp;
    }

    public boolean onDown(MotionEvent e) {
        if (!this.touchEnabled) {
            return true;
        } else {
            // A new touch halts a running fling immediately.
            this.stopFling();
            return true;
        }
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!this.touchEnabled) {
            return true;
        } else {
            // Each axis speed below the minimum becomes 0; otherwise it is clamped to [min, max].
            // Example with min 50 and max 8000: vx -10000 becomes 8000 and is re-signed to -8000,
            // while vy 30 becomes 0, so only a horizontal fling starts.
            float flingFactorX = Math.abs(velocityX) < (float)this.minFlingVelocity ? 0.0F : Math.max((float)this.minFlingVelocity, Math.min(Math.abs(velocityX), (float)this.maxFlingVelocity));
            float flingFactorY = Math.abs(velocityY) < (float)this.minFlingVelocity ? 0.0F : Math.max((float)this.minFlingVelocity, Math.min(Math.abs(velocityY), (float)this.maxFlingVelocity));
            if (flingFactorX != 0.0F || flingFactorY != 0.0F) {
                this.flingRunner.fling(velocityX > 0.0F ? (int)flingFactorX : (int)(-flingFactorX), velocityY > 0.0F ? (int)flingFactorY : (int)(-flingFactorY));
            }

            return true;
        }
    }

    protected void onItemLaidOut(int position, ScaleItem item) {
    }

    protected void onScrolled() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if(adapterSet==false)
            return;

        final int itemCount = this.getItemCount();
        if (itemCount != 0) {
            // Nothing is measured, placed or detached after reset() until a new adapter is set.
            if(isReset()==false) {
                this.contentWidth = 0;
                this.contentHeight = 0;

                int currentY = 0;
                int scrollCorrection=0;
                // Stacks every item top to bottom from y=0, so each layout sizes all items, not
                // only visible ones.
                for (int index = 0; index < itemCount; index++) {
                    ScaleItem item = (ScaleItem) this.getItemView(index);
                    item.setScale(this.scale);
                    int itemW = item.getScaledWidth();
                    int itemH = item.getScaledHeight();

                    itemRect.set(0,currentY, itemW, currentY+itemH);
                    item.setLocation(itemRect);

                    if (currentY + itemH> contentHeight) {
                        contentHeight = currentY + itemH;
                    }

                    if (itemW > contentWidth) {
                        contentWidth = itemW;
                    }

                    // During a pinch, records the focused item's new top and how far it moved
                    // since the previous layout because items above it were rescaled.
                    if (touchEnabled==false&&scaling&&index==focusPosition) {
                        if (focusItemTop != -1) {
                            scrollCorrection= currentY - focusItemTop;
                        }

                        focusItemTop = currentY;
                    }

                    currentY += (itemH + this.itemSpacing);
                }

                if (touchEnabled==false&&scaling) {
                    if (scaleChanged) {
                        // Keeps the pinch focus point fixed on screen. Example: focus x offset 100
                        // with scale going from 1.0 to 1.5 gives 100-150=-50, so the view scrolls
                        // 50 to the right, matching how far the point moved in the content.
                        // Vertically the focused item's own shift is also subtracted.
                        this.scrollOffsetX = (int) (focusOffset[0] * previousScale - focusOffset[0] * scale);
                        this.scrollOffsetY = (int) (focusOffset[1] * previousScale - focusOffset[1] * scale - scrollCorrection);
                    }
                }

                int desiredScrollX = -scrollOffsetX;
                int desiredScrollY = -scrollOffsetY;

                // Applies the pending delta through the clamping scrollBy override, then clears it
                // so it is used once.
                this.scrollBy(desiredScrollX, desiredScrollY);

                scrollOffsetY = 0;
                scrollOffsetX = 0;

                // Converts the visible area into content coordinates by moving its origin to the
                // current scroll position.
                this.getGlobalVisibleRect(visibleRect);
                visibleRect.offsetTo(this.getScrollX(), this.getScrollY());

                int maxVisible=-1;
                mostVisibleIndex=-1;

                for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                    final View itemView = this.getItemView(itemIndex);
                    Rect location=((ScaleItem)itemView).getLocation();
                    itemRect.set(location);
                    // intersect changes itemRect in place; only the true/false result is used
                    // here, and the item's full rect is used for layout.
                    if (itemRect.intersect(visibleRect)) {
                        // Views already attached are only re-laid-out, not added again.
                        if (itemView.getParent() == null) {
                            Log.i("zhufeng","add view to list: "+itemIndex);
                            this.attachView(itemView);
                        }

                        this.onItemLaidOut(itemIndex, (ScaleItem) itemView);
                        itemView.layout(location.left,location.top, location.right, location.bottom);
                        itemView.invalidate();

                        Rect viewRect=new Rect();
                        // Picks the item with the most on-screen height; the strict comparison
                        // lets the earlier item win ties.
                        if(itemView.getGlobalVisibleRect(viewRect)){
                            int viewHeight=viewRect.height();
                            if(viewHeight>maxVisible){
                                mostVisibleIndex=itemIndex;
                                maxVisible=viewHeight;
                            }
                        }
                    } else {
                        int viewIndex = this.indexOfChild(itemView);
                        if (viewIndex >= 0) {
                            Log.w("zhufeng","remove view to list: "+viewIndex);
                        }
                        // Items outside the visible area are detached but stay in the view cache.
                        removeViewInLayout(itemView);
                    }
                }
            }
        }
    }

    private void attachView(View view) {
        LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // addViewInLayout does not request another layout from inside onLayout.
        this.addViewInLayout(view, 0, lp, true);
    }

    public void onLongPress(MotionEvent e) {
        if (!this.touchEnabled) {
        } else {
            this.handleLongPress(e.getX(), e.getY());
        }
    }

    protected void handleLongPress(float x, float y) {
    }

    /**
     * Rounding down to two decimals, 1.237 becomes 1.23; a change smaller than 0.01 skips layout
     * entirely.
     */
    public boolean onScale(ScaleGestureDetector detector) {
        this.scaling = true;
        this.pendingScale *= detector.getScaleFactor();
        // Limits zoom to between 1x and 3x.
        this.pendingScale = Math.min(Math.max(this.pendingScale, 1.0F), 3.0F);
        float newScale = (float)((int)(this.pendingScale * 100.0F)) / 100.0F;
        if (Math.abs(this.scale - newScale) < 0.01F) {
            this.scaleChanged = false;
            return true;
        } else {
            this.scaleChanged = true;
            // previousScale and scale together tell onLayout how far the focus point has moved.
            this.previousScale = this.scale;
            this.scale = newScale;
            this.requestLayout();
            return true;
        }
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Anchors the pinch on the item under the focus point; with no item there the gesture is
     * refused and scaling stays off.
     */
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        this.scaling = true;
        int[] point = this.toGlobalPoint(detector.getFocusX(), detector.getFocusY());
        View focusItem = this.findChildAt(point[0], point[1]);
        if (focusItem != null) {
            this.focusPosition = ((ScaleItem)focusItem).getPosition();
            // Stored unscaled so onLayout can multiply it by both the old and the new scale.
            this.focusOffset = this.screenToScaled(focusItem, point);
            this.focusItemTop = ((ScaleItem)focusItem).getLocation().top;
            return true;
        } else {
            this.scaling = false;
            this.focusPosition = -1;
            this.focusItemTop = -1;
            return false;
        }
    }

    /**
     * Makes the point relative to the child's screen location, then divides by the scale to get
     * unscaled item coordinates.
     */
    protected int[] screenToScaled(View child, int[] point) {
        int[] sp = new int[2];
        int[] loc = new int[2];
        child.getLocationOnScreen(loc);
        sp[0] = point[0] - loc[0];
        sp[1] = point[1] - loc[1];
        sp[0] = (int)((float)sp[0] / this.scale);
        sp[1] = (int)((float)sp[1] / this.scale);
        return sp;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(isReset())
            return true;

        if (!this.touchEnabled) {
            return true;
        } else {
            // Subtracts the detector's distances so the content follows the finger; onLayout
            // applies and clamps the total.
            this.scrollOffsetX = (int) ((float) this.scrollOffsetX - distanceX);
            this.scrollOffsetY = (int) ((float) this.scrollOffsetY - distanceY);
            this.requestLayout();
            this.onScrolled();
            return true;
        }
    }

    public void onShowPress(MotionEvent e) {
        if (!this.touchEnabled) {
        }
    }

    /**
     * Double-tap detection is done here: a second tap within 300 ms of the first counts as a
     * double tap at the first tap's coordinates, and the stored time is cleared so a third tap
     * starts over.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        if (!this.touchEnabled) {
            return false;
        } else {
            long currTime=System.currentTimeMillis();
            if(lastTapTime!=0&&currTime-lastTapTime<300){
                onDoubleTap(touchDownX,touchDownY);
                lastTapTime=0;
            }else {
                lastTapTime=currTime;
                touchDownX=e.getX();
                touchDownY=e.getY();
                onSingleTap(touchDownX,touchDownY);
            }
            return false;
        }
    }

    protected void onDoubleTap(float gx,float gy){

    }

    protected void onSingleTap(float gx,float gy){

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new first finger re-enables single-touch gestures after a pinch.
        if((event.getAction()&MotionEvent.ACTION_MASK)== MotionEvent.ACTION_DOWN){
            touchEnabled=true;
        }
        if((event.getAction()&MotionEvent.ACTION_MASK)== MotionEvent.ACTION_MOVE){
            onTouchMove(event);
        }
        if((event.getAction()&MotionEvent.ACTION_MASK)== MotionEvent.ACTION_UP){
            onTouchUp();
        }

        // Multi-pointer events go only to the scale detector; single-pointer events reach the
        // gesture detector only when no pinch is in progress and touch is enabled.
        if (event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
            touchEnabled=false;
        } else if(scaleDetector.isInProgress()==false&&touchEnabled){
            gestureDetector.onTouchEvent(event);
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    protected void onTouchMove(MotionEvent event){}

    private View getCached() {
        return null;
    }

    /**
     * Builds the view for a position on first request with no recycled view and caches it. The
     * adapter must return views that implement ScaleItem, because callers cast them.
     */
    public View getItemView(int position) {
        View view = viewCache.get(position);
        if (view == null) {
            Adapter adapter = this.getAdapter();
            view = adapter.getView(position, this.getCached(), this);
            viewCache.append(position, view);
            ((ScaleItem)view).setScale(this.scale);
        }

        return view;
    }

    /**
     * Sets a vertical offset equal to scrollY minus the item's top, so the next layout scrolls the
     * item's top to the top of the view. Example: scrollY 200 and top 900 give -700, and
     * scrollBy(0, 700) lands on 900, subject to clamping.
     */
    public void scrollToItem(int position){
        this.stopFling();
        ScaleItem item=(ScaleItem)getItemView(position);
        Rect location=item.getLocation();
        scrollOffsetY=getScrollY()-location.top;
        this.requestLayout();
    }

    /**
     * Every scroll, including the one in onLayout, passes through clampScroll.
     */
    @Override
    public void scrollBy(int x, int y) {
        Point p = this.clampScroll(x, y);
        super.scrollBy(p.x, p.y);
    }

    /**
     * Drives a fling one frame at a time: each run reads the scroller, turns the distance moved
     * since the previous frame into scrollOffsetX/Y, requests a layout and reposts itself until
     * the scroller finishes.
     */
    private class FlingRunner implements Runnable {
        private final Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Quintic ease-out (t-1)^5+1, so t=0.5 gives 0.96875 and most of the distance is
                // covered early.
                --t;
                return t * t * t * t * t + 1.0F;
            }
        };
        private int lastX = 0;
        private int lastY = 0;
        private boolean running = false;
        /**
         * Set when schedule is called during run; markIdle then reposts once run finishes.
         */
        private boolean pending = false;
        private OverScroller scroller;

        public FlingRunner() {
            this.scroller = new OverScroller(ScaleListView.this.getContext(), this.interpolator);
        }

        private void markRunning() {
            this.pending = false;
            this.running = true;
        }

        private void markIdle() {
            this.running = false;
            if (this.pending) {
                this.schedule();
            }

        }

        public void fling(int velocityX, int velocityY) {
            this.lastX = this.lastY = 0;
            // Starts from 0,0 with unbounded limits; the view's clamping, not the scroller, stops
            // the content at its edges.
            this.scroller.fling(0, 0, velocityX, velocityY, -2147483648, 2147483647, -2147483648, 2147483647);
            this.schedule();
        }

        void schedule() {
            if (this.running) {
                this.pending = true;
            } else {
                // Removing first keeps at most one pending post of this runnable.
                ScaleListView.this.removeCallbacks(this);
                ViewCompat.postOnAnimation(ScaleListView.this, this);
            }
        }

        /**
         * Cancels any posted frame and ends the scroller, so a run already queued finds no more
         * motion.
         */
        public void stop() {
            ScaleListView.this.removeCallbacks(this);
            this.scroller.abortAnimation();
        }

        public void run() {
            this.markRunning();
            OverScroller scroller = this.scroller;
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int ryDelta = y - this.lastY;
                int x = scroller.getCurrX();
                int rxDelta = x - this.lastX;
                this.lastX = x;
                this.lastY = y;
                // Only the per-frame delta is written; onLayout negates it, so a positive fling
                // velocity moves content down or right.
                ScaleListView.this.scrollOffsetY = ryDelta;
                ScaleListView.this.scrollOffsetX = rxDelta;
                ScaleListView.this.requestLayout();
                ScaleListView.this.onScrolled();
                this.schedule();
            }

            this.markIdle();
        }
    }
}
