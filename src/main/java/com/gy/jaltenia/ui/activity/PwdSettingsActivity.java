/*
 * Lists the password-related settings under a blank title row and opens the matching screen when a
 * row is tapped: login password change, gesture pattern, fingerprint and signing password.
 * initData builds the rows and appends them to the list the adapter was given in initPresenters.
 * The fingerprint row is added only when FingerprintHelper reports that the device supports
 * fingerprints.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.business.setting.PwdFingerActivity;
import com.gy.jaltenia.business.setting.PwdSignerSettingsActivity;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.ui.adapter.SettingsAdapter;
import com.gy.jaltenia.ui.model.SettingsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 密码设置页面
 */
@Deprecated
public class PwdSettingsActivity extends BaseSettingActivity implements SettingsAdapter.OnSettingItemClickListener {

    /**
     * Made here, since initPresenters hands it to the adapter before initData fills it.
     */
    private List<SettingsItem> items = new ArrayList<>();

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_settings);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SettingsAdapter adapter = new SettingsAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnSettingItemClickListener(this);
    }

    @Override
    protected void initData() {
        tag = "SettingActivity";
        supportApi = new SupportApi(this);

        // Blank TITLE row at the top; taps on it fall through to the default case.
        SettingsItem itemTitle0 = new SettingsItem();
        itemTitle0.setTitle("");
        itemTitle0.setViewType(SettingsItem.SettingsViewType.TITLE);
        itemTitle0.setItemType(SettingsItem.ItemType.TITLE);
        items.add(itemTitle0);

        SettingsItem modifyLoginPwd = new SettingsItem();
        modifyLoginPwd.setTitle(getResources().getString(R.string.settings_pwd_login));
        modifyLoginPwd.setViewType(SettingsItem.SettingsViewType.NORMAL);
        modifyLoginPwd.setItemType(SettingsItem.ItemType.LOGIN);
        items.add(modifyLoginPwd);

        SettingsItem patternPwd = new SettingsItem();
        patternPwd.setTitle(getResources().getString(R.string.settings_pattern));
        patternPwd.setViewType(SettingsItem.SettingsViewType.NORMAL);
        patternPwd.setItemType(SettingsItem.ItemType.PATTERN);
        items.add(patternPwd);

        // Without fingerprint support the list has four rows (title, login, pattern, signer); with
        // it there are five, and fingerprint comes before signer.
        if (FingerprintHelper.isFingerprintAvailable(this)) {
            SettingsItem fingerPwd = new SettingsItem();
            fingerPwd.setTitle(getResources().getString(R.string.settings_finger));
            fingerPwd.setViewType(SettingsItem.SettingsViewType.NORMAL);
            fingerPwd.setItemType(SettingsItem.ItemType.FINGER);
            items.add(fingerPwd);
        }

        SettingsItem signPwd = new SettingsItem();
        signPwd.setTitle(getResources().getString(R.string.settings_signer));
        signPwd.setViewType(SettingsItem.SettingsViewType.NORMAL);
        signPwd.setItemType(SettingsItem.ItemType.SIGNER);
        items.add(signPwd);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * Each row type maps to one screen, started without waiting for a result; TITLE and any other
     * type do nothing.
     */
    @Override
    public void onSettingItemClick(SettingsItem.ItemType type) {
        switch (type) {
            case LOGIN:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case SIGNER:
                startActivity(new Intent(this, PwdSignerSettingsActivity.class));
                break;
            case PATTERN:
                // Opens PatternSettingsActivity, where the gesture pattern is switched on or off,
                // changed or recovered.
                startActivity(new Intent(this, PatternSettingsActivity.class));
                break;
            case FINGER:
                startActivity(new Intent(this, PwdFingerActivity.class));
                break;
            default:
                break;
        }
    }
}
