/*
 * Lists the seven states a contract can be in, from DRAFT to EXPIRED.
 */
package com.gy.jaltenia.ui.model;

public enum ContractStatus {
    DRAFT,REQUIRED,WAITING,REJECTED,CANCELLED,COMPLETE,EXPIRED;
}
