// Stand-in for the Umeng push SDK's IUmengCallback (com.umeng.message): the answer to enable/disable.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
