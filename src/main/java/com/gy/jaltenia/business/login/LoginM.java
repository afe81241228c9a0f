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
     * unchanged and in order, e.g. loginByPassword calls loginWithPin with account, password and
     * second code.
     */
    @Override
    public Observable<UserInfo> loginByPassword(String acc, String pwd, String code) {
        return RetrofitManager.getApiService(AccountService.class).loginWithPin(acc, pwd, code);
    }

    @Override
    public Observable<UserInfo> loginWithParams(String username, String keyPair, HashMap<String, String> params) {
        return RetrofitManager.getApiService(AccountService.class).postSessionForm(username,keyPair,params);
    }

    @Override
    public Observable<UserInfo> loginBySms(String account, String validCode, String devId) {
        return RetrofitManager.getApiService(AccountService.class).loginWithMultiCode(account,validCode,devId);
    }

    @Override
    public Observable<BaseResponse<UserInfo>> fetchUserInfo(String devId) {
        return RetrofitManager.getApiService(AccountService.class).activateCompany(devId);
    }

    /**
     * Account and new password go to checkUsername in that order.
     */
    @Override
    public Observable<BaseResponse<String>> changePassword(String oldPwd, String newPwd) {
        return RetrofitManager.getApiService(AccountService.class).checkUsername(oldPwd,newPwd);
    }

    @Override
    public Observable<BaseResponse<String>> verifyCode(String account, String smsCode) {
        return RetrofitManager.getApiService(AccountService.class).getUrlByType(account,smsCode);
    }

    /**
     * The two flags keep their order: send SMS first, then voice.
     */
    @Override
    public Observable<BaseResponse<String>> sendVerifyCodeRequest(String account, String voiceCode, boolean isSend, boolean isVoice) {
        return RetrofitManager.getApiService(AccountService.class).getCheckResult(account,voiceCode,isSend,isVoice);
    }

    @Override
    public Observable<BaseResponse<String>> resetPassword(String account, String target) {
        return RetrofitManager.getApiService(AccountService.class).verifyPassword(account,target);
    }

    @Override
    public Observable<BaseResponse<String>> logout(String ticket) {
        return RetrofitManager.getApiService(AccountService.class).fetchResult(ticket);
    }

    /**
     * The first argument is the account and the second the target, passed to getPreLogin in that
     * order.
     */
    @Override
    public Observable<PreLoginBean> preLogin(String smsCode, String subCode) {
        return RetrofitManager.getApiService(AccountService.class).getPreLogin(smsCode,subCode);
    }
}
