package com.gy.jaltenia.ui.service;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.WeixinKeyReader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat API of the app's WeChat id, for the pay callback and the app registration; created on
 * first use.
 */
public class WxApiHelper {

    private static IWXAPI wxApi;

    public static synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(MyApp.getAppContext(), WeixinKeyReader.getWeixinKey(), true);
        }
        return wxApi;
    }
}
