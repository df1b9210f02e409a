/*
 * Binds product rows, each with a name, a price and a checkbox, to a list view. Checked state is
 * kept outside the views in a static map from row position to Boolean, which the constructor
 * replaces and fills with false for each row. Each bind reads the map to set the checkbox, so
 * recycled rows show the state of the position they now hold.
 */
package com.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrorex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 洗车卡适配器
 * 
 */
public class CleanCardApdater extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<Map<String, Object>> aList;
	public int itemid;
	public String state="0";
	/**
	 * Static, so one map is shared by all instances, and building any new adapter replaces it;
	 * public accessors let other code read or swap it.
	 */
	public static HashMap<Integer, Boolean> isSelected;
	
	
	public CleanCardApdater(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.aList = list;
		isSelected = new HashMap<Integer, Boolean>();
		// getCount is called here, so the list passed in must not be null.
		hasChecked = new boolean[getCount()];	
		initDate();
	}
	

	// 初始化 设置所有item都为未选择  初始化map的值
		  public void initDate(){
		   // Puts false for keys 0 to size-1 only; keys above that from an earlier, longer list
		   // stay, so this must run again whenever aList changes.
		   for(int i=0;i<aList.size();i++) {
		    getIsSelected().put(i,false);
		   }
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView vh;
		if (convertView == null) {
			vh = new ItemView();
			convertView = layoutInflater.inflate(R.layout.item_clean_card,
					null);
			
			
			vh.tvName = (TextView) convertView.findViewById(R.id.icc_tv_name);
			vh.tvTime = (TextView) convertView.findViewById(R.id.icc_tv_time);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.icc_tv_price);
			vh.cb = (CheckBox) convertView.findViewById(R.id.icc_rb);
			convertView.setTag(vh);
		} else {
			vh = (ItemView) convertView.getTag();
		}
		if (aList.size() > 0) {
			Map<String, Object> map = aList.get(position);
			try {
				// A position with no entry gives null, which throws on unboxing into setChecked;
				// the catch keeps the row drawing with its old checkbox state.
				Boolean checked=getIsSelected().get(position);
				vh.cb.setChecked(checked);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			vh.tvName.setText((String) map.get("Product_Name"));
			// Prefixes the price text with the yen or yuan sign, for example "15" shows as "¥15".
			vh.tvPrice.setText("¥"+(String)map.get("Price"));
		}
		return convertView;
	}

	private boolean[] hasChecked;

	public class ItemView {
		public TextView tvName, tvTime,
				tvPrice;
		public CheckBox cb;
		
	}
	public static HashMap<Integer, Boolean> getIsSelected() {
		   return isSelected;
		  }
	  public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		   CleanCardApdater.isSelected = isSelected;
		  }
}
