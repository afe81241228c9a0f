/*
 * Serializable holder exposing a single id string that is only read.
 */
package com.gy.jaltenia.frame.contract.bean;

import java.io.Serializable;

public class ContractNextBean implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
