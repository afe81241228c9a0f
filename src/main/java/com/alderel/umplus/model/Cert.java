/*
 * Mutable holder for one certificate row, with one field for each column that CertDao reads and
 * writes. It also has sdkid, which has no column there and so stays 0 on objects that CertDao.read
 * builds. Getters and setters pass values through unchanged, with no checks.
 */
package com.alderel.umplus.model;

/**
 * 证书: one row of the cert table (CertDao)
 */
public class Cert {
	/**
	 * Set from column 0 by CertDao.read. CertDao.addCert never reads it, because the id comes from
	 * the insert.
	 */
	private int id;
	private String certsn;
	private String certificate;
	/**
	 * addCert stores the account name passed to it, not this field. read fills this field from
	 * column 3.
	 */
	private String accountname;
	private String envsn;
	/**
	 * privatekey, keystore, enccertificate and enckeystore are plain Strings, copied to and from
	 * columns 5 to 8 as given.
	 */
	private String privatekey;
	private String keystore;
	private String enccertificate;
	private String enckeystore;
	private String certchain;
	/**
	 * status, uploadstatus, signalg, algtype, savetype, fingertype and sealstate are ints read
	 * with getInt, while certtype, column 14, is a String.
	 */
	private int status;
	/**
	 * Both times are Strings, in columns 11 and 12, with no parsing and no check that one comes
	 * before the other.
	 */
	private String notbeforetime;
	private String validtime;
	private int uploadstatus;
	private String certtype;
	private int signalg;
	private String containerid;
	private int algtype;
	private int savetype;
	private String devicesn;
	private String certname;
	private String certhash;
	private int fingertype;
	/**
	 * sealsn and sealstate are columns 23 and 24, the last two in CertDao's select list.
	 */
	private String sealsn;
	private int sealstate;
	/**
	 * This field is not in CertDao's COLUMNS or in addCert, so it is neither stored nor loaded
	 * there. It keeps whatever value setSdkid gives it.
	 */
	private int sdkid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getEnvsn() {
		return envsn;
	}

	public void setEnvsn(String envsn) {
		this.envsn = envsn;
	}

	public String getPrivatekey() {
		return privatekey;
	}

	public void setPrivatekey(String privatekey) {
		this.privatekey = privatekey;
	}

	public String getKeystore() {
		return keystore;
	}

	public void setKeystore(String keystore) {
		this.keystore = keystore;
	}

	public String getEnccertificate() {
		return enccertificate;
	}

	public void setEnccertificate(String enccertificate) {
		this.enccertificate = enccertificate;
	}

	public String getEnckeystore() {
		return enckeystore;
	}

	public void setEnckeystore(String enckeystore) {
		this.enckeystore = enckeystore;
	}

	public String getCertchain() {
		return certchain;
	}

	public void setCertchain(String certchain) {
		this.certchain = certchain;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNotbeforetime() {
		return notbeforetime;
	}

	public void setNotbeforetime(String notbeforetime) {
		this.notbeforetime = notbeforetime;
	}

	public String getValidtime() {
		return validtime;
	}

	public void setValidtime(String validtime) {
		this.validtime = validtime;
	}

	public int getUploadstatus() {
		return uploadstatus;
	}

	public void setUploadstatus(int uploadstatus) {
		this.uploadstatus = uploadstatus;
	}

	public String getCerttype() {
		return certtype;
	}

	public void setCerttype(String certtype) {
		this.certtype = certtype;
	}

	public int getSignalg() {
		return signalg;
	}

	public void setSignalg(int signalg) {
		this.signalg = signalg;
	}

	public String getContainerid() {
		return containerid;
	}

	public void setContainerid(String containerid) {
		this.containerid = containerid;
	}

	public int getAlgtype() {
		return algtype;
	}

	public void setAlgtype(int algtype) {
		this.algtype = algtype;
	}

	public int getSavetype() {
		return savetype;
	}

	public void setSavetype(int savetype) {
		this.savetype = savetype;
	}

	public String getDevicesn() {
		return devicesn;
	}

	public void setDevicesn(String devicesn) {
		this.devicesn = devicesn;
	}

	public String getCertname() {
		return certname;
	}

	public void setCertname(String certname) {
		this.certname = certname;
	}

	public String getCerthash() {
		return certhash;
	}

	public void setCerthash(String certhash) {
		this.certhash = certhash;
	}

	public int getFingertype() {
		return fingertype;
	}

	public void setFingertype(int fingertype) {
		this.fingertype = fingertype;
	}

	public String getSealsn() {
		return sealsn;
	}

	public void setSealsn(String sealsn) {
		this.sealsn = sealsn;
	}

	public int getSealstate() {
		return sealstate;
	}

	public void setSealstate(int sealstate) {
		this.sealstate = sealstate;
	}

	public int getSdkid() {
		return sdkid;
	}

	public void setSdkid(int sdkid) {
		this.sdkid = sdkid;
	}
}
