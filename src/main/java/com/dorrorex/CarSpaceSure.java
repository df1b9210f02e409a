/*
 * Shows a map centred on the user's location with a marker for a shop whose name, address and
 * coordinates come from the intent extras, and hands the shop's details on to DorroRexOrder when
 * the use button is pressed. Each location fix starts a reverse-geocode request for the device
 * position. It also starts an 800 ms TimeCount whose finish reverse-geocodes the shop coordinates.
 * Both requests write the shared latLonPoint field, and onRegeocodeSearched moves the camera to
 * whichever point was written last. A full-screen tooltip popup is shown on entry until the user
 * ticks its checkbox and confirms, which stores the TOOLTIP preference.
 */
package com.dorrorex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.seltaro.BaseActivity;
import com.order.DorroRexOrder;

/**
 * 车位定位确定
 * 
 *
 */
public class CarSpaceSure extends BaseActivity implements
		LocationSource, AMapLocationListener, OnClickListener,
		OnGeocodeSearchListener {
	String isDisplay = "0";
	private AMap aMap;  //地图
	private MapView mapView;  //地图控件
	private OnLocationChangedListener mListener;  //地图定位监听器
	private LocationManagerProxy mAMapLocationManager;   //定位
	private TextView tvCarLocation;
	private LinearLayout llBack;  //返回按钮
	private Button btUse;
	private String shopId="";
	private String Address="";  //地址
	private GeocodeSearch geocoderSearch;
	/**
	 * Set from each location fix; the use button only proceeds when this is longer than five
	 * characters.
	 */
	private String addressName; // 地址名称
	/**
	 * Shared by the location callback, TimeCount.onFinish and onRegeocodeSearched; the camera
	 * follows whatever value is here when a geocode reply arrives.
	 */
	private LatLonPoint latLonPoint; // 坐标点
	private String ShopName = "";
	private String Lat = "";
	private String Lng = "";
	private MarkerOptions markerOptions;
	private View infoContent;
	private BitmapDescriptorFactory bitmapDescriptorFactory;
	private BitmapDescriptor bitmapDescriptor;
	private String test = "";
	private SharedPreferences sp;
	private TimeCount timeCount;
	private Marker regeoMarker;
	/**
	 * Shop coordinates parsed from the Lat/Lng extras; these, not the device position, are what
	 * the order screen receives.
	 */
	double lat;
	double lng;
	private LayoutInflater inflater;
	private PopupWindow windowTooltip; //提示框控件
	private View viewTooltip;
	private Button btInow;
	private CheckBox cb;
	/**
	 * Only records the checkbox state; the preference is written when the confirm button is
	 * clicked.
	 */
	private boolean cbtooltip=false; //checkBox状态
	/**
	 * Empty until the user has confirmed the tooltip with the checkbox ticked, so an empty value
	 * means the popup is shown.
	 */
	private String tooltip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_space_sure);
		sp = this.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		tooltip = sp.getString("TOOLTIP", ""); //取出标志，判断是否开启了提示框
		// The 1000 ms interval exceeds the 800 ms total, so only onFinish matters here.
		timeCount =new TimeCount(800, 1000);
		// The extras must carry Lat and Lng as decimal strings and shopId as an integer string;
		// the parseDouble/parseInt calls below throw otherwise.
		Bundle b = this.getIntent().getExtras();
		shopId = b.getString("shopId");
		Address = b.getString("Address");
		ShopName = b.getString("ShopName");
		Lat = b.getString("Lat");
		Lng = b.getString("Lng");
		
		// Must run before tooltip(), which shows viewTooltip created here.
		initpopwindow();
		mapView = (MapView) findViewById(R.id.css_map);
		mapView.onCreate(savedInstanceState);
		tvCarLocation=(TextView)findViewById(R.id.css_tv_spase);
		tvCarLocation.setText("驻点位置：" + Address);

		llBack = (LinearLayout) findViewById(R.id.css_ll_back);
		btUse=(Button)findViewById(R.id.css_bt_use);
		llBack.setOnClickListener(this);
		btUse.setOnClickListener(this);
		// Must run before infomarker, which adds the marker through aMap.
		init();
		geocoderSearch = new GeocodeSearch(CarSpaceSure.this);
		geocoderSearch.setOnGeocodeSearchListener(CarSpaceSure.this);
		
		isDisplay = sp.getString("isdispaly", "0");
		LatLng shopPosition = new LatLng(Double.parseDouble(Lat),
				Double.parseDouble(Lng));
		lat = shopPosition.latitude;
		lng = shopPosition.longitude;
		// shopId becomes the marker view's tag, so it must parse as an int.
		infomarker(ShopName, Address, shopPosition, Integer.parseInt(shopId));
		tooltip();
	}
	
	// 弹窗提示框
	private void initpopwindow() {
		inflater = LayoutInflater.from(this);
		viewTooltip = inflater.inflate(R.layout.window_tooltip, null);
		windowTooltip = new PopupWindow(viewTooltip, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		windowTooltip.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 点击窗外，popupWindow消失，这里必须写，否则 popwindow无法随着返回健消失
		// 设置popWindow的显示和消失动画
		windowTooltip.setAnimationStyle(R.style.AnimationPreview);
		windowTooltip.dismiss();
		btInow=(Button)viewTooltip.findViewById(R.id.window_tooltip_bt_know);
		cb=(CheckBox)viewTooltip.findViewById(R.id.window_tooltip_cb);
		// Ticking does nothing visible; cbtooltip is read later in onClick.
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton p1, boolean ischeck) {
				cbtooltip=ischeck;
			}
		});
		btInow.setOnClickListener(this);
	}
	/**
	 * The null check lets this run more than once without rebuilding the map setup.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// Zoom 15 matches the zoom used when the camera is animated after reverse geocoding.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}
	@Override
	protected void findViewById() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Releases the location manager on every pause; activate builds a new one the next time
		// the map asks for location.
		deactivate();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	@Override
	public void onLocationChanged(Location location) {}
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only an error code of 0 counts as a usable fix; others neither move the blue dot nor
		// trigger geocoding.
		if (mListener != null && amapLocation != null) {
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				 // 设置搜索条件  
				latLonPoint = new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude());
				getAddress(latLonPoint);
			}
			// This runs even when the fix reported an error. "附近" adds two characters, so an
			// address of four or more characters passes the length check in onClick.
			addressName=amapLocation.getAddress()+"附近";
		}
		// Runs on every callback, even when the listener or location is null, so the shop point is
		// always geocoded 800 ms later.
		timeCount.start();
	}
	/**
	 * The map calls this when its location layer is enabled; the null check keeps a single
	 * manager, requesting updates at most every 60 s or 10 m of movement.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为定位provider、最短时间间隔（毫秒）、最短距离间隔（米）、定位监听者
			mAMapLocationManager.requestLocationData("lbs", 60 * 1000, 10, this);
		}
	}
	/**
	 * Clears both the listener and the manager, so late callbacks skip the blue-dot update.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.window_tooltip_bt_know:
		// Both branches dismiss the popup; only a ticked box persists "tooltip", so tooltip()
		// skips the popup on later visits.
		if (cbtooltip) {
				sp.edit().putString("TOOLTIP", "tooltip").commit();
				windowTooltip.dismiss();
			}else {
				windowTooltip.dismiss();
			}
			break;
				
		case R.id.css_ll_back: //返回
			backActivity();
			break;
		case R.id.css_bt_use: //使用提交按钮
			// Gated on a location fix having set addressName; without one the user is asked to
			// choose a parking position.
			if (addressName != null && addressName.length()>5) {
				b.putDouble("lat", lat);
				b.putDouble("lng", lng);
				// The address is sent as Address（ShopName）, e.g. "X路1号（某店）".
				b.putString("address", Address+"（"+ShopName+"）");
				b.putString("shopId", shopId);
				openActivity(DorroRexOrder.class, b);
			}else {
				disPlay("请选择停车位置");
			}
			
			break;
		default:
			break;
		}
		
	}
	///逆地理编码
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,"autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {}
	@Override
	///逆地理编码回调
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// On success the camera goes to the field latLonPoint, not to the result's coordinates;
		// the other codes only show a toast.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));// 设置当前地图显示为当前位置
			} else {
				Toast.makeText(this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "key验证无效", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT) .show();
		}
	}
	/**
	 * 在地图上添加店铺标记
	 */
	private void infomarker(String name, String address, LatLng shopPosition, int markerID) {
		markerOptions = new MarkerOptions();// 定义Marker坐标点
		markerOptions.position(shopPosition);// 从地球南极到北极，纬度-90~90，经度-180~180
		bitmapDescriptorFactory = new BitmapDescriptorFactory();
		// 初始化布局，保存到 infoContent成员中
		infoContent = CarSpaceSure.this.getLayoutInflater().inflate(R.layout.item_marker, null);
		// The view is rendered to a bitmap below, so it must be filled in first; later changes to
		// it won't affect the marker.
		infoContent.setTag(markerID);
		SetMarkerView(infoContent, name, address); // 填充内容
		bitmapDescriptor = BitmapDescriptorFactory.fromView(infoContent); // 生成bitmap
		markerOptions.icon(bitmapDescriptor);
		aMap.addMarker(markerOptions);
	}
	/**
	 * 设置标记视图样式
	 * @param view
	 * @param name
	 * @param address
	 */
	public void SetMarkerView(View view, String name, String address) {
		TextView tit = (TextView) view.findViewById(R.id.marker_title);
		TextView sni = (TextView) view.findViewById(R.id.marker_snippet);
		RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.badge_rl);
		// A null name or address becomes empty text rather than being left at the layout's
		// default.
		if (name != null) {
			SpannableString titleText = new SpannableString(name);
			titleText.setSpan(new ForegroundColorSpan(0xff131515), 0,titleText.length(), 0);
			tit.setTextSize(15);
			tit.setText(titleText);
		} else {
			tit.setText("");
		}
		if (address != null) {
			SpannableString snippetText = new SpannableString(address);
			snippetText.setSpan(new ForegroundColorSpan(0xff9d9d9d), 0,snippetText.length(), 0);
			sni.setTextSize(11);
			sni.setText(snippetText);
		} else {
			sni.setText("");
		}
	}
	/**
	 * 提示框
	 */
	private void tooltip() {
		// Any stored value other than the empty string suppresses the popup.
		if (tooltip.equals("")) {
			// Posted on the activity's window instead of shown directly, so the popup opens once
			// that window is attached (a post on the detached viewTooltip would never run).
			getWindow().getDecorView().post(new Runnable() {
				public void run() {
					showWindow();
				}
			});
		}
	}
	/** 
	* 倒计时
	*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			// Reparses the shop coordinates each time, replacing the point set by the last
			// location fix.
			latLonPoint = new LatLonPoint(Double.parseDouble(Lat),Double.parseDouble(Lng));
			getAddress(latLonPoint);
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
		}
	}
	/** 
	* 方法描述：提示框
	*/
	private void showWindow() {
		// The popup is MATCH_PARENT on both axes, so centring with zero offsets covers the screen.
		windowTooltip.showAtLocation(viewTooltip, Gravity.CENTER, 0, 0);
		// These flags are set after showing, and update() applies them to the visible popup.
		windowTooltip.setOutsideTouchable(true);
		windowTooltip.setFocusable(true);
		windowTooltip.update();// 刷新状态
	}
}
