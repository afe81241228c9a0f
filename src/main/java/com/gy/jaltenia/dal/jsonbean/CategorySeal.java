/*
 * Serializable bean that links a category string to a seal string, with its own id and a
 * createTime kept as text; it only stores and returns what the setters receive.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class CategorySeal implements Serializable {

    private String id;
    private String category;
    private String seal;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSeal() {
        return seal;
    }

    public void setSeal(String seal) {
        this.seal = seal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // The debug string opens with the label CategoryPermission, followed by all four fields,
        // each wrapped in single quotes.
        return "CategoryPermission{" +
                "id='" + id + '\'' +
                ", category='" + category +'\'' +
                ", seal='" + seal + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
