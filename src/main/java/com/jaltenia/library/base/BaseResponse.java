package com.jaltenia.library.base;

/**
 * The server's reply envelope: code 0 is success, message tells why not, result holds the data
 * and page the paging of a list.
 */
public class BaseResponse<T> {
    public int code;
    public String message;
    public T result;
    public BasePage page;
}
