/*
 * Plain holder for one request-info row: its id, the owning account's name and uid, the
 * certificate SN, and the request data. The request data is held as a single String in
 * certAppInfos, which this class does not parse.
 */
package com.alderel.umplus.model;

/**
 * 证书请求信息: one row of the certappinfo table (CertAppInfoDao)
 */
public class CertAppInfo {
	private int id;
	private String accountName;
	private String accountUid;
	private String certAppInfos;
	private String certSN;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getCertAppInfos() {
		return certAppInfos;
	}

	public void setCertAppInfos(String certAppInfos) {
		this.certAppInfos = certAppInfos;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}
}
