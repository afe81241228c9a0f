/*
 * Plain holder pairing one boolean flag with one text label, both exposed as public fields.
 */
package com.gy.jaltenia.frame.contract.bean;

public class FlagLabelBean {
    public boolean flag;
    public String label;
}
