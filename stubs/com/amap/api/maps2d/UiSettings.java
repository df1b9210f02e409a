// Stand-in for AMap's UiSettings (map renderer stand-in): the map's on-screen controls.
package com.amap.api.maps2d;

public final class UiSettings {
	private final MapView view;

	UiSettings(MapView view) {
		this.view = view;
	}

	/** Shows or hides the button that centres the map on the user's location. */
	public void setMyLocationButtonEnabled(boolean enabled) {
		view.showLocateButton(enabled);
	}
}
