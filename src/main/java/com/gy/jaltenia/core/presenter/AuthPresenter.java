package com.gy.jaltenia.core.presenter;

import android.app.Activity;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.IdCardInfo;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.transfer.progress.FileUploader;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native real-name screens' requests as Observables, on the main thread. The ID card number
 * (user/get/idcard) and the user (user) are the live requests; the checks by mobile, bank card
 * and face go on the api host on paths named after the methods, and a passed check answers the
 * user as "user" now gives it. A failure is a Throwable with the server's message; code 888 (the
 * check advises another way) keeps "888" in front of it.
 */
public class AuthPresenter {
    private final UserApi api;
    private final String tag;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AuthPresenter(Activity activity, String tag) {
        this.api = new UserApi(activity);
        this.tag = tag;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void release() {
        disposables.clear();
        api.cancelRequests(tag);
    }

    private static Throwable error(int code, String message) {
        if (code == -1) {
            return new Throwable(MyApp.getAppContext().getString(R.string.common_error_server));
        }
        return new Throwable(code == 888 ? code + message : message);
    }

    /**
     * A reply without a result hands on its message instead.
     */
    @SuppressWarnings("unchecked")
    private static <T> ResultCallback<T> emitTo(final ObservableEmitter<T> emitter) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data, String message) {
                emitter.onNext(data != null ? data : (T) message);
                emitter.onComplete();
            }

            @Override
            public void onFailure(int code, String message) {
                emitter.onError(error(code, message));
            }
        };
    }

    private Observable<Object> post(final String path, final Map<String, String> params) {
        return Observable.create((ObservableEmitter<Object> emitter) -> api.requestResult(Request.Method.POST,
                UrlHelper.getApiBaseUrl() + path, new JSONObject(params), null, emitTo(emitter), tag));
    }

    private Observable<User> user() {
        return Observable.create((ObservableEmitter<User> emitter) -> api.getPersonalInfo(tag, emitTo(emitter)));
    }

    /**
     * The user's name with the number that user/get/idcard gives.
     */
    public Observable<IdCardInfo> getIdCardInfo() {
        return Observable.create((ObservableEmitter<String> emitter) -> api.getIdcard(tag, emitTo(emitter)))
                .map(cardNo -> {
                    JSONObject info = new JSONObject();
                    info.put("name", PrefUtils.getUserName(MyApp.getAppContext()));
                    info.put("rawCardNo", cardNo);
                    return new Gson().fromJson(info.toString(), IdCardInfo.class);
                });
    }

    /**
     * params: name, cardNo, authMask (IVS, FACEID or BANK) and the way's own fields.
     */
    public Observable<Object> submitAuthInfo(Map<String, String> params) {
        return post("user/auth/info/submit", params);
    }

    public Observable<User> authByMobile() {
        return post("user/auth/mobile", new HashMap<>()).flatMap(o -> user());
    }

    public Observable<User> authByBank() {
        return post("user/auth/bank", new HashMap<>()).flatMap(o -> user());
    }

    public Observable<Object> verifyIdentity(Map<String, String> params) {
        return post("user/auth/identity/verify", params);
    }

    public Observable<User> verifyBankCard(String name, String idCardNo, String bankCardNo, String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("cardNo", idCardNo);
        params.put("bankno", bankCardNo);
        params.put("mobile", mobile);
        return post("user/auth/bankcard/verify", params).flatMap(o -> user());
    }

    /**
     * The ID card photo at path, recognized as UserBizHandler.recognizeIdCard does.
     */
    public Observable<IdCardInfo> uploadIdCardImage(String path, ProgressListener listener) {
        return FileUploader.getInstance()
                .uploadFileRx(UrlHelper.getApiBaseUrl() + "idcard/recognize", path, "image", null, listener)
                .map(body -> {
                    JSONObject reply = new JSONObject(body);
                    if (reply.optInt("code", -1) != 0) {
                        throw new JSONException(reply.optString("message"));
                    }
                    return new Gson().fromJson(reply.optJSONObject("result").toString(), IdCardInfo.class);
                });
    }
}
