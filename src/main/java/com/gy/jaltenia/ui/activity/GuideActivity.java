/*
 * Three-page first-run guide in a ViewPager, with a row of dots marking the current page. It fills
 * the base activity's hooks. initViews finds the pager and the dot row, and initData builds three
 * GuideStepFragment pages, sets GuidePagerAdapter over them and adds one dot per page. initData
 * uses both views, so it needs initViews to have run first. PageChangeListener moves the focused
 * dot as the user swipes.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.fragment.GuideStepFragment;

import java.util.ArrayList;

/**
 * 描述：新手引导页面
 */

public class GuideActivity extends BaseActivity {
    private Context context = this;
    private ViewPager viewPager;
    private LinearLayout dotLayout;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int pageCount = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager)findViewById(R.id.content_guide);
        dotLayout = (LinearLayout)findViewById(R.id.dot_guide);
    }

    @Override
    protected void initData() {
        initPages();
    }

    private void initPages() {
        fragments.add(GuideStepFragment.newInstance(1));
        fragments.add(GuideStepFragment.newInstance(2));
        fragments.add(GuideStepFragment.newInstance(3));
        // getCount returns this cached count, so it must be set before the adapter is attached.
        pageCount = fragments.size();

        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        // Old dots are removed so that a second initPages call does not duplicate them.
        dotLayout.removeAllViews();

        initDots();
    }

    private void initDots() {
        // These are pixel sizes, not dp: each dot is 20×20 px with 10 px on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.rightMargin = 10;
        params.leftMargin = 10;
        // A single page gets no dots and no listener. With three pages, three dots are added and
        // the first is marked focused.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                View dot = new View(context);
                dot.setBackgroundResource(R.drawable.ic_dot_normal);
                dotLayout.addView(dot, params);
            }

            dotLayout.getChildAt(0).setBackgroundResource(R.drawable.ic_dot_focused);

            viewPager.addOnPageChangeListener(new PageChangeListener());
        }
    }

    private class GuidePagerAdapter extends FragmentPagerAdapter {
        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * This holds the index of the dot currently drawn as focused, so it can be reset when
         * another page is selected.
         */
        private int currentPosition = 0;

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                dotLayout.getChildAt(currentPosition).setBackgroundResource(R.drawable.ic_dot_normal);
                dotLayout.getChildAt(position).setBackgroundResource(R.drawable.ic_dot_focused);
                currentPosition = position;
            } catch (Throwable t) {
                // On any failure the index falls back to 0, without repainting the dots.
                currentPosition = 0;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
