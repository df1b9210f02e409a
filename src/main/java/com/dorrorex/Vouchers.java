/*
 * Lists the logged-in user's car-wash cards and lets the user buy more. Setup reads USER_ID from
 * the userInfo preferences and opens Login for a result when that value is empty or the text
 * "null". It then wires the buy button, creates a Volley queue and calls postVouc. A successful
 * postVouc fills the count text, carnum and the list. The buy button passes carnum to BuyVouchers.
 * onActivityResult calls postVouc again after a purchase result, or after a login result using the
 * new user id.
 */
package com.dorrorex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import com.order.BuyVouchers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Vouchers extends BaseActivity implements View.OnClickListener
{
	private Button btBuy;
	private ListView lv;
	private TextView tvUsecard, tvresidue, tvallcard;
	private VoucherAdapter adapter;
	private SharedPreferences sp;
	String userId;
	private StringRequest request;
	private RequestQueue queue;
	/**
	 * Replaced by the response's data list on each reply, not appended to, and the adapter is
	 * rebuilt around the new list.
	 */
	private List<HashMap<String, String>> date = new ArrayList<HashMap<String, String>>();
	/**
	 * Stays 0 until the first successful load, so pressing buy before then passes "0".
	 */
	int carnum;// 洗车卡数量

	@Override
	protected void findViewById()
	{
		setContentView(R.layout.main_vouchers);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("USER_ID", "");
		// A stored value of the literal text "null" counts as logged out. Login is started with
		// request code 5, and setup continues either way.
		if (userId.equals("null") || userId.length() <= 0)
			openReturnActivity(Login.class, 5);
		btBuy = (Button) findViewById(R.id.mv_bt_buy);
		tvallcard = (TextView) findViewById(R.id.allcard);
		lv = (ListView) findViewById(R.id.Vou_list);
		btBuy.setOnClickListener(this);
		queue = Volley.newRequestQueue(this);
		postVouc();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.mv_bt_buy:
			Intent intent = new Intent();
			intent.putExtra("CardNum", carnum + "");
			intent.setClass(this, BuyVouchers.class);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取洗车卡列表
	 */
	public void postVouc()
	{
		showProgressDialog("正在获取卡次信息...");
		String urlPath = BasicString.baseUrl + "getTimeCard";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Userid", userId);
		// This two-listener StringRequest constructor issues a GET, so Userid reaches the server
		// only through the URL that RequestU builds from the path and params.
		request = new StringRequest(HttpPostMethod.RequestU(urlPath, params), new Response.Listener<String>()
		{
			@Override
			public void onResponse(String s)
			{
				try
				{
					HashMap<String, Object> dataMap = JsonTool.parseJson(s);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					// The list is replaced before status is checked. A missing status or missing
					// data throws here, and the catch below shows the generic message.
					date = (List<HashMap<String, String>>) dataMap.get("data");
					if (status.equals("1"))
					{
						// The count comes from the size of the data list, e.g. three entries show
						// 您有3张洗车卡.
						tvallcard.setText("您有" + date.size() + "张洗车卡");
						carnum = date.size();
						adapter = new VoucherAdapter(Vouchers.this, date);
						lv.setAdapter(adapter);
					} else
					{
						// If msg is absent, ms is null and disPlay throws when it calls equals on
						// it, so the catch shows the generic message instead.
						disPlay(ms);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					disPlay("");
				}
				dissProgressDialog();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				disPlay("响应超时，请检查网络连接...");
				dissProgressDialog();
			}
		});
		queue.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 900)
			postVouc();
		if (requestCode == 5 && resultCode == 10)// 登陆 
		{
			// The id from the Login result replaces the field for later requests, but it is not
			// written back to the preferences here.
			userId = data.getStringExtra("userId");
			postVouc();
		}
	}
}
