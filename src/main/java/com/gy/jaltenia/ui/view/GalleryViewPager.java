/*
 * ViewPager that decides per touch event whether paging or the ZoomImageView gets the gesture.
 * getTouchDelta measures the first pointer's offset from its press, and onInterceptTouchEvent
 * combines it with the zoom view's interactive state and the edge flags ZoomImageView refreshes
 * after each touch. zoomView must be assigned before touches arrive.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltenia.library.utils.LogUtils;

/**
 * 解决大图浏览中ViewPager和缩放View共存冲突的组件
 */
public class GalleryViewPager extends ViewPager {
	
	private PointF downPoint;
	public ZoomImageView zoomView;

	public GalleryViewPager(Context context) {
		this(context, null);
	}
	
	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(5)
	private float[] getTouchDelta(MotionEvent event) {
		// Returns null for ACTION_DOWN (after storing the press point) and for any action other
		// than UP and MOVE; a press at y=900 and a move to y=650 gives delta[1] = -250.
		switch (event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			downPoint = new PointF(event.getX(0), event.getY(0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF movePoint = new PointF(event.getX(0), event.getY(0));
			float[] delta = new float[2];
			delta[0] = movePoint.x - downPoint.x;
			delta[1] = movePoint.y - downPoint.y;
			return delta;
		default:
			return null;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		float[] delta = getTouchDelta(event);
		if (zoomView.isInteractive()) {
			if(delta != null && delta[1] < -200) {//向上滑动超过200像素时不拦截
				result = false;
			} else {
				LogUtils.d("zoomImage", "viewpager处理", null);
				try {
					// If the superclass throws IllegalArgumentException, the event is logged and
					// left unintercepted, as result stays false.
					result = super.onInterceptTouchEvent(event);
				} catch (IllegalArgumentException e) {
					LogUtils.d("zoomImage", "viewpager————————>IllegalArgumentException", null);
					e.printStackTrace();
				}
			}
		} else {//没开交互功能，则要求触点要么处于右边界往左滑动，要么处于左边界往右滑动
			// With interaction off, the pager takes the gesture only when the picture is at its
			// right edge and the finger moves left, at its left edge and it moves right, or, for a
			// press, at either edge.
			if(delta!= null &&
					zoomView.atRightEdge && delta[0] < 0) {
				result = super.onInterceptTouchEvent(event);
			} else if (delta != null && 
					zoomView.atLeftEdge && delta[0] > 0) {
				result = super.onInterceptTouchEvent(event);
			} else if (delta==null && 
					(zoomView.atLeftEdge || zoomView.atRightEdge)) {//触点按下时在最左或最右边界
				result = super.onInterceptTouchEvent(event);
			}
		}
		return result;
	}

}
