/*
 * Activity that receives WeChat payment results. Both onCreate and onNewIntent hand the current
 * intent to the shared WeChat API, which calls back onResp here. onResp logs the result code,
 * relays it in a local broadcast with action WECHAT_PAY_ACTION and extra code, then closes the
 * activity.
 */
package com.cynelin.qysbeta.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.ui.service.WxApiHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiHelper.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this delivery, not the one that
        // started the activity.
        setIntent(intent);
        WxApiHelper.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 微信支付终端,会回调onResp方法
     *
     * @param baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        int errorCode = baseResp.errCode;
        LogUtils.d("BaseResp.errCode:" + errorCode);
        // Runs for every pay response whatever errCode holds, so a nonzero code passes through
        // both this branch and the one below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.i("支付成功 : baseResp.errCode :"+errorCode);  //可在此处理 支付 成功回调
        }
        if (errorCode != 0) {
            //可在此处理 支付失败 回调
            LogUtils.d("失败 : baseResp.errCode :"+errorCode);
        }

        Intent intent = new Intent("WECHAT_PAY_ACTION");
        intent.putExtra("code", errorCode);
        //发送Broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

}
