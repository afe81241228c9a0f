/*
 * Lets the user add a receiver, either personal or company, by hosting the matching fragment in
 * the R.id.container pager. onCreate binds the views, then loadReceiverFragment reads the intent.
 * With a ReceiverInfo extra the tabs are hidden and one fixed page is shown; otherwise
 * setupViewPager builds a two-tab pager. The highAuthLevel flag from the intent is handed to every
 * fragment created here, so it must be set before either pager is built.
 */
package com.gy.jaltenia.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.fragment.AddReceiverCompanyFragment;
import com.gy.jaltenia.ui.fragment.AddReceiverPersonalFragment;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.model.ReceiverInfo;
import com.gy.jaltenia.ui.model.type.UserType;

/**
 * 添加接收方页（个人 / 企业）
 */
public class AddReceiverActivity extends BaseActivity {

    /**
     * Read from the "highAuthLevel" extra, default false; the tab adapter reads it lazily each
     * time getItem creates a page.
     */
    private boolean highAuthLevel;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_receiver);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views are bound first because loadReceiverFragment writes to tabLayout and viewPager.
        findViews();
        loadReceiverFragment();
    }

    /**
     * 根据intent内容方式加载目标选择fragment
     */
    private void loadReceiverFragment() {
        highAuthLevel = getIntent().getBooleanExtra("highAuthLevel", false);

        ReceiverInfo receiverInfo = (ReceiverInfo) getIntent().getSerializableExtra("INTENT_EXTRA");

        // Only the receiver's user type is used here: PERSONAL selects the personal fragment, and
        // any other type selects the company fragment.
        if (receiverInfo != null) {
            tabLayout.setVisibility(View.GONE);

            final BaseFragment fragment;

            if (receiverInfo.getUserType() == UserType.PERSONAL) {
                fragment = AddReceiverPersonalFragment.newInstance(highAuthLevel);
            } else {
                fragment = AddReceiverCompanyFragment.newInstance(highAuthLevel);
            }
            // The fragment is the only page of the pager in R.id.container, the same pager used in
            // the tab case.
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragment;
                }

                @Override
                public int getCount() {
                    return 1;
                }
            });
        } else {
            setupViewPager();
        }
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    private void setupViewPager() {
        // Page 0 is personal and page 1 is company, in the same order in getItem and getPageTitle;
        // any other position yields null.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;

                switch (position) {
                    case 0:
                        fragment = AddReceiverPersonalFragment.newInstance(highAuthLevel);
                        break;
                    case 1:
                        fragment = AddReceiverCompanyFragment.newInstance(highAuthLevel);
                        break;
                    default:
                        break;
                }

                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = null;
                switch (position) {
                    case 0:
                        title = getString(R.string.role_personal);
                        break;
                    case 1:
                        title = getString(R.string.role_company);
                        break;
                    default:
                        break;
                }

                return title;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the two pages, so both fragments stay attached once created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // Tab labels come from getPageTitle, so they follow the same 0/1 order as the pages.
        tabLayout.setupWithViewPager(viewPager);
    }

}
