/*
 * Stretches a header image when the user pulls down at the top of this ScrollView, shrinks it back
 * on push-up or release, and reports scroll positions to optional listeners. Over-scroll deltas
 * from overScrollBy go to overScrollListener, which resizes the image's layout height between
 * imageViewHeight and maxImageHeight. setParallaxImageView must run before any touch or scroll,
 * and setViewsBounds after layout, because both paths read the image and its bounds. On release, a
 * HeightAnimation restores the resting height, and a pull longer than pullHeaderHeight fires
 * RefreshListener and sets loading until resetLoadingState. The class also acts as an AbsListView
 * scroll listener and calls LoadMoreListener when a list settles on its last item.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.LogUtils2;

public class ParallaxScrollView extends ScrollView implements AbsListView.OnScrollListener {

    private ParallaxScrollView.RefreshListener refreshListener;
    private ScrollViewListener scrollViewListener = null;
    private ParallaxScrollView.LoadMoreListener loadMoreListener;
    private boolean loading = false;
    // 视差图片
    private ImageView parallaxImageView;
    private Interpolator interpolator;
    /**
     * Set during a move once the image has grown more than a third of pullHeaderHeight; read and
     * cleared on ACTION_UP to decide whether to refresh.
     */
    private boolean refreshing = false;
    private View pullHeaderView;
    /**
     * Pull distance in pixels that a release must exceed to refresh. It stays 0 until
     * setPullHeaderView or setPullHeaderViewHeight sets it.
     */
    private int pullHeaderHeight = 0;
    /**
     * Raw touch y at the latest move or up event. Compared with pullStartY, the y recorded at a
     * down event while at the top.
     */
    private float pullY;
    private float pullStartY;
    private boolean loadingMore = false;
    /**
     * Resting image height, -1 until setViewsBounds runs. Shrinking and the release animation
     * never go below it.
     */
    private int imageViewHeight = -1;
    /**
     * Stays -1 until setViewsBounds runs, so the check "height <= maxImageHeight" in the
     * over-scroll listener fails and no stretching happens before then.
     */
    private int maxImageHeight = -1;

    /**
     * Recorded by onInterceptTouchEvent on a down event at the top and read by onTouchEvent's move
     * handling. touchDownScrollY is therefore always 0.
     */
    float touchDownY;
    float touchDownScrollY;
    float downX;
    float downY;
    float touchX;
    float touchY;
    /**
     * Last handled move y; a move with the same y is skipped.
     */
    private float lastMoveY;
    private float moveY;
    /**
     * Read from a dimension resource in the constructor. It is the fallback resting height and the
     * divisor of the header scroll ratio.
     */
    private int minImageHeight = 0;
    /**
     * 仅在图片高度未超过最大高度、由触摸引起且位于顶部时处理：
     * deltaY为负（下拉）时按一半的距离拉伸图片，最大不超过maxImageHeight；
     * deltaY为正（上推）时收缩图片，最小为imageViewHeight，并消费此次滚动。
     */
    private OverScrollListener overScrollListener = new OverScrollListener() {
        @Override
        public boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            if (parallaxImageView.getHeight() <= maxImageHeight && isTouchEvent && getScrollY() == 0) {
                if (deltaY < 0) {//向下拉伸
                    // deltaY / 2 uses integer division, so half the finger travel goes into the
                    // stretch. A delta of -3 gives only 1 pixel.
                    if (parallaxImageView.getHeight() - deltaY / 2 >= imageViewHeight) {
                        // Example: resting 300, max 500, current 480, deltaY -60. The new height
                        // is 480 + 30 = 510, clamped to 500.
                        parallaxImageView.getLayoutParams().height = parallaxImageView.getHeight() - deltaY / 2 < maxImageHeight ? parallaxImageView.getHeight() - deltaY / 2 : maxImageHeight;
                        parallaxImageView.requestLayout();
                    }
                } else {//向上收缩
                    if (parallaxImageView.getHeight() > imageViewHeight) {
                        // Example: resting 300, current 320, deltaY 50. The new height is 270,
                        // raised to 300. Returning true consumes the delta, so the content doesn't
                        // scroll while the image shrinks.
                        parallaxImageView.getLayoutParams().height = parallaxImageView.getHeight() - deltaY > imageViewHeight ? parallaxImageView.getHeight() - deltaY : imageViewHeight;
                        parallaxImageView.requestLayout();
                        return true;
                    }
                }
            }
            // False hands the delta to ScrollView's own over-scroll handling in overScrollBy.
            return false;
        }
    };

    private HeaderScrollListener headerScrollListener;
    private ScrollYListener scrollYListener;

    public ParallaxScrollView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    public ParallaxScrollView(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimensions(context);
    }

    private void markLoadStarted() {
        loading = true;
    }

    private boolean isAtTop() {
        return this.getScrollY() == 0;
    }

    private void notifyHeaderScrolled(float ratio, int height, int scrollY) {
        if (headerScrollListener != null) {
            headerScrollListener.onHeaderScrolled(ratio, height, scrollY);
        }
    }

    public View getPullHeaderView() {
        return pullHeaderView;
    }

    public void initDimensions(Context context) {
        minImageHeight = context.getResources().getDimensionPixelSize(R.dimen.size_default_height);//imageview取不到实际高度时使用的默认高度
    }

    /**
     * Clears both flags. While either flag is set, down and move events skip pull handling and
     * onScrollStateChanged never requests more, so this must run after each refresh or load-more
     * finishes.
     */
    public void resetLoadingState() {
        if (loading) {
            loading = false;
        }

        if (loadingMore) {
            loadingMore = false;
        }
    }

    //是否拦截点击事件
    boolean intercepting;
    private VelocityTracker velocityTracker;
    /**
     * 事件拦截：
     * ACTION_DOWN,按下时，不拦截，否则子项的事件无法传递
     * ACTION_MOVE,滑动时，仅在mTouchSlop达到一定值时拦截
     * ACTION_UP,抬起时不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // At the top, the view decides interception itself, so taps still reach children and only
        // drags come to onTouchEvent. Elsewhere ScrollView's own interception applies.
        if (this.getScrollY() == 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils2.logVerboseTagged("lisi", "ACTION_DOWN");
                    touchDownY = ev.getY();//按下的时候，屏幕给定位子
                    touchDownScrollY = this.getScrollY();
                    intercepting = false;
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Takes over once vertical travel reaches the touch slop. With a 24 px slop
                    // and a down at y=100, a move to y=130 (30 px) is intercepted.
                    intercepting = Math.abs(ev.getY() - touchDownY) >= ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    LogUtils2.logVerboseTagged("lisi", "ACTION_MOVE " + intercepting);
                    break;
                case MotionEvent.ACTION_UP:
                    intercepting = false;
                    break;
            }
            return intercepting;
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (totalItemCount > 0) {
                if (!loading) {
                }
            }
        }
    }

    /**
     * Last reported scroll offset. onTouchEvent and the handler share it to tell when scrolling
     * has stopped.
     */
    private int lastScrollY;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        final int imageViewScrollY = -t;
        // Ratio is minus the scroll offset over minImageHeight. With t=150 and minImageHeight 300,
        // listeners get -0.5, 300, -150.
        notifyHeaderScrolled((float) imageViewScrollY / minImageHeight, minImageHeight, imageViewScrollY);
        // The last child is the content. The difference is 0 only at the exact bottom, for example
        // a bottom of 2000 with height 800 and scrollY 1200. Only then is scrollViewListener told.
        View contentView = getChildAt( getChildCount() - 1);
        int scrollViewMeasuredHeight = this.getHeight();
        int scrollViewHeight = scrollViewMeasuredHeight + this.getScrollY();
        int contentViewHeight = contentView.getBottom();
        int height = contentViewHeight - scrollViewHeight;
        if (height == 0) {
            if (scrollViewListener != null)
                scrollViewListener.onScrolled(this, l, t, oldl, oldt);
        }

        super.onScrollChanged(l, t, oldl, oldt);

        View parent = (View) parallaxImageView.getParent();
        // When scrolling lifts the image's parent above the top padding while the image is
        // stretched, the image shrinks by that overflow. Example: padding 0, parent top -40, image
        // 360, resting 300 gives 320. The parent is laid out again at top 0, so the stretch is
        // used up before content scrolls away.
        if (parent.getTop() < getPaddingTop() && (parallaxImageView.getHeight() > imageViewHeight)) {
            parallaxImageView.getLayoutParams().height = Math.max(parallaxImageView.getHeight() - (getPaddingTop() - parent.getTop()), imageViewHeight);//控制imageview伸缩的时候就是要控制image自身的layoutParam
            parent.layout(parent.getLeft(), 0, parent.getRight(), parent.getHeight());//控制父布局的位置
            parallaxImageView.requestLayout();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only an idle list counts. Setting loadingMore before the call stops later idle events
        // from requesting again until resetLoadingState.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            return;
        // Make sure the listview is at the last line of the list
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            if (!loading && !loadingMore) {
                if (loadMoreListener != null) {
                    loadingMore = true;
                    this.loadMoreListener.onLoadMore(this.getInstance());
                }
            }
        }
    }

    public ParallaxScrollView getInstance() {
        return this;
    }

    /**
     * touch事件统一处理，返回true,则自身处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        // Every touch event reports the current offset before it is handled.
        if (scrollYListener != null) {
            lastScrollY = getScrollY();
            scrollYListener.onScrollY(lastScrollY);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = touchX;
            downY = touchY;
            // While a refresh or load is running, touches act as a plain ScrollView.
            if (loading || loadingMore)
                return super.onTouchEvent(ev);

            if (isAtTop())
                pullStartY = pullY = ev.getY();
            LogUtils2.logVerboseTagged("lisi", "onTouchEvent + ACTION_DOWN ");

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Starts polling 5 ms after release. The handler reschedules itself while scrollY
            // keeps changing, so offsets from a fling after the finger lifts still reach
            // ScrollYListener.
            handler.sendMessageDelayed(handler.obtainMessage(), 5);
            // A stretched image animates back to its resting height over 300 ms.
            if (imageViewHeight < parallaxImageView.getHeight()) {//超过了初始值，则需要复位
                Animation animation = new HeightAnimation(parallaxImageView, imageViewHeight);
                animation.setDuration(300);//设置时间复位的时间
                parallaxImageView.startAnimation(animation);
            }

            if (refreshing) {
                refreshing = false;
                pullY = ev.getY();

                // Example with the 216 default: a down at y=100 and an up at y=350 pull 250 > 216,
                // so loading is set and onRefresh runs. An up at 280 pulls only 180, and
                // resetLoadingState clears both flags.
                if ((pullY - pullStartY) > pullHeaderHeight) {

                    markLoadStarted();
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                } else {
                    resetLoadingState();
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (loading || loadingMore)
                return super.onTouchEvent(ev);

            if (isAtTop()) {
                pullY = ev.getY();
                moveY = ev.getY();
                if (moveY != lastMoveY) {
                    lastMoveY = moveY;
                    // The threshold is pullHeaderHeight / 3 in integer math, 72 for 216. Past it
                    // the move is marked as a refresh pull and goes straight to ScrollView without
                    // the manual scroll below.
                    if (parallaxImageView.getHeight() - imageViewHeight > (pullHeaderHeight / 3)) {//图片到了一定高度后，就不再纵向拉伸了。
                        refreshing = true;
                        return super.onTouchEvent(ev);
                    }
                    // The offset is the finger's distance from the down point, because
                    // touchDownScrollY is 0. A down at 100 and a move to 160 call scrollTo(0, 60),
                    // but only when the offset lies within 0 to the view height.
                    int y = Float.valueOf(ev.getY() - (touchDownScrollY + touchDownY)).intValue();
                    if (y >= 0 && y <= getHeight()) {
                        this.scrollTo(0, y);//在list滚动到顶部时，list不能滚动，着手this滚动，让顶部隐藏起来
                    }
                    if (velocityTracker != null)
                        velocityTracker.addMovement(ev);
                }
            }

        }
        return super.onTouchEvent(ev);
    }


    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {

        // The image listener gets each delta first. When it resizes the image, ScrollView's own
        // over-scroll is skipped for that delta.
        boolean dealt = overScrollListener.onOverScroll(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

        if (!dealt) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }


        return dealt;
    }

    public void setOnFloatScrollListener(ScrollYListener scrollYListener) {
        this.scrollYListener = scrollYListener;
    }

    public void setOnHeaderScrollChangedListener(HeaderScrollListener headerScrollListener) {
        this.headerScrollListener = headerScrollListener;
    }

    public final void setOnLoadMoreListener(ParallaxScrollView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public final void setOnRefreshListener(ParallaxScrollView.RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setParallaxImageView(ImageView parallaxImageView) {
        this.parallaxImageView = parallaxImageView;
        // CENTER_CROP scales the image uniformly to fill the view and crops the overflow, so
        // changing the height reveals more of the image instead of distorting it.
        this.parallaxImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setPullHeaderView(View pullHeaderView) {
        this.pullHeaderView = pullHeaderView;
        // Defaults the refresh threshold to 216 px only when no height was set earlier, so
        // setPullHeaderViewHeight works whether it is called before or after this.
        if (this.pullHeaderHeight == 0)
            this.pullHeaderHeight = 216;

        if (this.interpolator == null)
            interpolator = new DecelerateInterpolator();
    }

    public void setPullHeaderViewHeight(int height) {
        this.pullHeaderHeight = height;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Runs its body once, while imageViewHeight is -1, and needs a laid-out image with a drawable.
     * The resting height is the current height, or minImageHeight when that is 0. The max is the
     * drawable's height scaled to the view width and times heightRatio: a 1080x720 drawable in a
     * 540-wide view gives 720 / 2 = 360, and with heightRatio 1.5 gives 540.
     */
    public void setViewsBounds(double heightRatio) {
        if (this.imageViewHeight == -1) {
            this.imageViewHeight = parallaxImageView.getHeight();
            if (this.imageViewHeight <= 0) {
                this.imageViewHeight = this.minImageHeight;
            }
            int originWidth = parallaxImageView.getDrawable().getIntrinsicWidth();
            int hinalWidth = parallaxImageView.getWidth();
            double ratio = (double) originWidth / hinalWidth;
            int draw_maxHeight = parallaxImageView.getDrawable().getIntrinsicHeight();
            if (heightRatio > 1) {
            } else {
                // Ratios of 1 or less become 1, so the max is never below the drawable's scaled
                // height.
                heightRatio = 1;
            }
            this.maxImageHeight = (int) (draw_maxHeight / ratio * heightRatio);
            LogUtils2.logVerboseTagged("lisi", "mDrawableMaxHeight = " + maxImageHeight);
        }
        LogUtils2.logVerboseTagged("lisi", "mImageViewHeight = " + imageViewHeight);
    }

    /**
     * Receives minus scrollY over minImageHeight, minImageHeight, and minus scrollY on every
     * scroll change.
     */
    public interface HeaderScrollListener {
        public void onHeaderScrolled(float ratio, int height, int scrollY);
    }

    /**
     * Gets the offset on each touch event and on each poll after release.
     */
    public interface ScrollYListener {
        public void onScrollY(int scrollY);
    }

    public interface RefreshListener {
        public void onRefresh();
    }

    /**
     * Called at most once per list end reached while idle, until resetLoadingState runs.
     */
    public interface LoadMoreListener<V extends View> {
        public void onLoadMore(ParallaxScrollView scrollView);
    }

    /**
     * Fired only when the content is scrolled exactly to its bottom.
     */
    public interface ScrollViewListener {
        void onScrolled(ParallaxScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private interface OverScrollListener {
        public boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    /**
     * Polls the scroll offset every 5 ms and reschedules only while it changes. Each poll,
     * including the last, reports to scrollYListener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (scrollYListener != null) {
                scrollYListener.onScrollY(scrollY);
            }
        }
    };

    /**
     * 将view的高度从当前高度过渡到目标高度的动画
     */
    public class HeightAnimation extends Animation {

        int targetHeight;
        int heightDelta;
        View view;
        int startHeight;


        /**
         * The start height is captured when the animation is created, so it must be built right
         * before it starts.
         */
        protected HeightAnimation(View view, int targetHeight) {
            this.view = view;
            this.targetHeight = targetHeight;
            this.startHeight = view.getHeight();
            heightDelta = targetHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Interpolates from start to target. With start 400 and target 300 (delta -100), time
            // 0.25 gives 300 + 100 × 0.75 = 375, and time 1 gives 300.
            int height = (int) (targetHeight - heightDelta * (1 - interpolatedTime));
            view.getLayoutParams().height = height;
            view.requestLayout();

        }

    }


}
