/*
 * Holds one seal image as a Base64 string, plus a flag for whether it has been verified.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class SingleSeal implements Serializable{
	
	private String imageBase64;
	// 是否已验证
	private boolean verified;

	/**
	 * Sets verified to false explicitly, the same value a boolean field gets by default, so a new
	 * seal always starts as unverified.
	 */
	public SingleSeal() {
		verified = false;
	}
	
	public String getImageBase64() {
		return imageBase64;
	}

	public boolean isVerified() {
		return verified;
	}
	
	public void setImageBase64(String imageBase64) {
		this.imageBase64 = imageBase64;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	@Override
	public String toString() {
		return "SingleSeal{" +
				"imageBase64='" + imageBase64 + '\'' +
				", verified=" + verified +
				'}';
	}
}
