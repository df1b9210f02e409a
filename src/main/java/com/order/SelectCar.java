/*
 * Shows the signed-in user's cars, fetched from the server, and hands the chosen car back to the
 * calling screen. The setup hook reads USER_ID from the "userInfo" preferences, starts a
 * background POST to "getcar", and wires the list and buttons. The worker thread posts the reply
 * to the handler, which parses it on the main thread and fills the adapter. Tapping a row, the
 * back row or the Back key each end the screen with result code 1, a "carId" extra and a "carType"
 * text.
 */
package com.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;
import com.my.AddCar;
import com.order.adapter.CarListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCar extends BaseActivity implements View.OnClickListener{

	private ImageView ivCar;
	private LinearLayout llBack;
	private LinearLayout llAdd;
	private ListView lv;
	private CarListAdapter adapter;
	private SharedPreferences sp;
	String userId;
	/**
	 * Empty list handed to the adapter at setup; a successful load gives the adapter a new list
	 * rather than filling this one.
	 */
	public List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	/**
	 * Server rows in reply order; the row-click handler indexes this by list position, which lines
	 * up because the adapter shows a copy in the same order.
	 */
	List<HashMap<String, Object>> carInfo=new ArrayList<HashMap<String, Object>>();
	String carId;
	String carType;
	String plate;
	String color;

	@Override
	protected void findViewById() {
		setContentView(R.layout.select_car);
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId=sp.getString("USER_ID", "");
		// The request starts before the adapter and list view exist, but the handler's message is
		// only handled on the main thread after this method returns, so both are set by then.
		getCarInfo();
		ivCar=(ImageView)this.findViewById(R.id.sc_iv_car_pic);		
		llBack=(LinearLayout)this.findViewById(R.id.sc_ll_back);		
		llAdd=(LinearLayout)this.findViewById(R.id.sc_ll_add_car);		
		llBack.setOnClickListener(this);
		llAdd.setOnClickListener(this);
		lv=(ListView)findViewById(R.id.sc_lv);
		adapter=new CarListAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String,Object> infoMap=carInfo.get(position);
				carId=(String)infoMap.get("UserCarsId");
				carType=(String)infoMap.get("CarTgpe");
				plate=(String)infoMap.get("Car_Plate_Num");
				color=(String)infoMap.get("Car_Color");
				Intent mIntent = new Intent();
	            mIntent.putExtra("carId", carId);
	            // Built as plate-type-color, for example plate "A123", type "SUV", color "White"
	            // gives "A123-SUV-White".
	            mIntent.putExtra("carType", plate+"-"+carType+"-"+color);
	            setResult(1, mIntent);
	            finish();
				
			}		
		});
	}
	//获取车辆
		private void getCarInfo(){
			showProgressDialog("正在获取车辆列表...");
			new Thread(new Runnable() {
	            @Override
	            public void run() {
	                String url = BasicString.baseUrl+"getcar";
	                HashMap<String, String> params = new HashMap<String, String>();
	                params.put("UserId", userId);
	                String returnStr="";
					try {
						// On an exception returnStr stays empty but the message is still sent, so
						// the handler runs and dismisses the progress dialog.
						returnStr = HttpPostMethod.sendPost(url,params,SelectCar.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
	                Message msg = handler.obtainMessage();
	                msg.what = 1;
	                msg.obj=returnStr;
	                msg.sendToTarget();
	            }
	        }).start();
		}
		/**
		 * Created during field setup on the main thread, so handleMessage runs there and may touch
		 * views.
		 */
		Handler handler = new Handler() {
	        @SuppressWarnings("unchecked")
			@Override
	        public void handleMessage(Message msg) {
	           String returnStr=msg.obj.toString();
	            switch (msg.what) {       
	            case 1:
					try {
						HashMap<String, Object> dataMap=JsonTool.parseJson(returnStr);
						String status=(String)dataMap.get("status");
						String ms=(String)dataMap.get("msg");
						// Only status "1" loads the list. Any other status shows the server's msg.
						// A missing status throws, and that is caught below with the generic
						// message.
						if (status.equals("1")) {					
							carInfo=(List<HashMap<String, Object>>)dataMap.get("data");		
							if (!carInfo.isEmpty()) {
								// The adapter gets its own copy of the rows, and resetting it on
								// the list view makes the list redraw with them.
								adapter.aList=new ArrayList<Map<String,Object>>(carInfo);
								lv.setAdapter(adapter);
								}else {
							disPlay("您还未添加过车辆，点击右上角添加车辆");
						}
						} else {
							disPlay(ms);
						}
					} catch (Exception e) {
						e.printStackTrace();
						disPlay("");
					}
					dissProgressDialog();
					 
				break;
	            default:                   
	                break;
	            }
	        }
	    };
	@Override
	public void onClick(View v) {
		Intent mIntent ;
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.sc_ll_back:
		     mIntent = new Intent();
	         // Returns the same extras as a row tap, using whatever car fields are set; these are
	         // assigned only in the row-click handler.
	         mIntent.putExtra("carId", carId);
	         mIntent.putExtra("carType", plate+"-"+carType+"-"+color);
	         setResult(1, mIntent);
	         finish();
			break;
		case R.id.sc_ll_add_car:
			bundle.putString("iscar", "0");
			openActivity(AddCar.class, bundle);
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent mIntent = new Intent();
	        mIntent.putExtra("carId", carId);
	        mIntent.putExtra("carType", plate+"-"+carType+"-"+color);
	        setResult(1, mIntent);
	        finish();
			// Returning true consumes the key so the default Back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
