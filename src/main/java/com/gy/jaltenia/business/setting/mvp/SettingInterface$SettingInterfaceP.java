package com.gy.jaltenia.business.setting.mvp;

import com.jaltenia.network.mvp.BasePresenter;

/**
 * Presenter base that fixes the settings model and view types.
 */
public abstract class SettingInterface$SettingInterfaceP extends BasePresenter<SettingInterface$SettingInterfaceM, SettingInterface$SettingInterfaceV> {
}
