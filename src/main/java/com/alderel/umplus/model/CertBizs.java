/*
 * Mutable, Serializable holder that pairs one application's identifiers, status and certificate
 * type with the fields of its device. Getters and setters pass values through unchanged, with no
 * checks.
 */
package com.alderel.umplus.model;

import java.io.Serializable;

/**
 * 证书业务: one certificate application with its device, listed by CertBizsListActivity
 */
public class CertBizs implements Serializable {
	/**
	 * Fixed explicitly so Java serialization does not compute a UID from the class shape.
	 * Serialized instances stay readable only while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String requestNumber;
	private String certSN;
	private String commonName;
	private String applyTime;
	/**
	 * applyStatus, deviceType, deviceSys and deviceStatus are ints with no range check.
	 */
	private int applyStatus;
	private String certType;
	/**
	 * deviceUID and orderUID are ints, while requestNumber, certSN and deviceNumber are Strings,
	 * so they are compared differently.
	 */
	private int deviceUID;
	private int orderUID;
	private String deviceNumber;
	private int deviceType;
	private int deviceSys;
	/**
	 * deviceSysDes is a separate String, and it is not derived from deviceSys here.
	 */
	private String deviceSysDes;
	private int deviceStatus;

	public String getRequestNumber() {
		return requestNumber;
	}

	public void setRequestNumber(String requestNumber) {
		this.requestNumber = requestNumber;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public int getDeviceUID() {
		return deviceUID;
	}

	public void setDeviceUID(int deviceUID) {
		this.deviceUID = deviceUID;
	}

	public int getOrderUID() {
		return orderUID;
	}

	public void setOrderUID(int orderUID) {
		this.orderUID = orderUID;
	}

	public String getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getDeviceSys() {
		return deviceSys;
	}

	public void setDeviceSys(int deviceSys) {
		this.deviceSys = deviceSys;
	}

	public String getDeviceSysDes() {
		return deviceSysDes;
	}

	public void setDeviceSysDes(String deviceSysDes) {
		this.deviceSysDes = deviceSysDes;
	}

	public int getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(int deviceStatus) {
		this.deviceStatus = deviceStatus;
	}
}
