/*
 * String checks and formatting; the formatting pins Locale.US so the decimal separator stays a dot
 * on every device.
 */
package com.solvanex.duobao.util;

import java.util.Locale;

public class StringUtil {

	public static boolean isNotNullAndEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/** 5 -> "5.00" */
	public static String formatTwoPoint(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/** 4 to 6 digits. */
	public static boolean checkSmsCode(String code) {
		return code != null && code.matches("\\d{4,6}");
	}
}
