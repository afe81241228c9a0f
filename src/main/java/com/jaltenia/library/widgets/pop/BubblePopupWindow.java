/*
 * Popup that wraps caller content in a BubbleRelativeLayout with a pointer leg and places it
 * beside an anchor view. Size, focus, outside touch, background and shadow colour come from a
 * PopWindowConfig in the constructor. setBubbleView must be called before any show method, because
 * show uses bubbleView. show maps the requested side to the opposite leg orientation, sets the leg
 * offset, then positions the window; each call toggles, dismissing instead if already showing.
 */
package com.jaltenia.library.widgets.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltenia.library.widgets.pop.BubbleRelativeLayout.BubbleLegOrientation;

/**
 * 气泡样式的PopWindow
 */
public class BubblePopupWindow extends PopupWindow {

    private Context context;
    private BubbleRelativeLayout bubbleView;
    private int shadowColor;

    public BubblePopupWindow(Context context, PopWindowConfig config) {
        this.context = context;
        this.setWidth(config.width);
        this.setHeight(config.height);
        this.setFocusable(config.focusable);
        this.setOutsideTouchable(config.outsideTouchable);
        // Lets the window extend past the screen edges, so coordinates computed near an edge are
        // not pulled back inside it.
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(config.background);
        // Kept for setBubbleView, which applies it to the bubble layout it creates.
        shadowColor = config.shadowColor;
    }

    public void setBubbleView(View v) {
        bubbleView = new BubbleRelativeLayout(context);
        bubbleView.setBackgroundColor(Color.TRANSPARENT);
        bubbleView.setShadowColor(shadowColor);
        // Content fills the bubble's width and wraps its height.
        bubbleView.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(bubbleView);
    }

    public void show(View anchor, int gravity, float offset) {
        if (isShowing()) {
            dismiss();
        } else {
            // The leg points back at the anchor, so it sits on the side opposite the gravity; any
            // gravity other than the four sides keeps LEFT, and the second switch then shows
            // nothing.
            BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
            switch (gravity) {
                case Gravity.LEFT:
                    orientation = BubbleLegOrientation.RIGHT;
                    break;
                case Gravity.RIGHT:
                    orientation = BubbleLegOrientation.LEFT;
                    break;
                case Gravity.BOTTOM:
                    orientation = BubbleLegOrientation.TOP;
                    break;
                case Gravity.TOP:
                    orientation = BubbleLegOrientation.BOTTOM;
                    break;
            }
            bubbleView.setBubbleParams(orientation, offset);

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            switch (gravity) {
                case Gravity.LEFT:
                    // Screen coordinates: with the anchor at x=300, y=500, height 80 and popup
                    // width 200, the popup goes to x=100, y=460, its right edge touching the
                    // anchor's left edge.
                    showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getWidth(), location[1] - anchor.getHeight() / 2);
                    break;
                case Gravity.RIGHT:
                    showAtLocation(anchor, Gravity.NO_GRAVITY,location[0] + anchor.getWidth(), location[1] - anchor.getHeight() / 2);
                    break;
                case Gravity.BOTTOM:
                    // Centres the popup under the anchor: popup width 200 and anchor width 80 give
                    // xoff -(100-40) = -60.
                    showAsDropDown(anchor, -(getWidth()/2 - anchor.getWidth()/2), 0);
                    break;
                case Gravity.TOP:
                    showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - getHeight());
                    break;
            }
        }
    }

    public void showAtTop(View anchor) {
        if (null != anchor) {
            // The leg offset is half the popup width, e.g. 100 for a width of 200, putting the leg
            // at the middle of the edge.
            show(anchor, Gravity.TOP, getWidth() >> 1);
        }
    }

    public void showAtLeft(View anchor) {
        if (null != anchor) {
            // Half the height centres the leg on the vertical edge.
            show(anchor, Gravity.LEFT, getHeight() >> 1);
        }
    }

    public void showAtRight(View anchor) {
        if (null != anchor) {
            show(anchor, Gravity.RIGHT, getHeight() >> 1);
        }
    }

    public void showAtBottom(View anchor) {
        if (null != anchor) {
            show(anchor, Gravity.BOTTOM, getWidth() >> 1);
        }
    }

    /**
     * 显示在给定控件的底部中间坐标
     * @param anchor
     * @param offset 尖角放置距离的偏移
     * @param xoffSize x轴方向偏移
     * @param yoffSize y轴方向偏移
     */
    public void showAtBottom(View anchor, float offset, int xoffSize, int yoffSize) {
        if (isShowing()) {
            dismiss();
        } else {
            BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
            orientation = BubbleLegOrientation.TOP;
            bubbleView.setBubbleParams(orientation, offset);
            // Same centring as the bottom case of show, shifted left by xoffSize and down by
            // yoffSize; this overload does not check anchor for null.
            showAsDropDown(anchor, -(getWidth()/2 - anchor.getWidth()/2) - xoffSize, yoffSize);
        }
    }

}
