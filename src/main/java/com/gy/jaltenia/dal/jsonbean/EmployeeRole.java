/*
 * Records which of four roles an employee holds in a company. Each flag is independent and
 * defaults to false until set, so an unset role reads as not held.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class EmployeeRole implements Serializable {

	// 是否合同管理员
	private boolean contractAdmin;
	// 是否印章管理员
	private boolean sealAdmin;
	// 是否系统管理员
	private boolean admin;
	// 是否企业法人
	private boolean legalPerson;

	/**
	 * Reports only the system administrator flag; it is not derived from the other three roles.
	 */
	public boolean isAdmin() {
		return admin;
	}

	public boolean isContractAdmin() {
		return contractAdmin;
	}

	public boolean isLegalPerson() {
		return legalPerson;
	}

	public boolean isSealAdmin() {
		return sealAdmin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public void setContractAdmin(boolean contractAdmin) {
		this.contractAdmin = contractAdmin;
	}

	public void setLegalPerson(boolean legalPerson) {
		this.legalPerson = legalPerson;
	}

	public void setSealAdmin(boolean sealAdmin) {
		this.sealAdmin = sealAdmin;
	}
	/*{"contractAdmin":"false","sealAdmin":"false","admin":"false","legalPerson":"false"}*/
}
