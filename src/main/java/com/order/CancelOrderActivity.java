/*
 * Shows the details of one order, including its cancel time, and offers a popup for calling the
 * service line and a share dialog. Setup reads the user id from the userInfo preferences and the
 * order number from the launching intent, builds the call popup, binds the views and creates the
 * Volley queue, then requests the order details. A successful response fills in the refund text,
 * send time and cancel time. One click listener handles both the screen's views and the popup's
 * buttons, told apart by view id.
 */
package com.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {

	private SharedPreferences sp;
	String userId;
	String OrderNum;
	private RequestQueue queue;
	private StringRequest requestOrderDl;

	private TextView tvcall, tvea, tvsendTime, tvCancelTime;
	private LinearLayout llback;
	private View viewcall;
	private TextView tvtitle;
	private Button btconfirm, btabolish;
	private PopupWindow windowcall;
	/**
	 * Replaced by the server's order list on a successful response, and only its first entry is
	 * shown.
	 */
	List<HashMap<String, String>> datadlt = new ArrayList<HashMap<String, String>>();

	private TextView tvShare;

	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_cancel_order);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("USER_ID", "");
		// getExtras() must be non-null, so the launching intent has to carry an extras bundle
		// holding order_num.
		OrderNum = getIntent().getExtras().getString("order_num");
		initwindow();
		init();
		// Must run after init(), because it enqueues on the queue that init() creates.
		postOrderDl();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's cache and network dispatchers when the activity is destroyed.
		queue.stop();
	}

	private void init() {
		llback = (LinearLayout) findViewById(R.id.canael_order_ll_back);
		tvcall = (TextView) findViewById(R.id.canael_order_call);
		tvea = (TextView) findViewById(R.id.canael_order_tv_l);
		tvsendTime = (TextView) findViewById(R.id.canael_order_tv_sendtime);
		tvCancelTime = (TextView) findViewById(R.id.canael_order_tv_canceltime);
		tvShare = (TextView) findViewById(R.id.canael_order_tv_share);
		tvShare.setOnClickListener(this);
		tvcall.setOnClickListener(this);
		llback.setOnClickListener(this);
		queue = Volley.newRequestQueue(this);
	}

	private void initwindow() {
		viewcall = gainView(this, R.layout.pop_public_dialog);
		InitPopWindowPX(viewcall, windowcall);
		tvtitle = (TextView) viewcall.findViewById(R.id.public_pop_tv_title);
		btconfirm = (Button) viewcall.findViewById(R.id.public_pop_bt_confirm);
		btabolish = (Button) viewcall.findViewById(R.id.public_pop_bt_abolish);
		tvtitle.setText("确定拨打400-000-0000");
		btabolish.setOnClickListener(this);
		btconfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The screen views and the popup's buttons share this listener, so the view id decides
		// which action runs.
		switch (v.getId()) {
		case R.id.canael_order_ll_back:
			backActivity();
			break;
		case R.id.canael_order_tv_share:
			showShare();
			break;
		case R.id.canael_order_call:
			ShowPopWindow();
			break;
		case R.id.public_pop_bt_confirm:

			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:400-000-0000"));
			startActivity(intent);
			break;
		case R.id.public_pop_bt_abolish:
			DissPopWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消订单详情
	 */
	private void postOrderDl() {
		showProgressDialog("正在取消订单详情...");
		String urlPath = BasicString.baseUrl + "GetOdDl";
		HashMap<String, String> PostParams = new HashMap<String, String>();
		PostParams.put("UserId", userId);
		PostParams.put("OrderNum", OrderNum);
		// RequestU builds the final URL from the base path and parameters, and the three-argument
		// StringRequest sends it as a GET.
		String PostUrl = HttpPostMethod.RequestU(urlPath, PostParams);
		requestOrderDl = new StringRequest(PostUrl,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							HashMap<String, Object> dataMap = JsonTool.parseJson(response);
							String status = (String) dataMap.get("status");
							String ms = (String) dataMap.get("msg");
							// A missing status throws on equals and is caught below, as are an
							// empty order list and a time string shorter than three characters.
							if (status.equals("1")) {
								datadlt = (List<HashMap<String, String>>) dataMap
										.get("order");
								HashMap<String, String> ma = datadlt.get(0);
								String sendTime = ma.get("Date");
								String CancelOdTime = ma.get("CancelOdTime");
								sendTime = sendTime.replace("T", " ");
								CancelOdTime = CancelOdTime.replace("T", " ");
								// Cutting the last three characters after the T is replaced turns
								// a value shaped yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm.
								sendTime = sendTime.substring(0,
										sendTime.length() - 3);
								CancelOdTime = CancelOdTime.substring(0,
										CancelOdTime.length() - 3);
								tvea.setText(ma.get("RefundGd"));
								tvsendTime.setText(sendTime);
								tvCancelTime.setText(CancelOdTime);
							} else {
								disPlay(ms);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// This sits outside the try, so the progress dialog is dismissed whether
						// parsing succeeds or throws.
						dissProgressDialog();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error, not only a timeout, shows this network message.
						disPlay("响应超时，请检查网络连接...");
						dissProgressDialog();

					}
				});
		queue.add(requestOrderDl);
	}

	private void showShare() {
		// The SDK is initialised on every share tap, just before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}
}
