/*
 * Plain mutable holder for one account's fields, with one getter and one setter per field and no
 * checks or derived values. Int fields read as 0 and String fields as null until set, so a caller
 * cannot tell an unset int from an explicit 0.
 */
package com.alderel.umplus.model;

/**
 * 帐号: one row of the account table (AccountDao)
 */
public class Account {
	/**
	 * Row id. It is 0 until setId runs, because nothing in this class assigns it.
	 */
	private int id;
	private String name;
	/**
	 * Kept exactly as the String given to setPassword, since this class neither transforms nor
	 * clears it.
	 */
	private String password;
	/**
	 * status and active are separate ints, and no relation between them is enforced here.
	 */
	private int status;
	private int active;
	private String identityName;
	private String identityCode;
	private String copyIDPhoto;
	/**
	 * type, saveType, certType and loginType are ints with no range check, so any int is accepted.
	 */
	private int type;
	/**
	 * appIDInfo is held as one String, and this class does not parse it.
	 */
	private String appIDInfo;
	private String orgName;
	private int saveType;
	private int certType;
	private int loginType;
	/**
	 * accountuid is a String kept apart from the int id, so the two identifiers are set
	 * independently and can differ.
	 */
	private String accountuid;
	private String mobile;
	private String countryName;
	private String email;
	/**
	 * identityType is held as a String, unlike the int type and certType fields.
	 */
	private String identityType;
	/**
	 * isValid is a String rather than a boolean or int, so any text, including null, can be
	 * stored.
	 */
	private String isValid;
	private String localityName;
	private String notifyMode;
	private String orgUnitName;
	private String postalAddress;
	private String postalCode;
	private String provinceName;
	/**
	 * registerTime is a String with no parsing or format check.
	 */
	private String registerTime;
	private String source;
	/**
	 * The fields from mobile to weChatNo are independent Strings. None is derived from another,
	 * and none is required before the object is used.
	 */
	private String weChatNo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public String getIdentityName() {
		return identityName;
	}

	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}

	public String getIdentityCode() {
		return identityCode;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}

	public String getCopyIDPhoto() {
		return copyIDPhoto;
	}

	public void setCopyIDPhoto(String copyIDPhoto) {
		this.copyIDPhoto = copyIDPhoto;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAppIDInfo() {
		return appIDInfo;
	}

	public void setAppIDInfo(String appIDInfo) {
		this.appIDInfo = appIDInfo;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	public int getCertType() {
		return certType;
	}

	public void setCertType(int certType) {
		this.certType = certType;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getAccountuid() {
		return accountuid;
	}

	public void setAccountuid(String accountuid) {
		this.accountuid = accountuid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdentityType() {
		return identityType;
	}

	public void setIdentityType(String identityType) {
		this.identityType = identityType;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getLocalityName() {
		return localityName;
	}

	public void setLocalityName(String localityName) {
		this.localityName = localityName;
	}

	public String getNotifyMode() {
		return notifyMode;
	}

	public void setNotifyMode(String notifyMode) {
		this.notifyMode = notifyMode;
	}

	public String getOrgUnitName() {
		return orgUnitName;
	}

	public void setOrgUnitName(String orgUnitName) {
		this.orgUnitName = orgUnitName;
	}

	public String getPostalAddress() {
		return postalAddress;
	}

	public void setPostalAddress(String postalAddress) {
		this.postalAddress = postalAddress;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getWeChatNo() {
		return weChatNo;
	}

	public void setWeChatNo(String weChatNo) {
		this.weChatNo = weChatNo;
	}
}
