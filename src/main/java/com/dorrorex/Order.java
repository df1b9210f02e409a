/*
 * Shows the signed-in user's orders in a pull-to-refresh list, fetched page by page from the
 * GetOdList endpoint. Each fetch runs on a background thread that posts the raw reply to the
 * handler with a code: 1 for the first load, 2 for a pull refresh and 3 for the next page. Codes 1
 * and 2 replace the adapter's rows and code 3 appends to them. Paging assumes that a full page
 * holds exactly pagesize (20) rows. Without a stored user id the login screen is opened, and its
 * result reloads page 0 with the returned id.
 */
package com.dorrorex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltaro.BaseActivity;
import com.order.CancelOrderActivity;
import com.order.OrderInforOver;
import com.order.OrderInformation;
import com.order.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Order extends BaseActivity {
	private PullToRefreshListView lv;
	private OrderAdapter adapter;
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();	
	private LinearLayout llBack;
	private SharedPreferences sp;
	public List<Map<String, Object>> orderList = new ArrayList<Map<String, Object>>();
	String userId, orderNumber;
	/**
	 * page is only sent by getData and is only ever reset to 0; the next-page index is derived
	 * from the adapter's row count instead.
	 */
	int page=0,pagesize=20;
	@Override
	protected void findViewById() {
		setContentView(R.layout.main_order);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("USER_ID", "");
		// A stored id that is the text "null" counts as absent, as does an empty one. getData runs
		// before the list and adapter below are created; its reply is handled on the main thread,
		// which can only happen after this method has returned.
		if (!userId.equals("null")&& userId.length()>0) {
			getData();
		} else {
			openReturnActivity(Login.class, 2);
		}
		lv = (PullToRefreshListView) findViewById(R.id.mo_lv);
		ListView listView = lv.getRefreshableView();
		setListFooterView(this,listView);
		adapter = new OrderAdapter(this, list);
		lv.setAdapter(adapter);
		initPullToRefreshListView(lv, adapter);
		// 翻页
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// A row count that is a multiple of 20, such as 40, means the last page was full
				// and more rows may exist, so the next page is requested. A count such as 37 shows
				// the end footer instead.
				int a=adapter.aList.size();
				if(a%pagesize==0){					
					moreData();
				}else{
					FooterView3();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Adapter rows start one position later than the list's positions, hence the minus
				// one.
				Map<String, Object> map = adapter.aList.get(position - 1);
				String orderNum = (String) map.get("OrderNum");
				String Status = (String) map.get("Status");
				Bundle b = new Bundle();
				b.putString("order_num", orderNum);
				b.putString("Status", Status);
				// Status selects the detail screen. "5" opens OrderInforOver with request code 2,
				// "10" opens CancelOrderActivity with code 3, and any other value opens
				// OrderInformation with code 1. Code 2 is shared with the login screen, so a
				// result of 10 from either one reloads the list. Code 3 is not handled in
				// onActivityResult.
				if (Status.equals("5")) {
					openReturnActivity(OrderInforOver.class, b, 2);
				} else if (Status.equals("10")) {
					openReturnActivity(CancelOrderActivity.class, b, 3);
				} else {
					openReturnActivity(OrderInformation.class, b, 1);
				}
			}

		});
	}

	private void getData() {
		// The code-1 branch of the handler dismisses this dialog.
		showProgressDialog("正在获取数据...");
		new Thread(new Runnable() {
			public void run() {
				String url = BasicString.baseUrl + "GetOdList";
				String returnStr = "";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				params.put("page", page + "");
				try {
					returnStr = HttpPostMethod.sendPost(url, params, Order.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If sendPost throws, the initial returnStr is sent unchanged, and parsing it then
				// fails inside the handler's try.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may update the list and adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String returnStr, status, ms;
			switch (msg.what) {
			case 1:
				returnStr = msg.obj.toString();
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr);
					status = (String) dataMap.get("status");
					ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						orderList = (List<Map<String, Object>>) dataMap
								.get("data");
						if (!orderList.isEmpty()) {
							// A copy of the page becomes the adapter's rows. The adapter is set
							// again so the list redraws with them.
							adapter.aList = new ArrayList<Map<String, Object>>(
									orderList);
							lv.setAdapter(adapter);
							// Only a full page of 20 rows calls FooterView2; a shorter page leaves
							// the footer as it was.
							if(orderList.size()%pagesize==0&&orderList.size()!=0){
								FooterView2();
							}
						} else {
							disPlay("您还未下过订单");
						}
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The catch does not return, so the dialog is dismissed whether or not parsing
				// succeeded.
				dissProgressDialog();
				break;
			// A pull refresh is handled the same way as code 1, with the refresh animation ended
			// afterwards.
			case 2:
				returnStr = msg.obj.toString();
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr);
					status = (String) dataMap.get("status");
					ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						orderList = (List<Map<String, Object>>) dataMap
								.get("data");
						if (!orderList.isEmpty()) {
							adapter.aList = new ArrayList<Map<String, Object>>(
									orderList);
							lv.setAdapter(adapter);
							if(orderList.size()%pagesize==0&&orderList.size()!=0){
								FooterView2();
							}
						} else {
							disPlay("您还未下过订单");
						}
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try, so the refresh spinner also stops when the reply cannot be parsed.
				lv.onRefreshComplete();
				dissProgressDialog();
				break;
			case 3:
				 returnStr = msg.obj.toString();
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr);
					status = (String) dataMap.get("status");
					ms = (String) dataMap.get("msg");
					// data is read before status is checked. A failed reply without data still
					// reaches disPlay, because reading and casting a missing key gives null
					// without throwing.
					orderList = (List<Map<String, Object>>) dataMap
							.get("data");
					if (status.equals("1")) {
						// A null or empty page means the end was reached. A partial page also ends
						// paging: 20 + 13 gives 33 rows, which is not a multiple of 20.
						if (orderList == null || orderList.isEmpty()) {
							FooterView3();
						} else {
							adapter.aList.addAll(orderList);
							adapter.notifyDataSetChanged();
							if(adapter.aList.size() % pagesize != 0){
								FooterView3();
							}
						}
					} else {
						disPlay(ms); 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// No progress dialog is shown for paging, so this branch dismisses none.
				break;
			}
		};
	};
	private void moreData() {
		new Thread(new Runnable() {
			public void run() {
				String url = BasicString.baseUrl + "GetOdList";
				String returnStr = "";
				int a=adapter.aList.size();
				// The next page index is the number of full pages already shown. For example, 40
				// rows gives page 2.
				int pageadd=a/pagesize;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("UserId", userId);
				map.put("page", pageadd + "");
				try {
					returnStr = HttpPostMethod.sendPost(url, map, Order.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Forwards each pull gesture to refreshData.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener(PullToRefreshListView rtflv) {
			mPtflv = rtflv;
		}

		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshData();
		}

	}

	private void initPullToRefreshListView(PullToRefreshListView rtflv,
			OrderAdapter adapter) {
		// Only pulling down from the top is enabled; further pages come from the last-item
		// listener instead.
		rtflv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rtflv.setOnRefreshListener(new MyOnRefreshListener(rtflv));
		rtflv.setAdapter(adapter);
	}

	/**
	 * Always asks for page 0 and replies as code 2, whose branch ends the refresh animation.
	 */
	private void refreshData() {
		new Thread(new Runnable() {
			public void run() {
				String url = BasicString.baseUrl + "GetOdList";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserId", userId);
				params.put("page", "0");
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params, Order.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Result 11 from OrderInformation reloads the first page.
			if (resultCode == 11) {
				getData();
			}
			break;
		case 2:
			// Result 10 carries the user id in the userId extra. page is reset to 0 before
			// reloading.
			if (resultCode == 10) {
				page=0;
				userId = data.getStringExtra("userId");
				getData();
			}
			break;
		}
	}

}
