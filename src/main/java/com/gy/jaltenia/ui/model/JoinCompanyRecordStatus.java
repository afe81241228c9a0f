/*
 * Lists the three states a join record can take: joined, waiting or rejected.
 */
package com.gy.jaltenia.ui.model;

public enum JoinCompanyRecordStatus {

    JOINED, WAITING, REJECT
}
