/*
 * Runs the passport requests behind the login screens. Each public method builds an endpoint from
 * UrlHelper's passport URL, gets an Observable from the model, and registers it with the RxManager
 * together with a listener that routes the reply to the view. The password, captcha, code and pin
 * logins all go through subscribeLogin. On code 0 it stores the token, then either hands the
 * UserInfo to the view or first activates the employee's company through fetchUserInfo.
 * preMultiFactor saves a temporary qid in preferences before it asks for the face-auth URL that
 * the view opens.
 */
package com.gy.jaltenia.business.login;

import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.upload.system.DeviceUtils;
import com.gy.jaltenia.util.RsaCipher;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxObservableListener;

import io.reactivex.Observable;

import java.util.HashMap;

public class LoginP extends LoginInterface.LoginInterfaceP {
    /**
     * Activates the given company and saves the returned UserInfo into UserSession. showToast
     * controls both whether the view hears of success and whether failures are shown. With false,
     * a successful reply only updates the session.
     */
    public void fetchUserInfo(String companyId, boolean showToast) {
        getRxManager().addObserver(mModel.activateCompany(companyId), new RxObservableListener<BaseResponse<UserInfo>>(mView) {
            @Override
            public void onNext(BaseResponse<UserInfo> response) {
                // Success needs both code 0 and a non-null result; a code 0 with no result is
                // treated as a failure.
                if (response.code == 0 && response.result != null) {
                    UserSession.saveUserInfo(response.result);
                    if (showToast) {
                        mView.onLoginSuccess(response.result);
                    }
                } else {
                    if (showToast) {
                        ToastUtils.show("登录失败！");
                    }
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                if (showToast) {
                    mView.toast(ResUtils.getString(R.string.common_error_server));
                }
                // The loading dialog is hidden whatever showToast is, while onNext never hides it.
                mView.hideLoadingDialog();
            }
        });
    }

    public void preLogin(String username) {
        String newUrl = UrlHelper.getPassportUrl() + "login/prelogin";
        getRxManager().addObserver(mModel.preLogin(newUrl, username), new RxObservableListener<PreLoginBean>(mView) {
            @Override
            public void onNext(PreLoginBean preLoginBean) {
                mView.hideLoadingDialog();
                if (preLoginBean != null) {
                    // Codes 303 and 305, plain or with a 901 or 902 prefix, are only toasted with
                    // the server message, and the view gets no onPreLoginResult for them. Every
                    // other code, including 0, reaches the view.
                    switch (preLoginBean.getCode()) {
                        case 303:
                        case 305:
                        case 902303:
                        case 902305:
                        case 901303:
                        case 901305:
                            mView.toast(preLoginBean.getMessage());
                            break;
                        default:
                            mView.onPreLoginResult(preLoginBean);
                            break;
                    }
                } else {
                    // A null bean is reported just like a network error: a toast and
                    // onPreLoginResult(null), so the view must treat null as failure.
                    mView.toast("网络异常");
                    mView.onPreLoginResult(null);
                }
            }

            // Overridden with an empty body, so completion triggers no extra handling in this
            // listener.
            @Override
            public void onComplete() {

            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                mView.hideLoadingDialog();
                mView.onPreLoginResult(null);
                mView.toast("网络异常");
            }
        });
    }

    /**
     * Asks the server for the face-check outcome. Code 0 passes the result string (a qid) and the
     * message to the view; any other code only toasts the message.
     */
    public void checkFaceResult() {
        String newUrl = UrlHelper.getPassportUrl() + "accountsecurity/recover/idcard/face/result";
        getRxManager().addObserver(mModel.fetchFaceResult(newUrl), new RxObservableListener<BaseResponse<String>>(mView) {
            @Override
            public void onNext(BaseResponse<String> response) {
                if (response.code == 0) {
                    String qid = response.result;
                    mView.onFaceResult(qid, response.message);
                } else {
                    ToastUtils.show(response.message);
                }
            }
        });
    }

    /**
     * The view is called only for code 0 with a non-empty URL; any other reply is dropped without
     * a message.
     */
    public void fetchFaceAuthUrl() {
        //-获取人脸识别链接-
        String url = UrlHelper.getPassportUrl() + "accountsecurity/recover/idcard/face/url";
        // The request carries "ALL", whether Alipay is installed, and true.
        getRxManager().addObserver(mModel.fetchFaceAuthUrl(url, "ALL", DeviceUtils.isAlipayInstalled(MyApp.getAppContext()), true), new RxObservableListener<BaseResponse<String>>(mView) {
            @Override
            public void onNext(BaseResponse<String> response) {
                if (response.code == 0 && !TextUtils.isEmpty(response.result)) {
                    mView.onFaceAuthUrl(response.result);
                }
            }
        });
    }

    /**
     * Password login: the password is RSA-encrypted with the built-in public key and flagged with
     * "encrypted", and an empty sign is passed. Mode 1 lets subscribeLogin hand codes 901 and 902
     * to the view.
     */
    public void login(String username, String password) {
        // 登录
        String newUrl = UrlHelper.getPassportUrl() + "login";
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        try {
            params.put("password", RsaCipher.rsaEncryptString(password, RsaCipher.PUBLIC_KEY));
            params.put("encrypted", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<UserInfo> observable = mModel.loginWithParams(newUrl, "", params);
        subscribeLogin(observable, 1);
    }

    /**
     * mode 1 means username and password, 2 means code or pin. It only changes how non-zero codes
     * are handled.
     */
    private void subscribeLogin(Observable<UserInfo> observable, final int mode) {
        getRxManager().addObserver(observable, new RxObservableListener<UserInfo>(mView) {
            @Override
            public void onNext(UserInfo response) {
                // A null body is reported with the generic server error through showUserInfoError.
                if (response == null) {
                    showUserInfoError(null);
                } else if (response.code == 0) {
                    onLoginSuccess(response);
                } else {
                    if (mode == 1) {//用户名、密码登录
                        // In password mode, codes 901 and 902 go to onErrorCode so the view can
                        // choose the next step; every other code is shown through
                        // showUserInfoError.
                        if (response.code == 901 || response.code == 902) {
                            mView.onErrorCode(response.code);
                        } else {
                            showUserInfoError(response);
                        }
                    } else {//验证码、pin 登录
                        showUserInfoError(response);
                    }
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                mView.hideLoadingDialog();
                mView.toast(ResUtils.getString(R.string.common_error_server));
            }
        });
    }

    /**
     * 图形验证码
     */
    public void loginWithCaptcha(String username, String password, String sign, String captcha) {
        // Same request as login, plus the captcha value, and the sign from the captcha step is
        // passed to the model instead of an empty one.
        String newUrl = UrlHelper.getPassportUrl() + "login";
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        try {
            params.put("password", RsaCipher.rsaEncryptString(password, RsaCipher.PUBLIC_KEY));
            params.put("encrypted", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("captcha", captcha);
        Observable<UserInfo> observable = mModel.loginWithParams(newUrl, sign, params);
        subscribeLogin(observable, 1);
    }

    /**
     * Code-based second-factor login; mode 2 sends every non-zero code to showUserInfoError.
     */
    public void loginMultiCode(String username, String code) {
        String newUrl = UrlHelper.getPassportUrl() + "login/multicode";
        Observable<UserInfo> observable = mModel.loginWithMultiCode(newUrl, username, code);
        subscribeLogin(observable, 2);
    }

    /**
     * Pin-based second-factor login, also mode 2.
     */
    public void loginMultiPin(String username, String pin) {
        String newUrl = UrlHelper.getPassportUrl() + "login/multipin";
        Observable<UserInfo> observable = mModel.loginWithPin(newUrl, username, pin);
        subscribeLogin(observable, 2);
    }

    /**
     * null gives the generic server error. Code 102 opens the password-changed dialog with the
     * server message. Any other code toasts the message.
     */
    private void showUserInfoError(UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.code == 102) {
                mView.showPasswordChangedDialog(userInfo.message);
            } else {
                mView.toast(userInfo.message);
            }
        } else {
            mView.toast(ResUtils.getString(R.string.common_error_server));
        }
    }

    /**
     * Handles a code-0 login. The token is written first, so it is stored even when a company
     * activation has to follow.
     */
    private void onLoginSuccess(UserInfo userInfo) {
        try {
            PrefUtils.putString(MyApp.getAppContext(), "TOKEN", userInfo.getToken());
            // A reply that already carries a user goes straight to the view. Otherwise the company
            // id is taken from the employee, or stays "" when there is no employee or company.
            // fetchUserInfo then runs with showToast true, so its success reaches the view.
            if (userInfo.getUser() != null) {
                mView.onLoginSuccess(userInfo);
            } else {
                Employee employee =  userInfo.getEmployee();
                String companyId = "";
                if (employee != null &&employee.getCompany() !=null ) {
                    companyId = employee.getCompany().getId();
                }
                fetchUserInfo(companyId, true);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            mView.toast("登录失败！");
        }
    }

    /**
     * 关闭多因子登录认证
     */
    public void closeMultiFactor(String type) {
        // Code 0 tells the view multi-factor login is closed; any other code toasts the server
        // message.
        String newUrl = UrlHelper.getPassportUrl() + "multifactor/close";
        Observable<BaseResponse<String>> observable = mModel.closeMultiFactor(newUrl, type);
        getRxManager().addObserver(observable, new RxObservableListener<BaseResponse<String>>(mView) {
            @Override
            public void onNext(BaseResponse<String> response) {
                if (response.code == 0) {
                    mView.onMultiFactorClosed();
                } else {
                    mView.toast(response.message);
                }
            }
        });
    }

    /**
     * 预修改多因子认证
     */
    public void preMultiFactor(String userName) {
        // Code 0 with a non-empty result stores that value under X_TEMPORARYAUTH_QID. Other
        // replies are ignored without a message, and the face-auth chain does not start.
        String newUrl = UrlHelper.getPassportUrl() + "multifactor/pre";
        getRxManager().addObserver(mModel.preMultiFactor(newUrl, userName), new RxObservableListener<BaseResponse<String>>(mView) {
            @Override
            public void onNext(BaseResponse<String> response) {
                if (response.code == 0 && !TextUtils.isEmpty(response.result)) {
                    PrefUtils.putString(MyApp.getAppContext(), "X_TEMPORARYAUTH_QID", response.result);
                    // Chain: preMultiFactor, then fetchFaceAuthUrl, then the view's
                    // onFaceAuthUrl, which opens face auth.
                    fetchFaceAuthUrl();
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                mView.hideLoadingDialog();
                mView.toast(ResUtils.getString(R.string.common_error_server));
            }
        });
    }

    /**
     * 解绑多因子认证
     */
    public void resetMultiFactor(String password) {
        // The password is encrypted inline here, outside any try block, so an exception from
        // RsaCipher reaches the caller instead of being swallowed as in login.
        getRxManager().addObserver(mModel.resetMultiFactor(UrlHelper.getPassportUrl() + "multifactor/reset",
                RsaCipher.rsaEncryptString(password, RsaCipher.PUBLIC_KEY)), new RxObservableListener<BaseResponse<String>>(mView) {
            @Override
            public void onNext(BaseResponse<String> response) {
                if (response.code == 0) {
                    // Success calls onMultiFactorReset; failures toast the server message.
                    mView.onMultiFactorReset();
                } else {
                    mView.toast(response.message);
                }
            }
        });
    }


}
