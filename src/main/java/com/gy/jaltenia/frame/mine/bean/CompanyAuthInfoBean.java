/*
 * Serializable record of a company authentication's id, status and basic-info step number.
 */
package com.gy.jaltenia.frame.mine.bean;

import java.io.Serializable;

public class CompanyAuthInfoBean implements Serializable {
    public String id;
    public String status;
    public int basicInfoStep;
}
