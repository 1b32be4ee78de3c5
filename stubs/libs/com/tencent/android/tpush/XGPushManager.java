// Stand-in for Tencent XG push (com.tencent.android.tpush, not rebuilt): registration only logs.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

	public static void registerPush(Context context) {
		Log.i("XGPush", "registerPush");
	}

	public static void unregisterPush(Context context) {
		Log.i("XGPush", "unregisterPush");
	}
}
