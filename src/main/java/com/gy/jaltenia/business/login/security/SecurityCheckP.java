/*
 * Presenter for the account-security screens: it sends requests to the passport service and passes
 * each outcome to mView. Each public method builds a URL from UrlHelper.getPassportUrl(),
 * subscribes the model's request through getRxManager() with an RxObservableListener bound to the
 * view, and treats response code 0 as success. verifyLogin stores the returned token first. It
 * then either reports success at once or, when no user comes back, calls loadUserInfo to activate
 * a company and save the session before reporting success. The isSwitch flag passes unchanged
 * through both paths to onAuthSuccess.
 */
package com.gy.jaltenia.business.login.security;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.login.bean.AccountPassortBean;
import com.gy.jaltenia.frame.login.bean.OwnerShipFaceResponse;
import com.gy.jaltenia.frame.login.bean.SecurityUserInfo;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxObservableListener;

public class SecurityCheckP extends SecurityCheckInterface.SecurityCheckInterfacP {

    /**
     * 加载安全控中心用户信息
     */
    public void loadSecurityUser() {
        String url = UrlHelper.getPassportUrl() + "accountsecurity/ownership/user";
        getRxManager().addObserver(mModel.fetchSecurityUserInfo(url), new RxObservableListener<BaseResponse<SecurityUserInfo>>(mView) {
            @Override
            public void onNext(BaseResponse<SecurityUserInfo> userInfo) {
                // Only code 0 counts as success; any other code sends the server's message to the
                // view, with an empty first argument.
                if (userInfo.code == 0) {
                    mView.showUserInfo(userInfo.result);
                } else {
                    mView.onNetError("", userInfo.message);
                }
            }
        });
    }

    /**
     * 验证登陆
     */
    public void verifyLogin(String account, String passportId, final boolean isSwitch) {
        String url = UrlHelper.getPassportUrl() + "verifylogin";
        // isSwitch is final so the anonymous listener can capture it and hand it untouched to
        // onAuthSuccess, directly or through loadUserInfo.
        getRxManager().addObserver(mModel.verifyIdentity(url, account, passportId), new RxObservableListener<UserInfo>(mView) {
            @Override
            public void onNext(final UserInfo userInfo) {
                if (userInfo.code == 0) {
                    try {
                        // The token is written before branching, so it stays stored even if the
                        // later company activation fails.
                        PrefUtils.putString(MyApp.getAppContext(), "TOKEN", userInfo.getToken());
                        // A response that already carries a user ends the flow here; otherwise a
                        // second request must activate a company first.
                        if (userInfo.getUser() != null) {
                            mView.onAuthSuccess(userInfo, isSwitch);
                        } else {
                            Employee employee = userInfo.getEmployee();
                            // cId stays empty when the employee or its company is missing; with an
                            // employee whose company is null, the call becomes loadUserInfo("",
                            // isSwitch).
                            String cId = "";
                            if (employee != null && employee.getCompany() != null) {
                                cId = employee.getCompany().getId();
                            }
                            loadUserInfo(cId, isSwitch);
                        }
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage());
                        mView.toast("登录失败！");
                    }
                } else {
                    mView.onNetError("", userInfo.message);
                }
            }
        });
    }

    /**
     * 按公司id加载用户信息并保存
     */
    private void loadUserInfo(String lastLogoutCompanyId, final boolean isSwitch) {
        getRxManager().addObserver(mModel.activateCompany(lastLogoutCompanyId), new RxObservableListener<BaseResponse<UserInfo>>(mView) {
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
                mView.toast("网络异常");
            }

            @Override
            public void onNext(BaseResponse<UserInfo> base) {
                // Both code 0 and a non-null result are required, and the session is saved before
                // the view is told of success.
                if (base.code == 0 && base.result != null) {
                    UserSession.saveUserInfo(base.result);
                    mView.onAuthSuccess(base.result, isSwitch);
                } else {
                    // This failure path uses the global ToastUtils, not mView.toast as verifyLogin
                    // does.
                    ToastUtils.show("登录失败！");
                }
            }
        });

    }

    /**
     * 验证用户后缀
     */
    public void verifyUserSuffix(String userName, String suffix) {
        String url = UrlHelper.getPassportUrl() + "accountsecurity/ownership/user/suffixverify";
        getRxManager()
                .addObserver(mModel.verifyCardSuffix(url, userName, suffix), new RxObservableListener<BaseResponse<AccountPassortBean>>(mView) {
                    @Override
                    public void onNext(BaseResponse<AccountPassortBean> response) {
                        // Success also needs a non-null result; otherwise the raw code and message
                        // go to onError, so the view can react to the specific code.
                        if (response.code == 0 && response.result != null) {
                            mView.onPassportSent(response.result);
                        } else {
                            mView.onError(response.code, response.message);
                        }
                    }
                });
    }

    /**
     * Asks the passport service to reset account ownership and, on code 0, hands the returned
     * passport to the view.
     */
    public void resetOwnership() {
        String url = UrlHelper.getPassportUrl() + "accountsecurity/ownership/reset";
        getRxManager().addObserver(mModel.resetOwnership(url), new RxObservableListener<OwnerShipFaceResponse<String>>(mView) {

            @Override
            public void onNetStart(String msg) {
                mView.showLoadingDialog("");
            }

            @Override
            public void onNext(OwnerShipFaceResponse<String> ownerShipFaceResponse) {
                if (ownerShipFaceResponse.code == 0) {
                    // The passport is read from a field of OwnerShipFaceResponse itself, not from
                    // a result wrapper.
                    mView.onPassportVerified(ownerShipFaceResponse.passport);
                } else {
                    ToastUtils.show(ownerShipFaceResponse.message);
                }
            }

        });
    }

}
