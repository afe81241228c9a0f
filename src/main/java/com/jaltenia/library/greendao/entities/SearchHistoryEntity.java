/*
 * Holds one remembered search as plain fields with getters and setters, with no logic of its own.
 */
package com.jaltenia.library.greendao.entities;

/**
 * One remembered search: its text, the kind of search (type) and when it was made.
 */
public class SearchHistoryEntity {

    /**
     * The id is a nullable Long, while createTime is a primitive long that reads 0 until it is
     * set.
     */
    private Long id;
    private long createTime;
    private String text;
    private String type;

    public SearchHistoryEntity() {
    }

    /**
     * Sets all four fields at once; an id of null leaves the entry without a key.
     */
    public SearchHistoryEntity(Long id, long createTime, String text, String type) {
        this.id = id;
        this.createTime = createTime;
        this.text = text;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
