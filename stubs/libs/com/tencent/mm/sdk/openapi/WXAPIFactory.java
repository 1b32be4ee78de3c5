// Stand-in for the WeChat SDK's WXAPIFactory (not rebuilt): an IWXAPI that talks to no WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private BaseReq lastReq;

			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return false;
			}

			public BaseReq getLastReq() {
				return lastReq;
			}
		};
	}
}
