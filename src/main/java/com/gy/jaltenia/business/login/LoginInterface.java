/*
 * Declares the login screens' model of network calls, the view callbacks results are reported to,
 * and an abstract presenter that ties the two together through BasePresenter's type parameters.
 */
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
        /**
         * These three login calls take the endpoint url from the caller and emit UserInfo
         * unwrapped, whereas the multi-factor and face calls below emit a BaseResponse.
         */
        Observable<UserInfo> loginWithPin(String url, String username, String pin);

        Observable<UserInfo> loginWithParams(String url, String sid, HashMap<String, String> params);

        Observable<UserInfo> loginWithMultiCode(String url, String username, String code);

        /**
         * The only model call here with no url parameter; it takes just the company id.
         */
        Observable<BaseResponse<UserInfo>> activateCompany(String companyId);

        Observable<BaseResponse<String>> preMultiFactor(String url, String userName);

        Observable<BaseResponse<String>> closeMultiFactor(String url, String type);

        Observable<BaseResponse<String>> fetchFaceAuthUrl(String url, String checkType, boolean alipayInstalled, boolean livinessAccessed);

        Observable<BaseResponse<String>> resetMultiFactor(String url, String password);

        Observable<BaseResponse<String>> fetchFaceResult(String url);

        Observable<PreLoginBean> preLogin(String url, String username);
    }

    interface LoginInterfaceV extends BaseView {

        void onMultiFactorReset();

        void onMultiFactorClosed();

        void onLoginSuccess(UserInfo userInfo);

        void onFaceResult(String qid, String message);

        void showPasswordChangedDialog(String message);

        /**
         * Gets a numeric code alone, with no text, unlike onFaceResult and
         * showPasswordChangedDialog, which carry a message.
         */
        void onErrorCode(int errorCode);

        void onFaceAuthUrl(String url);

        void onPreLoginResult(PreLoginBean bean);

    }

    /**
     * Empty; the presenter's behavior comes from BasePresenter bound to the login model and view.
     */
    abstract class LoginInterfaceP extends BasePresenter<LoginInterfaceM, LoginInterfaceV> {

    }
}
