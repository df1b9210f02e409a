/*
 * Builds the signed-in user's account screen and shows their profile and cars. On creation it
 * reads the saved user id. Without one it opens Login with request code 5. With one it loads the
 * profile on a worker thread, which hands the reply to the handler as message 2, and it loads the
 * car list through Volley. The car list becomes ViewPager pages, one per car, followed by a
 * closing add-car page. Three popups are built once in initwindow and shown on demand: a first-run
 * tooltip, a call confirmation and an update prompt. Activity results from Login (code 5, result
 * 10) and car screens (code 6, result 3) clear the page and car lists, and onTimeCount then
 * fetches the cars again.
 */
package com.dorrorex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;
import com.seltaro.OfenMethod;
import com.my.AddCar;
import com.my.AlterTableCar;
import com.my.Problem;
import com.my.RedPackage;
import com.my.ServeCarType;
import com.my.ServiceUpdate;
import com.my.ShareActivity;
import com.order.Conpons;
import com.order.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick serves every registered button, row and popup control, switching on the clicked
 * view's id; the same Bundle is created for every click but only some branches fill it.
 */
public class My extends BaseActivity implements OnClickListener {
	private SharedPreferences sp;
	private ImageView ivCar;
	private TextView tvPhone,tvVersion;
	private RelativeLayout rlAddCar,rlServiceType,rlCustomerService,rlProblem,rlUpdata;
	 private RelativeLayout rlShare;
	private RelativeLayout rlRedPackage, rlInviteCode;
	private TextView tvRedPackage, tvInviteCode;
	private ViewPager pager;
	private ViewPagerAdapter pageradapter;
	private Button btLoginOut;
	/**
	 * Mirrors the tooltip checkbox; it is read only when the "know" button is pressed, to decide
	 * whether the tooltip is suppressed for later launches.
	 */
	private boolean cbtooltip=false;
	
 	// popwindow
 	private View viewCall, viewMytooltip,viewUpdate;
 	private PopupWindow windowCall,windowMytooltip,windowUpdate;
 	private Button btInow;
 	private CheckBox cb;
 	private TextView tvExplain;
 	private Button btUpdate,btUConcel;
 	
 	private LayoutInflater inflater;
	String userId,inviteCode,phone,redPackage;
	String mytooltip;
	String carId,plate,call,carType,color;
	String isCar="0",explain,appUrl;
	private RequestQueue queue;
	private Button btconfirm, btconcal;
	private TextView tvtitle;
	/**
	 * Pages for the car pager; postcar empties and refills this list on each successful reply, and
	 * onActivityResult swaps in a fresh list before a reload.
	 */
	public List<HashMap<String, Object>> carInfo = new ArrayList<HashMap<String, Object>>();
	public List<HashMap<String, Object>> userInfo= new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> carsData = new ArrayList<HashMap<String, Object>>();
	List<View> mListViews = new ArrayList<View>();
	/**
	 * Map of the car currently being turned into a page inside loadView's loop.
	 */
	HashMap<String, Object> cardata = new HashMap<String, Object>();
	private StringRequest requestcar,requestUpdate;
	@Override
	protected void findViewById() {
		setContentView(R.layout.main_my);
		sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		userId=sp.getString("USER_ID", "");
		mytooltip=sp.getString("MYTOOLTIP", "");
		queue = Volley.newRequestQueue(this);
		if (userId.equals("null")||userId.length()<=0) {
			openReturnActivity(Login.class, 5);		
		}else{
			GetUserMag();//个人中心信息
			postcar();
		}
		// initwindow must run before tooltip, which shows the tooltip popup built there.
		initwindow();
		init();
		tooltip();
		
	}
	private void init() {
		ivCar = (ImageView) findViewById(R.id.mm_iv_car);
		tvPhone = (TextView) findViewById(R.id.mm_tv_phone);
		tvRedPackage = (TextView) findViewById(R.id.mm_tv_red_package);
		tvInviteCode = (TextView) findViewById(R.id.mm_tv_code);
		rlAddCar = (RelativeLayout) findViewById(R.id.mm_rl_add_car);
		rlRedPackage = (RelativeLayout) findViewById(R.id.mm_rl_red_package);
		rlServiceType = (RelativeLayout) findViewById(R.id.mm_rl_service_type);
		rlCustomerService = (RelativeLayout) findViewById(R.id.mm_rl_customer_service);
		rlProblem = (RelativeLayout) findViewById(R.id.mm_rl_problem);
		rlUpdata = (RelativeLayout) findViewById(R.id.mm_rl_update);
		rlShare = (RelativeLayout) findViewById(R.id.mm_rl_wechat_share);
		rlInviteCode = (RelativeLayout) findViewById(R.id.mm_rl_invitecode);
		btLoginOut = (Button) findViewById(R.id.mm_bt_login_out);
		pager = (ViewPager) findViewById(R.id.my_viewpager);
		tvVersion=(TextView)this.findViewById(R.id.mm_tv_version);
		tvVersion.setText("版本号：     "+BasicString.getVersionName(this));
		rlInviteCode.setOnClickListener(this);
		rlAddCar.setOnClickListener(this);
		rlRedPackage.setOnClickListener(this);
		rlServiceType.setOnClickListener(this);
		rlCustomerService.setOnClickListener(this);
		rlProblem.setOnClickListener(this);
		rlUpdata.setOnClickListener(this);
		btLoginOut.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		
		// The pager starts with an empty page list; postcar later installs a new adapter over the
		// loaded pages.
		pageradapter = new ViewPagerAdapter(mListViews);  
		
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
	private void initwindow() {
		inflater = LayoutInflater.from(My.this);
		viewMytooltip = inflater.inflate(R.layout.pop_my_tooltip, null);
		// The popup covers the screen, and the transparent background lets outside touches dismiss
		// it.
		windowMytooltip = new PopupWindow(viewMytooltip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		windowMytooltip.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		windowMytooltip.setAnimationStyle(R.style.AnimationPreview);
		windowMytooltip.dismiss();
		btInow=(Button) viewMytooltip.findViewById(R.id.window_my_bt_know);
		cb=(CheckBox) viewMytooltip.findViewById(R.id.window_my_cb);
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only records the choice; nothing is saved until the "know" button is clicked.
				cbtooltip=isChecked;
			}
		});
		btInow.setOnClickListener(this);
		viewCall = gainView(this, R.layout.pop_pay_card);
	 	tvtitle = (TextView) viewCall.findViewById(R.id.pop_public_title);
	 	btconfirm = (Button) viewCall.findViewById(R.id.pay_card_bt_queren);
	 	btconcal = (Button) viewCall.findViewById(R.id.pay_card_bt_quxiao);
	 	btconcal.setOnClickListener(this);
	 	btconfirm.setOnClickListener(this);
	 	// The title names the same number that the confirm button dials.
	 	tvtitle.setText("确定拨打400-555-0100");
		InitPopWindowPX(viewCall, windowCall);
		viewUpdate = inflater.inflate(R.layout.pop_inspection_update, null);
		windowUpdate = new PopupWindow(viewUpdate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		windowUpdate.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		windowUpdate.setAnimationStyle(R.style.AnimationPreview);
		windowUpdate.dismiss();
		tvExplain=(TextView)viewUpdate.findViewById(R.id.piu_tv_explain);
		btUpdate=(Button)viewUpdate.findViewById(R.id.piu_bt_update);
		btUConcel=(Button)viewUpdate.findViewById(R.id.piu_bt_concel);
		btUConcel.setOnClickListener(this);
		btUpdate.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.mm_rl_add_car:
			// Sends iscar "1" with the stored car fields when isCar is anything but "0", otherwise
			// just "0".
			if (!isCar.equals("0")) {
				b.putString("iscar", "1");
				b.putString("car_id", carId);
		  		b.putString("car_plate", plate);
		  		b.putString("car_call", call);
		  		b.putString("car_type", carType);
		  		b.putString("car_color", color);
			}else {
				b.putString("iscar", "0");
			}
			// Request code 6 lets a result of 3 from AddCar trigger a car reload in
			// onActivityResult.
			openReturnActivity(AddCar.class,b, 6);
			break;
		case R.id.mm_rl_invitecode:
			openActivity(Conpons.class);
			break;
		case R.id.mm_rl_red_package:
			b.putString("redPackage", redPackage);
			openActivity(RedPackage.class, b);
			break;
		case R.id.mm_rl_service_type:
			openActivity(ServeCarType.class);
			break;
		case R.id.mm_rl_wechat_share:
			openActivity(ShareActivity.class);
			break;
		case R.id.mm_rl_customer_service:
			ShowPopWindow();		
			break;
		case R.id.mm_rl_problem:
			openActivity(Problem.class);
			break;
		case R.id.mm_rl_update:
			PostUpdate();
			break;
		case R.id.mm_bt_login_out:
			// Logging out blanks the stored user id and car keys, one commit each, resets the
			// visible labels and sends the user to Login with code 5, whose result 10 reloads
			// everything.
			sp.edit().putString("USER_ID", "").commit();
			sp.edit().putString("CAR_MODEL", "").commit();
			sp.edit().putString("CAR_ID","").commit();
			tvPhone.setText("");
			tvRedPackage.setText("红包金额（0.0元）");
			tvInviteCode.setText("");
			openReturnActivity(Login.class, 5);
			break;
		case R.id.piu_bt_concel:
			windowUpdate.dismiss();
			break;
		case R.id.piu_bt_update:
			Intent updateIntent = new Intent(this, ServiceUpdate.class);
			updateIntent.putExtra("titleId", R.string.app_name);
			updateIntent.putExtra("appUrl", appUrl);
			// The service is given the download address captured by the last PostUpdate reply.
			startService(updateIntent);
			windowUpdate.dismiss();
			break;
		case R.id.window_my_bt_know:
			if (cbtooltip) {
				// Saving a non-empty MYTOOLTIP makes tooltip skip the popup on later launches.
				sp.edit().putString("MYTOOLTIP", "MYTOOLTIP").commit();
			}
			windowMytooltip.dismiss();
			break;
		case R.id.pay_card_bt_queren:		
			// ACTION_CALL places the call directly rather than opening the dialler, so Android
			// requires the CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-555-0100"));
			startActivity(intent);
			break;
		case R.id.pay_card_bt_quxiao:
			DissPopWindow();
			break;

		default:
			break;
		}
	}
	/**
	 * Posts the installed version code to the update endpoint. A reply with status "1" and data
	 * "0" fills the prompt with the download address and explanation, then shows it. Data other
	 * than "0" reports the app is current, and any other status shows the server message. A
	 * network error only closes the progress dialog, with no message.
	 */
	private void PostUpdate() {
		showProgressDialog("正在检查更新...");
		int versionCode=BasicString.getVersionCode(this);
		String urlPath=BasicString.baseUrl+"InspectionUpdate";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VersionsCode", versionCode+"");
		requestUpdate = new StringRequest(HttpPostMethod.RequestU(urlPath,
				params), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(response);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						String result =  (String) dataMap.get("data");
						if (result.equals("0")) {
							explain=(String) dataMap.get("explain");
							appUrl=(String) dataMap.get("appurl");
							tvExplain.setText(appUrl+":\n"+explain);
							showPopUpdate();
						}else {
							disPlay("已是最新版本");
						}
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the catch so the dialog closes even when parsing throws.
				dissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dissProgressDialog();
			}
		});
		queue.add(requestUpdate);
	}
	/**
	 * Fetches the user's cars. On status "1" it rebuilds every pager page from the reply's data
	 * list and installs a new adapter. Other statuses show the server message, and a network
	 * failure shows a timeout notice.
	 */
	private void postcar() {
		showProgressDialog("正在获取个人信息...");
		String urlPath=BasicString.baseUrl+"getCar";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserId", userId);
		requestcar = new StringRequest(HttpPostMethod.RequestU(urlPath,
				params), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(response);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						// Removing the list from itself empties it, so a repeated reply does not
						// append duplicate pages.
						mListViews.removeAll(mListViews);
						carsData = (List<HashMap<String, Object>>) dataMap
								.get("data");
						loadView(carsData);
						// A new adapter is built over the refilled list and set on the pager.
						pageradapter = new ViewPagerAdapter(mListViews);  
						pager.setAdapter(pageradapter);
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				disPlay("响应超时，请检查网络连接...");
				dissProgressDialog();
			}
		});
		queue.add(requestcar);
	}
	/**
	 * Runs on the thread that created the activity and applies the profile reply sent by
	 * GetUserMag. A failed post arrives as an empty string, and any exception while parsing or
	 * reading fields is only printed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String returnStr = msg.obj.toString();
			switch (msg.what) {
			case 2:
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
							userInfo= (List<HashMap<String, Object>>) dataMap.get("data");
							if (!userInfo.isEmpty()) {
							// Each entry overwrites the phone, code and money fields, so with
							// several entries the last one decides the phone shown.
							for (int i = 0; i < userInfo.size(); i++) {
								HashMap<String,Object> userMap=userInfo.get(i);
								phone=(String) userMap.get("LoginUnm");
								inviteCode=(String)userMap.get("InviteCode");
								redPackage=(String)userMap.get("Money");
								tvPhone.setText(phone);
								// The money label changes only for a non-empty value other than
								// the literal "null"; otherwise it keeps its previous text.
								if (!redPackage.equals("null")&&redPackage.length()>0) {
									tvRedPackage.setText("红包金额（"+redPackage+"元）");
								}
								if (!inviteCode.equals("null")&&inviteCode.length()>0) {
									tvInviteCode.setText(inviteCode);
								}
							}
							}
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		};
	};

	/**
	 * The blocking post runs on a new thread so the main thread is not held up; the result goes
	 * back through the handler because views may only be touched on the main thread.
	 */
	private void GetUserMag() {
		  new Thread(new Runnable() {  
	            @Override  
	            public void run() { 	
	            	String url=BasicString.baseUrl+"GetUserMag";
	            	HashMap<String, String> params = new HashMap<String, String>();
	            	params.put("UserId", userId);
					String returnStr = "";
						try {
							returnStr = HttpPostMethod.sendPost(url, params, My.this);
						} catch (Exception e) {
							e.printStackTrace();
						}    
	                  // obtainMessage ties the message to handler, and sendToTarget queues it for
	                  // handleMessage.
	                  Message msg = handler.obtainMessage();    
	                  msg.what = 2;  
	                  msg.obj = returnStr;    
	                msg.sendToTarget();    
	            }    
	        }).start();  
	}
	/**
	 * Shows the tooltip only while MYTOOLTIP is still empty. Posting to the decor view defers
	 * showAtLocation until the window is attached, since a popup needs an attached parent window
	 * to show.
	 */
	private void tooltip() {
		if (mytooltip.equals("")) {
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					windowMytooltip.showAtLocation(viewMytooltip, Gravity.CENTER, 0, 0);
					// These flags are set after showing, and update applies them to the popup
					// already on screen.
					windowMytooltip.setOutsideTouchable(true);
					windowMytooltip.setFocusable(true);
					windowMytooltip.update();
				}
			});
		}
	}
	/**
	 * Shown from PostUpdate's reply once the explanation text has been filled in.
	 */
	private void showPopUpdate() {
		windowUpdate.showAtLocation(viewUpdate, Gravity.CENTER, 0, 0);
		windowUpdate.setOutsideTouchable(true);
		windowUpdate.setFocusable(true);
		windowUpdate.update();
	}
	/**
	 * Adds one page per car and then the add-car page. With two cars the pages are car 0, car 1
	 * and the add page. Car 0 hides its left arrow, and the add page keeps its left arrow but
	 * hides its right one. An empty list yields only the add page, with both arrows invisible.
	 */
	private void loadView(final List<HashMap<String, Object>> data) {

		inflater = LayoutInflater.from(this);
		if (data.size()>=1) {
			for (int i = 0; i < data.size(); i++) {
				// A final copy of the index lets each page's image click open its own car.
				final int num=i;
				cardata=data.get(i);
				Item item = new Item();
				View view = inflater.inflate(R.layout.item_viewpager,
						null);
				item.tvcarinfo = (TextView) view.findViewById(R.id.vp_tv_car_info);
				item.tvcarNum = (TextView) view.findViewById(R.id.vp_tv_car_num);
				item.btleft=(Button) view.findViewById(R.id.vp_bt_left);
				item.btright=(Button) view.findViewById(R.id.vp_bt_right);
				item.imgcar=(ImageView) view.findViewById(R.id.vp_img_car);
				item.tvcarinfo.setText((String)cardata.get("Car_Brand")+(String)cardata.get("Car_Model"));
				item.tvcarNum.setText((String)cardata.get("Car_Plate_Num"));
				String Url=(String) cardata.get("Url");
 				// An empty image path skips loading and leaves the layout's own image.
 				if (!Url.equals("")) {
					OfenMethod.loadImage(this,BasicString.PicUrl+Url, item.imgcar);
				}
				// GONE removes the first page's left arrow from the layout entirely, since there
				// is no earlier page.
				if (i==0) {
					item.btleft.setVisibility(View.GONE);
				}
				item.btleft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The arrows move the pager one page from its current position, so the
						// last car's right arrow leads to the add page.
						pager.setCurrentItem(pager.getCurrentItem() - 1);
					}
				});
				item.btright.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(pager.getCurrentItem() + 1);
					}
				});
				item.imgcar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The car is read from the carsData field when clicked, which postcar set
						// to the same list this method was given.
						HashMap<String, Object> car=carsData.get(num);
						Bundle bundle=new Bundle();
						bundle.putString("CarName", (String)car.get("CarName"));
						bundle.putString("Car_Brand", (String)car.get("Car_Brand"));
						bundle.putString("Car_Model", (String)car.get("Car_Model"));
						bundle.putString("Car_Color", (String)car.get("Car_Color"));
						bundle.putString("Car_Plate_Num", (String)car.get("Car_Plate_Num"));
						bundle.putString("Url", (String)car.get("Url"));
						bundle.putString("UserCarsId", (String)car.get("UserCarsId"));
						bundle.putString("UserCarBasicInfoId", (String)car.get("UserCarBasicInfoId"));
						// Request code 6 means a result of 3 from the edit screen reloads the car
						// pages.
						openReturnActivity(AlterTableCar.class, bundle,6);
					}
				});
				mListViews.add(view);
			}
	        Addcardview(inflater,1);
		}else {
			  Addcardview(inflater,0);
		}
	}
	/**
	 * Builds the closing add-car page. A hasCar of 0 means it is the only page, so its left arrow
	 * is hidden too. INVISIBLE keeps the arrow's space, unlike the GONE used on the first car
	 * page. The right arrow is always hidden because nothing follows this page.
	 */
	private void Addcardview(LayoutInflater inflater,int hasCar) {
		Item item = new Item();
		View view = inflater.inflate(R.layout.item_viewpager,
				null);
		item.tvcarinfo = (TextView) view.findViewById(R.id.vp_tv_car_info);
		item.tvcarNum = (TextView) view.findViewById(R.id.vp_tv_car_num);
		item.btleft=(Button) view.findViewById(R.id.vp_bt_left);
		item.btright=(Button) view.findViewById(R.id.vp_bt_right);
		item.imgcar=(ImageView) view.findViewById(R.id.vp_img_car);
		item.imgdef=(ImageView) view.findViewById(R.id.vp_img_default);
		item.imgcar.setBackgroundDrawable(null);
		if (hasCar==0) {
			item.btleft.setVisibility(View.INVISIBLE);
		}
		item.btright.setVisibility(View.INVISIBLE);
		item.btleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		});
		item.imgdef.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Opens AddCar with request code 6, whose result 3 reloads the cars.
			    Intent intent=new Intent();
			    intent.setClass(My.this,AddCar.class);
			    startActivityForResult(intent, 6);
			}
		});
		mListViews.add(view);
	}
	/**
	 * Holds one page's views only while that page is being wired; instances are not kept.
	 */
	public class Item {
		TextView tvcarinfo, tvcarNum;
		Button btleft,btright;
		ImageView imgcar,imgdef;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			if (resultCode == 10) {
				mListViews = new ArrayList<View>();
				carsData = new ArrayList<HashMap<String, Object>>();
				userId=sp.getString("USER_ID", "");
				// The car list is not fetched here; the countdown ends in onTimeCount, which calls
				// postcar.
				timeCountStart(100, 1000);
				GetUserMag();
			}
			break;
		case 6:
			if (resultCode == 3) {
				mListViews = new ArrayList<View>();
				carsData = new ArrayList<HashMap<String, Object>>();
				timeCountStart(100, 1000);
			}
			break;
		default:
			break;
		}
	}
	 @Override
     protected void onTimeCount() {
             super.onTimeCount();
             // 延时获取车辆信息
             postcar();
     }
}
