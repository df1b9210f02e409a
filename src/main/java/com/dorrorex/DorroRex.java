/*
 * Shows the car-wash home screen: a map with the user's location and one marker per shop returned
 * by the server. onCreate sets up the map and then requests the shop list through Volley. Each
 * shop row becomes a marker, and the row is kept in shops so that a tap on the marker can look it
 * up and pass its fields to openActivity with CarSpaceSure. The map drives activate and deactivate
 * as the location source, and each location fix moves the location dot and fills the address text.
 */
package com.dorrorex;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 洗车首页：地图上显示洗车店，选择店铺后确定车位
 */
public class DorroRex extends BaseActivity implements LocationSource,
		AMapLocationListener, OnMarkerClickListener {
	private AMap aMap;  //地图
	private MapView mapView;  //地图控件
	private OnLocationChangedListener mListener;  //地图定位监听器
	private LocationManagerProxy mAMapLocationManager;   //定位
	private TextView tvLocation;  //当前位置
	private RequestQueue queue;// 请求对列
	private StringRequest requestShop;// 获取店铺
	/**
	 * Links each added marker to its shop row. It is filled only by addShopMarker and read by
	 * onMarkerClick.
	 */
	private HashMap<Marker, HashMap<String, Object>> shops = new HashMap<Marker, HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_clean_car);
		tvLocation = (TextView) findViewById(R.id.mcc_tv_loction);
		mapView = (MapView) findViewById(R.id.mca_map);
		// The MapView must receive onCreate before init calls getMap. onResume, onPause and
		// onDestroy below forward the lifecycle to it in the same way.
		mapView.onCreate(savedInstanceState);
		init();
		queue = Volley.newRequestQueue(this);
		PostShopList();
	}

	private void init() {
		// Ensures the map is configured only once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setLocationSource(this);// 设置定位监听
			aMap.getUiSettings().setMyLocationButtonEnabled(true);// 显示定位按钮
			// Turning on the location layer is what makes the map call activate with its listener.
			aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
			aMap.setOnMarkerClickListener(this);// 点击店铺标记
			aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		}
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
		// Drops the listener and stops location updates while the screen is paused.
		deactivate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	// 获取店铺列表
	private void PostShopList() {
		String urlPath = BasicString.baseUrl + "GetShopList";
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty parameter map leaves the URL unchanged, so this is a plain GET of GetShopList.
		requestShop = new StringRequest(HttpPostMethod.RequestU(urlPath, params),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							HashMap<String, Object> dataMap = JsonTool.parseJson(response);
							// Every field arrives as a String from JsonTool. If the body could not
							// be parsed, the map is empty and status is null. The resulting
							// NullPointerException is caught below and only printed, so nothing is
							// shown to the user.
							String status = (String) dataMap.get("status");
							String ms = (String) dataMap.get("msg");
							if (status.equals("1")) {
								// data is a JSON array of objects, which JsonTool returns as an
								// ArrayList of HashMaps.
								List<HashMap<String, Object>> data = (List<HashMap<String, Object>>) dataMap.get("data");
								for (HashMap<String, Object> shop : data) {
									addShopMarker(shop);
								}
							} else {
								disPlay(ms);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any Volley failure shows this message, not only a timeout.
						disPlay("响应超时，请检查网络连接...");
					}
				});
		queue.add(requestShop);
	}

	/**
	 * 在地图上添加店铺标记（店名和地址）
	 */
	private void addShopMarker(HashMap<String, Object> shop) {
		String name = (String) shop.get("ShopName");
		View view = getLayoutInflater().inflate(R.layout.item_marker, null);
		((TextView) view.findViewById(R.id.marker_title)).setText(name);
		((TextView) view.findViewById(R.id.marker_snippet)).setText((String) shop.get("Address"));
		// Lat and Lng arrive as strings. A missing or non-numeric value throws here, and because
		// this runs inside the loop in onResponse, the remaining shops are not added.
		LatLng position = new LatLng(Double.parseDouble((String) shop.get("Lat")),
				Double.parseDouble((String) shop.get("Lng")));
		// The inflated view is drawn into the marker icon, so the name and address show on the map
		// without an info window.
		Marker marker = aMap.addMarker(new MarkerOptions().position(position).title(name)
				.icon(BitmapDescriptorFactory.fromView(view)));
		shops.put(marker, shop);
	}

	// 选择店铺，确定停车位置
	@Override
	public boolean onMarkerClick(Marker marker) {
		HashMap<String, Object> shop = shops.get(marker);
		// Returning false for a marker not in shops lets the map apply its default click
		// behaviour.
		if (shop == null) {
			return false;
		}
		Bundle b = new Bundle();
		// Only the id key is renamed (ShopId becomes shopId). The other keys keep the server's
		// names.
		b.putString("shopId", (String) shop.get("ShopId"));
		b.putString("Address", (String) shop.get("Address"));
		b.putString("ShopName", (String) shop.get("ShopName"));
		b.putString("Lat", (String) shop.get("Lat"));
		b.putString("Lng", (String) shop.get("Lng"));
		openActivity(CarSpaceSure.class, b);
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {}
	/**
	 * 定位成功后显示当前地址
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 means the fix succeeded. mListener is null after deactivate, so fixes
		// that arrive late are ignored.
		if (mListener != null && amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			if (amapLocation.getAddress().length() > 0) {
				tvLocation.setText(amapLocation.getAddress());
			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Only one location manager is created; repeated activations just replace the listener.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Asks the "lbs" provider for updates at most every 60 seconds, or after 10 metres of
			// movement.
			mAMapLocationManager.requestLocationData("lbs", 60 * 1000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// Once destroyed, the manager is set to null so that a later activate builds a new
			// one.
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
}
