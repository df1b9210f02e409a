// Stand-in for AMap's LocationSource (map renderer stand-in): the app feeds the map its location fixes.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
	/** Called by the map when it wants fixes; the source hands each one to the listener. */
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
