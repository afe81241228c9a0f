/*
 * Before each measure pass, compares the window's visible frame with the display height and tells
 * an optional listener whether the soft keyboard appears to be shown. The last gap is kept for
 * getDiff.
 */
package com.gy.jaltenia.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
	private int diff = -1;
	private ResizeListener resizeListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public int getDiff() {
		return diff;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			int height = View.MeasureSpec.getSize(heightMeasureSpec);
			Activity activity = (Activity) getContext();
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// diff is the height hidden below the visible frame. A 1920 px display with a visible
			// bottom of 1200 gives 720 and reports true; a bottom of 1920 gives 0 and reports
			// false.
			int statusBarHeight = rect.bottom;
			int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
			int diff = (screenHeight - statusBarHeight);
			this.diff = diff;
			if (null != resizeListener) {
				resizeListener.onKeyboardVisibilityChanged(diff > 9 && diff != screenHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setResizeListener(ResizeListener l) {
		resizeListener = l;
	}

	/**
	 * Keyboard and software navigation panel resizing listener
	 */
	public interface ResizeListener {
		void onKeyboardVisibilityChanged(boolean visibility);
	}
}
