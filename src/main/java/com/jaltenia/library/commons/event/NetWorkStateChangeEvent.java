package com.jaltenia.library.commons.event;

/**
 * The network's new state: 101 connected, 100 disconnected.
 */
public class NetWorkStateChangeEvent {
    public int CurrentNetWorkStatus;

    public NetWorkStateChangeEvent(int currentNetWorkStatus) {
        this.CurrentNetWorkStatus = currentNetWorkStatus;
    }
}
