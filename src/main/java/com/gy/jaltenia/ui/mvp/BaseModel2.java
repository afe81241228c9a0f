/*
 * Base for models: holds the application context, a request tag and optional API handlers, and
 * cancels the in-flight requests under that tag when torn down. cancelRequests only reaches
 * handlers that a subclass has assigned, and onDestroy logs before calling it.
 */
package com.gy.jaltenia.ui.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContactBizHandler;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.MessageApi;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.util.LogUtils2;

/**
 * 模型
 */

public abstract class BaseModel2 {

    public Context context = null;
    /**
     * Empty by default. cancelRequests does nothing while the tag is empty, so a subclass must set
     * it for any cancellation to happen.
     */
    protected String tag = "";
    protected ContractBizHandler contractBizHandler = null;
    protected ContactBizHandler contactBizHandler = null;
    protected MessageApi messageApi = null;
    protected SealBizHandler sealBizHandler = null;
    protected SupportApi supportApi = null;
    protected UserApi userApi = null;

    public BaseModel2() {
        context = MyApp.getAppContext();
    }

    public void cancelRequests() {
        // Each handler is checked on its own, so a model that uses only one API can leave the
        // others null.
        if (!TextUtils.isEmpty(tag)) {
            if (contractBizHandler != null) {
                contractBizHandler.cancelRequests(tag);
            }
            if (contactBizHandler != null) {
                contactBizHandler.cancelRequests(tag);
            }
            if (messageApi != null) {
                messageApi.cancelRequests(tag);
            }
            if (sealBizHandler != null) {
                sealBizHandler.cancelRequests(tag);
            }
            if (supportApi != null) {
                supportApi.cancelRequests(tag);
            }
            if (userApi != null) {
                userApi.cancelRequests(tag);
            }
        }
    }

    /**
     * BasePresenter2.onDestroy calls this and then drops its model reference, so requests are
     * cancelled once per presenter teardown.
     */
    public void onDestroy() {
        LogUtils2.logInfoThrowable("xiaoming", "model onDestroy", null);
        cancelRequests();
    }
}
