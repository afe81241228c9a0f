package com.gy.jaltenia.business.setting.mvp;

import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.mvp.BaseModel;
import com.jaltenia.network.mvp.BasePresenter;
import com.jaltenia.network.mvp.BaseView;
import io.reactivex.Observable;
import java.util.HashMap;

/**
 * Model, view and presenter contracts of the signer-password settings.
 */
public interface SettingInterface {

    /**
     * Model calls for the signer-password settings. Each returns an Observable of the server response.
     */
    interface SettingInterfaceM extends BaseModel {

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

    /**
     * Callbacks the settings presenter makes into its view.
     */
    interface SettingInterfaceV extends BaseView {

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

    /**
     * Presenter base that fixes the settings model and view types.
     */
    abstract class SettingInterfaceP extends BasePresenter<SettingInterfaceM, SettingInterfaceV> {
    }
}
