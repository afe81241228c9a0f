/*
 * Supplies the network calls for the security check. Each method forwards its arguments to the
 * Retrofit AccountService proxy from RetrofitManager and returns the resulting Observable, so
 * nothing is sent until a caller subscribes and no errors are handled here. Most methods take the
 * endpoint URL as a parameter, while activateCompany takes only a company id.
 */
package com.gy.jaltenia.business.login.security;

import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.frame.login.bean.OwnerShipFaceResponse;
import com.gy.jaltenia.frame.login.bean.SecurityUserInfo;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.RetrofitManager;

import io.reactivex.Observable;

public class SecurityCheckM implements SecurityCheckInterface.SecurityCheckInterfacM {

    @Override
    public Observable<UserInfo> verifyIdentity(String url, String account, String passportId) {
        return RetrofitManager.getApiService(AccountService.class).verifyPassportLogin(url, account,passportId);
    }


    @Override
    public Observable<BaseResponse<AccountPassortBean>> verifyCardSuffix(String url, String suffixName, String suffixCardno) {
        return RetrofitManager.getApiService(AccountService.class).verifyCardSuffix(url, suffixName, suffixCardno);
    }

    @Override
    public Observable<BaseResponse<UserInfo>> activateCompany(String companyId) {
        return RetrofitManager.getApiService(AccountService.class).activateCompany(companyId);
    }

    @Override
    public Observable<OwnerShipFaceResponse<String>> resetOwnership(String url) {
        return RetrofitManager.getApiService(AccountService.class).resetOwnership(url);
    }

    @Override
    public Observable<BaseResponse<SecurityUserInfo>> fetchSecurityUserInfo(String url) {
        return RetrofitManager.getApiService(AccountService.class).getSecurityUserInfo(url);
    }
}
