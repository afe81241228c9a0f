package com.alderel.umplus.model;

/**
 * 证书: one row of the cert table (CertDao)
 */
public class Cert {
	private int id;
	private String certSN;
	private String accountName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
}
