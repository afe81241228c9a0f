/*
 * A RelativeLayout whose measured height never exceeds a cap fixed at construction. The cap is the
 * default display's height times a ratio (0.6 unless set in XML), or an explicit maximum from XML
 * when that is smaller. Both constructors read the attributes before clamping, so the clamp sees
 * the XML values, and onMeasure applies the resulting cap on every measure pass.
 */
package com.gy.jaltenia.frame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gy.jaltenia.R;

/**
 * 自定义的高度布局
 */
public class MaxHeightLayout extends RelativeLayout {

  /**
   * Multiplied by the display height in clampMaxHeight; replaced only when the mhlHeightRatio
   * attribute is present.
   */
  private float heightRatio = 0.6f;
  /**
   * Zero or negative means no explicit maximum was given; after clampMaxHeight it holds the
   * effective cap in pixels.
   */
  private float maxHeight = 0f;

  public MaxHeightLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
    clampMaxHeight();
  }

  public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
    clampMaxHeight();
  }

  private int getScreenHeight(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    return display.getHeight();
  }

  /**
   * Example: display 2000 px and ratio 0.6 give 1200; an XML maximum of 800 stays 800 (the smaller
   * value), while no maximum (0) becomes 1200.
   */
  private void clampMaxHeight() {
    if (maxHeight <= 0f) {
      maxHeight = getScreenHeight(getContext()) * heightRatio;
    } else {
      maxHeight = Math.min(maxHeight, getScreenHeight(getContext()) * heightRatio);
    }
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightLayout);
    int indexCount = typedArray.getIndexCount();
    for (int i = 0; i < indexCount; i++) {
      int attrIndex = typedArray.getIndex(i);
      // Unset attributes keep the field defaults.
      if (attrIndex == R.styleable.MaxHeightLayout_mhlHeightRatio) {
        heightRatio = typedArray.getFloat(attrIndex, 0.6f);
      } else if (attrIndex == R.styleable.MaxHeightLayout_mhlMaxHeight) {
        maxHeight = typedArray.getDimension(attrIndex, 0f);
      }
    }
    typedArray.recycle();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    if (heightMode == MeasureSpec.EXACTLY) {
      // The cast truncates a fractional cap, so 1200.6 becomes 1200 px.
      heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
    }

    // With no parent limit the cap becomes the size, and the mode switches to AT_MOST so the
    // children may still come out shorter.
    if (heightMode == MeasureSpec.UNSPECIFIED) {
      heightSize = (int) maxHeight;
      heightMode = MeasureSpec.AT_MOST;
    }

    if (heightMode == MeasureSpec.AT_MOST) {
      heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
    }

    // Only the size is capped; the parent's mode is passed on, except that an unspecified height
    // becomes at most the cap.
    super.onMeasure(widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(heightSize, heightMode));
  }
}
