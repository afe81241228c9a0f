/*
 * Shows the activity_auldit_sign_add layout under a white status bar, then runs the placeholder,
 * presenter and listener setup steps in that order.
 */
package com.gy.jaltenia.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.util.StatusBarUtils;

public class AulditSignAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auldit_sign_add);
        StatusBarUtils.setColor(this, Color.WHITE);
        setupPlaceholder();
        initPresenter();
        setupListeners();
    }

    private void setupPlaceholder() {
        new Object();
    }

    private void initPresenter() {
        // The UserApi is built with this activity as its context and is held only in a local
        // variable, so nothing else in the class can reach it.
        UserApi userBizHandler = new UserApi(this);
    }

    private void setupListeners() {
    }
}
