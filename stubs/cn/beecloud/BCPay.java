// Stand-in for the BeeCloud payment SDK's BCPay (cn.beecloud). No payment can be made here: WeChat
// pay is not supported and every payment request answers FAIL (unpaid).
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

public class BCPay {

    private static final BCPay instance = new BCPay();

    public static BCPay getInstance(Context context) {
        return instance;
    }

    /** Returns null when WeChat pay was set up, else an error text. */
    public static String initWechatPay(Context context, String wechatAppId) {
        return null;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
    }

    public static void clear() {
    }

    public static void detachWechat() {
    }

    public void reqPaymentAsync(PayParams params, BCCallback callback) {
        callback.done(new BCPayResult(BCPayResult.RESULT_FAIL, BCPayResult.APP_INTERNAL_EXCEPTION_ERR_CODE,
                BCPayResult.FAIL_EXCEPTION, "payment service not available"));
    }

    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
    }
}
