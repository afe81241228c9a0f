/*
 * Hosts the invitation screen for one company: a pager of invite pages under a tab bar, plus
 * controls shown only to admins. initViews reads the company id, name and admin flag from the
 * intent and finishes early if the id or name is empty. initData builds the fragment list that
 * ViewPagerAdapter reads: the face page always, and the phone page only for admins. Tab clicks
 * move the pager, and pager scroll offsets are turned into a 0–1000 progress value fed back to the
 * tab view. For admins, each onResume asks the server whether an invitation exists and shows the
 * add button to match, and tapping the function area opens the review screen.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.fragment.InviteFaceFragment;
import com.gy.jaltenia.ui.fragment.InvitePhoneFragment;
import com.gy.jaltenia.ui.view.InviteTabView;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.ArrayList;

/**
 * 员工邀请
 */
public class EmployeeInviteActivity extends BaseActivity {

    public static final String INTENT_EXTRA_COMPANY_ID = "INTENT_EXTRA_COMPANY_ID";
    public static final String INTENT_EXTRA_COMPANY_NAME = "INTENT_EXTRA_COMPANY_NAME";
    public static final String INTENT_EXTRA_IS_ADMIN = "INTENT_EXTRA_IS_ADMIN";

    private String companyId;
    private String companyName;
    private boolean isAdmin;
    private IconFontView backButton;
    private LinearLayout functionLayout;
    private ImageView addButton;
    private InviteTabView tabView;
    private ViewPager pager;

    /**
     * Last progress value sent to tabView, from 0 to 1000; it is kept so unchanged values are not
     * sent again.
     */
    private int lastPercent = 0;
    /**
     * Page list that ViewPagerAdapter reads directly; it must be filled before the adapter is set
     * on the pager.
     */
    private ArrayList<Fragment> fragments;

    private void refreshAddButton() {
        // The button is shown only when the server answers true; a failed request hides it.
        userApi.checkInvitationExist(tag, companyId, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(int code, String msg) {
                addButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Boolean data, String msg) {
                if (data){
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void hideKeyboard() {
        // Hiding the soft keyboard needs the window token of a focused view; with nothing focused
        // there is nothing to hide.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void initViews() {
        companyId = getIntent().getStringExtra(INTENT_EXTRA_COMPANY_ID);
        companyName = getIntent().getStringExtra(INTENT_EXTRA_COMPANY_NAME);
        isAdmin = getIntent().getBooleanExtra(INTENT_EXTRA_IS_ADMIN, false);
        // An empty or missing company ID or name finishes the activity before userApi is
        // created.
        if (TextUtils.isEmpty(companyId) || TextUtils.isEmpty(companyName)) {
            finish();
            return;
        }

        userApi = new UserApi(context);
    }

    @Override
    protected void initPresenters() {
        backButton = (IconFontView) findViewById(R.id.back_employee_invite);
        functionLayout = (LinearLayout) findViewById(R.id.function_employee_invite);
        addButton = (ImageView) findViewById(R.id.new_employee_invite);
        tabView = (InviteTabView) findViewById(R.id.tab_invite);
        pager = (ViewPager) findViewById(R.id.content_invite);
    }

    @Override
    protected void initData() {
        StatusBarUtils.setColor(this, Color.WHITE);
        functionLayout.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        fragments = new ArrayList<>();
        InviteFaceFragment faceFragment = InviteFaceFragment.newInstance(companyId, companyName);
        fragments.add(faceFragment);
        // Admins get two pages, face and phone; others get one page and the mobile tab is hidden,
        // so tabs and pages stay in step.
        if (isAdmin) {
            InvitePhoneFragment fragment = InvitePhoneFragment.newInstance(companyId, companyName);
            fragments.add(fragment);
        }

        if (!isAdmin) {
            tabView.hideMobile();
        }

        // Keeps one page on each side alive, so with at most two pages both stay created.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        functionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EmployeeInviteReviewActivity.class);
                intent.putExtra(EmployeeInviteReviewActivity.INTENT_EXTRA_COMPANY_ID, companyId);
                startActivity(intent);
            }
        });

        tabView.setOnTabClickListener(new InviteTabView.OnPercentSwitchListener() {
            @Override
            public void onSwitch(final int item) {
                // The tab index is used directly as the page index.
                pager.setCurrentItem(item);
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is 0 when a page is settled, so only in-between scroll states
                // update the tab view.
                if (positionOffset > 0) {
                    // Example: offset 0.4567 gives 456; 0.995 gives 995 and is snapped to 1000;
                    // 0.005 gives 5 and is snapped to 0, so the ends of a swipe land on exact
                    // values.
                    int percent = (int) (positionOffset * 1000);
                    LogUtils2.logInfoThrowable("devuser", "--------------------未转化进度：" + percent, null);
                    if (percent > 990) {
                        percent = 1000;
                    }
                    if (percent < 10) {
                        percent = 0;
                    }

                    // tabView is updated only when the rounded value changes.
                    if (lastPercent != percent) {
                        lastPercent = percent;
                        tabView.setPercent(lastPercent);
                        LogUtils2.logInfoThrowable("devuser", "移动进度：" + lastPercent, null);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Coming back to the first page hides any open soft keyboard, such as one opened
                // on the second page.
                if (position == 0) {
                    hideKeyboard();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only admins have the add button; it is checked again each time the screen returns to the
        // foreground.
        if (isAdmin) {
            refreshAddButton();
        }
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_employee_invite;
    }

    /**
     * Serves pages straight from the fragments list, so the count is its size, 1 or 2.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
