package com.gy.jaltenia;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.core.RedirectingFetcher;
import com.gy.jaltenia.push.PushClickHandler;
import com.gy.jaltenia.push.PushMessageHandler;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.locale.LanguageUtil;
import com.jaltenia.library.utils.locale.LocalizationApplicationDelegate;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;

/**
 * The application: holds the app context for the static helpers, the Volley queue of the api
 * handlers, the app language, and starts the push and analytics SDKs once the user has agreed to
 * the personal-information protocol.
 */
public class MyApp extends Application {

    private static MyApp instance;

    private final LocalizationApplicationDelegate localizationDelegate = new LocalizationApplicationDelegate(this);
    private RequestQueue requestQueue;

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The system language is read before the app language replaces the default locale.
        LanguageUtil.cacheSystemLanguage();
        super.attachBaseContext(localizationDelegate.attachBaseContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Images load through the fetcher that sends the login token and follows scheme-changing redirects.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setNetworkFetcher(new RedirectingFetcher()).build());
        // The Retrofit services start on the same server as the Volley handlers; HostSelectDialogFragment changes both.
        HttpConfig.BASE_URL = UrlHelper.getApiBaseUrl();
        // Before the protocol is agreed the SDKs wait: PersonalInfoProtocolDialog starts them.
        if (!PrefUtils.isNeedReadProtocol(this)) {
            initSdks();
        }
    }

    @Override
    public Context getApplicationContext() {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localizationDelegate.onConfigurationChanged(this);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Starts analytics and registers the push handlers, so that an arriving push shows the app's
     * notification and a click on it is handled.
     */
    public void initSdks() {
        TCAgent.init(this);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new PushMessageHandler());
        pushAgent.setNotificationClickHandler(new PushClickHandler());
    }

    /**
     * Starts the face-liveness SDK; the sign and real-name screens use it only once it has started.
     */
    public static void initFaceSdk(Context context) {
        PrefUtils.updateBaiduLiveSuccess(FaceSDKManager.getInstance().initialize(context));
    }
}
