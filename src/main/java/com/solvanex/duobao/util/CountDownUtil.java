package com.solvanex.duobao.util;

import java.util.Locale;

/** Countdown parts of a time in ms, two digits each: minutes, seconds, hundredths. */
public class CountDownUtil {

	public static String formatMin(long ms) {
		return two(ms / 60000);
	}

	public static String formatSec(long ms) {
		return two(ms / 1000 % 60);
	}

	public static String formatMsec(long ms) {
		return two(ms % 1000 / 10);
	}

	private static String two(long n) {
		return String.format(Locale.US, "%02d", Math.max(n, 0));
	}
}
