package com.gy.jaltenia.business.login;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.mvp.BaseModel;

import io.reactivex.k;

import java.util.HashMap;

/**
 * Network calls behind login. Each method returns a k built from one request and does no work of
 * its own.
 */
public interface LoginInterface$LoginInterfaceM extends BaseModel {
    k<UserInfo> loginByPassword(String account, String password, String secondCode);

    k<UserInfo> loginWithParams(String account, String password, HashMap<String, String> params);

    k<UserInfo> loginBySms(String account, String code, String target);

    k<BaseResponse<UserInfo>> fetchUserInfo(String token);

    k<BaseResponse<String>> changePassword(String account, String password);

    k<BaseResponse<String>> verifyCode(String account, String password);

    k<BaseResponse<String>> sendVerifyCodeRequest(String account, String target, boolean sendSms, boolean sendVoice);

    k<BaseResponse<String>> resetPassword(String account, String checkCode);

    k<BaseResponse<String>> logout(String token);

    k<PreLoginBean> preLogin(String account, String target);
}
