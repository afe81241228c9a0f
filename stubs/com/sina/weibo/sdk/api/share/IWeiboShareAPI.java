// Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share): hands the answer the
// Weibo app sends back with an intent to the handler.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    /** false, and no answer, when the intent carries none */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
