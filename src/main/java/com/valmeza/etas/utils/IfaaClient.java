package com.valmeza.etas.utils;

import com.valmeza.etas.IfaaRequestBaseInfo;
import com.valmeza.etas.callback.IfaaHttpCallback;

/**
 * 网络接口: sends ifaaRequestBaseInfo's data to its url (or the caller's own server) and answers through
 * httpCallback.onCompeleted with the HTTP status, the reply and the request's IFAAProcess.
 */
public interface IfaaClient {
    void execute(IfaaRequestBaseInfo ifaaRequestBaseInfo, IfaaHttpCallback httpCallback);
}
