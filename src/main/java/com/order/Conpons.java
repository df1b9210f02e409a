/*
 * Loads the current user's coupons from the Getcp endpoint into a grid and lets the user pick one.
 * The picked coupon's InviteCode, Price and Deadline go back to the calling activity with result
 * code 2. Setup reads the user id from the userInfo preferences, records the screen size, builds
 * the request in data() and only then enqueues it. The success callback replaces list and creates
 * the adapter that the item-click handler reads from.
 */
package com.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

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
import com.order.adapter.ConponsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Conpons extends BaseActivity {

	private SharedPreferences sp;
	String userId;
	String inviteCode;
	private RequestQueue queue;
	private StringRequest request;
	private LinearLayout llBack;

	private GridView gv;

	private ConponsAdapter adapter;
	public List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void findViewById() {
		setContentView(R.layout.conpons);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("USER_ID", "");

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width and height are stored in static fields of BasicString, where other code can
		// read them.
		BasicString.swidth = wm.getDefaultDisplay().getWidth();
		BasicString.sheight = wm.getDefaultDisplay().getHeight();

		llBack = (LinearLayout) findViewById(R.id.conpons_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backActivity();
			}
		});

		queue = Volley.newRequestQueue(this);
		gv = (GridView) findViewById(R.id.conpons_gv);

		data();
		// data() only builds the request, so this call must follow it, or null would be passed to
		// the queue.
		queue.add(request);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items come from the adapter, which exists only after a successful response.
				Map<String, String> hm = adapter.aList.get(position);
				inviteCode = hm.get("InviteCode");
				Intent intent = new Intent();
				intent.putExtra("InviteCode", inviteCode);
				
				intent.putExtra("Price", hm.get("Price"));
				intent.putExtra("Deadline", hm.get("Deadline"));
				// The result is set before leaving, so the caller receives code 2 with these three
				// extras.
				setResult(2, intent);
				backActivity();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	private void data() {
		showProgressDialog("正在购买，请稍后...");
		String urlPath = BasicString.baseUrl + "Getcp";
		HashMap<String, String> PostParams = new HashMap<String, String>();
		PostParams.put("Userid", userId);
		String PostUrl = HttpPostMethod.RequestU(urlPath, PostParams);
		// The request is only built here, and findViewById() enqueues it.
		request = new StringRequest(PostUrl, new Response.Listener<String>() {
			public void onResponse(String response) {
				HashMap<String, Object> dataMap = JsonTool.parseJson(response);
				String status = (String) dataMap.get("status");
				String ms = (String) dataMap.get("msg");
				if ("1".equals(status)) {
					list = (List<Map<String, String>>) dataMap.get("data");
					// A new adapter is created for each successful response instead of the old one
					// being updated.
					adapter = new ConponsAdapter(Conpons.this, list);
					gv.setAdapter(adapter);
				} else {
					// A reply without status (unparsable) shows the generic message.
					disPlay(String.valueOf(ms));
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
	}
}
