package com.gy.jaltenia.business.login;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.api.cert.AccountService;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.RetrofitManager;

import io.reactivex.Observable;

import java.util.HashMap;

/**
*@description:认证请求
*/
public class LoginM implements LoginInterface.LoginInterfaceM {

    /**
     * Each method gets AccountService from RetrofitManager on every call. Arguments pass through
     * unchanged and in order, e.g. loginWithPin calls the service's loginWithPin with url, username
     * and pin.
     */
    @Override
    public Observable<UserInfo> loginWithPin(String url, String username, String pin) {
        return RetrofitManager.getApiService(AccountService.class).loginWithPin(url, username, pin);
    }

    @Override
    public Observable<UserInfo> loginWithParams(String url, String sid, HashMap<String, String> params) {
        return RetrofitManager.getApiService(AccountService.class).postSessionForm(url,sid,params);
    }

    @Override
    public Observable<UserInfo> loginWithMultiCode(String url, String username, String code) {
        return RetrofitManager.getApiService(AccountService.class).loginWithMultiCode(url,username,code);
    }

    @Override
    public Observable<BaseResponse<UserInfo>> activateCompany(String companyId) {
        return RetrofitManager.getApiService(AccountService.class).activateCompany(companyId);
    }

    @Override
    public Observable<BaseResponse<String>> preMultiFactor(String url, String userName) {
        return RetrofitManager.getApiService(AccountService.class).preMultiFactor(url,userName);
    }

    @Override
    public Observable<BaseResponse<String>> closeMultiFactor(String url, String type) {
        return RetrofitManager.getApiService(AccountService.class).closeMultiFactor(url,type);
    }

    /**
     * The two flags keep their order: Alipay installed first, then liveness accessed.
     */
    @Override
    public Observable<BaseResponse<String>> fetchFaceAuthUrl(String url, String checkType, boolean alipayInstalled, boolean livinessAccessed) {
        return RetrofitManager.getApiService(AccountService.class).getFaceAuthUrlByCheckType(url,checkType,alipayInstalled,livinessAccessed);
    }

    @Override
    public Observable<BaseResponse<String>> resetMultiFactor(String url, String password) {
        return RetrofitManager.getApiService(AccountService.class).resetMultiFactor(url,password);
    }

    @Override
    public Observable<BaseResponse<String>> fetchFaceResult(String url) {
        return RetrofitManager.getApiService(AccountService.class).fetchResult(url);
    }

    /**
     * The first argument is the url and the second the username, passed to getPreLogin in that
     * order.
     */
    @Override
    public Observable<PreLoginBean> preLogin(String url, String username) {
        return RetrofitManager.getApiService(AccountService.class).getPreLogin(url,username);
    }
}
