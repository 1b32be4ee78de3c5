// Stand-in for the WeChat SDK's IWXAPI (not rebuilt).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	/** Keeps the request and answers false, as with WeChat not installed. */
	boolean sendReq(BaseReq req);

	/** The last request given to sendReq. */
	BaseReq getLastReq();
}
