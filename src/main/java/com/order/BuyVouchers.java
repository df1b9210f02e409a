/*
 * Lets the user whose id is stored in the "userInfo" preferences pick a cleaning-card product,
 * optionally apply a coupon, and pay by Alipay, WeChat or the coupon alone. Setup starts the
 * card-count and product-list requests on background threads. Each worker posts its raw reply
 * string to the shared handler under its own what code, and the handler parses it on the main
 * thread. Row clicks store the chosen product in fields that the pay requests and the result
 * intent later read. Successful routes end by returning result code 900 with the product name, id
 * and price to the caller.
 */
package com.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrorex.MyApplication;
import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;
import com.order.adapter.CleanCardApdater;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elvinix.PayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own buttons, panels and the protocol popup button,
 * dispatching on view id.
 */
public class BuyVouchers extends BaseActivity implements View.OnClickListener {
	private LinearLayout llBack, llMoney,llcoupon;// 返回键
	private RelativeLayout rlconpons;// 优惠券列表
	private Button btApliy, btCouponAp, btWechate;
	private TextView tvprice, tvDeadline, tvcardnum, tvprotocol, tvmoney;
	private SharedPreferences sp;
	String userId;

	/**
	 * Given to the adapter at construction; the product reply later replaces adapter.aList with a
	 * copy of CardData instead of filling this list.
	 */
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private CleanCardApdater adapter;
	private ListView lv;
	private MyApplication app;
	/** 支付宝支付业务 */
	private static final int SDK_PAY_FLAG = 5;
	/**
	 * payInfo holds the order string from the AnyPay reply that payinfo hands to PayTask; OrderNum
	 * is saved to preferences before a WeChat request is sent.
	 */
	private String payInfo, OrderNum;
	private CheckBox cb;
	String Photo;
	String Product_Name;
	String productId;
	/**
	 * Set only by a row click, then sent as ProductId in all three AnyPay requests and returned in
	 * the 900 result intent.
	 */
	private String selectedProductId;
	private String cardnum;
	private RequestQueue queue;
	private StringRequest request;
	public List<Map<String, Object>> CardData = new ArrayList<Map<String, Object>>();
	private View viewProtocol;
	private PopupWindow windowProtocol;
	private Button btprotocol;
	/**
	 * Price and icPrice start at "0" so the subtraction in the click and result code parses before
	 * any choice. A coupon of "10" applied with no product gives 0 - 10 ≤ 0, which shows the
	 * coupon panel.
	 */
	String Price = "0";
	private String Deadline;
	/**
	 * Stays empty until the coupon screen returns result code 2; it is sent as InviteCode.
	 */
	private String inviteCode = "";
	private String icPrice = "0";
	/**
	 * Set true when onClick finds a selected row, and reset to false by every row click.
	 */
	private boolean ische = false;
	/**
	 * Registered with the constant app id during setup, and again with the reply's appid in
	 * sendPayReq.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	List<HashMap<String, Object>> cardData = new ArrayList<HashMap<String, Object>>();
	PayReq req = new PayReq();
	/**
	 * Running total of card uses written by SetCardNum.
	 */
	private int cardNum3 = 0;

	@Override
	protected void findViewById() {
		setContentView(R.layout.buy_vouchers);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("USER_ID", "");
		msgApi.registerApp(com.dorrorex.weixin.Constants.APP_ID);
		/**
		 * 取得清洗卡的数量
		 */
		Intent intent = getIntent();
		cardnum = intent.getStringExtra("CardNum");
		if (cardnum == null) {
			cardnum = "0";
		}
		initwindow();
		init();
		app = (MyApplication) getApplication();
	}

	/**
	 * Both requests start before the adapter exists. This works because their replies go through
	 * the handler on this same main thread, and a reply can only be handled after this method
	 * returns.
	 */
	private void init() {
		llBack = (LinearLayout) this.findViewById(R.id.bv_ll_back);
		rlconpons = (RelativeLayout) this.findViewById(R.id.buy_rl_conpons);
		btApliy = (Button) this.findViewById(R.id.bv_bt_apliy);
		btCouponAp = (Button) this.findViewById(R.id.bv_bt_coupon_apliy);
		btWechate = (Button) this.findViewById(R.id.bv_bt_wechate);
		tvprice = (TextView) this.findViewById(R.id.ic_price);
		tvDeadline = (TextView) this.findViewById(R.id.ic_deadline);
		tvcardnum = (TextView) this.findViewById(R.id.bv_tv_card_num);
		tvprotocol = (TextView) this.findViewById(R.id.pay_tv_protocol);
		tvmoney = (TextView) this.findViewById(R.id.bv_tv_money);
		llMoney=(LinearLayout)this.findViewById(R.id.bv_ll_money_apliy);
		llcoupon=(LinearLayout)this.findViewById(R.id.bv_ll_coupons_apliy);
		llcoupon.setOnClickListener(this);
		llMoney.setOnClickListener(this);
		tvcardnum.setText(cardnum);
		rlconpons.setOnClickListener(this);
		tvprotocol.setOnClickListener(this);
		llBack.setOnClickListener(this);
		btApliy.setOnClickListener(this);
		btWechate.setOnClickListener(this);
		btCouponAp.setOnClickListener(this);
		lv = (ListView) this.findViewById(R.id.by_lv);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv.getLayoutParams();
		// Sets the list height from dip2px(this, 240) by editing the existing params object.
		layoutParams.height = dip2px(this, 240);
		cb = (CheckBox) this.findViewById(R.id.pay_cb);
		// The agreement box starts ticked; both pay buttons refuse to order while it is unticked.
		cb.setChecked(true);
		queue = Volley.newRequestQueue(this);
		getData();
		postcard();
		adapter = new CleanCardApdater(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				adapter.initDate();
				// The row's holder comes from its tag. Its toggled state is written into the
				// adapter's static isSelected map, keyed by position, which onClick scans later.
				CleanCardApdater.ItemView itemView = (CleanCardApdater.ItemView) view.getTag();
				itemView.cb.toggle();
				Boolean checked = itemView.cb.isChecked();
				CleanCardApdater.getIsSelected().put(position, checked);
				adapter.notifyDataSetChanged();
				{

					// Reads id, name and price from adapter.aList at the clicked position, not
					// from the list field.
					selectedProductId = (String) adapter.aList.get(position).get(
							"Product_Id");
					Product_Name = (String) adapter.aList.get(position).get(
							"Product_Name");
					Price = (String) adapter.aList.get(position).get("Price");
					ische = false;
					// Example: Price "30" with a coupon of "10" gives 30.0 - 10.0 = 20.0, so
					// "￥20.0" is shown with the money panel. A coupon of "30" gives 0, which is
					// not > 0, so "0" is shown and the coupon panel appears instead.
					if(Double.valueOf(Price)-Double.valueOf(icPrice)>0){
						tvmoney.setText("￥"+(Double.valueOf(Price)-Double.valueOf(icPrice)));llMoney.setVisibility(View.VISIBLE);llcoupon.setVisibility(View.GONE);
					}else{tvmoney.setText("0");llMoney.setVisibility(View.GONE);llcoupon.setVisibility(View.VISIBLE);}
				}

			}
		});
	}

	/**
	 * 初始化弹出的窗口
	 */

	private void initwindow() {
		// 设置弹出窗口的大小
		int widthProtocol = gainWindowWidth() - gainWindowWidth() / 8;
		// Each size is seven eighths of the window using integer division; for example, a width of
		// 1080 gives 1080 - 135 = 945.
		int hightProtocol = gainWindowHight() - gainWindowHight() / 8;
		viewProtocol = gainView(BuyVouchers.this, R.layout.pop_protocol);
		InitPopWindowHightWidth(viewProtocol, windowProtocol, widthProtocol,
				hightProtocol);

		btprotocol = (Button) viewProtocol
				.findViewById(R.id.window_protocol_bt_know);
		// The popup's button goes through onClick to window_protocol_bt_know, which closes the
		// popup.
		btprotocol.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		HashMap<Integer, Boolean> isSel;

		switch (v.getId()) {
		case R.id.bv_ll_back:
			finish();
			break;
		case R.id.buy_rl_conpons:
			Intent intent = new Intent();
			intent.setClass(BuyVouchers.this, Conpons.class);
			// Request code 1; the coupon comes back in onActivityResult under result code 2.
			startActivityForResult(intent, 1);
			break;

		case R.id.pay_tv_protocol:
			ShowPopWindow();
			break;
		case R.id.bv_bt_apliy:
			isSel = CleanCardApdater.isSelected;
			// Checks positions 0 to size - 1 of the shared selection map.
			for (int i = 0; i < CleanCardApdater.isSelected.size(); i++) {
				if (isSel.get(i)) {
					ische = true;
				}
			}
			// Stops with a prompt when no row is selected; a ticked agreement box is also required
			// before an order is requested.
			if (!ische) {
				disPlay("请选择产品 ");
				break;
			}
			if (cb.isChecked() == false) {
				disPlay("还未选中协议");
			} else {
				postalipay();
			}
			break;
		case R.id.bv_bt_wechate:
			isSel = CleanCardApdater.isSelected;
			for (int i = 0; i < CleanCardApdater.isSelected.size(); i++) {
				if (isSel.get(i)) {
					ische = true;
				}
			}
			if (!ische) {
				disPlay("请选择产品 ");
				break;
			}
			
			if (cb.isChecked() == false) {
				disPlay("还未选中协议");
			} else {
				postWxpayPay();
			}
			break;
		case R.id.bv_bt_coupon_apliy:
			// The coupon payment posts straight away, without the selection and agreement checks
			// that the two other pay buttons use.
			PostCouponPay();
			break;
		case R.id.window_protocol_bt_know:
			DissPopWindow();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取用户清洗卡次数
	 */
	private void postcard() {
		// A thrown exception leaves returnStr empty. The reply is always posted as what 4, so the
		// handler runs even when the request fails.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strUrl = BasicString.baseUrl + "getTimeCard";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(strUrl, params,
							BuyVouchers.this);
				} catch (Exception e) {

				}
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/************************
	 * 获得产品列表
	 ************************/
	public void getData() {
		// The dialog opened here is closed by handler case 1.
		showProgressDialog("正在获取数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The product list request sends no parameters.
				HashMap<String, String> params = new HashMap<String, String>();
				String strUrl = BasicString.baseUrl + "GetPdList";
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(strUrl, params,
							BuyVouchers.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 微信支付接口
	 */

	private void postWxpayPay() {
		// Same AnyPay request with PayType "wxpay"; the reply arrives as what 3.
		showProgressDialog("正在努力加载，请稍后...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", userId);
				params.put("ProductId", selectedProductId);
				params.put("PayType", "wxpay");
				params.put("InviteCode", inviteCode);
				String strUrl = BasicString.baseUrl + "AnyPay";
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(strUrl, params,
							BuyVouchers.this);
				} catch (Exception e) {

				}
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/********************************************
	 * 
	 * 优惠券接口
	 * 
	 *******************************************/
	public void PostCouponPay() {
		// Sends the same parameters as postalipay, but the reply goes to case 6. There, status "1"
		// counts as a finished purchase and no payment SDK is started.
		showProgressDialog("正在努力加载，请稍后...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> paramse = new HashMap<String, String>();
				paramse.put("uid", userId);
				paramse.put("ProductId", selectedProductId);
				paramse.put("PayType", "alipay");
				paramse.put("InviteCode", inviteCode);
				String urlPath = BasicString.baseUrl + "AnyPay";
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(urlPath, paramse,
							BuyVouchers.this);
				} catch (Exception e) {

				}

				Message msg = handler.obtainMessage();
				msg.what = 6;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/***********************
	 * 支付宝支付的接口
	 **********************/
	public void postalipay() {

		// The reply arrives as what 2, which starts PayTask when the status is "1".
		showProgressDialog("正在努力加载，请稍后...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", userId);
				params.put("ProductId", selectedProductId);
				params.put("PayType", "alipay");
				params.put("InviteCode", inviteCode);
				String urlPath = BasicString.baseUrl + "AnyPay";
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(urlPath, params,
							BuyVouchers.this);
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
	 * Created during construction on the main thread, so every case runs on the UI thread. Each
	 * server case parses the reply with JsonTool and branches on status "1".
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {

			// Workers send an empty string instead of null on failure, so toString has a value.
			String returnStr = msg.obj.toString();
			String ms;
			switch (msg.what) {

			case 1:
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					ms = (String) dataMap.get("msg");
					// A missing status throws inside the try and is only printed; the dialog still
					// closes below.
					if (status.equals("1")) {
						CardData = (List<Map<String, Object>>) dataMap
								.get("data");
						adapter.aList = new ArrayList<Map<String, Object>>(
								CardData);
						lv.setAdapter(adapter);
						// The two pay buttons are made visible only here, after a successful
						// product reply.
						btApliy.setVisibility(View.VISIBLE);
						btWechate.setVisibility(View.VISIBLE);
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				dissProgressDialog();
				break;
			case 2:
				try {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> maps1 = JsonTool.parseJson(returnStr);
					String status1 = (String) maps1.get("status");
					ms = (String) maps1.get("msg");
					if (status1.equals("1")) {
						payInfo = (String) maps1.get("AliPay");
						// The dialog stays open here; payinfo closes it just before the payment
						// screen.
						payinfo();
					} else {
						dissProgressDialog();
						disPlay(ms);
					}
				} catch (Exception e1) {

					e1.printStackTrace();
					dissProgressDialog();
					disPlay("");
				}
				break;
			case 3:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> maps2 = JsonTool.parseJson(returnStr);
				String status2 = (String) maps2.get("status");
				ms = (String) maps2.get("msg");
				// A failed or unparsable reply has no status; disPlay shows "null" as the generic
				// message.
				if ("1".equals(status2)) {
					try {
						HashMap<String, Object> pay = (HashMap<String, Object>) maps2
								.get("WxPay");
						OrderNum = (String) maps2.get("OrderNum");
						// The order number is committed to preferences before the request is
						// handed to the WeChat SDK.
						sp.edit().putString("OrderNum", OrderNum).commit();
						req.appId = (String) pay.get("appid");
						req.nonceStr = (String) pay.get("noncestr");
						req.packageValue = (String) pay.get("package");
						req.prepayId = (String) pay.get("prepayid");
						req.timeStamp = (String) pay.get("timestamp");
						req.sign = (String) pay.get("sign");
						req.partnerId = (String) pay.get("partnerid");
						sendPayReq();
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					disPlay(String.valueOf(ms));
				}
				dissProgressDialog();
				break;
			case 4:
				HashMap<String, Object> maps = JsonTool.parseJson(returnStr);
				String status = (String) maps.get("status");
				String ms1 = (String) maps.get("msg");
				try {
					if (status.equals("1")) {

						// Clears the old list, then takes the server's list in its place.
						cardData.removeAll(cardData);
						cardData = (List<HashMap<String, Object>>) maps
								.get("data");
						// An empty list skips SetCardNum, so the count taken from the intent stays
						// on screen.
						if (!cardData.isEmpty()) {
							SetCardNum();
						}

					} else {

						disPlay(ms1);
					}
					dissProgressDialog();
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case SDK_PAY_FLAG:
				// 支付宝支付的结果
				String StringResult = (String) msg.obj;
				PayResult payResult = new PayResult(StringResult);
				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// "9000" shows the success toast and returns result 900. "8000" shows the
				// confirming toast and the activity stays open. Any other status shows the failure
				// toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(BuyVouchers.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					intent.putExtra("name", Product_Name);
					intent.putExtra("productId", selectedProductId);
					intent.putExtra("prict", Price);
					setResult(900, intent);
					backActivity();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BuyVouchers.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {

						Toast.makeText(BuyVouchers.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 6:
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr);
					String status3 = (String) dataMap.get("status");
					ms = (String) dataMap.get("msg");
					// A status of "1" means the coupon covered the order, so the same 900 result
					// used for paid orders is returned.
					if (status3.equals("1")) {
						Intent backIntent = new Intent();
						backIntent.putExtra("name", Product_Name);
						backIntent.putExtra("productId", selectedProductId);
						backIntent.putExtra("prict", Price);
						setResult(900, backIntent);
						backActivity();
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
					disPlay("");
				}
				dissProgressDialog();
				break;
			}
		}
	};

	/******************************************
	 * 正常流程支付宝支付方法
	 *******************************************/
	private void payinfo() {
		{
			// PayTask.pay returns only when the payment screen finishes, so it runs on its own
			// thread and posts its result string as SDK_PAY_FLAG.
			final Runnable payRunnable = new Runnable() {
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(BuyVouchers.this);
					// 调用支付接口
					dissProgressDialog();
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	/******************
	 * 微信支付
	 *****************/
	private void sendPayReq() {
		// Registers with the appid from the server reply before sending the filled request.
		msgApi.registerApp(req.appId);
		msgApi.sendReq(req);
	}

	/*************************
	 * 累加清洗卡次数并显示
	 ***********************************/
	private void SetCardNum() {
		// Adds each entry's "Frequencg" onto cardNum3. Entries "3" and "2" with cardNum3 at 0 give
		// 5, shown as "5次"; a non-numeric value throws NumberFormatException.
		for (int i = 0; i < cardData.size(); i++) {
			cardNum3 = Integer.parseInt((String) cardData.get(i).get(
					"Frequencg"))
					+ cardNum3;

		}
		tvcardnum.setText(cardNum3 + "次");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue created in init when the activity is destroyed.
		queue.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The application flag is consumed once: it is cleared, then the 900 result is returned
		// and the screen closes.
		if (app.GetIsBack()) {
			app.SetIsBack(false);
			Intent intent = new Intent();
			intent.putExtra("name", Product_Name);
			intent.putExtra("productId", selectedProductId);
			intent.putExtra("prict", Price);
			setResult(900, intent);
			backActivity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		disPlay("111111");
		disPlay(requestCode + "-" + resultCode + "-"
				+ (data != null ? data.getStringExtra("u") : null));

		// Result code 2 from the coupon screen carries its invite code, price and deadline, and
		// the amount due is recomputed the same way as on a row click.
		if (resultCode == 2) {
			inviteCode = data.getStringExtra("InviteCode");
			icPrice = data.getStringExtra("Price");
			Deadline = data.getStringExtra("Deadline");
			tvprice.setText(icPrice + "元优惠券");
			tvDeadline.setText("已抵扣" + icPrice + "元");
			if(Double.valueOf(Price)-Double.valueOf(icPrice)>0){
				tvmoney.setText("￥"+(Double.valueOf(Price)-Double.valueOf(icPrice)));llMoney.setVisibility(View.VISIBLE);llcoupon.setVisibility(View.GONE);
			}else{tvmoney.setText("0");llMoney.setVisibility(View.GONE);llcoupon.setVisibility(View.VISIBLE);}
		}
		// A 900 result from the opened screen is passed on with this screen's product fields.
		if (resultCode == 900) {
			Intent intent = new Intent();
			intent.putExtra("name", Product_Name);
			intent.putExtra("productId", selectedProductId);
			intent.putExtra("prict", Price);
			setResult(900, intent);
			backActivity();
		}

	}

}
