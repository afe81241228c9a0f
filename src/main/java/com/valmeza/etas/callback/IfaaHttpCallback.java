package com.valmeza.etas.callback;

import com.valmeza.etas.IfaaCommon;

/**
 * 网络请求结果回调
 */
public interface IfaaHttpCallback {
    /**
     * The ifaaProcess tag lets one callback tell apart replies to different steps.
     */
    void onCompeleted(int statusCode, String info, IfaaCommon.IFAAProcess ifaaProcess);
}
