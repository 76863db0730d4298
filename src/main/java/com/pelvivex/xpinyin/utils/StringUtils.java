/*
 * Holds small string helpers: a null-tolerant letter substitution and an emptiness check.
 */
package com.pelvivex.xpinyin.utils;

public class StringUtils {
	
	public static final String EMPTY = "";
	
	public static final String MIDDLE_LINE = "-";
	
	String toneVowels = "āáǎà";
	
	public static String replaceVStr(String replaceStr){
		if(null == replaceStr){
			return null;
		}
		// Replaces every occurrence and touches only lowercase letters, so "lva" becomes "lüɑ".
		return replaceStr.replace("v", "ü").replace("a", "ɑ");
	}
	
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str){
		// Returns true for null or any zero-length string, while whitespace-only strings count as
		// non-empty.
		if(str == null || str == EMPTY || str.length() == 0){
			return true;
		}else{
			return false;
		}
	}
}
