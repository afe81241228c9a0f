/*
 * Hosts the guide banner fragment under a toolbar that shows an up arrow but no title.
 * initPresenters sets up the toolbar and looks for a fragment already in R.id.content. initData
 * adds a new one only when none was found, so a fragment the fragment manager restored after
 * recreation is reused instead of stacked twice.
 */
package com.gy.jaltenia.ui.activity;

import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.fragment.GuideBannerFragment;
import com.gy.jaltenia.util.StatusBarUtils;

public class GuideBannerActivity extends BaseActivity {
    private Toolbar toolbar;
    private GuideBannerFragment guideFragment;
    private final String fragmentTag = "AccountGuideActivity";

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void initPresenters() {
        toolbar = findViewById(R.id.toolbar);
        guideFragment = (GuideBannerFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the toolbar is padded by the status bar height so its content sits
            // below the status bar.
            toolbar.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
        }
        setSupportActionBar(toolbar);
        ActionBar acBar = getSupportActionBar();
        if (acBar != null) {
            acBar.setDisplayHomeAsUpEnabled(true);
            acBar.setDisplayShowTitleEnabled(false);
            // Zero elevation removes the toolbar's shadow above the fragment.
            acBar.setElevation(0f);
        }
        StatusBarUtils.setStatusBarDarkMode(this, false);
    }

    @Override
    protected void initData() {
        if (guideFragment == null) {
            guideFragment = GuideBannerFragment.newInstance(false);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The tag is added alongside the container id, so the fragment can also be found by
            // tag.
            ft.add(R.id.content, guideFragment, fragmentTag);
            ft.commit();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_guide;
    }
}
