/*
 * Broadcast receiver that, for every broadcast delivered to it, registers the app with the WeChat
 * API from WxApiHelper using the key WeixinKeyReader returns, then logs.
 */
package com.cynelin.jaltenia.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gy.jaltenia.util.WeixinKeyReader;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.ui.service.WxApiHelper;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        WxApiHelper.getWxApi().registerApp(WeixinKeyReader.getWeixinKey());
        LogUtils.d("AppRegister", "微信注册回调0");
    }
}
