/*
 * List adapter that shows one voucher row per map in aList, with the product name and a count
 * followed by 次. Rows reuse their views through the ItemView holder, which is stored as each
 * view's tag.
 */
package com.dorrorex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class VoucherAdapter extends BaseAdapter {
	private boolean[] hasChecked;
	private Context context;
	public List<HashMap<String, String>> aList;
	public int itemid;
	private LayoutInflater layoutInflater;
	public static HashMap<Integer, Boolean> isSelected;

	public VoucherAdapter(Context context,List<HashMap<String, String>> aList) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.aList = aList;
		// hasChecked is sized from the list's length at construction and does not follow later
		// changes to aList.
		hasChecked = new boolean[getCount()];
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemView itemView;
		// A view is inflated only when no recycled view is offered; otherwise the holder is read
		// back from the tag.
		if (convertView == null) {
			itemView = new ItemView();
			convertView = layoutInflater.inflate(R.layout.item_voucher, null);
			itemView.tvVouNmae=(TextView)convertView.findViewById(R.id.vou_name_1);
			itemView.tvCardNUm=(TextView)convertView.findViewById(R.id.card_num);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		try {
			if (aList.size() > 0) {
				HashMap<String, String> row = aList.get(position);
				String productName = row.get("Product_Name");
				itemView.tvVouNmae.setText(productName);
				// A missing Frequencg key shows as "null次", because string concatenation turns
				// null into "null".
				itemView.tvCardNUm.setText(row.get("Frequencg")+"次");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ItemView {
		public TextView tvVouNmae,tvCardNUm ;
	}
}
