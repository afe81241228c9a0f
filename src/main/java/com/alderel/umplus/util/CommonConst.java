package com.alderel.umplus.util;

/**
 * Values shared by the SDK's calls.
 */
public class CommonConst {
	/** The calling application's ID for the SM2 certificate engine, as the last request gave it. */
	public static String JSHECACCISTD_SM2_APPID = "";
}
