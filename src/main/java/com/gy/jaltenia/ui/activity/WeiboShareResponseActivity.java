/*
 * Receives the result of a Weibo share. onCreate and onNewIntent pass the incoming intent to the
 * shared weiboShareApi, which calls back onResponse with this activity as the handler. onResponse
 * shows a toast for success, cancel or failure and then finishes, and onPause also finishes, so
 * the screen does not stay open once paused.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gy.jaltenia.MyApp;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.service.ShareManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareResponseActivity extends Activity implements
        IWeiboHandler.Response {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareManager.getInstance().weiboShareApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareManager.getInstance().weiboShareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        LogUtils.d("WeiboShareResponseActivity", "Weibo share response: " + baseResponse.toString());
        // Error codes other than these three show no toast, but the activity still finishes.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                ToastUtils.show("分享成功");
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                ToastUtils.show("取消分享");
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                ToastUtils.show("分享失败");
                break;
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }
}
