/*
 * Supplies one image row per path in picUrl, loading each image from BasicString.PicUrl followed
 * by the path through OfenMethod.loadImage. The array is public, and getCount reads its length on
 * every call, so a caller can replace it and then notify the adapter.
 */
package com.order.HorizontalListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrorex.R;
import com.db.BasicString;
import com.seltaro.OfenMethod;

/**
 * 横向图片列表适配器：每个路径一张图（BasicString.PicUrl + 路径）
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public String[] picUrl;

	public HorizontalListViewAdapter(Context context, String[] picUrl) {
		this.context = context;
		this.picUrl = picUrl;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return picUrl.length;
	}

	@Override
	public Object getItem(int position) {
		return picUrl[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.horizontal_list_item, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.img_list_item1);
		// Loading is asynchronous, so the view is returned at once. A failed load leaves whatever
		// image the view already shows, because the error listener does nothing.
		OfenMethod.loadImage(context, BasicString.PicUrl + picUrl[position], iv);
		return convertView;
	}
}
