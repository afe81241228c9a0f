package com.gy.jaltenia.business.login.security;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.frame.login.bean.OwnerShipFaceResponse;
import com.gy.jaltenia.frame.login.bean.SecurityUserInfo;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.mvp.BaseModel;

import io.reactivex.k;

/**
 * model层接口定义
 */

public interface SecurityCheckInterface$SecurityCheckInterfacM extends BaseModel {

    /**
     * Returns the user directly rather than wrapped in BaseResponse, unlike the other calls.
     */
    k<UserInfo> verifyIdentity(String contact, String statelessToken, String verifyCode);


    k<BaseResponse<AccountPassortBean>> verifyCardSuffix(String contact, String statelessToken, String symbolSuffix);


    /**
     * 用户信息拉取
     *
     * @param qid
     */
    k<BaseResponse<UserInfo>> fetchUserInfo(String qid);


    /**
     * The only call whose result uses OwnerShipFaceResponse, carrying a String.
     */
    k<OwnerShipFaceResponse<String>> fetchOwnershipFace(String contrat);


    /**
     * fetch证件号，名字，账号等信息
     *
     * @param qid
     */
    k<BaseResponse<SecurityUserInfo>> fetchSecurityUserInfo(String qid);
}
