// Stand-in for AMap's 2D map controller (map renderer stand-in): keeps the camera, the markers and the
// user's location for its MapView, which draws markers as tappable child views (a tap goes to the
// marker click listener).
package com.amap.api.maps2d;

import android.graphics.Point;
import android.location.Location;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public final class AMap {

	public interface OnMarkerClickListener {
		/** Returns true when the tap was handled. */
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings;
	private LocationSource locationSource;
	private boolean myLocationEnabled, active;
	private OnMarkerClickListener markerClickListener;
	LatLng center = new LatLng(39.909, 116.397);
	float zoom = 10;
	Location myLocation;

	AMap(MapView view) {
		this.view = view;
		this.uiSettings = new UiSettings(view);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** With a location source, the map asks it for fixes while the view is resumed. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled && view.resumed) activate();
		if (!enabled) deactivate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		view.addMarkerView(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) center = update.target;
		if (!Float.isNaN(update.zoom)) zoom = Math.max(3, Math.min(19, update.zoom));
		view.requestLayout();
		view.invalidate();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	void activate() {
		if (!myLocationEnabled || locationSource == null || active) return;
		active = true;
		locationSource.activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				boolean first = myLocation == null;
				myLocation = location;
				if (first) center = new LatLng(location.getLatitude(), location.getLongitude());
				view.requestLayout();
				view.invalidate();
			}
		});
	}

	void deactivate() {
		if (!active) return;
		active = false;
		locationSource.deactivate();
	}

	boolean markerTapped(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** Web Mercator: the point's pixel offset on screen, relative to the view's centre. */
	Point toScreen(double lat, double lng, int width, int height) {
		double size = 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
		return new Point((int) Math.round(width / 2.0 + (x(lng) - x(center.longitude)) * size),
				(int) Math.round(height / 2.0 + (y(lat) - y(center.latitude)) * size));
	}

	/** Moves the centre by a drag of dx, dy pixels. */
	void pan(float dx, float dy) {
		double size = 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
		double cx = x(center.longitude) - dx / size, cy = y(center.latitude) - dy / size;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * cy))));
		center = new LatLng(Math.max(-85, Math.min(85, lat)), cx * 360 - 180);
		view.requestLayout();
		view.invalidate();
	}

	private static double x(double lng) {
		return (lng + 180) / 360;
	}

	private static double y(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}
}
