package com.gy.jaltenia.business.login;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.jaltenia.network.mvp.BaseView;

/**
 * Callbacks a login screen implements. onErrorCode carries server codes such as 901 and 902.
 */
public interface LoginInterface$LoginInterfaceV extends BaseView {

    void showLoading();

    void hideLoading();

    void onLoginSuccess(UserInfo userInfo);

    void showLoginError(String errorMessage, String errorCode);

    void showPasswordChangedDialog(String message);

    void onErrorCode(int errorCode);

    void showErrorMessage(String message);

    void onPreLoginResult(PreLoginBean bean);

}
