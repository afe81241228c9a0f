/*
 * Shows how to make a POST through the Retrofit service created for the nested TestApi and
 * subscribe to it through RxManager with an RxObservableListener, whose callbacks here defer to
 * the base class. clear() releases whatever RxManager holds.
 */
package com.jaltenia.network;

import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.convertor.JsonConvertor;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class UseDemo {


    private RxManager rxManager;


    /**
     * Does nothing until test() has obtained the RxManager instance.
     */
    public void clear(){
        if (rxManager != null){
            rxManager.clear();
        }
    }

    public void test(){

        rxManager = RxManager.getInstance();

        // The JSON body here is built from an empty string.
        RequestBody reqBody = JsonConvertor.getRequestBody("");

        // The listener is constructed with a null argument.
        rxManager.addObserver(RetrofitManager.getApiService(TestApi.class).test(reqBody), new RxObservableListener<BaseResponse<String>>(null) {

            @Override
            public void onComplete() {
                super.onComplete();

            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
                super.onNetError(responseThrowable);
            }

            @Override
            public void onNext(BaseResponse<String> response) {

            }

            @Override
            public void onNetStart(String msg) {
                super.onNetStart(msg);
            }

        });


    }





    public interface TestApi {


        @POST("url/test")
        Observable<BaseResponse<String>> test(@Body RequestBody body);

    }

}
