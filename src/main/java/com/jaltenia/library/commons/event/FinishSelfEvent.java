package com.jaltenia.library.commons.event;

/**
 * Asks the screens that subscribe to it to finish.
 */
public class FinishSelfEvent {
}
