package com.lorsalia.sdk.net.retrofit;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorsalia.sdk.net.QYSRouter;
import com.lorsalia.sdk.net.model.SealAuthResponse;
import com.lorsalia.sdk.net.retrofit.api.QYSICoreServiceApi;
import com.lorsalia.sdk.net.retrofit.constant.Body;
import com.lorsalia.sdk.net.retrofit.constant.Host;
import com.lorsalia.sdk.net.retrofit.util.JsonFunction;
import com.lorsalia.sdk.net.retrofit.util.ProgressRequestBody;
import com.lorsalia.sdk.net.retrofit.util.QYSCommonHeaderInterceptor;
import com.lorsalia.sdk.net.retrofit.util.TimeoutInterceptor;

import io.reactivex.k;
import io.reactivex.v.b.a_2;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.a0;
import okhttp3.v;
import okhttp3.x;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One client is built in the constructor and shared by all calls. Each call builds a full address
 * from Host.get plus a path and parses the reply with JsonFunction.
 */
public class QYSRetrofitRouter extends QYSRouter {

    private Context mContext;

    private Retrofit mRetrofit;

    private QYSICoreServiceApi mCoreServiceApi;

    /**
     * 请求超时设置（毫秒）
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 1000 * 30; //连接超时
    public static final int DEFAULT_READ_TIMEOUT = 1000 * 30; //读取超时
    public static final int DEFAULT_WRITE_TIMEOUT = 1000 * 30; //写入超时
    public static final v JSON = v.d("application/json; charset=utf-8");
    public QYSRetrofitRouter(Context context) {
        this.mContext = context;

        // All three timeouts are passed with TimeUnit.MILLISECONDS, so the constants stay in ms:
        // 1000 * 30 = 30000 ms = 30 s.
        x.b_2 builder = new x.b_2()
                .e(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .l(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .i(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .a(new TimeoutInterceptor())
                .a(new QYSCommonHeaderInterceptor(context));

        x okHttpClient = builder.c();

        // Retrofit requires an absolute base URL ending in '/'. Only a scalars converter is
        // registered, so parsing into Body is left to JsonFunction in each method.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://www.sealservice.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        mCoreServiceApi = mRetrofit.create(QYSICoreServiceApi.class);
    }

    @Override
    public k<Body<SealAuthResponse>> getSealUseAuth(String sealId,
                                                    String userId,
                                                    String applyId,
                                                    String serialNumber) {

        // Recomputed on every call, so a change in what Host.get returns applies to the next
        // request. The path is appended directly, so Host.get must end with '/'.
        String host = Host.get(mContext) + "seal/apply/auth";
        android.util.Log.d("url", host);
        // The anonymous subclass keeps the generic argument at runtime; Body.class alone would
        // lose SealAuthResponse.
        Type objectType = new TypeToken<Body<SealAuthResponse>>() {}.getType();
        return mCoreServiceApi.getSealUseAuth(host,sealId,userId, applyId, serialNumber)
                .map(new JsonFunction<Body<SealAuthResponse>>(objectType))
                .subscribeOn(io.reactivex.c0.a_2.c())
                .observeOn(a_2.a());
    }


    /**
     * 发送印章使用完成信息
     *
     * @param sealAuthId
     * @param remark
     * @return
     */
    @Override
    public k<Body> sendSealComplete(String sealAuthId, String remark) {

        String host = Host.get(mContext) + "seal/apply/complete";
        android.util.Log.d("url", host);
        // Raw Body, so the reply's payload is not typed.
        Type objectType = new TypeToken<Body>() {}.getType();
        return mCoreServiceApi.sendSealComplete(host,sealAuthId,remark)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(io.reactivex.c0.a_2.c())
                .observeOn(a_2.a());

    }

    /**
     * 返回按压印章的动作
     *
     * @param sealAuthId
     * @return
     */
    @Override
    public k<Body> sendSealLongPress(String sealAuthId) {

        String host = Host.get(mContext) + "seal/apply/long/press";
        android.util.Log.d("url", host);
        Type objectType = new TypeToken<Body>() {}.getType();
        return mCoreServiceApi.sendSealLongPress(host,sealAuthId)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(io.reactivex.c0.a_2.c())
                .observeOn(a_2.a());
    }



    @Override
    public k<Body> sendSealPhotoBack(String sealAuthId, String image) {

        String host = Host.get(mContext) + "seal/apply/images";
        android.util.Log.d("url", host);
        Type objectType = new TypeToken<Body>() {}.getType();

        Map<String, a0> params = new HashMap<>();

        //设置参数
        params.put("sealAuthId", a0.create(v.d("text/plain"), sealAuthId));

        // If the path does not exist, the request still goes out with only the sealAuthId part.
        File file = new File(image);
        // The key closes the quoted part name and adds a filename: for photo.jpg it becomes
        // images\"; filename=\"photo.jpg.
        if (file.exists()) {
            //设置图片
            params.put("images\"; filename=\"" + file.getName(), a0.create(v.d("image/*"), file));
        }


        return mCoreServiceApi.sendSealPhotoBack(host,params)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(io.reactivex.c0.a_2.c())
                .observeOn(a_2.a());
    }

    @Override
    public k<Body> sendSealUseLog(String sealAuthId, int operationType) {

        String host = Host.get(mContext) + "seal/apply/use/logs";
        android.util.Log.d("url", host);
        Type objectType = new TypeToken<Body>() {}.getType();
        // operationType is forwarded unchanged.
        return mCoreServiceApi.sendSealUseLog(host,sealAuthId,operationType)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(io.reactivex.c0.a_2.c())
                .observeOn(a_2.a());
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
    public k<Body> sendSealPhotoBack(String sealAuthId, File image, ProgressRequestBody requestBody) {

        String host = Host.get(mContext) + "seal/apply/images";
        android.util.Log.d("url", host);
        Type objectType = new TypeToken<Body>() {}.getType();

        Map<String, a0> params = new HashMap<>();

        //设置参数
        params.put("sealAuthId", a0.create(v.d("text/plain"), sealAuthId));

        File file = image;
        // The file only decides whether a part is added and supplies its name. The bytes come from
        // requestBody, which is ignored when the file is missing.
        if (file.exists()) {
            //设置图片
            params.put("images\"; filename=\"" + file.getName(), requestBody);
        }


        return mCoreServiceApi.sendSealPhotoBack(host,params)
                .map(new JsonFunction<Body>(objectType))
                .subscribeOn(io.reactivex.c0.a_2.c())
                .observeOn(a_2.a());
    }
}
