/*
 * Sends an approve-or-reject decision for one contract activity to the server and reports the
 * outcome as an RxJava Observable. The constructor creates the ContractBizHandler that approve
 * uses. onDestroy cancels any request tagged with this presenter's token and drops the handler, so
 * approve has to be subscribed before onDestroy runs.
 */
package com.gy.jaltenia.core.contract;

import android.content.Context;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.presenter.BasePresenter2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractApproval extends BasePresenter2 {

    private ContractBizHandler api;

    public ContractApproval(Context context, String token) {
        super(context, token);
        api = new ContractBizHandler(this.context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (api != null) {
            api.cancelRequests(token);
            api = null;
        }
    }

    /**
     * Nothing is sent until subscription. The request runs on the io scheduler and the result
     * arrives on the main thread, with a single true on success. Error code -1 is replaced by the
     * generic server error text before it is passed on as the message of a Throwable.
     */
    public Observable<Boolean> approve(String id, boolean pass, String reason) {
        final JSONObject params = new JSONObject();
        try {
            params.put("activityId", id);
            params.put("result", pass);
            params.put("comments", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                api.audit(token, params, new ResultCallback() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (errCode == -1) {
                            errMsg = MyApp.getAppContext().getString(R.string.common_error_server);
                        }
                        emitter.onError(new Throwable(errMsg));
                    }

                    @Override
                    public void onSuccess(Object data, String msg) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
