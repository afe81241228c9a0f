/*
 * A ScrollView that reports over-scrolls away from the top to a listener and does not auto-scroll
 * to bring a focused child into view.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ClassName : BottomScrollView <br>
 * Description : ScrollView滑到底部时回调 <br>
 *
 */
public class BottomScrollView extends ScrollView {

    private OnScrollToBottomListener scrollToBottomListener;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Over-scrolls at the top have scrollY 0 and are skipped. clampedY is true when the scroll
        // hit the bottom limit and false otherwise.
        if(scrollY!=0 && scrollToBottomListener!=null) {
            scrollToBottomListener.onScrollToBottom(clampedY);
        }
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        scrollToBottomListener = listener;
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean isBottom);
    }
}
