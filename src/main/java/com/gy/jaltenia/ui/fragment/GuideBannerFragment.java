/*
 * Shows a three-page guide carousel with an image, a title and a line of text per page, plus a
 * circle indicator that follows the pager. Page content sits in three parallel arrays filled in
 * initData; the pager adapter reads them by position and takes its page count from the image
 * array. The isTall argument from newInstance only sets the indicator's height.
 */
package com.gy.jaltenia.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.magicIndicator.MagicIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.circlenavigator.CircleNavigator;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class GuideBannerFragment extends BaseFragment {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    /**
     * Parallel arrays indexed by page; all three need the same length, since getCount reads only
     * bannerImages.
     */
    private int[] bannerImages = new int[3];
    private String[] titles = new String[3];
    private String[] infos = new String[3];

    /**
     * Chooses the indicator height; it stays true unless the argument says otherwise.
     */
    private boolean isTall = true;

    private class GuideBannerPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return bannerImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand; the returned view
            // itself serves as the page key.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_guide_banner_item, null);
            ImageView pic = view.findViewById(R.id.pic);
            TextView title = view.findViewById(R.id.title);
            TextView info = view.findViewById(R.id.info);
            pic.setImageResource(bannerImages[position]);
            title.setText(titles[position]);
            info.setText(infos[position]);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }

    private void setupIndicator() {
        CircleNavigator navigator = new CircleNavigator(getContext());
        // One circle per page, matching getCount.
        navigator.setCircleCount(bannerImages.length);
        navigator.setCircleColor(Color.WHITE);
        magicIndicator.setNavigator(navigator);
        // Each pager event is forwarded so that the circles track swipes and selections.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }

    public static GuideBannerFragment newInstance(boolean isTall) {
        GuideBannerFragment fragment = new GuideBannerFragment();
        Bundle args = new Bundle();
        // Stored under the key that onCreate reads back.
        args.putBoolean("INTENT_EXTRA", isTall);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        bannerImages[0] = R.drawable.bg_guide_step1;
        bannerImages[1] = R.drawable.bg_guide_step2;
        bannerImages[2] = R.drawable.bg_guide_step3;

        titles[0] = getString(R.string.guide_page1_title);
        infos[0] = getString(R.string.guide_page1_info);
        titles[1] = getString(R.string.guide_page2_title);
        infos[1] = getString(R.string.guide_page2_info);
        titles[2] = getString(R.string.guide_page3_title);
        infos[2] = getString(R.string.guide_page3_info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to tall when the argument is absent.
        isTall = getArguments().getBoolean("INTENT_EXTRA", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.viewpager);
        magicIndicator = view.findViewById(R.id.magic_indicator);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
        // Example: tall gives 115 times DeviceConstants.DP, otherwise 40 times it; the cast needs
        // the indicator's parent to be a RelativeLayout.
        layoutParams.height = isTall ? 115* DeviceConstants.DP : 40*DeviceConstants.DP;
        magicIndicator.setLayoutParams(layoutParams);

        // The arrays are filled before the adapter is set, because the adapter reads them as pages
        // are built; the indicator is wired last, to the populated pager.
        initData();
        viewPager.setAdapter(new GuideBannerPagerAdapter());
        setupIndicator();
    }

}
