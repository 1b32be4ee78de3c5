/*
 * Splits an Alipay result string into key={value} parts and keeps only resultStatus and result.
 * Other keys such as memo are ignored, and a key that is missing leaves its field empty.
 */
package com.solvanex.duobao.component.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses Alipay's "resultStatus={9000};result={...};memo={...}".
 */
public class PayResult {
	/**
	 * The value is non-greedy, up to the first } that is followed by ; or the end of the string.
	 * For resultStatus={9000};memo={}, group 1 is resultStatus and group 2 is 9000.
	 */
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");
	private String resultStatus = "";
	private String result = "";

	public PayResult(String raw) {
		// For null input both fields stay as empty strings, never null.
		if (raw == null) {
			return;
		}
		Matcher m = PART.matcher(raw);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
