package com.solvanex.duobao.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Client settings kept in SharedPreferences. Keys: user_auth (login token), has_addr, share_url,
 * share_title, share_img, wx_openid.
 */
public class ClientConfig {

	/** Phone number being registered or reset; VerifyActivity reads it. */
	public static String user_phone;
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return sp.getString(key, "");
	}

	public static boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public static void setString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public static void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
