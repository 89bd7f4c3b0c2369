// Stand-in for the navigation SDK's string helper.
package com.baidu.navisdk.util.common;

public class StringUtils {

	/**
	 * @return true when the string is neither null nor of length 0
	 */
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
