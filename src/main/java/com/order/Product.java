/*
 * Lets the user pick a product: the list is loaded from GetPdList through Volley and shown with
 * CleanCardApdater. Tapping a row returns its price, name and id with result code 2, then calls
 * backActivity. findViewById must call getdata before queue.add, since getdata is what creates the
 * request. A successful reply replaces both the list and the adapter. Item clicks read the
 * adapter's own list, so they follow the latest data.
 */
package com.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrorex.R;
import com.db.BasicString;
import com.db.JsonTool;
import com.seltaro.BaseActivity;
import com.order.adapter.CleanCardApdater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择产品
 * 
 */
public class Product extends BaseActivity implements View.OnClickListener {

	private ListView lv;// 一般的列表
	private RelativeLayout rlback;

	private CleanCardApdater adapter;// 适配器布局
	private StringRequest request;// 默认的请求
	private RequestQueue queue;// 默认的请求队列
	/**
	 * Starts empty, so the first adapter shows no rows until the reply arrives.
	 */
	private List<Map<String, Object>> aList = new ArrayList<Map<String, Object>>();

	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_product);
		lv = (ListView) findViewById(R.id.pd_lv);
		rlback = (RelativeLayout) findViewById(R.id.rl_back);
		rlback.setOnClickListener(this);
		adapter = new CleanCardApdater(this, aList);
		lv.setAdapter(adapter);
		queue = Volley.newRequestQueue(this);
		getdata();
		queue.add(request);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = adapter.aList.get(position);
				String price = (String) map.get("Price");
				Intent intent = new Intent();
				// The price travels under the key prict, which the caller must use to read it.
				intent.putExtra("prict", price);
				intent.putExtra("name", (String) map.get("Product_Name"));
				intent.putExtra("productId", (String) map.get("Product_Id"));
				setResult(2, intent);
				backActivity();
			}
		});

	}

	private void getdata() {
		showProgressDialog("正在购买，请稍后...");

		String urlPath = BasicString.baseUrl + "GetPdList";
		// Two-argument StringRequest is a GET with no parameters; Volley calls the listeners on
		// the main thread, so they may touch the list and dialog.
		request = new StringRequest(urlPath, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				HashMap<String, Object> dataMap = JsonTool.parseJson(response);
				String status = (String) dataMap.get("status");
				String ms = (String) dataMap.get("msg");

				// Constant-first equals, so a missing status goes to the else branch instead of
				// throwing.
				if ("1".equals(status)) {
					// The adapter is rebuilt rather than refreshed because the field now points at
					// a new list the old adapter does not hold.
					aList = (List<Map<String, Object>>) dataMap.get("data");
					adapter = new CleanCardApdater(Product.this, aList);
					lv.setAdapter(adapter);
				} else {
					// A reply without status (unparsable) shows the generic message.
					disPlay(String.valueOf(ms));
				}
				dissProgressDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				disPlay("响应超时，请检查网络连接...");
				dissProgressDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			backActivity();
			break;
		}
	}
}
