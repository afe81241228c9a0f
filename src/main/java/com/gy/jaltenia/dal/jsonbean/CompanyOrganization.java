/*
 * Groups one Department value with a list of EmployeeDesc entries. Both are stored by reference
 * and returned as is, and either stays null until its setter runs.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyOrganization implements Serializable {

    private Department departments;
    private ArrayList<EmployeeDesc> employees;

    public Department getDepartments() {
        return departments;
    }

    public void setDepartments(Department departments) {
        this.departments = departments;
    }


    public ArrayList<EmployeeDesc> getEmployees() {
        return employees;
    }

    public void setEmployees(ArrayList<EmployeeDesc> employees) {
        this.employees = employees;
    }
}
