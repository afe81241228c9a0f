/*
 * Wraps a Context so that each getResources call builds a new Resources whose locale comes from
 * the saved language, reading the preference every time; assets and display metrics come from the
 * wrapped context.
 */
package com.jaltenia.library.utils.locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 返回按应用设置语言初始化的 Resources 的 Context 包装类
 */
public class LocalizationContext extends ContextWrapper {
    public LocalizationContext(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        Configuration configuration = super.getResources().getConfiguration();
        configuration.locale = LanguageUtil.getLanguage(this);

        DisplayMetrics metrics = super.getResources().getDisplayMetrics();
        Resources resources = new Resources(getAssets(), metrics, configuration);
        return resources;
    }
}
