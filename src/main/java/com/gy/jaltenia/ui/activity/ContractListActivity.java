/*
 * Hosts ContractListFragment inside a DrawerLayout and forwards onContactChanged to the fragment
 * so it reloads its list.
 */
package com.gy.jaltenia.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.fragment.ContractListFragment;
import com.gy.jaltenia.util.StatusBarUtils;

public class ContractListActivity extends BaseActivity {
    private DrawerLayout drawerLayout;
    private ContractListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_list;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarMode(this, false);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Locking the end-side drawer closed stops it from being opened by a swipe.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

        // The fragment comes from the layout and may be null, which onContactChanged checks before
        // use.
        listFragment = (ContractListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onContactChanged() {
        if (listFragment != null) {
            listFragment.reloadList();
        }
    }
}
