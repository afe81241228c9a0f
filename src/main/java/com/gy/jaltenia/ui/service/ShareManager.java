package com.gy.jaltenia.ui.service;

import com.gy.jaltenia.MyApp;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * The app's share session with Weibo, made once: its share API, which reads the answers Weibo
 * sends back. The app registers no Weibo key of its own.
 */
public class ShareManager {
    private static ShareManager instance;

    public final IWeiboShareAPI weiboShareApi = WeiboShareSDK.createWeiboAPI(MyApp.getAppContext(), "");

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }
}
