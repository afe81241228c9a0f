/*
 * Turns the callback-based UserApi calls for captchas, SMS or voice codes, session checks and a
 * JSON fetch into RxJava Observables that the screen subscribes to. Each request method wraps one
 * UserApi call in Observable.create: the callback's failure becomes onError with a Throwable whose
 * message is the text to show, and success emits one value and then completes. The work is
 * subscribed on the io scheduler and results are observed on the Android main thread. Callers pass
 * their Disposables to addDisposable so that onDestroy can dispose them, cancel the requests
 * tagged with the token, and drop the context and api.
 */
package com.gy.jaltenia.api2;

import android.content.Context;
import android.text.TextUtils;
import android.graphics.Bitmap;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountPresenter {
    /**
     * Read only by validateGraphicCode; it is null after onDestroy, so validation must happen
     * before that.
     */
    private Context context;
    /**
     * Sent as the first argument of every UserApi call except submit, and used by onDestroy to
     * cancel requests.
     */
    private String token;
    private CompositeDisposable disposables;
    /**
     * Written only when validateGraphicCode fails and never cleared, so it keeps the last
     * failure's text.
     */
    private String errorMessage;
    /**
     * The inner subscribe methods read this field when they are subscribed, not when the
     * Observable is built, so a subscription made after onDestroy finds it null.
     */
    private UserApi api;
    public AccountPresenter(Context context, String token) {
        this.context = context;
        this.token = token;
        disposables = new CompositeDisposable();
        api = new UserApi(this.context);
    }

    /**
     * Asks the server to check a captcha for the account. On failure, -1 becomes the generic
     * server-error string, 101 becomes the captcha-error string, and any other code keeps the
     * server message. On success the response body is ignored and the Observable emits true.
     */
    public Observable<Boolean> verifyCode(final String account, final String code) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                api.validateCaptcha(token, account, code, new ResultCallback() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = message;
                        if (statusCode == -1) {
                            finalMessage = MyApp.getAppContext().getString(R.string.common_error_server);
                        } else if (statusCode == 101) {
                            finalMessage = MyApp.getAppContext().getString(R.string.account_captcha_error_code);
                        }
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(Object response, String message) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Disposes first so that no subscriber receives callbacks that arrive later, then cancels the
     * in-flight requests tagged with the token. Disposing an already-disposed CompositeDisposable
     * does nothing, and the null check skips the cancel on a second call.
     */
    public void onDestroy() {
        disposables.dispose();
        context = null;
        if (api != null) {
            api.cancelRequests(token);
            api = null;
        }
    }

    /**
     * Fetches the URL through the token's session and emits the JSONObject the callback delivers.
     * Only code -1 is replaced by the server-error string; other failures keep the server message.
     */
    public Observable<JSONObject> fetchJson(final String url) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                api.requestWithSession(token, url, new ResultCallback<JSONObject>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(JSONObject object, String message) {
                        emitter.onNext(object);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every failure, whatever its code or message, becomes the same fixed message. The Boolean
     * result is emitted as delivered, but RxJava 2 rejects a null item, so a null result reaches
     * subscribers as an error.
     */
    public Observable<Boolean> verify(final String url, final String sid) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                api.checkSessionValid(token, url, sid, new ResultCallback<Boolean>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        emitter.onError(new Throwable("验证出错！"));
                    }

                    @Override
                    public void onSuccess(Boolean result, String message) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Once onDestroy has run, CompositeDisposable.add disposes the new Disposable at once, so a
     * subscription registered late is cancelled straight away.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null) {
            disposables.add(disposable);
        }
    }



    /**
     * Emits the string that prepareCaptchaDefault hands to its callback as sid. Failures use the
     * usual -1 mapping.
     */
    public Observable<String> fetchToken() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                api.prepareCaptchaDefault(token, new ResultCallback<String>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(String sid, String message) {
                        emitter.onNext(sid);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as fetchToken, but it calls prepareCaptchaSid.
     */
    public Observable<String> fetchSessionKey() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                api.prepareCaptchaSid(token, new ResultCallback<String>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(String sid, String message) {
                        emitter.onNext(sid);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads the captcha image for sid through getCaptchaImageDefault and emits the Bitmap.
     */
    public Observable<Bitmap> fetchCaptchaImage(final String sid) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) throws Exception {
                api.getCaptchaImageDefault(token, sid, new ResultCallback<Bitmap>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap, String message) {
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as fetchCaptchaImage except that it calls getCaptchaImageSid.
     */
    public Observable<Bitmap> fetchImage(final String sid) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) throws Exception {
                api.getCaptchaImageSid(token, sid, new ResultCallback<Bitmap>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap, String message) {
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends username, captcha and type as form parameters, with sid passed separately, through
     * loginPinSms.
     */
    public Observable<Boolean> sendVerifyCode(final String tel, final String sid, final String captcha, final String authType) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("username", tel);
                params.put("captcha", captcha);
                params.put("type", authType);
                api.loginPinSms(token, sid, params, new ResultCallback() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = message;
                        if (statusCode == -1) {
                            finalMessage = MyApp.getAppContext().getString(R.string.common_error_server);
                        } else if (statusCode == 201) {
                            // Code 201 is passed on as the literal message "201", so a subscriber
                            // can tell it apart by comparing Throwable.getMessage() with "201".
                            finalMessage = "201";
                        }
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(Object response, String message) {
                        // The result comes from the callback's message, not its response.
                        // Boolean.valueOf is true only for "true" in any letter case, so "TRUE"
                        // gives true, while "ok" or null gives false.
                        emitter.onNext(Boolean.valueOf(message));
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Identical to sendVerifyCode, including the 201 handling and the Boolean.valueOf result, but
     * the request goes through loginByVoice.
     */
    public Observable<Boolean> resendVerifyCode(final String tel, final String sid, final String captcha, final String authType) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("username", tel);
                params.put("captcha", captcha);
                params.put("type", authType);
                api.loginByVoice(token, sid, params, new ResultCallback() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = message;
                        if (statusCode == -1) {
                            finalMessage = MyApp.getAppContext().getString(R.string.common_error_server);
                        } else if (statusCode == 201) {
                            finalMessage = "201";
                        }
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(Object response, String message) {
                        emitter.onNext(Boolean.valueOf(message));
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Rejects only a null or empty captcha; any non-empty text passes, and no format is checked.
     */
    public boolean validateGraphicCode(String captcha) {
        if (TextUtils.isEmpty(captcha)) {
            errorMessage = context.getString(R.string.error_graphic_empty);
            return false;
        }
        return true;
    }

    /**
     * Read it only right after a validation returns false, because a later success does not reset
     * it.
     */
    public String getErrorMessage() {
        return errorMessage;
    }


    /**
     * Unlike the other requests, this passes tag rather than the presenter token as the first
     * argument. It emits the raw response object, untyped.
     */
    public Observable submit(final String tag, final String sid, final String captcha, final String mobile) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                api.getIdcardPin(tag, sid, captcha, mobile, new ResultCallback() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(Object response, String message) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


}
