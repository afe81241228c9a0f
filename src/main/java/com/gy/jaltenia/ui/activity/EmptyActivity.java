/*
 * Activity that closes itself as soon as it is created, so it never shows a screen; all of its
 * BaseActivity setup hooks are empty and both layout-id methods return -1.
 */
package com.gy.jaltenia.ui.activity;

import android.os.Bundle;

import com.gy.jaltenia.frame.base.BaseActivity;

public class EmptyActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当该Activity启动后, 直接finish
        finish();
    }
    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getExtraLayoutId() {
        return -1;
    }
}
