/*
 * Abstract base for settings screens that receives setting-item clicks from a SettingsAdapter; its
 * handler does nothing, so subclasses override it to react.
 */
package com.gy.jaltenia.ui.activity;

import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.SettingsAdapter;
import com.gy.jaltenia.ui.model.SettingsItem;

/**
 * 设置页面父类
 */
public abstract class BaseSettingActivity extends BaseActivity implements SettingsAdapter.OnSettingItemClickListener {

    @Override
    public void onSettingItemClick(SettingsItem.ItemType t) {
    }
}
