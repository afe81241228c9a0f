package com.jaltenia.library.base;

/**
 * The server's reply envelope: code 0 is success, message tells why not, result holds the data
 * and page the paging of a list. Some replies carry one more top-level field beside result: a
 * link or url to open, a session id (SID), a token or sign id, an error text, or the admins to
 * ask.
 */
public class BaseResponse<T> {
    public int code;
    public String message;
    public T result;
    public BasePage page;

    public String url;
    public String link;
    public String SID;
    public String tokenId;
    public String signId;
    public String errorMsg;
    public String admins;
}
