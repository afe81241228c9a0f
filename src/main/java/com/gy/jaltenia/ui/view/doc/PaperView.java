/*
 * A RelativeLayout for one document page at a given scale, holding the page image plus
 * seal-location and signature overlays. setPageInfo supplies the page number and unscaled size,
 * setNewScale or setScale sets the factor, and layoutChildren turns each child's unscaled geometry
 * into scaled bounds. The FrescoView fills the page, each SignView is anchored around its margin
 * point, and each LocationView is offset up from the bottom edge. setLocationList and setSignList
 * replace the overlays of their kind, and the clamp helpers keep a signature or keyword position
 * inside the unscaled page.
 */
package com.gy.jaltenia.ui.view.doc;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.gy.jaltenia.ui.model.DocStepController;
import com.gy.jaltenia.ui.model.SignInfo;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.scale.Scalable;

import java.util.List;

public class PaperView extends RelativeLayout implements Scalable {
    /**
     * Final and updated with set, so callers' Rects are copied in; getChildRect and getLocation
     * hand out this same instance.
     */
    private final Rect childRect = new Rect();
    //页面第几页
    private int pageNumber = -1;
    //图片的原始宽度和高度
    private int initialWidth, initialHeight;
    /**
     * Pushed to every overlay during layout; changing it alone does not relayout.
     */
    private float scale = 1.0f;
    private Context context;
    /**
     * Only its presence matters: while it is non-null, signature changes trigger a relayout of all
     * children.
     */
    ScaleChangeListener scaleListener;


    public PaperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public PaperView(Context context) {
        this(context, null);
    }

    public PaperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getInitialWidth() {
        return initialWidth;
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    /**
     * 应用缩放因子之后，页面的宽度
     */
    public int getCalculatedWidth() {
        return (int) (initialWidth * scale);
    }

    /**
     * 应用缩放因子之后，页面的高度
     */
    public int getCalculatedHeight() {
        return (int) (initialHeight * scale);
    }

    /**
     * 设置新的缩放因子
     * @param newScale 新缩放因子
     */
    public void setNewScale(float newScale) {
        this.scale = newScale;
    }

    /**
     * 设置当前页面所在的矩形区域
     */
    public void setChildRect(Rect childRect) {
        this.childRect.set(childRect);
    }

    public Rect getChildRect() {
        return childRect;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * 设置当前View的页码，原始宽度和高度
     */
    public void setPageInfo(int pageNumber, int initialWidth, int initialHeight) {
        this.pageNumber = pageNumber;
        this.initialWidth = initialWidth;
        this.initialHeight = initialHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are re-placed after RelativeLayout's own pass on every layout, so the scaled
        // bounds computed here are what remain.
        super.onLayout(changed, l, t, r, b);
        layoutChildren();
    }

    private void layoutChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FrescoView) {
                child.layout(0, 0, getCalculatedWidth(), getCalculatedHeight()); //图片铺满PaperView
            } else if (child instanceof SignView) {
                SignView signView = (SignView) child;
                // The current page scale is pushed to each overlay before its bounds are read.
                signView.setNewScale(scale);
                // Measured sizes use the signature's original size and calculated sizes its
                // current one, each with padding on both sides. The left/top anchor is the margin
                // point minus half the measured size, and the extent is the calculated size. E.g.
                // margin x 300, original width 100, calculated width 150, padding 10: left = 300 -
                // 60 = 240 and right = 240 + 170 = 410, so a resized signature grows right and
                // down from a fixed corner.
                int measuredWidth = signView.getCalculatedOriginalWidth() + 2 * signView.getPaddingWidth();
                int measuredHeight = signView.getCalculatedOriginalHeight() + 2 * signView.getPaddingWidth();
                int calculatedWidth = signView.getCalculatedWidth() + 2 * signView.getPaddingWidth();
                int calculatedHeight = signView.getCalculatedHeight() + 2 * signView.getPaddingWidth();
                signView.layout(signView.getCalculatedMarginLeft() - measuredWidth / 2, signView.getCalculatedMarginTop() - measuredHeight / 2, signView.getCalculatedMarginLeft() - measuredWidth / 2 + calculatedWidth, signView.getCalculatedMarginTop() - measuredHeight / 2 + calculatedHeight);
            } else if (child instanceof LocationView) {
                LocationView locationView = (LocationView) child;
                locationView.setNewScale(scale);
                // The bottom edge is the scaled page height minus the scaled bottom margin; e.g.
                // page height 1000, margin 100 and height 50 give top 850 and bottom 900.
                locationView.layout(locationView.getCalculatedMarginLeft(), getCalculatedHeight() - locationView.getCalculatedMarginBottom() - locationView.getCalculatedHeight(), locationView.getCalculatedMarginLeft() + locationView.getCalculatedWidth(), getCalculatedHeight() - locationView.getCalculatedMarginBottom());
            }
        }
    }

    /**
     * 设置当前页指定位置列表
     *
     * @param items null or empty removes all
     */
    public void setLocationList(List<DocStepController> items) {
        // Walks backwards so removing a child does not shift the indexes still to visit; children
        // of other types stay.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof LocationView) {
                removeView(child); //移除签章
            }
        }
        // A null list only clears; an empty list clears and then adds nothing.
        if (items == null) {
            return;
        }

        Log.d("jdoe", "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u300b\u7eb8\u5f20"
                + pageNumber + "\u6307\u5b9a\u4f4d\u7f6e\u6709" + items.size() + "\u4e2a");
        for (int i = 0; i < items.size(); i++) {
            DocStepController item = items.get(i);
            LocationView locationView = new LocationView(context);
            // Scale is set before the immediate layout below, so the first bounds are already
            // scaled.
            locationView.setNewScale(scale);
            locationView.setupLocation(item);
            addView(locationView);
            // Placed right away with the same formula as layoutChildren; the requestLayout after
            // the loop reruns it for all children.
            locationView.layout(locationView.getCalculatedMarginLeft(), getCalculatedHeight() - locationView.getCalculatedMarginBottom() - locationView.getCalculatedHeight(), locationView.getCalculatedMarginLeft() + locationView.getCalculatedWidth(), getCalculatedHeight() - locationView.getCalculatedMarginBottom());
        }
        requestLayout();
    }

    /**
     * 设置当前页签名列表
     *
     * @param items null or empty removes all
     */
    public void setSignList(List<SignInfo> items) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof SignView) {
                removeView(child); //移除签名
            }
        }
        if (items == null) {
            return;
        }
        Log.d("jdoe", "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u300b\u7eb8\u5f20"
                + pageNumber + "\u7b7e\u540d\u6709" + items.size() + "\u4e2a");
        for (int i = 0; i < items.size(); i++) {
            SignInfo item = items.get(i);
            SignView signView = new SignView(context);
            signView.setNewScale(scale);
            signView.setupSign(item);
            // A change reported by a signature relays out every child, but only once
            // setOnSignViewSelfScaleChangeListener has supplied a non-null listener.
            signView.setOnSelfScalChangeListener(new SignView.OnSignInfoChangeListener() {
                @Override
                public void onSignInfoChanged(SignInfo signInfo) {
                    if(scaleListener!=null){
                        layoutChildren();
                    }
                }
            });
            addView(signView);
            int measuredWidth = signView.getCalculatedOriginalWidth() + 2 * signView.getPaddingWidth();
            int measuredHeight = signView.getCalculatedOriginalHeight() + 2 * signView.getPaddingWidth();
            int calculatedWidth = signView.getCalculatedWidth() + 2 * signView.getPaddingWidth();
            int calculatedHeight = signView.getCalculatedHeight() + 2 * signView.getPaddingWidth();
            signView.layout(signView.getCalculatedMarginLeft() - measuredWidth / 2, signView.getCalculatedMarginTop() - measuredHeight / 2, signView.getCalculatedMarginLeft() - measuredWidth / 2 + calculatedWidth, signView.getCalculatedMarginTop() - measuredHeight / 2 + calculatedHeight);
        }
        requestLayout();
    }

    /**
     * 当签章超出页面时，矫正其位置不超出
     *
     * @return marginLeft && marginTop
     */
    public int[] clampWithinPage(Point p, int[] scaledSize, int[] originalSize) {
        // Works in unscaled page units against initialWidth and initialHeight, not the scaled
        // size.
        int coordX = p.x;
        int coordY = p.y;
        int scaledW = scaledSize[0];
        int scaledH = scaledSize[1];
        int originalW = originalSize[0];
        int originalH = originalSize[1];
        // Left and top are fixed first: the box starts at p minus half the original size minus
        // PADDING, so that start is moved to 0.
        if (coordX - originalW / 2 - SignView.PADDING < 0) {
            coordX = originalW / 2 + SignView.PADDING;
        }
        if (coordY - originalH / 2 - SignView.PADDING < 0) {
            coordY = originalH / 2 + SignView.PADDING;
        }
        // Right and bottom are checked afterwards and win when the box is wider or taller than the
        // page. E.g. page width 600, original width 100, scaled width 150, padding 10: x = 560
        // gives 560 - 50 + 150 + 10 = 670 > 600, so x becomes 600 - 150 - 10 + 50 = 490.
        if (coordX - originalW / 2 + scaledW + SignView.PADDING > initialWidth) {
            coordX = initialWidth - scaledW - SignView.PADDING + originalW / 2;
        }
        if (coordY - originalH / 2 + scaledH + SignView.PADDING > initialHeight) {
            coordY = initialHeight - scaledH - SignView.PADDING + originalH / 2;
        }
        return new int[]{coordX, coordY};
    }

    /**
     * 判断签章是否超出页面
     *
     * @return 是否超出页面
     */
    public boolean isOutsidePage(Point p, int[] scaledSize, int[] originalSize) {
        // Only the right and bottom edges are tested, with PADDING added to every size before
        // halving, and touching the edge (>=) already counts as outside. A position past the left
        // or top edge returns false.
        int coordX = p.x;
        int coordY = p.y;
        int scaledW = scaledSize[0] + SignView.PADDING;
        int scaledH = scaledSize[1] + SignView.PADDING;
        int originalW = originalSize[0] + SignView.PADDING;
        int originalH = originalSize[1] + SignView.PADDING;
        if (coordX - originalW / 2 + scaledW >= initialWidth) {
            return true;
        }
        if (coordY - originalH / 2 + scaledH >= initialHeight) {
            return true;
        }
        return false;
    }


    /**
     * 当关键字位置超出页面时，矫正其位置不超出
     *
     * @return marginLeft && marginBottom
     */
    public int[] clampYWithinPage(Point p, int[] size) {
        // Only the vertical coordinate is adjusted; x is returned unchanged. The frame height
        // includes one PADDING, and the top check adds PADDING back, so the lowest allowed y is
        // frameH / 2 - PADDING.
        int coordX = p.x;
        int coordY = p.y;
        int frameW = size[0];
        int frameH = size[1] + SignView.PADDING;
        if (coordY - frameH / 2 + SignView.PADDING < 0) {
            coordY = frameH / 2 - SignView.PADDING;
        }
        // Checked after the top limit, so for a frame taller than the page this bottom clamp
        // decides.
        if (coordY + frameH / 2 > initialHeight) {
            coordY = initialHeight - frameH / 2;
        }
        return new int[]{coordX, coordY};
    }

    @Override
    public int getScaledWidth() {
        // Same value as getCalculatedWidth, exposed through Scalable.
        return (int) (initialWidth * scale);
    }

    @Override
    public int getScaledHeight() {
        return (int) (initialHeight * scale);
    }

    @Override
    public void setScale(float f) {
        // Same effect as setNewScale; neither one triggers layout.
        scale = f;
    }

    @Override
    public void setLocation(Rect r) {
        childRect.set(r);
    }

    @Override
    public Rect getLocation() {
        return childRect;
    }

    @Override
    public int getPosition() {
        // The page number doubles as the Scalable position and is -1 until setPageInfo is called.
        return pageNumber;
    }

    public void setOnSignViewSelfScaleChangeListener(ScaleChangeListener scaleChangeListener) {
        this.scaleListener = scaleChangeListener;
    }

    /**
     * Declares no methods; it serves only as the non-null switch checked in setSignList.
     */
    interface ScaleChangeListener {

    }
}
