/*
 * Asks ContractService for a contract's WeChat share address through Retrofit and RxManager, and
 * turns the BaseResponse into a ResultCallback result. The constructor keeps no state, so each
 * call stands alone.
 */
package com.gy.jaltenia.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.gy.jaltenia.api.cert.ContractService;
import com.gy.jaltenia.callback.ResultCallback;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.HashMap;

/**
 * The older contract client of the authorisation screens: the WeChat address of a contract (here
 * the authorisation file) for a contact, which the live program asks as notify/weixinurl.
 */
public class ActivityCleaner {

    public ActivityCleaner(Context context) {
    }

    public void getWeChatShareUrl(Context context, String contractId, String contact, final ResultCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contractId", contractId);
        // The contact is optional; when it is null or empty the query names the contract alone.
        if (!TextUtils.isEmpty(contact)) {
            params.put("contact", contact);
        }
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(ContractService.class).getWeixinUrl(params),
                new RxObservableListener<BaseResponse<String>>(null) {
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        // A code of 0 with an empty result still counts as a failure, reported
                        // with the server's code and message. Example: code 0 with result "" gives
                        // onFailure(0, message).
                        if (response.code == 0 && !TextUtils.isEmpty(response.result)) {
                            callback.onSuccess(response.result, response.message);
                        } else {
                            callback.onFailure(response.code, response.message);
                        }
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                        // Network errors all map to code -1, carrying the exception's message.
                        callback.onFailure(-1, e.getMessage());
                    }
                });
    }
}
