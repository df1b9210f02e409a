/*
 * Shows a list of car series for the brand handed in by the caller and returns the one the user
 * picks. findViewById sets up the views, starts GetModel and attaches the adapter while the list
 * is still empty. GetModel posts the Brands parameter to the GetModel endpoint on a worker thread
 * and hands the raw reply to the handler. The handler parses the reply on the main thread and
 * swaps the rows into the adapter. A tap sends the chosen row's Car_Model and UserCarBasicInfoId
 * back with result code 220.
 */
package com.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择车系
public class CarModel extends BaseActivity {

	private LinearLayout llBack;
	private TextView tvTitle;
	private ListView lv;
	/**
	 * Only the starting, empty list for the adapter; the handler gives the adapter a new list
	 * rather than filling this one.
	 */
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ModelAdapter adapter;
	String brands;
	private SharedPreferences sp; 

	@Override
	protected void findViewById() {
		setContentView(R.layout.car_model);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		// The caller must pass a "brands" extra; it is trimmed and sent as the Brands parameter.
		brands = getIntent().getStringExtra("brands").trim();
		llBack = (LinearLayout) findViewById(R.id.cm_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				backActivity();
			}
		});
		tvTitle = (TextView) findViewById(R.id.cm_tv_title);
		tvTitle.setText("选择车系");
		lv = (ListView) findViewById(R.id.cm_lv);

		// GetModel returns at once, so the adapter below is built on the empty list and the rows
		// appear only when the handler runs.
		GetModel();
		adapter = new ModelAdapter(CarModel.this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// Reads from adapter.aList, the list the handler swapped in, so the position
					// matches the row that was tapped.
					Map<String, Object> map = adapter.aList.get(arg2);
					String type = (String) map.get("Car_Model");
					String	BaseInfoId = (String) map.get("UserCarBasicInfoId");
					Intent intent = new Intent();
					intent.putExtra("BaseInfoId", BaseInfoId);
					intent.putExtra("type", type);
					// The caller gets code 220 with the extras BaseInfoId and type, and the screen
					// then closes.
					setResult(220, intent);
					backActivity();
			}
		});
	}

	private void GetModel() {
		showProgressDialog("正在获取车系...");
		new Thread(new Runnable() {
			public void run() {
				String url = BasicString.baseUrl + "GetModel";
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("Brands", brands);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, paramsMap,CarModel.this);
				} catch (Exception e) {
				}
				// The reply is posted even when sendPost threw, in which case it is still "", so
				// the handler always runs and dismisses the progress dialog.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	public List<Map<String, Object>> brandList;
	/**
	 * Created on the main thread as a field of the activity, so handleMessage may touch the list
	 * view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String returnStr = msg.obj.toString();
			switch (msg.what) {
			case 1:
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String s = (String) dataMap.get("msg");
					// Only status "1" counts as success; a reply with no status ends up in the
					// catch block.
					if (status.equals("1")) {
						brandList = (List<Map<String, Object>>) dataMap.get("data");
						// An empty data list leaves the rows as they are.
						if (!brandList.isEmpty()) {
							adapter.aList = new ArrayList<Map<String, Object>>(brandList);
							// Setting the adapter again makes the list view redraw from the new
							// aList.
							lv.setAdapter(adapter);
						}
					} else {
						disPlay("对不起，获取车辆品牌失败");
					}
				} catch (Exception e) {
					disPlay("");
				}
				dissProgressDialog();
				break;
			}
		};
	};
}
