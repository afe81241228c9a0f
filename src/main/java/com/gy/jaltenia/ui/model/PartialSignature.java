/*
 * Holds one partial signature as strings: the signature, its key share and its index. It differs
 * from the numeric threshold-RSA PartialSignature type in the tcrsa package.
 */
package com.gy.jaltenia.ui.model;

public class PartialSignature {
    private String signature;
    private String keyShare;
    private int index;

    public String getSignature() {
        return signature;
    }

    public String getKeyShare() {
        return keyShare;
    }

    public int getIndex() {
        return index;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setKeyShare(String keyShare) {
        this.keyShare = keyShare;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
