/*
 * Holds one organisation record as plain fields, each with a getter and a setter. Nothing is
 * checked or derived, so the object is only as complete as the code that fills it.
 */
package com.alderel.umplus.model;

/**
 * 机构信息: one row of the orginfo table (OrgInfoDao)
 */
public class OrgInfo {
	/**
	 * Starts at 0 until setId is called, so 0 cannot be told apart from an unset id here.
	 */
	private int id;
	private String commonName;
	/**
	 * A numeric code paired with paperNo. Its values are not defined in this class, so any int is
	 * accepted.
	 */
	private int paperType;
	private String paperNo;
	private int certification;
	/**
	 * lrName, lrPaperType and lrPaperNo follow the same name, type-code and number pattern as
	 * commonName, paperType and paperNo.
	 */
	private String lrName;
	private int lrPaperType;
	private String lrPaperNo;
	/**
	 * Country, province and locality are separate strings, and nothing here joins them or checks
	 * them against each other.
	 */
	private String countryName;
	private String provinceName;
	private String localityName;
	/**
	 * The numbers from creditNumber to organizationUid are kept as strings, so leading zeros and
	 * letters survive exactly as set. None of them is required, and each stays null until set.
	 */
	private String creditNumber;
	private String organizationCode;
	private String icRegistrationNumber;
	private String taxationNumber;
	private String institutionsNumber;
	private String insuranceNumber;
	private String organizationUid;
	/**
	 * accountName and accountUid are independent strings: setting one neither sets nor checks the
	 * other.
	 */
	private String accountName;
	private String accountUid;
	private String phoneno;
	/**
	 * Like the other int fields it defaults to 0, which cannot be told apart from an explicit 0.
	 */
	private int orgType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public int getPaperType() {
		return paperType;
	}

	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}

	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	public int getCertification() {
		return certification;
	}

	public void setCertification(int certification) {
		this.certification = certification;
	}

	public String getLrName() {
		return lrName;
	}

	public void setLrName(String lrName) {
		this.lrName = lrName;
	}

	public int getLrPaperType() {
		return lrPaperType;
	}

	public void setLrPaperType(int lrPaperType) {
		this.lrPaperType = lrPaperType;
	}

	public String getLrPaperNo() {
		return lrPaperNo;
	}

	public void setLrPaperNo(String lrPaperNo) {
		this.lrPaperNo = lrPaperNo;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getLocalityName() {
		return localityName;
	}

	public void setLocalityName(String localityName) {
		this.localityName = localityName;
	}

	public String getCreditNumber() {
		return creditNumber;
	}

	public void setCreditNumber(String creditNumber) {
		this.creditNumber = creditNumber;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getIcRegistrationNumber() {
		return icRegistrationNumber;
	}

	public void setIcRegistrationNumber(String icRegistrationNumber) {
		this.icRegistrationNumber = icRegistrationNumber;
	}

	public String getTaxationNumber() {
		return taxationNumber;
	}

	public void setTaxationNumber(String taxationNumber) {
		this.taxationNumber = taxationNumber;
	}

	public String getInstitutionsNumber() {
		return institutionsNumber;
	}

	public void setInstitutionsNumber(String institutionsNumber) {
		this.institutionsNumber = institutionsNumber;
	}

	public String getInsuranceNumber() {
		return insuranceNumber;
	}

	public void setInsuranceNumber(String insuranceNumber) {
		this.insuranceNumber = insuranceNumber;
	}

	public String getOrganizationUid() {
		return organizationUid;
	}

	public void setOrganizationUid(String organizationUid) {
		this.organizationUid = organizationUid;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountUid() {
		return accountUid;
	}

	public void setAccountUid(String accountUid) {
		this.accountUid = accountUid;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public int getOrgType() {
		return orgType;
	}

	public void setOrgType(int orgType) {
		this.orgType = orgType;
	}
}
