/*
 * Text view that also reports taps on its right compound drawable to a listener. On finger-up it
 * checks whether the touch landed in the right drawable's horizontal band, calls the listener if
 * so, then passes the event on to the normal text view handling.
 */
package com.gy.jaltenia.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class DrawableClickTextView extends AppCompatTextView {
  public DrawableClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public DrawableClickTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    //当手指抬起的位置在drawableRight的区域
    Log.e("DrawableClickTextView", "action==" + event.getAction());
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // Index 2 of getCompoundDrawables is the right drawable.
      if (getCompoundDrawables()[2] != null) { //说明右边有drawableRight
        boolean isInnerWidth =
            (event.getX() > getWidth() - getTotalPaddingRight()) && (event.getX() < (getWidth() - getPaddingRight()));
        if (isInnerWidth) {
          if (rightClickListener != null) {
            rightClickListener.onRightClick();
          }
        }
      }
    }
    // Always delegates, so ordinary clicks still fire even after a drawable tap.
    return super.onTouchEvent(event);
  }

  OnDrawableRightClickListener rightClickListener;

  public void setOnDrawableRightClickListener(OnDrawableRightClickListener rightClickListener) {
    this.rightClickListener = rightClickListener;
  }

  public interface OnDrawableRightClickListener {
    void onRightClick();
  }
}
