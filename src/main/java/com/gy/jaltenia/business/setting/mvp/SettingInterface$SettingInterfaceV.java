package com.gy.jaltenia.business.setting.mvp;

import com.jaltenia.network.mvp.BaseView;

/**
 * Callbacks the settings presenter makes into its view.
 */
public interface SettingInterface$SettingInterfaceV extends BaseView {

    /**
     * Gives a view the user's signId retrieved from remote server, please take caution that this
     * method would not be invoked unless server tells the signId exists properly
     *
     * @param signId the user's signId
     */
    void onSignIdReceived(String signId);

    /**
     * Notifies a view that signId not exists
     */
    void onSignIdMissing();

    /**
     * Notifies a view that the signer password was set properly
     */
    void onPwdSetSuccess();

    /**
     * 获取应用token成功
     *
     * @param token the received token
     */
    void onCloudTokenReceived(String token);

    /**
     * Notifies a view that a call to setPwd is failed
     */
    void onSetPwdError(int code, String msg);

    /**
     * 验证码发送成功
     */
    void onCodeSent();

    /**
     * 发送验证码失败
     */
    void onSendCodeError(int code, String msg);


    /**
     * True when the server reports a password already set, and also when the state could not be
     * loaded. False leads to the mode-3 flow.
     */
    void showPinLayout(boolean show);
}
