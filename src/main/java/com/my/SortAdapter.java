/*
 * Adapts a list of maps to simple text rows. Each row is inflated from item_sort and shows the
 * value stored under key, which is Car_Brand unless a subclass passes another key. aList is public
 * and read on every call, so a caller can change its contents and then call notifyDataSetChanged.
 */
package com.my;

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
 * 车辆品牌列表适配器
 */
public class SortAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	public List<Map<String, Object>> aList;
	private final String key;

	public SortAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, "Car_Brand");
	}

	/** Rows showing the given field of each entry. */
	protected SortAdapter(Context context, List<Map<String, Object>> list, String key) {
		this.aList = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.key = key;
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
			// A recycled row is reused as is, and only its text is set again.
			convertView = layoutInflater.inflate(R.layout.item_sort, parent, false);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
		// The value must be a String or null; any other type throws ClassCastException.
		tvTitle.setText((String) aList.get(position).get(key));
		return convertView;
	}
}
