/*
 * Carries one push category for documents: the channel, company and category id and name it
 * belongs to. The fields are public and also have getters and setters, so they can be read or
 * written either way.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class DocPushCategory implements Serializable
{
    /**
     * Fixed at 1 so a serialized copy still reads back while the class keeps a compatible shape.
     */
    private static final long serialVersionUID = 1L;

    public String channel;

    public String companyId;

    public String categoryId;

    public String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getChannel() {
        return channel;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    @Override
    public String toString() {
        return "DocPushCategory{" +
                "channel='" + channel + '\'' +
                ", companyId='" + companyId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                '}';
    }

    /**
     * Static accessor that returns the fixed version number of 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
