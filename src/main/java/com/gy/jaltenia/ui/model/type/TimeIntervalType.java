/*
 * Four time periods: today, yesterday, current month and previous month.
 */
package com.gy.jaltenia.ui.model.type;

/**
 * 时间段类型
 */
public enum  TimeIntervalType {
    TODAY(),
    YESTERDAY(),
    CURMONTH(),
    PREMONTH();
}
