/*
 * Shows the same rows as SortAdapter, but each row displays the entry's Car_Model value instead of
 * Car_Brand.
 */
package com.my;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 车辆车系列表适配器
 */
public class ModelAdapter extends SortAdapter {
	public ModelAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, "Car_Model");
	}
}
