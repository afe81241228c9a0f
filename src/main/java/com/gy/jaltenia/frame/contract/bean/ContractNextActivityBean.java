package com.gy.jaltenia.frame.contract.bean;

import java.io.Serializable;

/**
 * The next item waiting for the user after one is done: a contract or a seal request, in a
 * given company.
 */
public class ContractNextActivityBean implements Serializable {
    private String tenantId;
    private ContractNextBean contract;
    private SealNextBean sealUsage;

    public String getTenantId() {
        return tenantId;
    }

    public ContractNextBean getContract() {
        return contract;
    }

    public SealNextBean getSealUsage() {
        return sealUsage;
    }
}
