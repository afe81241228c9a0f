// Stand-in for the certification SDK's AuthSdkCallback (com.certsdk): the answer to startAuth.
package com.certsdk;

public interface AuthSdkCallback {
    void onSdkResult(boolean resultOK, boolean changeView, int code);
}
