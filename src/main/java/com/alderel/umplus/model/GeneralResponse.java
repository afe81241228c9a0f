package com.alderel.umplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * The UM server's general answer: a result code ("0" when done) and its message.
 */
public class GeneralResponse {
	private String result;
	@SerializedName("return")
	private String returnMsg;

	public String getResult() {
		return result;
	}

	public String getReturn() {
		return returnMsg;
	}
}
