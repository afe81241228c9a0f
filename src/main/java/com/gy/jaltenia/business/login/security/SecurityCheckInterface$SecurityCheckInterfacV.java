package com.gy.jaltenia.business.login.security;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.frame.login.bean.SecurityUserInfo;
import com.jaltenia.network.mvp.BaseView;

/**
 * view层接口定义，规定了Model层获取到数据后需要做什么操作
 */

public interface SecurityCheckInterface$SecurityCheckInterfacV extends BaseView {


    /**
     * message may be empty; the view then keeps its tip text.
     */
    void onError(int index, String message);


    /**
     * isReRegister selects the success text and whether the countdown shows.
     */
    void onAuthSuccess(UserInfo userInfo, boolean isReRegister);


    void onPassportVerified(AccountPassortBean userAuthPassport);

    void showUserInfo(SecurityUserInfo userInfo);

    void onPassportSent(AccountPassortBean userAuthPassport);
}
