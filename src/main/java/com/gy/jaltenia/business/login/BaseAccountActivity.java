/*
 * Base for account screens that implements the login view callbacks as empty defaults, so
 * subclasses override only the ones they use. The only callback with a body shows the
 * password-changed message as a toast when the message is not empty. navigateToMain ends the login
 * flow by opening the main screen with the user.
 */
package com.gy.jaltenia.business.login;

import android.content.Intent;
import android.text.TextUtils;

import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.mvp.BaseModel;
import com.jaltenia.network.mvp.BasePresenter;

public abstract class BaseAccountActivity<T extends BaseModel, E extends BasePresenter>
        extends CommonActivity<T, E>
        implements LoginInterface.LoginInterfaceV {
    protected void navigateToMain(UserInfo user) {
        // All other activities are finished first, and this one after the main screen is started,
        // so the back key cannot lead back to a login screen.
        ActivityStack.getInstance().finishOthers();

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA", user);
        startActivity(intent);
        finish();
    }

    @Override
    public void onMultiFactorReset() {
    }

    @Override
    public void onMultiFactorClosed() {
    }

    @Override
    public void showPasswordChangedDialog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
    }

    @Override
    public void onFaceAuthUrl(String msg) {
    }

    @Override
    public void onErrorCode(int errCode) {

    }

    @Override
    public void onFaceResult(String qid, String message) {

    }

    @Override
    public void onPreLoginResult(PreLoginBean preLoginRsp) {
    }


}
