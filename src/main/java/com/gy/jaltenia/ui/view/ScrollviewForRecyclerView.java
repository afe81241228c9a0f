/*
 * A ScrollView that takes a touch gesture away from its children once the finger has moved
 * vertically more than the system touch slop from where it went down. It also forwards every
 * scroll change, with itself as the source, to an optional listener.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 纵向滑动超过阈值时拦截触摸事件的ScrollView，并回调滚动变化
 */
public class ScrollviewForRecyclerView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(View who, int l, int t, int oldl, int oldt);
	}

	private int touchSlop;
	private int downX, downY;
	private OnScrollChangedListener scrollListener;

	public ScrollviewForRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public ScrollviewForRecyclerView(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getRawX();
				downY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE: {
				int moveY = (int) (ev.getRawY());
				// Raw screen coordinates are compared, so the distance is measured from the down
				// point regardless of this view's own scroll offset. Returning true sends the rest
				// of the gesture to this view's onTouchEvent.
				if (Math.abs(moveY - downY) > touchSlop) {
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}
}
