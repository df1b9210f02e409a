/*
 * Confirms a placed order and offers a share-for-coupon step. findViewById shows the order number
 * and predicted time from the intent extras and keeps the coupon public key. The back control and
 * the hardware back key both open MainActivity. The share button opens OnekeyShare, and a
 * completed share calls PostGetCoupons. PostGetCoupons queues a Volley request with UserId and
 * PublicKey and, on a status "1" reply, clears the key and opens MainActivity.
 */
package com.order;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrorex.MainActivity;
import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;

import java.util.HashMap;

/**
 * 下单成功界面
 * 
 */
public class OrderSuccess extends BaseActivity implements View.OnClickListener {

	private LinearLayout llBack;// 返回按钮
	private TextView tvOrderNumber;// 订单号码
	private TextView tvTime;// 预计的时间
	private TextView tvPayType;// 支付方式
	private String UserId;// 用户Id
	private Button btShare;// 分享
	/**
	 * Comes from the publicKey extra; cleared after the coupon request succeeds.
	 */
	private String PublicKey;// 优惠券公共密钥
	private StringRequest requestGetCoupons;// 获取优惠卷
	private RequestQueue queue;// 请求对列
	private SharedPreferences sp;// 定义存储

	@Override
	protected void findViewById() {
		setContentView(R.layout.order_success);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);// 获取共享存储参数

		UserId = sp.getString("USER_ID", "");

		llBack = (LinearLayout) findViewById(R.id.os_ll_back);
		tvOrderNumber = (TextView) findViewById(R.id.os_tv_number);
		tvTime = (TextView) findViewById(R.id.os_tv_time);
		tvPayType = (TextView) findViewById(R.id.os_tv_pay_type);
		btShare = (Button) findViewById(R.id.os_bt_share);

		llBack.setOnClickListener(this);
		btShare.setOnClickListener(this);

		// 接收订单号、预计时间和优惠券密钥
		Bundle b = getIntent().getExtras();
		tvOrderNumber.setText(b.getString("orderNum"));
		tvTime.setText(b.getString("predictTime"));
		PublicKey = b.getString("publicKey");
		// Created once here; PostGetCoupons adds to it and onDestroy stops it.
		queue = Volley.newRequestQueue(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.os_ll_back:
			// 返回主界面
			openActivity(MainActivity.class);
			break;
		case R.id.os_bt_share:
			showShare();
			break;
		}
	}

	// 获取优惠券
	private void PostGetCoupons() {
		showProgressDialog("正在生成优惠卷...");
		String urlPath = BasicString.baseUrl + "ShareGetCoupon";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserId", UserId);
		params.put("PublicKey", PublicKey);
		// A StringRequest with URL, listener and error listener is a GET, so the parameters travel
		// in the URL that HttpPostMethod.RequestU builds; Volley calls both listeners on the main
		// thread, so they can show messages and close the dialog.
		requestGetCoupons = new StringRequest(
				HttpPostMethod.RequestU(urlPath, params),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							HashMap<String, Object> dataMap = JsonTool
									.parseJson(response);
							String status = (String) dataMap.get("status");
							String ms = (String) dataMap.get("msg");
							if (status.equals("1")) {
								// Cleared before leaving, so a later call from this instance does
								// not resend the used key.
								PublicKey = "";
								openActivity(MainActivity.class);
							} else {
								disPlay(ms);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// An unparsable reply or missing status throws inside the try and
							// shows the generic message; the dialog closes on both paths.
							disPlay("");
						}
						dissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network failures and timeouts come here instead of onResponse.
						disPlay("响应超时，请检查网络连接...");
						dissProgressDialog();
					}
				});
		queue.add(requestGetCoupons);
	}

	// 返回键的点击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, MainActivity opens and false is returned without calling super.onKeyDown, so
		// the default back handling does not start here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openActivity(MainActivity.class);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.share-site.example/");
		// text是分享文本
		oks.setText("下单成功后分享即可获取优惠卷");
		// url是分享的链接
		oks.setUrl(getString(R.string.share_Url));
		// comment是对这条分享的评论
		oks.setComment("分享赢优惠券");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(getString(R.string.share_Url));
		// 分享成功后获取优惠券
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// Only a completed share asks for the coupon; onError and onCancel do nothing, so
				// a failed or cancelled share earns nothing.
				PostGetCoupons();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});
		// 启动分享GUI
		oks.show(this);
	}
}
