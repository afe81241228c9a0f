// Stand-in for the UM certificate SDK's engine UniTrustFunc (com.alderel.umplus.func), the client of
// the vendor's certificate and licence server, which can't be had: every call answers that the
// service is not supported (an Exception its callers catch); the licence is always refused.
package com.alderel.umplus.func;

import android.app.Activity;
import android.content.Context;

public class UniTrustFunc {

    public static final String NOT_SUPPORTED = "UM certificate service not supported";

    public UniTrustFunc(Activity activity, Context context) {
    }

    /** 获取应用授权码: the licence server refuses */
    public String getAppLicence(String appName, String authKeyID, String packageName, String signAlg,
                                String signature, String extra) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getMobileMac(String mobile, String type, String appID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String revokeCert(String tokenID, String certID, String certPwd, boolean needTip) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String revokeCertByMobile(String orgName, String certSN) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }
}
