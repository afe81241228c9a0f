// Stand-in for the alderel native GM security kit shcaGmSecKit (com.alderel.shcagmseckit): the native
// SM2/SM3/SM4 library is not here, so every call answers unsupported: UNSUPPORTED (non-zero) or no
// data (null).
package com.alderel.shcagmseckit;

public class shcaGmSecKit {

    public static final int UNSUPPORTED = -1;

    private static final shcaGmSecKit instance = new shcaGmSecKit();

    public static shcaGmSecKit getIntence() {
        return instance;
    }

    public int UCM_Quick_Test(String param) {
        return UNSUPPORTED;
    }

    public int UCM_InitializeHandleWithSeed(byte[] seed) {
        return UNSUPPORTED;
    }

    public int UCM_UninitializeHandle() {
        return UNSUPPORTED;
    }

    public void setRandBytesFromServer(byte[] randomBytes) {
    }

    public byte[] UCM_Sm2EncryptWithCert(byte[] cert, byte[] data) {
        return null;
    }

    public String UCM_Client_CreateSM2SignKey4Share() {
        return null;
    }

    public int UCM_ClientVerifySM2KeyShares(String keyShares) {
        return UNSUPPORTED;
    }

    public String UCM_Client_CreateSM2SigShareWithPubKey(String param) {
        return null;
    }

    public String UCM_Client_AssemblySM2SigEncode(String param) {
        return null;
    }

    public void debug4Test() {
    }
}
