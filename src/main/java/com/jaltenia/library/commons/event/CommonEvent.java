package com.jaltenia.library.commons.event;

/**
 * An event told apart by its code alone, for subscribers that react to one code.
 */
public class CommonEvent extends BaseEvent {

    public CommonEvent(int code, String data, String msg) {
        super(code, msg, data);
    }

    public static CommonEvent getDefaultEvent(int code) {
        return new CommonEvent(code, "", "");
    }
}
