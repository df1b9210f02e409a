/*
 * Binds coupon rows, each showing a price and a deadline, to a list view. Each bind sets the
 * coupon block to half of BasicString.swidth, so reused views are sized the same way as new ones.
 */
package com.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorex.R;
import com.db.BasicString;

import java.util.List;
import java.util.Map;

/**
 * 优惠券适配器
 * 
 */
public class ConponsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<Map<String, String>> aList;

	public ConponsAdapter(Context context, List<Map<String, String>> list) {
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
		// Integer math truncates, for example 1081 gives 540.
		int w=BasicString.swidth*1/2;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_conpons,
					null);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.ic_tv_price);
			vh.tvTime = (TextView) convertView.findViewById(R.id.ic_tv_time);
			vh.llConpons = (LinearLayout) convertView.findViewById(R.id.ic_conpons);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The cast needs the coupon block's parent in item_conpons to be a LinearLayout; the width
		// is set on every bind, including recycled rows.
		LinearLayout.LayoutParams llParams=(LinearLayout.LayoutParams) vh.llConpons.getLayoutParams();
		llParams.width=w;
		vh.llConpons.setLayoutParams(llParams);
		Map<String, String> map = aList.get(position);
		// Appends the yuan unit, for example "20" shows as "20元"; Deadline is shown unchanged.
		vh.tvPrice.setText(map.get("Price")+"元");
		vh.tvTime.setText(map.get("Deadline"));
		return convertView;
	}

	public class ViewHolder {
		public TextView tvPrice,tvTime;
		public LinearLayout llConpons;

	}
}
