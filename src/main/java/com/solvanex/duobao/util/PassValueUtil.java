/*
 * Keeps values in one static map shared by the whole process; each read chooses whether taking a
 * value also removes it, so a one-time handoff should read with remove true.
 */
package com.solvanex.duobao.util;

import java.util.HashMap;

/** Hands objects between screens in memory. */
public class PassValueUtil {

	private static final HashMap<String, Object> values = new HashMap<String, Object>();

	public static void putValue(String key, Object value) {
		values.put(key, value);
	}

	public static Object getValue(String key, boolean remove) {
		return remove ? values.remove(key) : values.get(key);
	}
}
