// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (the outside SDK is not available):
// the answer IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;

	/** The command this answers (5 = pay). */
	public abstract int getType();
}
