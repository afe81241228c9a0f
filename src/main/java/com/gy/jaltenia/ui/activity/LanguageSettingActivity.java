/*
 * Shows three language choices (Chinese, English and follow system), ticks the one stored in
 * preferences, and on save applies a changed choice and restarts the app. Choices are tracked as
 * indexes 1, 2 and 3: savedLanguageIndex holds what preferences had when the screen opened, and
 * selectedLanguageIndex holds the row the user last tapped. Saving compares the two, so only a
 * real change triggers the restart through SplashActivity.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.SplashActivity;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.locale.LanguageUtil;

public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout chineseSetting;
    private RelativeLayout englishSetting;
    private RelativeLayout autoSetting;

    private ImageView chineseCheck;
    private ImageView englishCheck;
    private ImageView autoCheck;

    /**
     * 已选语言索引
     */
    private int savedLanguageIndex = 3;
    /**
     * Index of the currently ticked row, updated on every tap; it starts at 3 (follow system),
     * like the saved index.
     */
    private int selectedLanguageIndex = 3;

    /**
     * Maps the stored code to an index: "cn" is 1, "en" is 2, and an empty or any other code is 3.
     * updateCheckState runs first and sets selectedLanguageIndex to the same value, so both
     * indexes match until the user taps a row.
     */
    private void initLanguageSelection() {
        String language = PrefUtils.getLanguage(MyApp.getAppContext());
        if (TextUtils.isEmpty(language)) {
            updateCheckState(autoSetting);
            savedLanguageIndex =3;
        } else {
            if (language.equals("cn")) {
                updateCheckState(chineseSetting);
                savedLanguageIndex = 1;
            } else if (language.equals("en")) {
                updateCheckState(englishSetting);
                savedLanguageIndex = 2;
            } else {
                updateCheckState(autoSetting);
                savedLanguageIndex = 3;
            }
        }
    }

    /**
     * Any view whose id is neither the Chinese nor the English row is treated as the follow-system
     * row, and exactly one tick icon is left visible.
     */
    private void updateCheckState(View view) {
        int id = view.getId();
        if (id == R.id.chinese_setting) {
            selectedLanguageIndex = 1;
            chineseCheck.setVisibility(View.VISIBLE);
            englishCheck.setVisibility(View.GONE);
            autoCheck.setVisibility(View.GONE);
        } else if (id == R.id.english_setting) {
            selectedLanguageIndex = 2;
            chineseCheck.setVisibility(View.GONE);
            englishCheck.setVisibility(View.VISIBLE);
            autoCheck.setVisibility(View.GONE);
        } else {
            selectedLanguageIndex = 3;
            chineseCheck.setVisibility(View.GONE);
            englishCheck.setVisibility(View.GONE);
            autoCheck.setVisibility(View.VISIBLE);
        }
    }

    private void saveLanguage() {
        // An unchanged choice just closes the screen; for example, saved 2 and selected 2 skips
        // setting the language and the restart.
        if (selectedLanguageIndex == savedLanguageIndex) {
            finish();
            return;
        }
        if (selectedLanguageIndex == 1) {
            LanguageUtil.setLanguage("cn");
        } else if (selectedLanguageIndex == 2) {
            LanguageUtil.setLanguage("en");
        } else {
            // An empty code stands for following the system language, matching how
            // initLanguageSelection reads an empty preference as index 3.
            LanguageUtil.setLanguage("");
        }
        // Every open activity is closed and the splash screen is started, so the whole app is
        // rebuilt under the new language, not only this screen.
        appManager.finishAll();
        startActivity(new Intent(context, SplashActivity.class));
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_language_setting;
    }

    @Override
    protected void initPresenters() {
        chineseSetting = findViewById(R.id.chinese_setting);
        englishSetting = findViewById(R.id.english_setting);
        autoSetting = findViewById(R.id.auto_setting);

        chineseCheck = findViewById(R.id.chinese_check);
        englishCheck = findViewById(R.id.english_check);
        autoCheck = findViewById(R.id.auto_check);

        // The title bar's right-hand text acts as the save button, and its clicks arrive in
        // onRightClick.
        setRightTextResource(R.string.common_save);
        setRightTextVisible(true);
    }

    @Override
    public void onRightClick() {
        saveLanguage();
    }

    @Override
    protected void initData() {
        initLanguageSelection();
    }

    @Override
    protected void initEvent() {
        chineseSetting.setOnClickListener(this);
        englishSetting.setOnClickListener(this);
        autoSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        updateCheckState(v);
    }
}
