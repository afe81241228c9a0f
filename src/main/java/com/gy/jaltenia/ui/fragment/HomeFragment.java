/*
 * Registers as swipe-refresh and click listener, but both handlers are empty, so refreshes and
 * clicks do nothing.
 */
package com.gy.jaltenia.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * 描述：首页
 */

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }
}
