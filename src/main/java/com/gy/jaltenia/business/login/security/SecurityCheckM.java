package com.gy.jaltenia.business.login.security;

import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.frame.login.bean.OwnerShipFaceResponse;
import com.gy.jaltenia.frame.login.bean.SecurityUserInfo;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.RetrofitManager;

import io.reactivex.Observable;

/**
 * Each call builds the AccountService through RetrofitManager and returns the service result
 * unchanged. Nothing is cached or mapped here.
 */
public class SecurityCheckM implements SecurityCheckInterface.SecurityCheckInterfacM {

    @Override
    public Observable<UserInfo> verifyIdentity(String contact, String statelessToken, String verifyCode) {
        return RetrofitManager.getApiService(AccountService.class).verifyPassportLogin(contact, statelessToken,verifyCode);
    }


    @Override
    public Observable<BaseResponse<AccountPassortBean>> verifyCardSuffix(String qid, String qtoken, String symbol) {
        return RetrofitManager.getApiService(AccountService.class).verifyCardSuffix(qid, qtoken, symbol);
    }

    @Override
    public Observable<BaseResponse<UserInfo>> fetchUserInfo(String qid) {
        return RetrofitManager.getApiService(AccountService.class).activateCompany(qid);
    }

    /**
     * The single parameter is passed straight through as the service's only argument.
     */
    @Override
    public Observable<OwnerShipFaceResponse<String>> fetchOwnershipFace(String qid) {
        return RetrofitManager.getApiService(AccountService.class).submitOwnerShipFace(qid);
    }

    @Override
    public Observable<BaseResponse<SecurityUserInfo>> fetchSecurityUserInfo(String qid) {
        return RetrofitManager.getApiService(AccountService.class).getSecurityUserInfo(qid);
    }
}
