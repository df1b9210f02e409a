// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (the outside SDK is not available):
// a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** The command this request asks for (5 = pay). */
	public abstract int getType();
}
