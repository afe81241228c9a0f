/*
 * Help menu for seals with four entries. Tapping tv_item_1 through tv_item_4 opens
 * SealHelpDetailActivity with the step number 1 to 4 under "INTENT_EXTRA", and that number selects
 * the detail layout.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;

public class SealHelpActivity extends BaseActivity {

    @Override
    protected void initEvent() {

        findViewById(R.id.tv_item_1).setOnClickListener(v -> onItem1Click(v));
        findViewById(R.id.tv_item_2).setOnClickListener(v -> onItem2Click(v));
        findViewById(R.id.tv_item_3).setOnClickListener(v -> onItem3Click(v));
        findViewById(R.id.tv_item_4).setOnClickListener(v -> onItem4Click(v));
    }

    private void onItem4Click(View v) {
        openDetail(4);
    }

    private void onItem3Click(View v) {
        openDetail(3);
    }

    private void onItem2Click(View v) {
        openDetail(2);
    }

    private void onItem1Click(View v) {
        openDetail(1);
    }

    /**
     * The step is sent as an int. The detail screen reads it with a default of 1 and maps only 1
     * to 4 to layouts, so any other value would give layout id 0.
     */
    private void openDetail(int stepIndex) {

        Intent intent = new Intent(this,SealHelpDetailActivity.class);
        intent.putExtra("INTENT_EXTRA",stepIndex);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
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
    protected int getExtraLayoutId() {
        return R.layout.activity_seal_help;
    }
}
