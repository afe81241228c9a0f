/*
 * Holds one cost entry as a serializable bean: amounts, type, description, time and grouping
 * labels. Its Gson mapping reads several JSON keys into differently named fields.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CostRecord implements Serializable {

    public String getBalanceFee() {
        return balanceFee;
    }

    public String getCostType() {
        return costType;
    }

    public String getCouponFee() {
        return couponFee;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }

    public String getTimeDay() {
        return timeDay;
    }

    public String getTimeMonth() {
        return timeMonth;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setBalanceFee(String balanceFee) {
        this.balanceFee = balanceFee;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public void setCouponFee(String couponFee) {
        this.couponFee = couponFee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeDay(String timeDay) {
        this.timeDay = timeDay;
    }

    public void setTimeMonth(String timeMonth) {
        this.timeMonth = timeMonth;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Gson maps the JSON key fee to balanceFee, targetName to info and costTime to time. Fields
     * without the annotation use their own names as keys. These annotations have no effect on Java
     * serialization.
     */
    @SerializedName("fee")
    private String balanceFee;
    private String costType;

    /**
     * The annotation repeats the field's own name, so the mapping is the same as it would be
     * without it.
     */
    @SerializedName("couponFee")
    private String couponFee;
    private String id;

    @SerializedName("targetName")
    private String info;

    @SerializedName("costTime")
    private String time;
    /**
     * timeDay, timeMonth and timeTag carry no annotation. From JSON, they are filled only by keys
     * with exactly these names.
     */
    private String timeDay;
    private String timeMonth;
    private String timeTag;
    private String totalFee;

    /**
     * CostType is an inner, non-static class holding a single key string, so it can only be
     * created through an enclosing CostRecord. The costType field above is a plain String, not
     * this type.
     */
    public class CostType {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
