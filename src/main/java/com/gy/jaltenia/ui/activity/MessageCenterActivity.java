package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.fragment.MessageFragment;
import com.gy.jaltenia.ui.model.type.MessageCategory;
import com.gy.jaltenia.ui.view.magicIndicator.MagicIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.CommonNavigator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two message lists, unread and read, as ViewPager pages with a tab indicator. The header's
 * right image opens a menu that applies one MessageCategory filter to every page.
 */
public class MessageCenterActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private FragmentPagerAdapter pagerAdapter;
    private MessageCategory category;

    /**
     * Resolved once, when the activity is constructed. The length of this array sets the page
     * count for both the pager adapter and the indicator adapter, so the two always agree.
     */
    private String[] titles =
            new String[]{MyApp.getAppContext().getString(R.string.message_not_read),
                    MyApp.getAppContext().getString(R.string.message_has_read)};
    private ArrayList<MessageFragment> messageFragments;


    /**
     * Creates fragments lazily until the list reaches position, so get(position) cannot go out of
     * range. Every fragment made in one call gets INTENT_IS_READ computed from the requested
     * position, not from its own index. Only position 0 gives false.
     */
    private MessageFragment getFragment(int position) {
        if (messageFragments == null) {
            messageFragments = new ArrayList<>();
        }
        while (messageFragments.size() <= position) {
            MessageFragment fragment = new MessageFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("INTENT_IS_READ", position != 0);
            fragment.setArguments(bundle);
            messageFragments.add(fragment);
        }
        return messageFragments.get(position);
    }

    private void initIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator =
                        new LinePagerIndicator(context);
                indicator.setMode(1);
                List<Integer> colorList = new ArrayList<>();
                colorList.add(getResources().getColor(
                        com.jaltenia.library.R.color.btn_normal
                ));
                indicator.setColorList(colorList);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView =
                        new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView =
                        new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setNormalColor(getResources().getColor(
                        com.jaltenia.library.R.color.text_second
                ));
                simplePagerTitleView.setSelectedColor(getResources().getColor(
                        com.jaltenia.library.R.color.btn_normal
                ));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager. The indicator catches up through the page-change
                        // listener registered in initPager.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    private void initPager() {
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }
        };
        // Forwards every pager event to the indicator. Without this, swipes would change the page
        // but the tab highlight would not follow.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
    }

    private void updateFragmentCategory() {
        // messageFragments stays null until the pager first asks for a fragment, so this must not
        // run earlier. Only fragments created so far receive the category.
        for (MessageFragment fragment : messageFragments) {
            fragment.setCategory(category);
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initPresenters() {
        // initPager, called from initData, uses this field, so it must be assigned here first.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        getCommonHeader().setRightImageVisible(true);
        getCommonHeader().setRightImageResource(R.drawable.ic_classify);
        getCommonHeader().setRightImageTintList(com.jaltenia.library.R.color.text_second);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Must come first: the pager listener added in initPager calls into magicIndicator, which
        // is assigned inside initIndicator.
        initIndicator();
        initPager();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onRightImageClick() {
        // Anchors the popup to the header itself when there is no right image view.
        PopupMenu menu = new PopupMenu(this, getCommonHeader().getRightImage() == null ?
                getCommonHeader() : getCommonHeader().getRightImage());
        menu.inflate(R.menu.menu_message_classify);
        menu.show();
        menu.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // ALL and any unrecognised item keep this generic title. Only the three specific
        // categories replace it.
        int titleLabel = R.string.message_title;
        switch (item.getItemId()){
            case R.id.menu_message_contract:
                category = MessageCategory.CONTRACT;
                titleLabel = R.string.message_contract;
                break;
            case R.id.menu_message_system:
                category = MessageCategory.NOTICE;
                titleLabel = R.string.message_system;
                break;
            case R.id.menu_message_others:
                category = MessageCategory.OTHER;
                titleLabel = R.string.message_others;
                break;
            case R.id.menu_message_all:
            default:
                category = MessageCategory.ALL;
                break;
        }
        updateFragmentCategory();
        this.setTitle(titleLabel);
        return false;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_message_center;
    }
}
