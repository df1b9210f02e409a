// Stand-in for AMap's Marker (map renderer stand-in): one marker placed on the map.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	/** The marker's picture, or null for the map's default pin. */
	public Bitmap getIcon() {
		return options.icon == null ? null : options.icon.bitmap;
	}
}
