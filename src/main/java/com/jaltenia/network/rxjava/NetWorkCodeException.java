/*
 * Maps each kind of failure to a fixed message and keeps the original as the cause. The checks run
 * from most to least specific: ConnectException, UnknownHostException and SocketTimeoutException
 * are all IOExceptions, so they must come before the general IOException branch.
 */
package com.jaltenia.network.rxjava;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns what a Retrofit call failed with into a ResponseThrowable whose message can be shown.
 */
public class NetWorkCodeException {

    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof ResponseThrowable) {
            // A failure that was already converted passes through unchanged, so handling it twice
            // does not wrap it again.
            return (ResponseThrowable) e;
        }
        String message;
        int code = -1;
        if (e instanceof HttpException) {
            // Only an HTTP error carries a code. For example, a 404 reply gives code 404, and the
            // message includes that status.
            code = ((HttpException) e).code();
            message = "网络错误(" + code + ")";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            message = "连接失败";
        } else if (e instanceof SocketTimeoutException) {
            message = "连接超时";
        } else if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            message = "解析错误";
        } else if (e instanceof IOException) {
            message = "网络错误";
        } else {
            message = "未知错误";
        }
        return new ResponseThrowable(e, code, message);
    }

    /**
     * code is the HTTP status when there was one, else -1.
     */
    public static class ResponseThrowable extends Exception {
        public final int code;
        /**
         * Holds the same text passed to Exception, so the field and getMessage() agree.
         */
        public final String message;

        public ResponseThrowable(Throwable cause, int code, String message) {
            super(message, cause);
            this.code = code;
            this.message = message;
        }
    }
}
