// Stand-in for the QQ SDK's Tencent (com.tencent.tauth, not rebuilt): shareToQQ keeps the share
// and answers onError, as with QQ not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	/** The last Bundle given to shareToQQ. */
	public Bundle lastShareParams;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShareParams = params;
		listener.onError(new UiError(-1, "QQ未安装", null));
	}
}
