package com.gy.jaltenia.ui.activity;

import android.content.Context;

import com.gy.jaltenia.dal.jsonbean.Employee;

import java.util.Comparator;

/**
 * Orders employees for the letter list as the organisation screen does: "@" first, "#" last, the
 * rest by pinyin (employees without a name have none and come first among their group).
 */
public class EmployeeComparator implements Comparator<Employee> {

    public EmployeeComparator(Context context) {
    }

    @Override
    public int compare(Employee lhs, Employee rhs) {
        int byGroup = group(lhs) - group(rhs);
        if (byGroup != 0) {
            return byGroup;
        }
        String left = lhs.getPinyin() == null ? "" : lhs.getPinyin();
        String right = rhs.getPinyin() == null ? "" : rhs.getPinyin();
        return left.compareTo(right);
    }

    private static int group(Employee employee) {
        if ("@".equals(employee.getSortLetter())) {
            return 0;
        }
        return "#".equals(employee.getSortLetter()) ? 2 : 1;
    }
}
