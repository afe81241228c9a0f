/*
 * Message kinds; the enum declares one constant, NOTICE.
 */
package com.gy.jaltenia.ui.model.type;

public enum MessageType {

    NOTICE
}
