/*
 * Wraps UserApi's callback-based category request in an RxJava Observable. Requests are tagged
 * with the token, and onDestroy cancels them by that tag and drops the api.
 */
package com.gy.jaltenia.company;

import android.content.Context;

import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.presenter.BasePresenter2;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads the contract categories the current user may use in the current company.
 */
public class CompanyCategoryPresenter extends BasePresenter2 {

    private UserApi api;

    public CompanyCategoryPresenter(Context context, String token) {
        super(context, token);
        api = new UserApi(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (api != null) {
            // After this api is null, so fetchCompanyCategories must be subscribed before
            // onDestroy.
            api.cancelRequests(token);
            api = null;
        }
    }

    /**
     * The request goes out on subscribe; results arrive on the main thread.
     */
    public Observable<ArrayList<CompanyCategory>> fetchCompanyCategories() {
        // The company id is read when the Observable is built, not at subscribe.
        final String companyId = PrefUtils.getCompanyId(context);
        return Observable.<ArrayList<CompanyCategory>>create(emitter ->
                api.getAvailableCategories(token, "", companyId, new ResultCallback<ArrayList<CompanyCategory>>() {
                    @Override
                    public void onSuccess(ArrayList<CompanyCategory> result, String msg) {
                        // A null result becomes an empty list because RxJava 2 rejects null in
                        // onNext.
                        emitter.onNext(result == null ? new ArrayList<CompanyCategory>() : result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Only the message is kept; errCode is dropped.
                        emitter.onError(new Throwable(errMsg));
                    }
                })).observeOn(AndroidSchedulers.mainThread());
    }
}
