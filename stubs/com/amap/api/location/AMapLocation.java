// Stand-in for AMap's AMapLocation (location device stand-in): an Android fix plus the address the
// device's Geocoder gives for it ("" when none is known).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String address;

	AMapLocation(Location fix, String address) {
		super(fix);
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The error code is always 0 here, while AMap reports failed fixes through nonzero codes.
	 */
	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}
}
