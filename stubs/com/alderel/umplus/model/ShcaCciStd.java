// Stand-in for the UM SDK's SM2 certificate engine ShcaCciStd (the vendor's native cryptographic
// client), which can't be had: signing with a certificate container goes through the UCM client
// JShcaUcmStd (which finds no container on this device), and SM2 envelope decryption, which only
// the native GM kit does, answers unsupported.
package com.alderel.umplus.model;

import android.app.Application;

import com.alderel.jshcaucmstd.JShcaUcmStd;
import com.alderel.jshcaucmstd.JShcaUcmStdRes;

public class ShcaCciStd {

    /** the engine the DAO screens share */
    public static ShcaCciStd gSdk;

    private final JShcaUcmStd ucm;

    public ShcaCciStd(Application app) {
        ucm = JShcaUcmStd.getIntence(app, app);
    }

    public JShcaUcmStdRes doSM2SignatureWithCID(String cid, String userPwd, byte[] srcText, int signType) {
        return ucm.doSM2SignatureWithCID(cid, userPwd, srcText, signType);
    }

    public byte[] doDecSM2Enveloper(String cid, String userPwd, byte[] envelope) throws Exception {
        throw new Exception("SM2 envelope decryption not supported");
    }

    public void close() {
        ucm.doCloseService();
    }
}
