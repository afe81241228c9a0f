package com.jaltenia.library.commons.event;

/**
 * Account-security event; code 601 says the temporary authorisation has expired.
 */
public class AccountSecurityEvent extends BaseEvent {

    public AccountSecurityEvent(int code, String data, String msg) {
        super(code, msg, data);
    }
}
