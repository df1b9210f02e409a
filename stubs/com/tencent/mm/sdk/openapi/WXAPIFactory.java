// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (the outside SDK and the WeChat
// app are not available). A billing stand-in: no payment is ever made. sendReq answers as the user's
// cancel by starting the app's own <package>.wxapi.WXPayEntryActivity with the answer in the intent, the
// way WeChat would, and handleIntent reads it back into the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** Test hook, only a test may set it: the errCode payments answer with (default: the user cancelled). */
	public static int testPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	private static final List<String> registered = new ArrayList<String>();

	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static final String EXTRA_ERR_STR = "wxapi_resp_errstr";

	/** The app ids registered so far, oldest first. */
	public static synchronized List<String> registeredAppIds() {
		return new ArrayList<String>(registered);
	}

	/** The context may be null or not yet attached (a field initialiser): it is only used when sending. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context, String appId) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0)
				return false;
			synchronized (WXAPIFactory.class) {
				registered.add(appId);
			}
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (context == null || req == null)
				return false;
			int errCode = testPayErrCode;
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			intent.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? "" : "用户取消");
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE))
				return false;
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			handler.onResp(resp);
			return true;
		}
	}
}
