/*
 * Receives WeChat SDK intents. onCreate loads page_num, UID and OrderNum from the userInfo
 * preferences. It lets the IWXAPI dispatch the launching intent to this class's onReq or onResp,
 * sets the application's back flag and finishes at once. onNewIntent dispatches a later intent the
 * same way. The handler turns a PayStatusQuery reply into a toast and result code 900. The
 * progress dialog methods are a separate copy, because this class extends Activity directly rather
 * than BaseActivity.
 */
package com.dorrorex.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dorrorex.MyApplication;
import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

	private IWXAPI api;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	ProgressDialog progressDialog = null;

	private SharedPreferences sp;
	/**
	 * The "1" initializer never survives onCreate, which replaces it with the stored page_num, or
	 * with "" when that key is missing.
	 */
	String flag = "1";
	String uid;
	String OrderNum;
	private MyApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		flag = sp.getString("page_num", "");
		uid = sp.getString("UID", "");
		OrderNum = sp.getString("OrderNum", "");

		api = WXAPIFactory.createWXAPI(this, "WX_PAY_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
		app = (MyApplication) getApplication();
		app.SetIsBack(true);
		// Called at the end of onCreate, so the pay_result layout is only shown briefly.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see the newest intent, not the launching one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
	}

	@Override
	public void onResp(BaseResp resp)
	{
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		resp.getType();
	}

	/** 支付状态查询 */
	private void PayStatusQuery()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", uid);
				params.put("Ordernum", OrderNum);
				String url = BasicString.baseUrl + "PayStatusQuery";
				String returnStr = "";
				try
				{
					returnStr = HttpPostMethod.sendPost(url, params, WXPayEntryActivity.this);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// The reply is passed to the main thread through the handler; returnStr stays ""
				// if sendPost throws.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	Handler handler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// Only what 1 is handled. With status "1", an Order_State of "2" or "4" shows a toast,
			// and any status "1" reply then sets result 900 and finishes. Other statuses do
			// nothing.
			switch (msg.what)
			{
			case 1:
				HashMap<String, Object> result = JsonTool.parseJson(msg.obj.toString());
				String status = String.valueOf(result.get("status"));
				String ms = String.valueOf(result.get("msg"));
				if (status.equals("1"))
				{
					HashMap<String, String> datamap = (HashMap<String, String>) result.get("data");
					String Order_State = String.valueOf(datamap.get("Order_State"));
					if (Order_State.equals("2"))
						Toast.makeText(WXPayEntryActivity.this, "交易成功", 100).show();
					else if (Order_State.equals("4"))
						Toast.makeText(WXPayEntryActivity.this, "交易关闭", 100).show();
					try
					{
						Thread.sleep(500);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					Intent intent = new Intent();
					setResult(900, intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	public void showProgressDialog(String title)
	{
		// Cancels the previous dialog first so only the newest one stays in progressDialog; unlike
		// BaseActivity's version, this one never sets cancelable to false.
		if (progressDialog != null)
		{
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(this);
		Drawable drawable = getResources().getDrawable(R.drawable.loading_animation);
		progressDialog.setIndeterminateDrawable(drawable);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(title);
		progressDialog.show();
	}

	/** 关闭ProgressDialog对话框 */
	public void dissProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.cancel();
		}
	}
}
