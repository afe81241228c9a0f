package com.alderel.jshcaucmstd;

/**
 * Result of a JShcaUcmStd call: a result code (0 = success), the key container id, the name of the
 * function for debugging, and the answer (a Base64 public key or signature).
 */
public class JShcaUcmStdRes {
    public int retCode;
    public String containerid;
    public String funcName;
    public String response;
}
