/*
 * Lays out one document page inside the scalable list: a page image view, parameter labels and
 * location markers placed over it. bindPaper supplies the page number, paper data and original
 * size; the scale is set from outside and applied to every child in onLayout. setLocationList and
 * setParamList each replace only their own kind of child, build new views at the current scale and
 * lay them out at once before asking for a full layout. The rect kept through setLocation is the
 * page's bounds as set by the list.
 */
package com.gy.jaltenia.frame.contract.start;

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
    /**
     * One rect is shared by setChildRect, setLocation, getChildRect and getLocation; setting
     * copies values into it and getting returns the same instance.
     */
    private final Rect childRect = new Rect();
    private Context context;
    /**
     * Stays -1 until bindPaper runs.
     */
    private int pageNumber = -1;
    private int viewWidth, viewHeight;//页面原宽、高
    private float scale = 1f;//页面缩放比
    private PaperViewModel paperData;

    public StartPaperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must run before getMeasureDocSize, getPaperData users or setLocationList, since those read
     * paperData.
     */
    public void bindPaper(int pageNum, PaperViewModel data) {
        this.paperData = data;
        this.pageNumber = pageNum;
        this.viewWidth = data.getViewWidth();
        this.viewHeight = paperData.getViewHeight();
    }

    /**
     * The cast truncates, so an original height of 333 at scale 1.5 gives 499, not 500;
     * getScaledHeight and getScaledWidth use the same formula.
     */
    public int getCalculatedHeight() {
        return (int) ((float) viewHeight * scale);
    }

    public int getCalculatedWidth() {
        return (int) ((float) viewWidth * scale);
    }

    public Rect getChildRect() {
        return childRect;
    }

    public int getInitialHeight() {
        return viewHeight;
    }

    public int getInitialWidth() {
        return viewWidth;
    }

    @Override
    public Rect getLocation() {
        return childRect;
    }

    public double[] getMeasureDocSize() {
        return new double[]{paperData.getMeasureWidth(), paperData.getMeasureHeight()};
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public PaperViewModel getPaperData() {
        return paperData;
    }

    @Override
    public int getPosition() {
        return pageNumber;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public int getScaledHeight() {
        return (int) ((float) viewHeight * scale);
    }

    @Override
    public int getScaledWidth() {
        return (int) ((float) viewWidth * scale);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int j = 0; j < getChildCount(); j++)//遍历每一页中的条目
        {
            View child = getChildAt(j);
            // The page image always fills the full scaled page, starting at the top-left corner.
            if (child instanceof FrescoView) {
                child.layout(0, 0, getCalculatedWidth(), getCalculatedHeight());
            } else if (child instanceof ParamItemView) {
                // Parameter labels are placed from the bottom: the bottom edge sits the scaled
                // bottom margin above the page bottom. For example, on a page 1500 pixels tall, a
                // 40 pixel label with a 100 pixel margin spans y 1360 to 1400.
                ParamItemView pv = (ParamItemView) child;
                pv.setNewScale(scale);
                pv.layout(pv.getCalculatedMarginLeft(), getCalculatedHeight() - pv.getCalculatedMarginBottom() - pv.getCalculatedHeight(), pv.getCalculatedMarginLeft() + pv.getCalculatedWidth(), getCalculatedHeight() - pv.getCalculatedMarginBottom());
            } else if (child instanceof LocationItemView) {
                // Location markers are centred on their scaled left and top margins. For example,
                // margins (300, 400) with size 100 by 60 give the rect (250, 370) to (350, 430),
                // matching the centre-based positions used by SetLocationView.
                LocationItemView lv = (LocationItemView) child;
                lv.setNewScale(scale);
                int halfWidth = lv.getCalculatedWidth() / 2;
                int halfHeight = lv.getCalculatedHeight() / 2;
                lv.layout(lv.getCalculatedMarginLeft() - halfWidth, lv.getCalculatedMarginTop() - halfHeight, lv.getCalculatedMarginLeft() + halfWidth, lv.getCalculatedMarginTop() + halfHeight);
            }
        }
    }

    public void setChildRect(Rect mChildRect) {
        childRect.set(mChildRect);
    }

    @Override
    public void setLocation(Rect rect) {
        childRect.set(rect);
    }

    /**
     * 初始化对当前页面需要展示的的位置信息
     *
     * @param locations 需要展示的位置信息
     */
    public void setLocationList(List<LocationEntity> locations) {
        // 清空原有的位置信息
        for (int j = getChildCount() - 1; j >= 0; j--) {
            View child = getChildAt(j);
            if (child instanceof LocationItemView)
                removeView(child);
        }
        if (locations == null) {
            return;
        }
        //添加位置view
        for (int i = 0; i < locations.size(); i++) {
            LocationEntity location = locations.get(i);
            LocationItemView locationView = new LocationItemView(context);
            locationView.setNewScale(scale);
            // The marker is bound with the original page size and measured document size, so its
            // margins and size are in page terms before scaling.
            locationView.bind(location, viewWidth, viewHeight, getMeasureDocSize());
            addView(locationView);
            int halfSizeW = locationView.getCalculatedWidth() / 2;
            int halfSizeH = locationView.getCalculatedHeight() / 2;
            // Laying out right away gives the new marker bounds before the next layout pass, which
            // onLayout then recomputes at the current scale.
            locationView.layout(locationView.getCalculatedMarginLeft() - halfSizeW, locationView.getCalculatedMarginTop() - halfSizeH, locationView.getCalculatedMarginLeft() + halfSizeW, locationView.getCalculatedMarginTop() + halfSizeH);
        }
        requestLayout();
    }

    public void setNewScale(float scale) {
        this.scale = scale;
    }

    public void setParamList(List<StartParamEntity> paramEntities) {
        // 清空原有的参数
        for (int j = getChildCount() - 1; j >= 0; j--) {
            View child = getChildAt(j);
            if (child instanceof ParamItemView)
                removeView(child);
        }
        if (paramEntities == null) {
            return;
        }
        for (int i = 0; i < paramEntities.size(); i++) {
            StartParamEntity param = paramEntities.get(i);
            ParamItemView tempParam = new ParamItemView(context);
            tempParam.setNewScale(scale);
            tempParam.setParamData(param);
            addView(tempParam);
            tempParam.layout(tempParam.getCalculatedMarginLeft(),
                    getCalculatedHeight() - tempParam.getCalculatedMarginBottom() - tempParam.getCalculatedHeight(),
                    tempParam.getCalculatedMarginLeft() + tempParam.getCalculatedWidth(),
                    getCalculatedHeight() - tempParam.getCalculatedMarginBottom());
        }
        requestLayout();
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public String toString() {
        return "StartPaperView{" +
                "mContext=" + context +
                ", mChildRect=" + childRect +
                ", mPageNum=" + pageNumber +
                ", mWidth=" + viewWidth +
                ", mHeight=" + viewHeight +
                ", mScale=" + scale +
                ", mPaperData=" + paperData +
                '}';
    }

    public StartPaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Turning off child clipping lets markers near the edge draw past the page bounds instead
        // of being cut off.
        this.setClipChildren(false);
    }
}
