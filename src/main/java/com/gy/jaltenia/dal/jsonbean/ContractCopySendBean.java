/*
 * Record of one contract copy-send entry. All fields are public and there are no accessors; send
 * defaults to false and the strings to null.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class ContractCopySendBean implements Serializable {
    public String contractId;
    public String createTime;
    public boolean send;
    public String updateTime;
    public String creatorId;
    public String creatorName;
    public String id;
    public String receiverContact;
    public String receiverName;

}
