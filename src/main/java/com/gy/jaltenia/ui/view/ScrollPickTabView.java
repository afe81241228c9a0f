/*
 * A horizontal strip of text tabs that keeps the picked tab in the middle of the screen. Tabs are
 * laid out one tab width apart, with tab 0 centred. Picking another tab scrolls the group by the
 * index difference times the tab width, using an OverScroller whose progress computeScroll turns
 * into scrollBy steps. Tab clicks only report their index to the listener; the highlight moves
 * only when setPickedTabIndex is called.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.TextView;

import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 支持左右滚动和选择的Tab控件
 */

public class ScrollPickTabView extends ViewGroup {

    private Context context = null;
    /**
     * 屏幕的实际宽度
     */
    private int screenWidth = DeviceConstants.SCREEN_WIDTH;
    private int tabHeight = 30 * DeviceConstants.DP;
    private int tabWidth = 70 * DeviceConstants.DP;
    private ArrayList<TextView> tabViews = new ArrayList<>();
    private int pickedIndex = 0;
    private OverScroller scroller;
    /**
     * Holds the scroller position already applied with scrollBy. Each scroll starts at 0, so
     * computeScroll applies only the change since the last frame.
     */
    private int lastScrollX = 0;
    private OnItemClickListener itemClickListener;

    public ScrollPickTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPickTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scroller = new OverScroller(this.context);
    }

    private void setNormalItem(TextView item) {
        item.setTextColor(0xffffffff);
        item.setTextSize(12);
        item.setPadding(0, DeviceConstants.DP * 10, 0, 0);
    }

    private void setSelectedItem(TextView item) {
        item.setTextColor(getResources().getColor(R.color.btn_normal));
        item.setTextSize(14);
        item.setPadding(0, DeviceConstants.DP * 8, 0, 0);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int delX = currX - lastScrollX;
            lastScrollX = currX;
            scrollBy(delX, 0);
            invalidate();
        } else {
            // Reset once the scroll ends, so the next startScroll from 0 yields correct deltas.
            lastScrollX = 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < tabViews.size(); i++) {
            // Example with a 1080 px screen and 210 px tabs: tab 0 spans 435 to 645, centred, and
            // tab 2 starts at 855.
            int left = screenWidth / 2 + i * tabWidth - tabWidth / 2;
            tabViews.get(i).layout(left, 0, left + tabWidth, tabHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is forced to screen width by tab height, whatever the parent's specs say.
        setMeasuredDimension(screenWidth, tabHeight);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPickedTabIndex(final int index) {
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        if (index != pickedIndex) {
            for (int i = 0; i < tabViews.size(); i++) {
                TextView v = tabViews.get(i);
                setNormalItem(v);
            }
            int delX = (index - pickedIndex) * tabWidth;
            // If a scroll is still running, its unapplied remainder is added so the strip still
            // ends under the new tab. Moving from 1 to 3 with 210 px tabs gives 420; a leftover of
            // 110 makes it 530.
            if (!scroller.isFinished()) {
                delX += scroller.getFinalX() - lastScrollX;
            }
            lastScrollX = 0;
            scroller.startScroll(0, 0, delX, 0, 500);
            invalidate();
            pickedIndex = index;

            // The selected style is applied 400 ms later on the main thread, shortly before the
            // 500 ms scroll ends. The final index makes the callback style the requested tab.
            Observable
                    .timer(400, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {

                        @Override
                        public void accept(Long number)
                                throws Exception {
                            setSelectedItem(tabViews.get(index));
                        }
                    });
        }
    }

    public void setTabsToView(String[] titles) {
        for (int i = 0; i < titles.length; i++) {
            TextView tabTv = new TextView(context);
            // New tabs are appended after any existing ones, and the tab whose position equals
            // pickedIndex gets the selected style.
            if (tabViews.size() == pickedIndex) {
                setSelectedItem(tabTv);
            } else {
                setNormalItem(tabTv);
            }

            tabTv.setText(titles[i]);
            tabTv.setGravity(Gravity.CENTER);
            // Captures the tab's position in the list, which is the index passed to the click
            // listener.
            final int index = tabViews.size();
            tabTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
            tabViews.add(tabTv);
            addView(tabTv);
        }
        requestLayout();
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
