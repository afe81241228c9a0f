/*
 * Holds one seal record as plain fields, each with a getter and a setter, with no checks or
 * derived values. The certificate, picture and validity data all stay strings exactly as set.
 */
package com.alderel.umplus.model;

/**
 * 印章: one row of the sealinfo table (SealInfoDao)
 */
public class SealInfo {
	private int id;
	/**
	 * sdkid is a second int beside id, and both default to 0 until set.
	 */
	private int sdkid;
	private String vid;
	private String sealname;
	private String sealsn;
	/**
	 * issuercert and cert are separate strings, and certsn below is not derived from cert, so
	 * keeping the three consistent is up to the caller.
	 */
	private String issuercert;
	private String cert;
	/**
	 * picdata, pictype, picwidth and picheight are all strings, so the width and height are not
	 * numbers here and must be parsed by whoever sizes the picture.
	 */
	private String picdata;
	private String pictype;
	private String picwidth;
	private String picheight;
	/**
	 * notbefore and notafter are plain strings, and nothing here compares them or checks their
	 * format.
	 */
	private String notbefore;
	private String notafter;
	private String signal;
	private String extensions;
	private String accountname;
	private String certsn;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSdkid() {
		return sdkid;
	}

	public void setSdkid(int sdkid) {
		this.sdkid = sdkid;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getSealname() {
		return sealname;
	}

	public void setSealname(String sealname) {
		this.sealname = sealname;
	}

	public String getSealsn() {
		return sealsn;
	}

	public void setSealsn(String sealsn) {
		this.sealsn = sealsn;
	}

	public String getIssuercert() {
		return issuercert;
	}

	public void setIssuercert(String issuercert) {
		this.issuercert = issuercert;
	}

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public String getPicdata() {
		return picdata;
	}

	public void setPicdata(String picdata) {
		this.picdata = picdata;
	}

	public String getPictype() {
		return pictype;
	}

	public void setPictype(String pictype) {
		this.pictype = pictype;
	}

	public String getPicwidth() {
		return picwidth;
	}

	public void setPicwidth(String picwidth) {
		this.picwidth = picwidth;
	}

	public String getPicheight() {
		return picheight;
	}

	public void setPicheight(String picheight) {
		this.picheight = picheight;
	}

	public String getNotbefore() {
		return notbefore;
	}

	public void setNotbefore(String notbefore) {
		this.notbefore = notbefore;
	}

	public String getNotafter() {
		return notafter;
	}

	public void setNotafter(String notafter) {
		this.notafter = notafter;
	}

	public String getSignal() {
		return signal;
	}

	public void setSignal(String signal) {
		this.signal = signal;
	}

	public String getExtensions() {
		return extensions;
	}

	public void setExtensions(String extensions) {
		this.extensions = extensions;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}
}
