/*
 * Adapts a list of car maps to rows inflated from item_car_list. Each row shows the plate, the
 * CarTgpe field and the colour on one line, separated by two spaces. aList is public and read on
 * every call.
 */
package com.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorex.R;

import java.util.List;
import java.util.Map;

/**
 * 车辆列表适配器：车牌 车型 颜色
 */
public class CarListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	public List<Map<String, Object>> aList;

	public CarListAdapter(Context context, List<Map<String, Object>> list) {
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_car_list, parent, false);
		}
		Map<String, Object> map = aList.get(position);
		TextView tvType = (TextView) convertView.findViewById(R.id.icl_tv_type);
		// String concatenation prints a missing key as "null": plate 京A12345, CarTgpe SUV and no
		// Car_Color give "京A12345  SUV  null".
		tvType.setText(map.get("Car_Plate_Num") + "  " + map.get("CarTgpe") + "  "
				+ map.get("Car_Color"));
		return convertView;
	}
}
