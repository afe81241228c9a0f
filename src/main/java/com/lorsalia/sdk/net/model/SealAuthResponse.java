package com.lorsalia.sdk.net.model;

/**
 * The right to use a seal once: sealAuthId names it in the later seal calls.
 */
public class SealAuthResponse {
    public String sealAuthId;
}
