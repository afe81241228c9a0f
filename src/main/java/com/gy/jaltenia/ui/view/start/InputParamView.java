/*
 * A scrollable, scalable list of pages that hit-tests touches against parameter markers and
 * reports taps on them. setParamData stores the marker lists per page index, and bindPage hands
 * each page its list when the page is bound. onDown finds the touched page and marker and
 * remembers them; onSingleTap then reports that marker through the listener. The two methods share
 * currentPage, selectedParam and paramTouched.
 */
package com.gy.jaltenia.ui.view.start;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gy.jaltenia.ui.model.StartParamEntity;
import com.gy.jaltenia.ui.view.scale.ScaleListView;
import com.gy.jaltenia.ui.view.scale.ScalePage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputParamView extends ScaleListView {
    protected StartPaperView currentPage;
    /**
     * Marker lists keyed by page position; a position with no entry passes null to the page.
     */
    private Map<Integer, List<StartParamEntity>> paramMap = new HashMap<>();
    protected StartParamEntity selectedParam;
    protected int pageNumber = 0;
    protected boolean paramTouched = false;
    private OnParamEventListener eventListener = null;

    public InputParamView(Context context) {
        super(context);
    }

    public InputParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputParamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindPage(int position, ScalePage page) {
        StartPaperView paperView = (StartPaperView) page;
        List<StartParamEntity> data = paramMap.get(position);
        paperView.setParamList(data);
    }

    /**
     * Always returns true to consume the touch, whether or not a page or a marker was hit.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (!touchEnabled) {
            return true;
        }

        paramTouched = false;
        stopScroll();

        // find touching page
        float x = e.getX();
        float y = e.getY();
        // Converts view coordinates to content coordinates before finding the page, so scrolling
        // and scale are taken into account.
        int[] offset = toContentPoint(x, y);
        int newX = offset[0];
        int newY = offset[1];
        currentPage = (StartPaperView) findPageAt(newX, newY);
        // A touch outside every page leaves paramTouched false, so the tap that follows reports
        // nothing.
        if (currentPage == null) {
            return true;
        }
        pageNumber = currentPage.getPageNumber();

        // find touching param: param frames come from getGlobalVisibleRect, so the touch is
        // compared in the same global coordinates.
        int[] globalPoint = toGlobalPoint(x, y);
        // Children are scanned from last to first, so where markers overlap, the one drawn on top
        // wins.
        for (int i = currentPage.getChildCount() - 1; i >= 0; i--) {
            View child = currentPage.getChildAt(i);
            if (child instanceof ParamItemView) {
                final ParamItemView paramItemView = (ParamItemView) child;
                Rect childRect = new Rect();
                paramItemView.getGlobalVisibleRect(childRect);
                if (childRect.contains(globalPoint[0], globalPoint[1])) {
                    paramTouched = true;
                    selectedParam = paramItemView.getParamData();
                    return true;
                }
            }
        }

        // click blank area
        paramTouched = false;
        return true;
    }

    /**
     * Reports only when the preceding down event hit a marker; taps on blank areas are ignored.
     */
    @Override
    protected void onSingleTap(float initX, float initY) {
        if (paramTouched) {
            dispatchParamEvent(currentPage, selectedParam);
        }
    }

    protected void dispatchParamEvent(StartPaperView page, StartParamEntity param) {
        if (eventListener != null) {
            eventListener.onParamEvent(page, param);
        }
    }

    public void gotoPage(int index) {
        scrollToPage(index);
    }


    public void setOnParamEventListener(OnParamEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Copies the entries into the view's own map, so later changes to the caller's map have no
     * effect; null clears all markers.
     */
    public void setParamData(Map<Integer, List<StartParamEntity>> paramData) {
        paramMap.clear();
        if (paramData != null) {
            paramMap.putAll(paramData);
        }
    }

    /**
     * Only requests a new layout pass; it does not rebind pages with the stored marker lists.
     */
    public void refresh() {
        requestLayout();
    }

    public interface OnParamEventListener {

        public void onParamEvent(StartPaperView page, StartParamEntity param);

    }
}
