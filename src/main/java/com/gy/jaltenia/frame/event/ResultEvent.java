/*
 * Base event built from a code and a message, with an empty middle argument.
 */
package com.gy.jaltenia.frame.event;

import com.jaltenia.library.commons.event.BaseEvent;

public class ResultEvent extends BaseEvent {
    public ResultEvent(int code, String msg) {
        super(code, "", msg);
    }
}
