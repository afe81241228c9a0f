package com.alderel.umplus.util;

import java.util.Map;

/**
 * URL request parsing (getURLRequest, getUrlPath as the UM SDK's WebUtil gives them), and the
 * parameters of a whole URL.
 */
public class WebUtil extends com.alderel.um.util.WebUtil {

	/**
	 * The parameters after the first '?' of url; empty when it has none.
	 */
	public static Map<String, String> getParamURLRequest(String url) {
		int index = url.indexOf('?');
		return getURLRequest(index < 0 ? null : url.substring(index + 1));
	}
}
