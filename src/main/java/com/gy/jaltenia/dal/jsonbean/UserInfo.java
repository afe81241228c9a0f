/*
 * Code and message are public fields, read and written directly. The rest are private, and their
 * accessors differ from field to field. Token, employee, join, hasSeal and activeUser can only be
 * read. Account and userFormatmessage can only be written. User, employeeRole, company, companies
 * and userFormatCode have both a getter and a setter.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in user as the login and user calls return it. Login replies carry it bare, with
 * code and message beside the other fields; other calls wrap it as their result.
 */
public class UserInfo implements Serializable {
    public int code;
    public String message;
    private String token;
    private String account;
    private User user;
    private Employee employee;
    private EmployeeRole employeeRole;
    private Company company;
    /**
     * getCompanies hands out this list itself, not a copy, so a caller who changes it changes this
     * object too.
     */
    private ArrayList<Company> companies;
    private boolean join;
    private boolean hasSeal;
    private boolean activeUser;
    private int userFormatCode;
    private String userFormatmessage;

    public String getToken() {
        return token;
    }

    /**
     * Account has no getter in this class, so a value set here can't be read back through it.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public User getUser() {
        return user;
    }

    /**
     * User, employee role and company can be replaced after the object is built, for example to
     * update the signed-in state locally.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public Employee getEmployee() {
        return employee;
    }

    public EmployeeRole getEmployeeRole() {
        return employeeRole;
    }

    public void setEmployeeRole(EmployeeRole employeeRole) {
        this.employeeRole = employeeRole;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public ArrayList<Company> getCompanies() {
        return companies;
    }

    public void setCompanies(ArrayList<Company> companies) {
        this.companies = companies;
    }

    public boolean isJoin() {
        return join;
    }

    public boolean isHasSeal() {
        return hasSeal;
    }

    public boolean isActiveUser() {
        return activeUser;
    }

    public int getUserFormatCode() {
        return userFormatCode;
    }

    /**
     * userFormatCode is readable and writable, but userFormatmessage is only writable.
     */
    public void setUserFormatCode(int userFormatCode) {
        this.userFormatCode = userFormatCode;
    }

    public void setUserFormatmessage(String userFormatmessage) {
        this.userFormatmessage = userFormatmessage;
    }
}
