// Stand-in for AMap's RegeocodeAddress (geocoding server stand-in): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	/** The full address, or null when none was found. */
	public String getFormatAddress() {
		return formatAddress;
	}
}
