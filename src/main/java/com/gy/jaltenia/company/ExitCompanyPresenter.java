package com.gy.jaltenia.company;

import android.content.Context;

import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.ExitCompanyBean;
import com.gy.jaltenia.presenter.BasePresenter2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sends the user's request to leave a company, with the reason given.
 */
public class ExitCompanyPresenter extends BasePresenter2 {

    private UserApi api;

    public ExitCompanyPresenter(Context context, String token) {
        super(context, token);
        api = new UserApi(context);
    }

    /**
     * The request goes out on subscribe. A refused request arrives as a bean with the server's
     * code and message; only a failed request (code -1: network or HTTP error) is an error.
     */
    public Observable<ExitCompanyBean> exitCompany(String companyId, String reason) {
        return Observable.<ExitCompanyBean>create(emitter ->
                api.submitEmployeeQuit(companyId, reason, new ResultCallback<ExitCompanyBean>() {
                    @Override
                    public void onSuccess(ExitCompanyBean result, String msg) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (errCode == -1) {
                            emitter.onError(new Throwable(errMsg));
                            return;
                        }
                        ExitCompanyBean bean = new ExitCompanyBean();
                        bean.setCode(errCode);
                        bean.setMessage(errMsg);
                        emitter.onNext(bean);
                        emitter.onComplete();
                    }
                })).observeOn(AndroidSchedulers.mainThread());
    }
}
