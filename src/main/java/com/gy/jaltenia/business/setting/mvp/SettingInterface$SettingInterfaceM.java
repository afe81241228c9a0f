package com.gy.jaltenia.business.setting.mvp;

import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Model calls for the signer-password settings. Each returns an Observable of the server response.
 */
public interface SettingInterface$SettingInterfaceM extends BaseModel {

    /**
     * 检查签章密码是否已经设置
     *
     * @return returns true if already set
     */
    Observable<BaseResponse<Boolean>> checkSignerPwdSet();

    /**
     * Emits the sign Id
     *
     * @return Observable object
     */
    Observable<BaseResponse<String>> getSignId();

    /**
     * 设置签章密码
     *
     * @param params params passed to server
     * @return Observable object
     */
    Observable<BaseResponse> setSignerPwd(HashMap<String, String> params);

    /**
     * 请求获取应用token
     */
    Observable<BaseResponse<String>> getCloudAppToken();

    /**
     * Sends a pin verifyCode
     *
     * @param params Params passed to server
     * @return Observable object
     */
    Observable<BaseResponse> sendVerifyCode(HashMap<String, String> params);
}
