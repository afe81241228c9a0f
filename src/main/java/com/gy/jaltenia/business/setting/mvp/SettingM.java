/*
 * Thin model for the signer-password settings: each method builds an AccountService through
 * RetrofitManager and returns its Observable unsubscribed, leaving subscription and result
 * handling to SettingPresenter. No state is kept between calls.
 */
package com.gy.jaltenia.business.setting.mvp;

import com.gy.jaltenia.upload.system.DeviceUtils;
import com.gy.jaltenia.api.cert.AccountService;
import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.RetrofitManager;

import io.reactivex.Observable;

import java.util.HashMap;

public class SettingM implements SettingInterface.SettingInterfaceM {

    /**
     * The Boolean result is what SettingPresenter.loadPwdState passes to showPinLayout.
     */
    @Override
    public Observable<BaseResponse<Boolean>> checkSignerPwdSet() {
        return RetrofitManager.getApiService(AccountService.class).getTrustedStatus();
    }

    @Override
    public Observable<BaseResponse> sendVerifyCode(HashMap<String, String> params) {
        return RetrofitManager.getApiService(AccountService.class).sendSetPasswordPin(params);
    }

    @Override
    public Observable<BaseResponse<String>> getCloudAppToken() {
        // Sends the fixed type "CLOUD_APP", whether Alipay is installed, and true.
        return RetrofitManager.getApiService(AccountService.class).getFaceUrl(
                "CLOUD_APP", DeviceUtils.isAlipayInstalled(ApplicationHelper.getAppContext()), true);
    }

    @Override
    public Observable<BaseResponse> setSignerPwd(HashMap<String, String> params) {
        // The map comes from the activity with keys "passwd" and "pin".
        return RetrofitManager.getApiService(AccountService.class).setPassword(params);
    }

    @Override
    public Observable<BaseResponse<String>> getSignId() {
        return RetrofitManager.getApiService(AccountService.class).getFaceResult();
    }
}
