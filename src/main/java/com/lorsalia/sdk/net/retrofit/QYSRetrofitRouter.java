/*
 * Retrofit and OkHttp implementation of the QYSRouter seal calls. The constructor builds one
 * client and one service proxy. Each method builds a full URL from Host.get plus a fixed path,
 * logs it, and calls the matching service method. It turns the response into a Body through
 * JsonFunction with a Gson TypeToken type, runs the request on the io scheduler and delivers
 * results on the Android main thread. The two photo uploads share one endpoint and send a
 * multipart map holding the auth id and, when the file exists, the image.
 */
package com.lorsalia.sdk.net.retrofit;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaltenia.network.body.FileProgressRequestBody;
import com.lorsalia.sdk.net.QYSRouter;
import com.lorsalia.sdk.net.model.SealAuthResponse;
import com.lorsalia.sdk.net.retrofit.api.QYSICoreServiceApi;
import com.lorsalia.sdk.net.retrofit.constant.Body;
import com.lorsalia.sdk.net.retrofit.constant.Host;
import com.lorsalia.sdk.net.retrofit.util.JsonFunction;
import com.lorsalia.sdk.net.retrofit.util.QYSCommonHeaderInterceptor;
import com.lorsalia.sdk.net.retrofit.util.TimeoutInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class QYSRetrofitRouter extends QYSRouter {

    /**
     * Passed to Host.get on every call to build the request URL.
     */
    private Context mContext;

    private Retrofit mRetrofit;

    private QYSICoreServiceApi mCoreServiceApi;

    /**
     * 请求超时设置（毫秒）
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 1000 * 30; //连接超时
    /**
     * Each timeout is 1000 * 30 = 30000 ms, that is 30 seconds, and is handed to OkHttp with
     * TimeUnit.MILLISECONDS.
     */
    public static final int DEFAULT_READ_TIMEOUT = 1000 * 30; //读取超时
    public static final int DEFAULT_WRITE_TIMEOUT = 1000 * 30; //写入超时
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public QYSRetrofitRouter(Context context) {
        this.mContext = context;

        // Interceptors run in the order added, so TimeoutInterceptor sees each request before
        // QYSCommonHeaderInterceptor does.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new TimeoutInterceptor())
                .addInterceptor(new QYSCommonHeaderInterceptor(context));

        OkHttpClient okHttpClient = builder.build();

        // The only converter is the scalars one, so service responses stay plain values and each
        // method turns them into objects through JsonFunction.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://www.sealservice.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        mCoreServiceApi = mRetrofit.create(QYSICoreServiceApi.class);
    }

    @Override
    public Observable<Body<SealAuthResponse>> getSealUseAuth(String sealId,
                                                    String userId,
                                                    String applyId,
                                                    String serialNumber) {

        // No separator is added, so the value from Host.get must end with a slash for the path to
        // join; the full URL goes into each service call.
        String host = Host.get(mContext) + "seal/apply/auth";
        android.util.Log.d("url", host);
        // The anonymous TypeToken subclass keeps the generic argument, so Gson receives
        // Body<SealAuthResponse> rather than a raw Body.
        Type objectType = new TypeToken<Body<SealAuthResponse>>() {}.getType();
        // Nothing is sent until someone subscribes; the HTTP call then runs on an io thread, and
        // onNext or onError arrives on the main thread.
        return mCoreServiceApi.getSealUseAuth(host,sealId,userId, applyId, serialNumber)
                .map(new JsonFunction<Body<SealAuthResponse>>(objectType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 发送印章使用完成信息
     *
     * @param sealAuthId
     * @param remark
     * @return
     */
    @Override
    public Observable<Body> sendSealComplete(String sealAuthId, String remark) {

        String host = Host.get(mContext) + "seal/apply/complete";
        android.util.Log.d("url", host);
        Type objectType = new TypeToken<Body>() {}.getType();
        return mCoreServiceApi.sendSealComplete(host,sealAuthId,remark)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 返回按压印章的动作
     *
     * @param sealAuthId
     * @return
     */
    @Override
    public Observable<Body> sendSealLongPress(String sealAuthId) {

        String host = Host.get(mContext) + "seal/apply/long/press";
        android.util.Log.d("url", host);
        Type objectType = new TypeToken<Body>() {}.getType();
        return mCoreServiceApi.sendSealLongPress(host,sealAuthId)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    @Override
    public Observable<Body> sendSealPhotoBack(String sealAuthId, String image) {

        String host = Host.get(mContext) + "seal/apply/images";
        android.util.Log.d("url", host);
        Type objectType = new TypeToken<Body>() {}.getType();

        Map<String, RequestBody> params = new HashMap<>();

        //设置参数
        params.put("sealAuthId", RequestBody.create(MediaType.parse("text/plain"), sealAuthId));

        // A path that does not exist is skipped without error, so the request still goes out with
        // only the sealAuthId part.
        File file = new File(image);
        if (file.exists()) {
            //设置图片
            params.put("images\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }


        return mCoreServiceApi.sendSealPhotoBack(host,params)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Body> sendSealUseLog(String sealAuthId, int operationType) {

        String host = Host.get(mContext) + "seal/apply/use/logs";
        android.util.Log.d("url", host);
        Type objectType = new TypeToken<Body>() {}.getType();
        // operationType is passed through as an int, with no check on its range.
        return mCoreServiceApi.sendSealUseLog(host,sealAuthId,operationType)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传用印照片
     *
     * @param sealAuthId
     * @param image
     * @param requestBody
     * @return
     */
    @Override
    public Observable<Body> sendSealPhotoBack(String sealAuthId, File image, FileProgressRequestBody requestBody) {

        String host = Host.get(mContext) + "seal/apply/images";
        android.util.Log.d("url", host);
        Type objectType = new TypeToken<Body>() {}.getType();

        Map<String, RequestBody> params = new HashMap<>();

        //设置参数
        params.put("sealAuthId", RequestBody.create(MediaType.parse("text/plain"), sealAuthId));

        // The File is used only for the existence check and its name; the bytes sent are whatever
        // the caller's FileProgressRequestBody supplies.
        File file = image;
        if (file.exists()) {
            //设置图片
            params.put("images\"; filename=\"" + file.getName(), requestBody);
        }


        return mCoreServiceApi.sendSealPhotoBack(host,params)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
