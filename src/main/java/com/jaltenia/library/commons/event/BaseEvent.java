package com.jaltenia.library.commons.event;

/**
 * An EventBus event: code tells what happened, data carries its text and msg a message.
 */
public class BaseEvent {
    public int code;
    public String data;
    public String msg;

    public BaseEvent(int code, String msg, String data) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }
}
