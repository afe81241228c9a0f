/*
 * Draws one document page as a layout that places its own children. The page's unscaled size comes
 * from bindPaperData, which must run first, and a shared scale factor multiplies it. onLayout
 * stretches the page image over the scaled size, places parameter items from bottom-left margins,
 * and centers location boxes on their margin point. setParamList and setLocationList each replace
 * only their own kind of child and leave the others in place.
 */
package com.gy.jaltenia.ui.view.start;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.StartParamEntity;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.scale.ScaleItem;

import java.util.List;

public class StartPaperView extends RelativeLayout implements ScaleItem {

    //文档初始宽高
    private int initialWidth;
    private int initialHeight;

    /**
     * Slot rectangle given by the list; setChildRect and setLocation both write this same
     * instance.
     */
    private final Rect childRect = new Rect();
    /**
     * Stays -1 until bindPaperData runs.
     */
    private int pageNumber = -1;

    private PaperViewModel paperData;
    private float scale = 1f;
    private Context context;

    public StartPaperView(Context context) {
        this(context, null);
    }

    public StartPaperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartPaperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        //清除view的clipping. The default value is true.
        setClipChildren(false);
    }

    public int getInitialWidth() {
        return initialWidth;
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    /**
     * Truncated scaled size, identical to getScaledWidth; 800 at scale 1.5 gives 1200.
     */
    public int getCalculatedWidth() {
        return (int) (initialWidth * scale);
    }

    public int getCalculatedHeight() {
        return (int) (initialHeight * scale);
    }

    /**
     * Only stores the factor; children pick it up on the next onLayout.
     */
    public void setNewScale(float scale) {
        this.scale = scale;
    }

    public void setChildRect(Rect rect) {
        childRect.set(rect);
    }

    public Rect getChildRect() {
        return childRect;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void bindPaperData(int pageNumber, PaperViewModel paperData) {
        this.paperData = paperData;
        this.pageNumber = pageNumber;

        //初始宽高
        this.initialWidth = this.paperData.getViewWidth();
        this.initialHeight = this.paperData.getViewHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the parent's layout first, then overrides each known child's bounds with the scaled
        // positions.
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof FrescoView) {
                v.layout(0, 0, getCalculatedWidth(), getCalculatedHeight());
            } else if (v instanceof ParamItemView) {
                ParamItemView item = (ParamItemView) v;
                // Bottom-origin example: scaled page height 1000, bottom margin 100 and item
                // height 50 give top 850 and bottom 900.
                item.setNewScale(scale);
                //item参数已经左上角为原点，这里转成以左下角为原点的位置，并计算对应的缩放
                item.layout(item.getCalculatedMarginLeft(),
                        getCalculatedHeight() - item.getCalculatedMarginBottom() - item.getCalculatedHeight(),
                        item.getCalculatedMarginLeft() + item.getCalculatedWidth(),
                        getCalculatedHeight() - item.getCalculatedMarginBottom());

            } else if (v instanceof LocationItemView) {
                LocationItemView item = (LocationItemView) v;
                item.setNewScale(scale);
                //item参数是中心点位置，这里计算对应的位置和缩放
                int offsetW = item.getCalculatedWidth() / 2;
                int offsetH = item.getCalculatedHeight() / 2;
                item.layout(item.getCalculatedMarginLeft() - offsetW,
                        item.getCalculatedMarginTop() - offsetH,
                        item.getCalculatedMarginLeft() + offsetW,
                        item.getCalculatedMarginTop() + offsetH);
            }
        }
    }

    public PaperViewModel getPaperData() {
        return paperData;
    }

    @Override
    public int getScaledWidth() {
        return (int) (initialWidth * scale);
    }

    @Override
    public int getScaledHeight() {
        return (int) (initialHeight * scale);
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setLocation(Rect rect) {
        this.childRect.set(rect);
    }

    @Override
    public Rect getLocation() {
        return childRect;
    }

    @Override
    public int getPosition() {
        return pageNumber;
    }

    /**
     * Removes only parameter children, scanning backward so removal is safe while iterating; null
     * input just clears them.
     */
    public void setParamList(List<StartParamEntity> items) {

        //清除所有parameter items
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof ParamItemView) {
                removeView(v);
            }
        }
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            StartParamEntity item = items.get(i);

            ParamItemView view = new ParamItemView(context);
            view.setNewScale(scale);
            view.setParamData(item);
            addView(view);

            //item参数已经左上角为原点，这里转成以左下角为原点的位置，并计算对应的缩放
            view.layout(view.getCalculatedMarginLeft(),
                    getCalculatedHeight() - view.getCalculatedMarginBottom() - view.getCalculatedHeight(),
                    view.getCalculatedMarginLeft() + view.getCalculatedWidth(),
                    getCalculatedHeight() - view.getCalculatedMarginBottom());
        }
        requestLayout();
    }

    public void setLocationList(List<LocationEntity> items) {

        //清除所有location items
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof LocationItemView) {
                removeView(v);
            }
        }
        if (items == null) {
            return;
        }

        // Children are added in list order, so later entities draw on top of earlier ones.
        for (int i = 0; i < items.size(); i++) {
            LocationEntity item = items.get(i);

            LocationItemView view = new LocationItemView(context);
            view.setNewScale(scale);
            view.setupLocation(item);
            addView(view);

            //item的位置以中心点为坐标原点，这里计算对应的位置和缩放
            int offsetW = view.getCalculatedWidth() / 2;
            int offsetH = view.getCalculatedHeight() / 2;
            view.layout(view.getCalculatedMarginLeft() - offsetW,
                    view.getCalculatedMarginTop() - offsetH,
                    view.getCalculatedMarginLeft() + offsetW,
                    view.getCalculatedMarginTop() + offsetH);
        }
        requestLayout();
    }

}
