/*
 * Hooks Umeng notification clicks. Each override first lets UmengNotificationClickHandler do its
 * normal work, then logs which callback ran, so the click behaviour itself comes from the library.
 */
package com.gy.jaltenia.push;

import android.content.Context;

import com.gy.jaltenia.util.LogUtils2;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 推送通知的点击事件回调
 */
public class PushClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // Calling super first keeps the library's default action. The log line records only that
        // this callback fired.
        super.dealWithCustomAction(context, msg);
        LogUtils2.logInfo("dealWithCustomAction");
    }

    @Override
    public void handleMessage(Context context, UMessage msg) {
        super.handleMessage(context, msg);
        LogUtils2.logInfo("handleMessage");

    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);
        LogUtils2.logInfo("launchApp");
    };

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
        LogUtils2.logInfo("openActivity");

    }

    ;

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
        LogUtils2.logInfo("openUrl");
    };
}
