/*
 * Holds one one-time-password account as plain fields, each with a getter and a setter. It
 * implements Serializable, so an instance can be written out with Java serialization.
 */
package com.jaltenia.library.greendao.entities;

import java.io.Serializable;

/**
 * A virtual MFA (one-time password) account: its name and issuer, when it was added, the secret
 * and, for counter-based codes, the counter; type tells time- from counter-based.
 */
public class OtpAccountEntity implements Serializable {

    /**
     * Declared as a Long rather than a long, so an account can have no id at all.
     */
    private Long id;
    private String name;
    private String issuer;
    private String createtime;
    private int counter;
    private String secret;
    private int type;

    /**
     * Builds an empty account for the setters to fill.
     */
    public OtpAccountEntity() {
    }

    /**
     * Sets every field in one call, taking them in the order they are declared.
     */
    public OtpAccountEntity(Long id, String name, String issuer, String createtime, int counter, String secret, int type) {
        this.id = id;
        this.name = name;
        this.issuer = issuer;
        this.createtime = createtime;
        this.counter = counter;
        this.secret = secret;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
