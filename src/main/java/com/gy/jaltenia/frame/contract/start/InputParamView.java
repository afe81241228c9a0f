/*
 * Renders a scalable list of StartPaperView pages and reports taps that land on parameter markers.
 * setParamData stores a map from page index to that page's parameters, and onItemLaidOut hands
 * each page its list as it is laid out. onDown finds the page under the touch and hit-tests its
 * ParamItemView children, keeping the page and parameter it hit. onSingleTap then reports that
 * pair to the listener, so it depends on onDown having run for the same gesture.
 */
package com.gy.jaltenia.frame.contract.start;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gy.jaltenia.ui.model.StartParamEntity;
import com.gy.jaltenia.ui.view.scale.ScaleItem;
import com.gy.jaltenia.ui.view.scale.ScaleListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputParamView extends ScaleListView {

    protected StartPaperView currentPage;
    protected StartParamEntity currentParam;
    /**
     * Keyed by the item index passed to onItemLaidOut; a page with no entry receives a null list.
     */
    private Map<Integer, List<StartParamEntity>> paramMap = new HashMap<>();
    protected int currentPageNumber = 0;
    protected boolean paramHit = false;
    private OnParamEventListener listener = null;

    public InputParamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    public InputParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onItemLaidOut(int index, ScaleItem newItem) {
        // Assumes every item in this list is a StartPaperView.
        StartPaperView startPaperView = (StartPaperView) newItem;

        startPaperView.setParamList(paramMap.get(index));
    }

    @Override
    protected void onSingleTap(float x, float y) {
        if (paramHit) {
            notifyParamClick(currentPage, currentParam);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (!touchEnabled) {
            return true;
        }
        paramHit = false;
        stopFling();
        float x = e.getX();
        float y = e.getY();

        int[] newPoint = toGlobalPoint(x, y);
        // The same converted point is used to find the page and to test marker bounds below.
        currentPage = (StartPaperView) findChildAt(newPoint[0], newPoint[1]);
        if (currentPage == null) {
            return true;
        }
        currentPageNumber = currentPage.getPageNumber();

        int childCount = currentPage.getChildCount();
        // Walks children from last to first so the marker added last wins where markers overlap.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = currentPage.getChildAt(i);
            if (child instanceof ParamItemView) {
                Rect bounds = new Rect();
                child.getGlobalVisibleRect(bounds);
                if (bounds.contains(newPoint[0], newPoint[1])) {
                    paramHit = true;
                    currentParam = ((ParamItemView) child).getParamData();
                    return true;
                }
            }

        }
        // No marker contains the point, so the following single tap reports nothing.
        paramHit = false;

        return true;
    }

    public void setOnParamEventListener(OnParamEventListener listener) {
        this.listener = listener;
    }

    public void setParamData(Map<Integer, List<StartParamEntity>> paramMap) {
        // Copies the entries instead of keeping the caller's map; pages missing from the new map
        // lose their parameters, and null clears every page.
        this.paramMap.clear();
        if(paramMap!=null) {
            this.paramMap.putAll(paramMap);
        }
    }

    protected void notifyParamClick(StartPaperView startPaperView, StartParamEntity startParamEntity) {
        if(listener!=null){
            listener.onParamClick(startPaperView,startParamEntity);
        }
    }

    public interface OnParamEventListener {

        public void onParamClick(StartPaperView paperView, StartParamEntity param);

    }



}
