/*
 * Serializable holder of one account's profile fields, such as names, contact, gender, real-name
 * flag, mask, masked ID card, virtual flag and tenant type, with no logic of its own.
 */
package com.gy.jaltenia.frame.mine.bean;

import java.io.Serializable;

public class AccountMergeBean implements Serializable{
    public String id;
    public String createTime;
    public String status;
    public String name;
    public String nickName;
    public String email;
    public String gender;
    public String contact;
    public boolean realnamed;
    public int mask;
    public String shieldIdcard;
    public boolean virtual;
    public String authSource;
    public String oemId;
    public String tenantType;
}
