/*
 * Declares the security check's model of network calls, the view callbacks it reports to, and an
 * abstract presenter typed to both through BasePresenter.
 */
package com.gy.jaltenia.business.login.security;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.frame.login.bean.OwnerShipFaceResponse;
import com.gy.jaltenia.frame.login.bean.SecurityUserInfo;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.mvp.BaseModel;
import com.jaltenia.network.mvp.BasePresenter;
import com.jaltenia.network.mvp.BaseView;
import io.reactivex.Observable;

/**
 * Model, view and presenter contracts of the security check.
 */
public interface SecurityCheckInterface {

    /**
     * model层接口定义
     */

    interface SecurityCheckInterfacM extends BaseModel {

        /**
         * Takes the endpoint url first and emits UserInfo unwrapped, while the card-suffix and
         * user-info calls wrap their payload in BaseResponse.
         */
        Observable<UserInfo> verifyIdentity(String url, String account, String passportId);


        Observable<BaseResponse<AccountPassortBean>> verifyCardSuffix(String url, String suffixName, String suffixCardno);


        /**
         * 用户信息拉取
         */
        Observable<BaseResponse<UserInfo>> activateCompany(String companyId);


        /**
         * Wraps its String payload in OwnerShipFaceResponse rather than BaseResponse, so its
         * result is read from a different response type.
         */
        Observable<OwnerShipFaceResponse<String>> resetOwnership(String url);


        /**
         * fetch证件号，名字，账号等信息
         */
        Observable<BaseResponse<SecurityUserInfo>> fetchSecurityUserInfo(String url);
    }

    /**
     * view层接口定义，规定了Model层获取到数据后需要做什么操作
     */

    interface SecurityCheckInterfacV extends BaseView {


        void onError(int code, String message);


        /**
         * Carries an isReRegister flag next to the user info, so one callback serves both cases.
         */
        void onAuthSuccess(UserInfo userInfo, boolean isReRegister);


        void onPassportVerified(AccountPassortBean userAuthPassport);

        void showUserInfo(SecurityUserInfo userInfo);

        void onPassportSent(AccountPassortBean userAuthPassport);
    }

    abstract class SecurityCheckInterfacP extends BasePresenter<SecurityCheckInterfacM, SecurityCheckInterfacV> {
    }
}
