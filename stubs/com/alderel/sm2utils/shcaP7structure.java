// Stand-in for the SM2 envelope type shcaP7structure of the alderel GM engine (com.alderel.sm2utils;
// javasafeengine.encodeEnveloper takes it): the receiver's certificate, the encrypted symmetric key
// and the encrypted message, with their algorithm ids and a result code (0 = built or parsed).
package com.alderel.sm2utils;

public class shcaP7structure {
    public byte[] cert;
    public int aymAlgoID;
    public byte[] symkeyCipher;
    public int symAlgoID;
    public byte[] cipherText;
    public int retcode;
}
