/*
 * Shows one order's address, remark and four-step progress, and lets the user cancel a status "1"
 * order or rate a status "4" order. findViewById builds the cancel popup and binds the views. It
 * then reads order_num and Status from the intent extras, paints progress through StatusView and
 * calls getOrderInfo. getOrderInfo and postCancelOd post from background threads and hand the
 * reply to handler on the main thread, as what 1 or 2. The status field, first from the intent and
 * then from the server, decides what the action button does in onClick. abolishCause is set by the
 * radio group and the text box, and postCancelOd sends it.
 */
package com.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 *订单详情
 *
 */
public class OrderInformation extends BaseActivity implements View.OnClickListener {

	private LinearLayout llBack;

	private ImageView line1, line2, line3;// 订单状态的进度条

	private ImageView ivSend, ivStart, ivClean;// 勾的图片
	private TextView tvSend, tvStart, tvClean;// 文字的颜色

	/**
	 * Order number from the order_num extra; sent as OrderNum in both requests and passed on to
	 * Evaluation.
	 */
	String orderNumber;
	private TextView tvAddress, tvRemark;// 订单的详细地址和备注
	private Button btEvaluation;// 评价按钮
	/**
	 * Holds a numeric string: the Status extra at start, replaced by the server's Status in
	 * handler case 1; onClick branches on it.
	 */
	String status;// 订单状态
	private SharedPreferences sp;// 定义存储
	/**
	 * Read from the userInfo preferences under USER_ID, empty if absent; sent as UserId in both
	 * requests.
	 */
	String userId;// 存储userId

	private RequestQueue queue;// 请求队列
	private StringRequest requestCancelOd;// 取消订单请求

	private PopupWindow windowAbolish;// 取消订单弹出框
	private View viewAbolish;// 取消订单的View
	private LayoutInflater inflater;// 加载器
	private RadioButton rb1, rb2, rb3, rb4;// 按钮
	private RadioGroup group;// 按钮组
	private TextView tvnum;// 字数统计
	private EditText etabolish;// 取消原因输入框
	private Button btabo, btconfirm;
	private TextView tvshare;// 分享

	/**
	 * Starts as rb1's reason, matching rb1 being checked in findViewById; the radio listener and
	 * the text watcher overwrite it, and postCancelOd sends whatever it holds when its thread
	 * runs.
	 */
	String abolishCause = "临时有事不洗了";// 取消订单原因

	@Override
	protected void findViewById() {
		setContentView(R.layout.order_infomation);

		// 定义存储的东西
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// 获取用户id
		userId = sp.getString("USER_ID", "");

		inflater = LayoutInflater.from(this);
		// 获取手机的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 弹出框的参数内容设计
		int abolishWidth = dm.widthPixels - (dm.widthPixels / 5);
		viewAbolish = inflater.inflate(R.layout.pop_abolish, null);
		windowAbolish = new PopupWindow(viewAbolish, abolishWidth,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// A fully transparent background, so only the popup layout itself is visible.
		windowAbolish.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		windowAbolish.setAnimationStyle(R.style.AnimationPreview);
		// 取消订单
		rb1 = (RadioButton) viewAbolish.findViewById(R.id.pop_abolish_rb1);
		// Checked before the group's listener is attached, so no callback fires; the field
		// initializer already holds this button's reason.
		rb1.setChecked(true);
		rb2 = (RadioButton) viewAbolish.findViewById(R.id.pop_abolish_rb2);
		rb3 = (RadioButton) viewAbolish.findViewById(R.id.pop_abolish_rb3);
		rb4 = (RadioButton) viewAbolish.findViewById(R.id.pop_abolish_rb4);
		group = (RadioGroup) viewAbolish
				.findViewById(R.id.pop_abolish_radiogroup);
		tvnum = (TextView) viewAbolish.findViewById(R.id.pop_abolish_tv_num);
		etabolish = (EditText) viewAbolish.findViewById(R.id.pop_abolish_et);
		btabo = (Button) viewAbolish.findViewById(R.id.pop_abolish_bt_abo);
		btconfirm = (Button) viewAbolish
				.findViewById(R.id.pop_abolish_bt_confirm);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the first three buttons map to fixed reasons; rb4 or any other id falls to
				// default and keeps the current cause, which the text watcher sets from typed
				// text.
				switch (checkedId) {
				case R.id.pop_abolish_rb1:
					abolishCause = "临时有事不洗了";
					break;
				case R.id.pop_abolish_rb2:
					abolishCause = "等待时间太长了";
					break;
				case R.id.pop_abolish_rb3:
					abolishCause = "下错单了";
					break;
				default:
					break;
				}
			}
		});
		etabolish.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the length against 50, e.g. 12 characters gives "12/50字", and takes the
				// typed text as the cause; clearing the box resets only the counter, so the cause
				// keeps its last value.
				if (s.length() > 0) {
					tvnum.setText(s.length() + "/50字");
					abolishCause = etabolish.getText().toString();
				} else {
					tvnum.setText("0/50字");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Tapping the text box checks rb4, which hits default, so the typed text stays the cause;
		// typing and then picking rb2 sends rb2's reason, while picking rb2 and then typing sends
		// the text.
		etabolish.setOnClickListener(this);
		btabo.setOnClickListener(this);
		btconfirm.setOnClickListener(this);
		windowAbolish.dismiss();
		line1 = (ImageView) findViewById(R.id.oi_iv_line1);
		line2 = (ImageView) findViewById(R.id.oi_iv_line2);
		line3 = (ImageView) findViewById(R.id.oi_iv_line3);

		ivSend = (ImageView) findViewById(R.id.oi_iv_send);
		ivStart = (ImageView) findViewById(R.id.oi_iv_start);
		ivClean = (ImageView) findViewById(R.id.oi_iv_clean);

		tvSend = (TextView) findViewById(R.id.oi_tv_send);
		tvStart = (TextView) findViewById(R.id.oi_tv_start);
		tvClean = (TextView) findViewById(R.id.oi_tv_cleaned);

		tvAddress = (TextView) findViewById(R.id.oi_tv_address);
		tvRemark = (TextView) findViewById(R.id.oi_tv_remk);
		tvshare = (TextView) findViewById(R.id.oi_tv_share);

		llBack = (LinearLayout) findViewById(R.id.oi_ll_back);
		btEvaluation = (Button) findViewById(R.id.oi_bt_evaluation);

		queue = Volley.newRequestQueue(this);

		llBack.setOnClickListener(this);
		btEvaluation.setOnClickListener(this);
		tvshare.setOnClickListener(this);

		// Status must be a numeric string, since StatusView parses it with Integer.parseInt, which
		// here runs outside any try.
		Bundle b = getIntent().getExtras();
		orderNumber = b.getString("order_num");
		status = b.getString("Status");
		// Paints progress from the intent's status first, so the screen shows a state before the
		// server reply repaints it.
		StatusView(status);
		getOrderInfo();
	}

	/**
	 * The network call runs off the main thread. The reply, or "" on any failure, reaches the
	 * handler as what = 1. An empty reply fails to parse there, is caught and shows the generic
	 * message.
	 */
	private void getOrderInfo() {
		showProgressDialog("正在获取订单详情...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = BasicString.baseUrl + "GetOdDl";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				params.put("OrderNum", orderNumber);

				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,
							OrderInformation.this);
				} catch (Exception e) {

				}

				// handler was created with the activity on the main thread, so this message is
				// processed there and may touch views.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Sends the user id, abolishCause as RefundGd and the order number to CancelOd on a background
	 * thread; the reply, or "" if sendPost throws, reaches handler as what 2, where an unparsable
	 * reply lands in the catch.
	 */
	private void postCancelOd() {
		showProgressDialog("正在取消订单...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = BasicString.baseUrl + "CancelOd";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				params.put("RefundGd", abolishCause);
				params.put("OrderNum", orderNumber);

				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,
							OrderInformation.this);
				} catch (Exception e) {

				}

				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Both cases parse the reply with JsonTool and check the envelope status "1" before reading
	 * data; a null status or missing key throws inside the try and shows the generic message
	 * through disPlay("").
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String returnStr = msg.obj.toString();
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						List<HashMap<String, Object>> infoList = (List<HashMap<String, Object>>) dataMap
								.get("order");
						// Only the first entry of the order list is used; an empty list throws
						// IndexOutOfBoundsException, which is caught.
						HashMap<String, Object> infoMap = infoList.get(0);
						String Status = (String) infoMap.get("Status");
						// The four known Status values fill the same two views; any other value
						// leaves them as they were but is still stored and passed to StatusView.
						// E.g. {status:"1", order:[{Status:"4",...}]} fills address and remark,
						// sets status to "4" and relabels the button for evaluation.
						if (Status.equals("1")) {
							tvAddress
									.setText((String) infoMap
											.get("AddressDescription"));
							tvRemark.setText((String) infoMap.get("Remark"));
						} else if (Status.equals("2")) {
							tvAddress
									.setText((String) infoMap
											.get("AddressDescription"));
							tvRemark.setText((String) infoMap.get("Remark"));
						} else if (Status.equals("3")) {
							tvAddress
									.setText((String) infoMap
											.get("AddressDescription"));
							tvRemark.setText((String) infoMap.get("Remark"));
						} else if (Status.equals("4")) {
							tvAddress
									.setText((String) infoMap
											.get("AddressDescription"));
							tvRemark.setText((String) infoMap.get("Remark"));
						}
						// The field status that onClick reads follows the server too, so the
						// button acts as it is labelled.
						OrderInformation.this.status = Status;
						StatusView(Status);
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
					disPlay("");
				}
				// Runs after both success and a caught exception, so the dialog opened by
				// getOrderInfo closes on either path.
				dissProgressDialog();
				break;
			case 2:
				String returnStr2 = msg.obj.toString();
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr2);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						disPlay("取消订单成功");
						// Result code 11 reaches SetResultBack only on a successful cancel; a
						// refusal just shows the server's message.
						SetResultBack(11);
					} else {
						disPlay(ms);
					}
					dissProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					dissProgressDialog();
					disPlay("");
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oi_ll_back:
			backActivity();
			break;
		case R.id.oi_tv_share:
			showShare(this);
			break;
		case R.id.oi_bt_evaluation:
			// "4" opens Evaluation with the order number, "1" shows the cancel popup, and "5" or
			// any other value does nothing.
			if (status.equals("4")) {
				Intent intent = new Intent();
				intent.putExtra("OrderNum", orderNumber);
				intent.setClass(this, Evaluation.class);
				startActivity(intent);
			} else if (status.equals("1")) {
				// Centred on screen; outside touch and focus are set after showing, so update()
				// applies them to the visible popup, and the dismiss listener undoes the 0.5
				// dimming however it closes.
				windowAbolish.showAtLocation(viewAbolish, Gravity.CENTER, 0, 0);
				windowAbolish.setOutsideTouchable(true);
				windowAbolish.setFocusable(true);
				windowAbolish.update();
				windowAbolish.setOnDismissListener(new poponDismissListener());
				backgroundAlpha(0.5f);
			} else if (status.equals("5")) {

			}
			break;
		case R.id.pop_abolish_et:
			rb4.setChecked(true);
			break;
		case R.id.pop_abolish_bt_confirm:
			// Sends with whatever abolishCause holds at this moment; the popup stays open while
			// the request runs.
			postCancelOd();
			break;
		case R.id.pop_abolish_bt_abo:
			windowAbolish.dismiss();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley dispatcher threads started in findViewById; the threads of getOrderInfo
		// and postCancelOd do not go through this queue.
		queue.stop();
	}

	// 订单状态view展示
	private void StatusView(String status) {
		// Integer.parseInt throws NumberFormatException for null or non-digits; from the handler
		// it is caught, from findViewById it is not.
		int sta = Integer.parseInt(status);
		ColorStateList wi = ColorStateList.valueOf(0xFFC2F1F0);
		// Each higher status touches fewer views: 1 sets all three lines, icons and label colours,
		// 2 starts from line2 and the start step, 3 sets only line3 and the clean step. Cases 2
		// and 3 hide the button, while 1 and 4 relabel it for refund and evaluation. Other values
		// change nothing.
		switch (sta) {
		case 1:
			line1.setImageResource(R.drawable.car_list_bg);
			line2.setImageResource(R.drawable.car_list_bg);
			line3.setImageResource(R.drawable.car_list_bg);

			ivSend.setImageResource(R.drawable.pay_order_acc);
			ivStart.setImageResource(R.drawable.pay_start_clean_car);
			ivClean.setImageResource(R.drawable.pay_over_clean_car);

			tvSend.setTextColor(wi);
			tvClean.setTextColor(wi);
			tvStart.setTextColor(wi);
			btEvaluation.setText("全额退款");
			break;

		case 2:
			line2.setImageResource(R.drawable.car_list_bg);
			line3.setImageResource(R.drawable.car_list_bg);

			ivStart.setImageResource(R.drawable.pay_start_clean_car);
			ivClean.setImageResource(R.drawable.pay_over_clean_car);

			tvClean.setTextColor(wi);
			tvStart.setTextColor(wi);
			btEvaluation.setVisibility(View.GONE);
			break;
		case 3:
			line3.setImageResource(R.drawable.car_list_bg);

			ivClean.setImageResource(R.drawable.pay_over_clean_car);

			tvClean.setTextColor(wi);
			btEvaluation.setVisibility(View.GONE);
			break;
		case 4:
			line3.setImageResource(R.drawable.complete_green_line);

			ivClean.setImageResource(R.drawable.complete_cleaned);

			btEvaluation.setText("评价");
			break;
		}
	}

	// 背景透明度设置
	@Override
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha runs from 0 to 1: 0.5 dims the whole activity while the cancel popup shows,
		// 1 restores it.
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// 弹出框消失的监听事件
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	private void showShare() {
		// Initialises ShareSDK on each call before OnekeyShare is built; no callback is set, so a
		// finished share leads to nothing further here.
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
		oks.setImagePath("/sdcard/test.jpg");
		// url是分享的链接
		oks.setUrl("http://sharesdk.cn");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}
}
