/*
 * Null-or-empty checks; a string made only of spaces counts as not empty.
 */
package com.quanotro.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNoEmpty(String str) {
		return !isEmpty(str);
	}
}
