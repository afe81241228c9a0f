/*
 * Stores and reads a token in a private SharedPreferences file named after this package. Both
 * token methods rebuild the key from the application ID, user ID and transaction type of the
 * IfaaBaseInfo given to the constructor. A saved token is therefore found only under those same
 * three values.
 */
package com.valmeza.etas.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmeza.etas.IfaaBaseInfo;

public class IfaaSharedPreferences {

	private SharedPreferences sharedPreferences = null;

	private IfaaBaseInfo ifaaBaseInfo = null;

	private String KEY_IFAA_TOKEN;

	private String sharedPreferencesName = IfaaSharedPreferences.class.getPackage().getName();

	public IfaaSharedPreferences(IfaaBaseInfo ifaaBaseInfo) {
		this.ifaaBaseInfo = ifaaBaseInfo;
		sharedPreferences = ifaaBaseInfo.getContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
	}

	/**
	 * 以键值对的方式保存数据到字典文件（SharedPreferences）里面，如果保存成功则返回true
	 */
	private boolean save(String key, String value) {
		boolean result = false;
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.putString(key, value);
		// commit writes synchronously and returns false if the write fails.
		result = editor.commit();
		return result;
	}

	/**
	 * 从本地存取ifaatoken
	 */
	public String getIfaaToken() {
		String result = null;
		// Joins "KEY_IFAA_TOKEN_", the application ID, the user ID and the type with no
		// separators; saveIfaaToken builds the same key.
		KEY_IFAA_TOKEN = "KEY_IFAA_TOKEN_"
				+ IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext()) + ifaaBaseInfo.getUserID()
				+ ifaaBaseInfo.getTransactionType();

		result = sharedPreferences.getString(KEY_IFAA_TOKEN, null);

		MyLog.info("获取ifaaToken : " + (result != null));
		return result;
	}

	public boolean saveIfaaToken(String ifaaToken) {
		KEY_IFAA_TOKEN = "KEY_IFAA_TOKEN_"
				+ IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext()) + ifaaBaseInfo.getUserID()
				+ ifaaBaseInfo.getTransactionType();
		MyLog.debug("保存 ifaaToken");
		boolean result = save(KEY_IFAA_TOKEN, ifaaToken);

		if (result == false) {
			MyLog.error("ifaaToken 保存失败");
		}
		return result;
	}
}
