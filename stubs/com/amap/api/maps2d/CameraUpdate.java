// Stand-in for AMap's CameraUpdate (map renderer stand-in): a change of the map's centre and/or zoom.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {
	final LatLng target; // null keeps the centre
	final float zoom;    // NaN keeps the zoom

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
