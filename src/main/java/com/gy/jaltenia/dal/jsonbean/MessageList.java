/*
 * Wraps a list of MessageItem entries with a hasMore flag, both set only by the constructor. The
 * list is kept as given, not copied.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.List;

public class MessageList implements Serializable {
    private List<MessageItem> items;
    private boolean hasMore;

    public MessageList(List<MessageItem> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }

    public List<MessageItem> getItems() {
        return items;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
