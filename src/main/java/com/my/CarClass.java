/*
 * Lists car brands for picking a car type and passes the final choice back to its caller. The
 * brand list is fetched on a worker thread and loaded into the SortAdapter by handler. Tapping a
 * brand opens CarModel with that brand, asking for result 220. When CarModel answers with 220, its
 * intent is returned to this screen's caller with result code 1 and backActivity is called.
 */
package com.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆选择品牌型号
 */
public class CarClass extends BaseActivity {

	private LinearLayout llBack; // 标题上的返回按钮
	private ListView lv;
	private SortAdapter adapter; // 列表显示适配器
	private SharedPreferences sp;
	/**
	 * Last brand list from the server; the adapter works on a copy of it.
	 */
	public List<Map<String, Object>> brandList; // 品牌列表
	/**
	 * Starts empty and only serves to create the adapter before any brands arrive.
	 */
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Brand last tapped; it is sent to CarModel and read by GetModel.
	 */
	String brands; // 品牌类型

	@Override
	protected void findViewById() {
		setContentView(R.layout.car_model);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		llBack = (LinearLayout) findViewById(R.id.cm_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backActivity();
			}
		});

		lv = (ListView) findViewById(R.id.cm_lv);

		// The request is asynchronous, so the adapter is created over the empty list and filled
		// later by handler.
		getData();
		adapter = new SortAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads from adapter.aList, the list that handler replaced, so the position
				// matches the rows shown.
				Map<String, Object> map = adapter.aList.get(arg2);
				Bundle b = new Bundle();
				brands = (String) map.get("Car_Brand");
				b.putString("brands",brands);
				openReturnActivity(CarModel.class, b, 220);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CarModel's choice (220 with BaseInfoId and type) goes back to this screen's caller as 1.
		if (resultCode == 220) {
			setResult(1, data);
			backActivity();
		}
	}

	/**
	 * 获取车辆品牌
	 */
	private void getData() {
		showProgressDialog("正在获取车辆品牌...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// GetBrand takes no parameters. A failed request leaves returnStr empty for
				// handler to report.
				String url = BasicString.baseUrl + "GetBrand";
				HashMap<String, String> params = new HashMap<String, String>();
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,
							CarClass.this);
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
	 * 根据车辆品牌获取车辆型号
	 */
	private void GetModel() {
		// Fetches the models of the brand in brands and reports back with what=2. Unlike getData,
		// it shows no progress dialog of its own.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = BasicString.baseUrl + "GetModel";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Brands", brands);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,
							CarClass.this);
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
	 * what=1 loads brands and what=2 checks models. A parse error (as for the empty reply of a
	 * failed request) shows the generic error, and either case ends by dismissing the progress
	 * dialog.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String status;
			String s;
			HashMap<String, Object> dataMap;
			List<Map<String, Object>> data;
			Bundle b = new Bundle();
			String returnStr = msg.obj.toString();

			switch (msg.what) {
			case 1: {
				try {
					dataMap = JsonTool.parseJson(returnStr);
					status = (String) dataMap.get("status");
					s = (String) dataMap.get("msg");

					if (status.equals("1")) {
						brandList = (List<Map<String, Object>>) dataMap
								.get("data");
						// An empty list keeps whatever the adapter already holds. Setting the
						// adapter again redraws the list with the new copy.
						if (!brandList.isEmpty()) {
							adapter.aList = new ArrayList<Map<String, Object>>(
									brandList);
							lv.setAdapter(adapter);
						}
					} else {
						Toast.makeText(CarClass.this, "对不起，获取车辆品牌失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					disPlay("");
				}
				dissProgressDialog();
				break;
			}
			case 2: {
				try {
					dataMap = JsonTool.parseJson(returnStr);
					status = (String) dataMap.get("status");
					s = (String) dataMap.get("msg");

					if (status.equals("1")) {
						data = (List<Map<String, Object>>) dataMap.get("data");
						// Only a non-empty model list opens CarModel with the brand.
						if (!data.isEmpty()) {
							b.putString("brands", brands);
							openActivity(CarModel.class,b);
						}
					} else {
						Toast.makeText(CarClass.this, "对不起，获取车辆品牌失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					disPlay("");
				}
				dissProgressDialog();
				break;
			}
			}
		}
	};

}
