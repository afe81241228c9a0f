/*
 * Holds a company's legal representative: name, ID number, ID type and contact.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.type.LegalPersonIdType;

import java.io.Serializable;

public class LegalPerson implements Serializable{

    // 法定代表人姓名
    private String name;

    // 法定代表人证件号码
    private String legalPersonId;
    // 法定代表人证件类型
    private LegalPersonIdType legalPersonIdType;
    // 联系方式
    private String contact;

    public String getContact() {
        return contact;
    }

    public String getLegalPersonId() {
        return legalPersonId;
    }

    public LegalPersonIdType getLegalPersonIdType() {
        return legalPersonIdType;
    }

    public String getName() {
        return name;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setLegalPersonId(String legalPersonId) {
        this.legalPersonId = legalPersonId;
    }

    public void setLegalPersonIdType(LegalPersonIdType legalPersonIdType) {
        this.legalPersonIdType = legalPersonIdType;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints the fields in a different order from their declaration, and prints the ID type
     * through string concatenation, which gives "null" when it is unset.
     */
    @Override
    public String toString() {
        return "LegalPerson{" +
                "name='" + name + '\'' +
                ", contact='" + contact + '\'' +
                ", legalPersonId='" + legalPersonId + '\'' +
                ", legalPersonIdType='" + legalPersonIdType + '\'' +
                '}';
    }
}
