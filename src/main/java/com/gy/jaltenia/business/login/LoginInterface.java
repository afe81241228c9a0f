package com.gy.jaltenia.business.login;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.mvp.BaseModel;
import com.jaltenia.network.mvp.BasePresenter;
import com.jaltenia.network.mvp.BaseView;
import io.reactivex.Observable;
import java.util.HashMap;

/**
 * Model, view and presenter contracts of the login screens.
 */
public interface LoginInterface {

    /**
     * Network calls behind login. Each method returns an Observable built from one request and does no work of
     * its own.
     */
    interface LoginInterfaceM extends BaseModel {
        Observable<UserInfo> loginByPassword(String account, String password, String secondCode);

        Observable<UserInfo> loginWithParams(String account, String password, HashMap<String, String> params);

        Observable<UserInfo> loginBySms(String account, String code, String target);

        Observable<BaseResponse<UserInfo>> fetchUserInfo(String token);

        Observable<BaseResponse<String>> changePassword(String account, String password);

        Observable<BaseResponse<String>> verifyCode(String account, String password);

        Observable<BaseResponse<String>> sendVerifyCodeRequest(String account, String target, boolean sendSms, boolean sendVoice);

        Observable<BaseResponse<String>> resetPassword(String account, String checkCode);

        Observable<BaseResponse<String>> logout(String token);

        Observable<PreLoginBean> preLogin(String account, String target);
    }

    /**
     * Callbacks a login screen implements. onErrorCode carries server codes such as 901 and 902.
     */
    interface LoginInterfaceV extends BaseView {

        void showLoading();

        void hideLoading();

        void onLoginSuccess(UserInfo userInfo);

        void showLoginError(String errorMessage, String errorCode);

        void showPasswordChangedDialog(String message);

        void onErrorCode(int errorCode);

        void showErrorMessage(String message);

        void onPreLoginResult(PreLoginBean bean);

    }

    /**
     * Presenter base for the login model and view; it adds no members.
     */
    abstract class LoginInterfaceP extends BasePresenter<LoginInterfaceM, LoginInterfaceV> {

    }
}
