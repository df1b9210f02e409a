/*
 * Drives the car-wash order screen. On creation it reads the saved user id, builds two popups, and
 * reads the location, shop and address from the launching intent. It then starts three background
 * POSTs: the user's time cards, the user's cars and the shop's predicted time. Each request thread
 * posts its raw reply to the shared handler with a code (3 cards, 4 cars, 5 time, 1 order), and
 * the handler parses it and updates fields such as cardData, carsData, IsFirstOrder and
 * predictTime. The car pages, the remark dialog and the two option boxes fill the fields that
 * DownOrder sends when the buy button is pressed, and onActivityResult refreshes cards or cars or
 * applies a chosen card price.
 */
package com.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;
import com.seltaro.OfenMethod;
import com.my.AddCar;
import com.my.AlterTableCar;
import com.order.adapter.CarListAdapter;
import com.order.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces itself, so one onClick serves the buy button, the back,
 * product, remark and card rows and the popup buttons, and one onCheckedChanged serves the two
 * option boxes.
 */
public class DorroRexOrder extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {

	private LinearLayout llBack, llRemark;
	private LinearLayout llcard;

	private TextView tvAddress;
	private TextView tvIsWait;
	private TextView tvIsContact;
	private TextView tvTotalWords;
	private TextView tvcardNum;
	private TextView tvWords;

	private TextView tvtotalmoney;
	private TextView tvCardFrequencg;

	private CheckBox cb1;
	private CheckBox cb2;

	private Button btBuy;
	private Button btSure;
	private Button btLeft;
	private Button btRight;
	
	/**
	 * Set in beforeTextChanged of the remark box and read in afterTextChanged to decide whether
	 * the 50-character limit was passed.
	 */
	private CharSequence temp;

	private LinearLayout llApliy;
	private LinearLayout llWechate;
	private TextView tvPayLater;

	private EditText etRemark;
	private CheckBox cbOnTheGround;
	private CheckBox cbUnderGround;
	private CheckBox cbSideRoad;

	private RequestQueue queue;
	private StringRequest request;

	/**
	 * Cursor range captured in afterTextChanged, used to delete the character typed past the
	 * limit.
	 */
	private int selectionStart;
	private int selectionEnd;
	
	private ViewPager pager;

	private CarListAdapter adapter;

	private ViewPagerAdapter pageradapter;
	
	private ImageView ivDefault;

	/**
	 * RemarkWindow and PayWindow are rebuilt each time their dialog opens; windowcard and
	 * windowConficPay are built once in initPopWindow and afterwards only shown or dismissed.
	 */
	private PopupWindow RemarkWindow = null;
	private PopupWindow PayWindow = null;
	private PopupWindow windowcard;
	private PopupWindow windowConficPay;
	private SharedPreferences sp;
	
	
	double lat;
	double lng;
	
	private CheckBox cb;
	/**
	 * Mirrors the checkbox in the payment notice; read when the notice's button is pressed to
	 * decide whether to store WINDOW_PAY.
	 */
	private boolean cbwindowpay = false;
	
	String intproduter;
	String windowpay;
	String predictTime;

	/**
	 * number is the remark length last counted by the watcher and num is its limit of 50
	 * characters.
	 */
	private int number = 0;
	private int num = 50;

	/**
	 * Sent as WashCarIn with the order: "1" while cb1 is checked, "0" otherwise.
	 */
	String WashCarIn = "0";

	String userId;
	String shopId;
	String address;
	/**
	 * Dnd mirrors cb2 the same way and is sent with the order.
	 */
	String Dnd = "0";
	String isCar = "0";
	/**
	 * Remark is the confirmed note and RemarkAdd the label of the confirmed parking box, or empty;
	 * only the remark dialog's confirm button sets them.
	 */
	String Remark = "";
	String RemarkAdd = "";
	String carId;
	String payType = "";
	String productId;
	/**
	 * Replaced by each card reply; "0" lets an order go through even with no card uses left.
	 */
	String IsFirstOrder="1";
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	List<HashMap<String, Object>> carInfo = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> cardData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Cars from the last car reply; index i matches pager page i, and the page after the last car
	 * is the add-car placeholder.
	 */
	List<HashMap<String, Object>> carsData= new ArrayList<HashMap<String, Object>>();
	HashMap<String, Object> cardata= new HashMap<String, Object>();
	/**
	 * Pages handed to the pager adapter, one per car plus the placeholder.
	 */
	List<View> mListViews = new ArrayList<View>();
	
	
	
	
	int i = 0;
	/**
	 * cardNum is a scratch sum inside setNum and is zeroed there after display; cardNum2 keeps the
	 * last sum.
	 */
	int cardNum = 0;
	int cardNum2 = 0;
	/**
	 * Total uses over all cards, set by SetCardNum; zero makes the buy button need a free first
	 * order or else opens the card purchase popup.
	 */
	int cardNum3 = 0;
	
	String Product_Name;
	String Photo;
	String Price;
	
	
	private TextView tvproduct;

	private LayoutInflater inflater;

	/**
	 * Set when a result with code 900 arrives.
	 */
	boolean recard = false;
	
	private ImageView ivCar;
	
	private RelativeLayout Rlproder;
	
	private Button btconfic;
	private View viewConficPay;
	
	private View viewCard;
	private Button btpaycardque;
	private Button btpaycardquxi;

	/**
	 * Builds the screen. initPopWindow runs before init because init starts requests and wires
	 * clicks whose handlers show windowcard, and the notice shown below must already exist.
	 */
	@Override
	protected void findViewById() {

		setContentView(R.layout.clean_car_order);
		// USER_ID is sent with the card, car and order requests; an empty WINDOW_PAY means the
		// notice has not been turned off.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("USER_ID", "");
		windowpay = sp.getString("WINDOW_PAY", "");
		initPopWindow();
		init();

		// Show the payment notice until the user chose not to see it again
		if (windowpay.equals("")) {
			// Posted on the activity's window so the notice is shown once that window is attached,
			// not during findViewById (a post on the detached viewConficPay would never run).
			getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				windowConficPay.showAtLocation(viewConficPay, Gravity.CENTER,0, 0);
				windowConficPay.setOutsideTouchable(true);
				windowConficPay.setFocusable(true);
				windowConficPay.update();
			}});
		}
	}

	private void init() {
		ivsel = (ImageView) this.findViewById(R.id.img_sel);
		llBack = (LinearLayout) this.findViewById(R.id.cco_ll_back);
		llcard=(LinearLayout) this.findViewById(R.id.ll_card);
		llRemark = (LinearLayout) this.findViewById(R.id.cco_ll_remark);
		Rlproder = (RelativeLayout) this.findViewById(R.id.ll_proder);
		tvAddress = (TextView) this.findViewById(R.id.cco_tv_address);
		tvIsWait = (TextView) this.findViewById(R.id.cco_tv_iswait);
		tvIsContact = (TextView) this.findViewById(R.id.cco_tv_iscontact);
		tvTotalWords = (TextView) this.findViewById(R.id.cco_tv_words);
		tvcardNum = (TextView) this.findViewById(R.id.cco_tv_time_number);
		tvproduct = (TextView) this.findViewById(R.id.tv_proder);
		tvtotalmoney = (TextView) this.findViewById(R.id.cco_tv_total_money);
		tvCardFrequencg = (TextView) this.findViewById(R.id.cco_tv_card_frequencg);
		tvpredictTime = (TextView) this.findViewById(R.id.cco_tv_predict_time);
		
		pager=(ViewPager) this.findViewById(R.id.od_viewpager);

		intproduter = tvproduct.getText().toString();
		
		btBuy=(Button) this.findViewById(R.id.cco_bt_buy);
		
		cb1 = (CheckBox) this.findViewById(R.id.cco_cb1);
		cb2 = (CheckBox) this.findViewById(R.id.cco_cb2);

		

		// The card row starts with no listener; setNum enables it only when no card matches the
		// chosen price.
		llcard.setOnClickListener(null);

		Rlproder.setOnClickListener(this);
		
		cb1.setOnCheckedChangeListener(this);
		cb2.setOnCheckedChangeListener(this);

		llBack.setOnClickListener(this);
		llRemark.setOnClickListener(this);
		btBuy.setOnClickListener(this);

		// The launcher must pass lat, lng, shopId and address; all four are sent with the order.
		Bundle b = getIntent().getExtras();
		lat = b.getDouble("lat");
		lng = b.getDouble("lng");
		shopId = b.getString("shopId");
		address = b.getString("address");
		
		tvAddress.setText(address);
		
		queue = Volley.newRequestQueue(DorroRexOrder.this);
		// The three requests run on separate threads, so their replies can arrive in any order,
		// each handled by its own handler case.
		postcard();
		postcar();
		PostPredictTime();
		
		// Starts with an empty page list; handler case 4 sets a fresh adapter once cars arrive.
		pageradapter=new ViewPagerAdapter(mListViews);
		pager.setAdapter(pageradapter);
		
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}


	/**
	 * Builds the payment notice and the card purchase popup once, both full-screen over a
	 * transparent background, and routes their buttons to this activity's onClick.
	 */
	private void initPopWindow() {
		inflater = LayoutInflater.from(this);
		viewConficPay = inflater.inflate(R.layout.pop_order_confic_pay, null);
		windowConficPay = new PopupWindow(viewConficPay, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	    windowConficPay.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    windowConficPay.setAnimationStyle(R.style.AnimationPreview);
		windowConficPay.dismiss(); 
	
		btconfic = (Button) viewConficPay.findViewById(R.id.window_pay_bt_know);
		btconfic.setOnClickListener(this);
		cb = (CheckBox) viewConficPay.findViewById(R.id.window_pay_cb);
		// Only records the choice; it is saved when the notice's button is pressed.
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				cbwindowpay = isChecked;
			}
		});
		
		
	
		
		
		// Card purchase popup: its confirm button opens BuyVouchers and its cancel button closes
		// it.
		viewCard =inflater.inflate(R.layout.pop_pay_card,null);
		windowcard=new PopupWindow(viewCard,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		windowcard.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		windowcard.setAnimationStyle(R.style.AnimationPreview);
		windowcard.dismiss();
		btpaycardque=(Button) viewCard.findViewById(R.id.pay_card_bt_queren);
		btpaycardquxi=(Button) viewCard.findViewById(R.id.pay_card_bt_quxiao);
		
		btpaycardque.setOnClickListener(this);
		btpaycardquxi.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		// Buy needs at least one car and a car page selected. With 2 cars the pages are 0, 1 and
		// the placeholder 2, so page 2 gives 3 > 2 and the user is asked to pick a car.
		case R.id.cco_bt_buy:
			address = tvAddress.getText().toString();
			if (carsData.size()==0) {
				disPlay("请添加你的车辆");
				
			}else if (pager.getCurrentItem()+1>carsData.size()) {
				disPlay("请选择你的车辆");
			}else {
				     // With no card uses left, an order is placed only when IsFirstOrder is "0";
				     // otherwise the card purchase popup opens. With uses left the order is placed
				     // directly.
				     if (cardNum3==0) {
						if (IsFirstOrder.equals("0")) {
							// carId is taken from the car on the current page just before
							// DownOrder reads it on its thread.
							carId = (String) carsData.get(pager.getCurrentItem()).get(
									"UserCarsId");
							DownOrder();
						}else {
							windowcard.showAtLocation(viewCard, Gravity.CENTER,0, 0);
							windowcard.setOutsideTouchable(true);
							windowcard.setFocusable(true);
							windowcard.update();
						}
					}else {
						carId = (String) carsData.get(pager.getCurrentItem()).get(
								"UserCarsId");
						DownOrder();
					}
			}
			break;
		case R.id.cco_ll_back:
			backActivity();
			break;
		// Opens BuyVouchers. onActivityResult acts on the result code, not on this request code.
		case R.id.ll_proder:
			 Intent intent = new Intent();
             intent.setClass(this, BuyVouchers.class);
             startActivityForResult(intent,  1);
			break;
		case R.id.cco_ll_remark:
			showWindow();
			break;
		case R.id.ll_card:
			// Product hands the picked card back as result 2.
			openReturnActivity(Product.class, 2);
			break;
		case R.id.window_pay_bt_know:
			// Storing any non-empty WINDOW_PAY stops findViewById from showing the notice again.
			if (cbwindowpay) {
				sp.edit().putString("WINDOW_PAY","WINDOW_PAY").commit();
				windowConficPay.dismiss();
			}else {
				windowConficPay.dismiss();
			}
			break;
		case R.id.pay_card_bt_queren:
		 // Starts the base class timer whose onTimeCount below dismisses windowcard, while
		 // BuyVouchers opens at once.
		 timeCountStart(0, 1000);
		 
		 Intent intent2 = new Intent();
         intent2.setClass(this, BuyVouchers.class);
         startActivityForResult(intent2,  5);
           
			break;
		case R.id.pay_card_bt_quxiao:
			
			windowcard.dismiss();
			
			break;
		}
		
	}

	/**
	 * Closes the card purchase popup when the timer started by its confirm button fires, then lets
	 * the base class run its own handling.
	 */
	@Override
	protected void onTimeCount() {
	     
		windowcard.dismiss();
		super.onTimeCount();
	}
	
	
	/**
	 * Posts the user id to getCar on a new thread and hands the raw reply to the handler as what
	 * 4. A failed request is swallowed and an empty string is sent instead, which case 4 fails to
	 * parse.
	 */
	private void postcar() {
		
		new Thread(new Runnable() {
			public void run() {
				String url = BasicString.baseUrl + "getCar";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,
							DorroRexOrder.this);
				} catch (Exception e) {
				}
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}
	
	
	/**
	 * Shows the shop's predicted time set by handler case 5.
	 */
	private TextView tvpredictTime;
	/**
	 * Posts the shop id to PredictTime; the reply, or an empty string on failure, reaches the
	 * handler as what 5.
	 */
	private void PostPredictTime() {
		new Thread(new Runnable() {
			public void run() {
				String url = BasicString.baseUrl + "PredictTime";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ShopId", shopId);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,
							DorroRexOrder.this);
				} catch (Exception e) {
				}
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}
	
	/**
	 * Posts the user id to getTimeCard; the reply arrives as what 3. Called at start and again
	 * after results 1 and 900 to refresh the cards.
	 */
	private void postcard() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = BasicString.baseUrl + "getTimeCard";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,DorroRexOrder.this);
				} catch (Exception e) {
				}
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Shows the progress dialog, then on a new thread sends the user, car, address, position,
	 * remark, shop, product and option flags to PlaceOd; handler case 1 closes the dialog.
	 * productId stays null until a result of 2 or 900 sets it.
	 */
	private void DownOrder() {
		showProgressDialog("正在提交订单...");
		new Thread(new Runnable() {
			public void run() {
				String url = BasicString.baseUrl + "PlaceOd";
				// The bracketed parking choice is added to what is sent only, so Remark stays as
				// typed. For example, "gate" with RemarkAdd "" is sent as "gate()".
				String remark = Remark + "(" + RemarkAdd + ")";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				params.put("UserCarsId", carId);
				params.put("AddressDescription", address);
				params.put("Lat", String.valueOf(lat));
				params.put("lng",String.valueOf(lng));
				params.put("Remark", remark);
				params.put("ShopId", shopId);
				params.put("Product_Id", productId);
				// WashCarIn and Dnd are "0" or "1", set through cb1 and cb2.
				params.put("WashCarIn", WashCarIn);
				params.put("Dnd", Dnd);
				// IsFirstOrder is the value from the last card reply, or "1" before one arrives.
				params.put("IsFirstOrder", IsFirstOrder);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,DorroRexOrder.this);
				} catch (Exception e) {
				}
				
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Builds a fresh payment dialog on each call. Tapping a payment row only stores payType ("1"
	 * or "2"); the pay-later link closes the dialog.
	 */
	private void showPayType() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pay_dialog, null);
		llApliy = (LinearLayout) view.findViewById(R.id.pd_ll_pay_apliy);
		llWechate = (LinearLayout) view.findViewById(R.id.pd_ll_pay_wechate);
		tvPayLater = (TextView) view.findViewById(R.id.pd_tv_pay_later);
		llApliy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				payType = "1";
			}
		});
		llWechate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				payType = "2";
			}
		});
		tvPayLater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PayWindow.dismiss();
			}
		});
		PayWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		PayWindow.setBackgroundDrawable(new BitmapDrawable());
		PayWindow.showAtLocation((View) findViewById(R.id.cco_page), Gravity.CENTER, 0,
				0);
	}

	/**
	 * Builds a fresh remark dialog on every open, loaded from Remark and RemarkAdd. Edits reach
	 * those fields only through the confirm button, so closing the dialog any other way keeps the
	 * old values.
	 */
	private void showWindow() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.order_remark_dialog, null);

		etRemark = (EditText) view.findViewById(R.id.ord_et_remark);
		etRemark.setText(Remark);
		etRemark.setSelection(Remark.length());
		cbOnTheGround = (CheckBox) view.findViewById(R.id.ord_cb_on_the_ground);
		cbUnderGround = (CheckBox) view.findViewById(R.id.ord_cb_underground);
		cbSideRoad = (CheckBox) view.findViewById(R.id.ord_cb_side_road);
		tvWords = (TextView) view.findViewById(R.id.ord_tv_words);
		btSure = (Button) view.findViewById(R.id.ord_bt_sure);
		// Rechecks the box whose label equals the saved RemarkAdd, restoring the last confirmed
		// choice.
		if (RemarkAdd.equals(cbOnTheGround.getText().toString())) {
			cbOnTheGround.setChecked(true);
		} else if (RemarkAdd.equals(cbUnderGround.getText().toString())) {
			cbUnderGround.setChecked(true);
		} else if (RemarkAdd.equals(cbSideRoad.getText().toString())) {
			cbSideRoad.setChecked(true);
		}
		// The three parking options are mutually exclusive
		cbOnTheGround
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							cbUnderGround.setChecked(false);
							cbSideRoad.setChecked(false);
						}
					}
				});
		cbUnderGround.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbOnTheGround.setChecked(false);
					cbSideRoad.setChecked(false);
				}
			}
		});

		cbSideRoad.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbUnderGround.setChecked(false);
					cbOnTheGround.setChecked(false);
				}
			}
		});

		// Counts the remark length and undoes input past 50 characters.
		etRemark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				number = s.length();
				// The counter is only updated at or below the limit.
				if (number <= num)
					tvWords.setText(String.valueOf(number) + "/" + "50字");

				selectionStart = etRemark.getSelectionStart();
				selectionEnd = etRemark.getSelectionEnd();

				// Past the limit, the character before the cursor through the selection end is
				// removed and the text set again; for example, a cursor at 51 deletes the range 50
				// to 51.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etRemark.setText(s);
					etRemark.setSelection(tempSelection);
				}
			}
		});

		btSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The screen's counter takes number, the length last counted by the watcher.
				tvTotalWords.setText(String.valueOf(number) + "/" + "50字");
				Remark = etRemark.getText().toString();

				// Only one box can be checked, so the first checked one in this order names the
				// parking choice; none checked gives an empty RemarkAdd.
				if (cbOnTheGround.isChecked()) {
					RemarkAdd = cbOnTheGround.getText().toString();
				} else if (cbUnderGround.isChecked()) {
					RemarkAdd = cbUnderGround.getText().toString();
				} else if (cbSideRoad.isChecked()) {
					RemarkAdd = cbSideRoad.getText().toString();
				} else {
					RemarkAdd = "";
				}
				RemarkWindow.dismiss();
			}
		});

		RemarkWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		RemarkWindow.setBackgroundDrawable(new BitmapDrawable());
		RemarkWindow.showAtLocation((View) findViewById(R.id.cco_page), Gravity.CENTER, 0,
				0);

	}


	/**
	 * Switches each option's label, color and order flag: checked shows orange and sets "1",
	 * unchecked shows green and sets "0". cb1 drives WashCarIn and cb2 drives Dnd.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int green = getResources().getColor(R.color.green);
		int orange = getResources().getColor(R.color.orange);
		switch (buttonView.getId()) {
		case R.id.cco_cb1:
			if (isChecked) {
				tvIsWait.setTextColor(orange);
				tvIsWait.setText("（需在车旁等待)");
				WashCarIn = "1";
			} else {
				tvIsWait.setText("（无需车旁等待)");
				tvIsWait.setTextColor(green);
				WashCarIn = "0";
			}
			break;
		case R.id.cco_cb2:
			if (isChecked) {
				
				tvIsContact.setTextColor(orange);
				tvIsContact.setText("（洗车免打扰)");
				Dnd = "1";
			} else {
				tvIsContact.setText("（洗车前与您联系)");
				tvIsContact.setTextColor(green);
				Dnd = "0";
			}
			break;
		}
	}

		/**
		 * Shows the remaining uses of the cards whose Price string equals backPrice. For example,
		 * cards (30, 2 uses), (30, 3) and (50, 1) give 5 for "30", while "80" matches none, gives
		 * 0, opens the card purchase popup and makes the card row clickable. It reads cardData as
		 * it is now, so the result-1 path runs it only after the card reply.
		 */
		private void setNum(String backPrice) {
			boolean v = false;
			
			// Sum the remaining uses of all cards with the returned price
			for (int i = 0; i < cardData.size(); i++) {
				HashMap<String, Object> cd = cardData.get(i);
				String price = (String) cd.get("Price");
				if (price.equals(backPrice)) {
					cardNum += Integer.parseInt((String) cd.get("Frequencg"));
					cardNum2 = cardNum;
					v = true;
				}
			}
			// No matching uses, whether no card matched or the matches held 0 uses, opens the card
			// purchase popup.
			if(cardNum==0){
				windowcard.showAtLocation(viewCard, Gravity.CENTER,0, 0);
				windowcard.setOutsideTouchable(true);
				windowcard.setFocusable(true);
				windowcard.update();
			}
			
			tvCardFrequencg.setText("剩余次卡："+ cardNum+ "次");
			// cardNum must be zero for the next call, since the loop adds to it.
			cardNum = 0;
			// With no match the selector icon shows and the card row opens Product; with a match
			// the row is disabled.
			if (!v) {
				ivsel.setVisibility(View.VISIBLE);
				llcard.setOnClickListener(this);
			} else {
				ivsel.setVisibility(View.INVISIBLE);
				llcard.setOnClickListener(null);
			}
		}
	
	/**
	 * Totals Frequencg over all cards into cardNum3, which the buy button checks; for example 2, 3
	 * and 1 give 6, and an empty list gives 0. A non-numeric Frequencg makes parseInt throw, which
	 * the card reply's try catches.
	 */
	private void SetCardNum() {
		cardNum3 = 0;
		for (int i = 0; i < cardData.size(); i++) {
			HashMap<String, Object> cd = cardData.get(i);
			cardNum3 += Integer.parseInt((String) cd.get("Frequencg"));
				}

		tvCardFrequencg.setText("剩余次卡："+ cardNum3+ "次");
	}
	
	
	
	/**
	 * Appends one pager page per car, in list order, then the add-car placeholder, to mListViews.
	 * Handler case 4 clears mListViews before this call and sets a new adapter after it.
	 */
	private void loadView(List<HashMap<String, Object>> data) {
		
		inflater = LayoutInflater.from(DorroRexOrder.this);
		
		if (data.size() >= 1) {
			for (int i = 0; i < data.size(); i++) {
				final int num=i;
				// cardata is overwritten on each pass, so the click handlers read carsData by the
				// captured index num instead.
				cardata=data.get(i);
				final Item item = new Item();
				View view=inflater.inflate(R.layout.item_viewpager, null);
				item.tvcarinfo =(TextView) view.findViewById(R.id.vp_tv_car_info);
				item.tvcarNum =(TextView) view.findViewById(R.id.vp_tv_car_num);
				item.btleft =(Button) view.findViewById(R.id.vp_bt_left);
				item.btright =(Button) view.findViewById(R.id.vp_bt_right);
				item.imgcar=(ImageView) view.findViewById(R.id.vp_img_car);
				// The title joins brand and model with no separator.
				item.tvcarinfo.setText(cardata.get("Car_Brand")+(String)cardata.get("Car_Model"));
				item.tvcarNum.setText((String)cardata.get("Car_Plate_Num"));
				String Url=(String) cardata.get("Url");
					// An empty Url leaves the layout's image; otherwise the image is loaded from
					// BasicString.PicUrl plus Url.
					if (!Url.equals("")) {
					OfenMethod.loadImage(DorroRexOrder.this, BasicString.PicUrl+Url, item.imgcar);
				}
				// The first car has no page before it, so its left arrow is removed; the last
				// car's right arrow leads to the placeholder.
				if (i==0) {
					item.btleft.setVisibility(View.GONE);
					
				}
				
				
				item.btleft.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						pager.setCurrentItem(pager.getCurrentItem()-1);
					}
				});
				item.btright.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						pager.setCurrentItem(pager.getCurrentItem()+1);
					}
				});
				
				// Tapping the car opens AlterTableCar with that car's details and request code 6.
				item.imgcar.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					 	HashMap<String, Object> car=carsData.get(num);
					 	Bundle bundle=new Bundle();
					 	bundle.putString("CarName",(String)car.get("CarName"));
					 	bundle.putString("Car_Brand",(String)car.get("Car_Brand"));
					 	bundle.putString("Car_Model",(String)car.get("Car_Model"));
					 	bundle.putString("Car_Color", (String)car.get("Car_Color"));
					 	bundle.putString("Car_Plate_Num", (String)car.get("Car_Plate_Num"));
					 	bundle.putString("Url",(String)car.get("Url"));
					 	bundle.putString("UserCarsId",(String)car.get("UserCarsId"));
					 	bundle.putString("UserCarBasicInfoId",(String)car.get("UserCarBasicInfoId"));
					 	
					 	openReturnActivity(AlterTableCar.class, bundle, 6);
					}
				});
				
				
				mListViews.add(view);
			}
			

			
			
			
			// With cars, the placeholder keeps its left arrow to go back to the last car; with
			// none it is the only page.
			Addcardview(inflater, 1);
			
		}
		
		else{
			
			Addcardview(inflater, 0);
			
		}
		
	}
	private ImageView ivsel;
	
	// Last page of the pager: placeholder that opens the add-car screen
	private void Addcardview(LayoutInflater inflater, int i) {
		final Item item = new Item();
		
		View view=inflater.inflate(R.layout.item_viewpager, null);
		item.tvcarinfo =(TextView) view.findViewById(R.id.vp_tv_car_info);
		item.tvcarNum =(TextView) view.findViewById(R.id.vp_tv_car_num);
		item.btleft =(Button) view.findViewById(R.id.vp_bt_left);
		item.btright =(Button) view.findViewById(R.id.vp_bt_right);
		item.imgcar=(ImageView) view.findViewById(R.id.vp_img_car);
		item.imgdef=(ImageView) view.findViewById(R.id.vp_img_default);
		item.imgcar.setBackgroundDrawable(null);
		
		// i is 1 when car pages come before the placeholder and 0 when it stands alone, which
		// hides its left arrow.
		if (i==0) {
			item.btleft.setVisibility(View.INVISIBLE);
		}
		// The placeholder is always last, so its right arrow is hidden.
		item.btright.setVisibility(View.INVISIBLE);
		item.btleft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pager.setCurrentItem(pager.getCurrentItem()-1);
			}
		});
		
		// Tapping the default image opens AddCar; onActivityResult reloads the cars when a result
		// code of 3 comes back.
		item.imgdef.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(DorroRexOrder.this, AddCar.class);
				DorroRexOrder.this.startActivityForResult(intent, 3);
				
			}
		});
		
		mListViews.add(view);
	}

	
	
	/**
	 * Holds the views of one pager page while it is wired up; imgdef is set only for the
	 * placeholder.
	 */
	public class Item{
		TextView tvcarinfo;
		TextView tvcarNum;
		Button btleft;
		Button btright;
		ImageView imgcar;
		ImageView imgdef;
	}
	
	/**
	 * Created on the activity's thread, so every request reply is applied on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Network failures post an empty string. Parsing it fails inside each case's try, and
			// the exception is only printed, except for the order (1), whose failure closes the
			// dialog and shows the generic message.
			String returnStr = msg.obj.toString();
			
			switch (msg.what) {
			case 1:
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms=(String) dataMap.get("msg");
					// On success the order number, the predicted time from case 5 (null if that
					// reply has not arrived) and BasicString.PublicKey go to OrderSuccess.
					if(status.equals("1")){
						
						String publicKey = BasicString.PublicKey;
						
						Bundle b = new Bundle();
						b.putString("orderNum",(String) dataMap.get("OrderNum"));
						b.putString("predictTime", predictTime);
						b.putString("publicKey", publicKey);
						
						openActivity(OrderSuccess.class, b);
					}else{
						disPlay(ms);
					}
					dissProgressDialog();
				}catch(Exception e){
					e.printStackTrace();
					dissProgressDialog();
					disPlay("");
				}
				break;
			case 3:
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms=(String) dataMap.get("msg");
					if(status.equals("1")){
						// The old list is emptied and replaced by the reply's data list.
						cardData.removeAll(cardData);
						cardData = (List<HashMap<String, Object>>) dataMap.get("data");
						
						
						// IsFirstOrder comes from the server on each reply; on "0" the buy
						// button's text changes.
						IsFirstOrder=(String) dataMap.get("IsFirstOrder");
						if (IsFirstOrder.equals("0")) {
							btBuy.setText("首单免费");
						}
						
						
						// Also run on an empty card list, so cardNum3 drops to 0 once the cards are
						// used up.
						SetCardNum();
						// A price left by result 1 is matched against the new cards, then cleared
						// so later card replies do not apply it again.
						if (refreshPrice != null) {
							setNum(refreshPrice);
							refreshPrice = null;
						}
					}else{
						disPlay(ms);
					}
					dissProgressDialog();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				case 4:
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms=(String) dataMap.get("msg");
					if(status.equals("1")){
						// Views are cleared and a new adapter is set so page positions match the
						// new carsData. The placeholder page is appended again by loadView.
						mListViews.removeAll(mListViews);						
						carsData =(List<HashMap<String, Object>>) dataMap.get("data");
						loadView(carsData);
					    pageradapter=new ViewPagerAdapter(mListViews);
						pager.setAdapter(pageradapter);
					}else{
						disPlay(ms);
					}
					dissProgressDialog();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms=(String) dataMap.get("msg");
					if(status.equals("1")){
						
						// predictTime is kept for the order success screen as well as shown.
						predictTime=(String) dataMap.get("starttime");
						
						tvpredictTime.setText(predictTime);
					}else{
						disPlay(ms);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
		}

	};

	/**
	 * Stops the Volley queue created in init.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	/**
	 * Acts on resultCode only and ignores requestCode, so any screen returning one of these codes
	 * triggers that case.
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			// postcard only starts a request, so setNum runs on the refreshed cardData when its
			// reply arrives (what 3).
			postcard();
			// The price comes in the "prict" extra and waits in refreshPrice for the card reply.
			String backPrice = data.getStringExtra("prict").toString();
			refreshPrice = backPrice;
			break;
		case 2:
			// A card picked in Product is applied to the current cardData at once, sets the
			// product sent with the order and switches the total to card payment.
			String backPrice2 = data.getStringExtra("prict").toString();
			data.getStringExtra("name").toString();
			productId = data.getStringExtra("productId").toString();
			setNum(backPrice2);
			tvtotalmoney.setText("卡次支付");
			break;
		case 900:
			recard = true;
			// Like result 2, but refreshes the cards and keeps the price in backPrices; setNum is
			// not run here.
			String backPrice3 = data.getStringExtra("prict").toString();
			data.getStringExtra("name").toString();
			productId = data.getStringExtra("productId").toString();
			backPrices = backPrice3;
			tvtotalmoney.setText("卡次支付");
			postcard();
			break;
		case 3:
			// After a car is added the car list is reloaded, which rebuilds the pager.
			postcar();
			break;
		default:
			break;
		}
	}
    /**
     * backPrices holds the price from result 900; refreshPrice is a pending price that handler
     * case 3 consumes and clears.
     */
    String backPrices;
	String refreshPrice;
	
}
