/*
 * Binds order rows to a list view, showing order number, status label, address, time and plate.
 * Each bind turns the numeric Status string into a fixed Chinese label through the status helper
 * and colors it red for cancelled orders and blue otherwise. The row's detail button is tagged
 * with its position so a click handler can find the order it belongs to.
 */
package com.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorex.R;

import java.util.List;
import java.util.Map;

/**
 * 订单适配器
 * 
 */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<Map<String, Object>> aList;

	public OrderAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.aList = list;
		this.layoutInflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		return aList.size();
	}

	@Override
	public Object getItem(int position) {
		return aList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_order,
					null);
			vh.tvNumber = (TextView) convertView.findViewById(R.id.io_tv_number);
			vh.tvStatus = (TextView) convertView.findViewById(R.id.io_tv_status);
			vh.tvAddress = (TextView) convertView.findViewById(R.id.io_tv_address);
			vh.tvTime = (TextView) convertView.findViewById(R.id.io_tv_time);
			vh.tvPlate= (TextView) convertView.findViewById(R.id.io_tv_plate);
			vh.btInfo = (Button) convertView.findViewById(R.id.io_bt_info);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
			// Set on every bind, so a reused row carries the position it now shows.
			vh.btInfo.setTag(position);
			Map<String, Object> map = aList.get(position);
			vh.tvNumber.setText((String)map.get("OrderNum"));
			String sta=(String) map.get("Status");
			vh.tvStatus.setText(status(sta));
			// Both branches set a color, so a recycled row that showed a cancelled order does not
			// keep its red text.
			if (sta.equals("10")) {
				vh.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				vh.tvStatus.setTextColor(context.getResources().getColor(R.color.blue));
			}
			
			vh.tvAddress.setText((String)map.get("AddressDescription"));
			String time=(String) map.get("Date");
		
			// Replaces every "T" in the Date string with a space, so a date-T-time value displays
			// as date and time separated by a space.
			vh.tvTime.setText(time.replace("T", " "));
			vh.tvPlate.setText((String) map.get("Car_Plate_Num"));
		return convertView;
	}

	public class ViewHolder {
		public TextView tvNumber, tvStatus, tvAddress, tvTime,tvPlate;
		public Button btInfo;
	}
	
	/**
	 * Parses the code and maps 0 to 5 and 10 to labels; for example "3" becomes case 3. Any other
	 * number gives an empty label, and a non-numeric string makes parseInt throw
	 * NumberFormatException.
	 */
	private static String status(String s){
		int i=Integer.parseInt(s);
		String sta="";
		switch (i) {
		case 0:
			sta="待付款";
			break;
		case 1:
			sta="支付完成";
			break;
		case 2:
			sta="派单完成";
			break;
		case 3:
			sta="正在洗车";
			break;
		case 4:
			sta="待评论";
			break;
		case 5:
			sta="订单完成";
			break;
		case 10:
			sta="客户撤单";
			break;
		}
		return sta;
	}
}
