package com.lorsalia.sdk.net.retrofit.constant;

/**
 * The server's reply envelope for the seal calls: code 0 is success, data carries the payload.
 */
public class Body<T> {
    public int code;
    public String message;
    public T data;
}
