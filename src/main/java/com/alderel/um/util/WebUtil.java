/*
 * Splits URL strings on '?' and '&' to get the path before the query, the query text, or a
 * key-to-value map of the query pairs, with each helper working on its own.
 */
package com.alderel.um.util;

import java.util.HashMap;
import java.util.Map;

public class WebUtil {  
    
    /** 
     * 去掉URL中的路径，留下请求参数部分 
     * @param strURL URL地址 
     * @return URL请求参数部分 
     */  
    private static String truncateUrlPage(String strURL) {  
        String strAllParam = null;  
        String[] arrSplit = null; 
        // The split is done on the raw URL, so a null argument throws before any check; for
        // "a?x=1" the pieces are ["a", "x=1"].
        arrSplit = strURL.split("[?]");  
        // Only the second piece is kept, so "a?b?c" returns "b", and a URL with no '?' returns
        // null.
        if (strURL.length() > 1) {  
            if (arrSplit.length > 1) {  
                if (arrSplit[1] != null) {  
                    strAllParam = arrSplit[1];  
                }  
            }  
        }  
        return strAllParam;  
    }  
      
    /** 
     * 获取URL请求参数 
     * @param url URL请求参数部分 
     * @return HashMap对象 
     */  
    public static Map<String, String> getURLRequest(String url) {  
        Map<String, String> mapRequest = new HashMap<String, String>();  
        String[] arrSplit = null;    
        // A null query gives an empty map, and so does "", because its single empty piece has no
        // '='.
        if (url == null) {  
            return mapRequest;  
        }  
        // 每个键值为一组  
        arrSplit = url.split("[&]");  
        for (String strSplit : arrSplit) {  
            // 解析出键值 
            int index = strSplit.indexOf("=");
            // Pieces with no '=' (for example "flag" in "a=1&flag") are dropped rather than stored
            // with an empty value.
            if (index < 0) {
                continue;
            }
            // The key ends at the first '=', so "k=x=y" maps k to "x=y"; a repeated key keeps the
            // last value, so "a=1&a=2" gives a=2.
            mapRequest.put(strSplit.substring(0, index), strSplit.substring(index+1));  
        }        
        return mapRequest;  
    }
    
    public static String getUrlPath(String url){
    	// Returns the text before the first '?', or the whole URL when there is none; "?x=1" gives
    	// "".
    	String splitUrl = url.split("[?]")[0];
    	return splitUrl;
    }
}
