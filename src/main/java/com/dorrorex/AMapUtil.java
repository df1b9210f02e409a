/*
 * Converts a search-service LatLonPoint into the map's LatLng by copying latitude and longitude; a
 * null point throws NullPointerException.
 */
package com.dorrorex;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标转换
 */
public class AMapUtil {

	/** 把搜索服务的坐标点转成地图的坐标 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
