// Stand-in for AMap's LocationManagerProxy (location device stand-in): fixes come from Android's
// LocationManager (the newest last known fix at once, then requested updates from the GPS and network
// providers); each is handed on with its address from Android's Geocoder, looked up off the main thread.
// Under Robolectric a test gives fixes through ShadowLocationManager and addresses through ShadowGeocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** provider: AMap's name ("lbs" and the others all mean GPS and network here). */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener bridge = new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				deliver(fix, listener, this);
			}
		};
		requests.put(listener, bridge);
		Location newest = null;
		for (String p : PROVIDERS) {
			try {
				if (!manager.isProviderEnabled(p)) continue;
				// minTime goes to Android as it is, so AMap's -1 for a single fix gets no special
				// handling here, and updates keep coming until removeUpdates.
				manager.requestLocationUpdates(p, minTime, minDistance, bridge, Looper.getMainLooper());
				Location last = manager.getLastKnownLocation(p);
				if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: no fixes from it
			}
		}
		if (newest != null) deliver(newest, listener, bridge);
	}

	private void deliver(final Location fix, final AMapLocationListener listener, final LocationListener bridge) {
		new Thread(new Runnable() {
			public void run() {
				String found = null;
				try {
					found = GeocodeSearch.addressOf(context, fix.getLatitude(), fix.getLongitude());
				} catch (java.io.IOException e) {
					// no geocoding service: the fix comes without an address
				}
				final String address = found;
				main.post(new Runnable() {
					public void run() {
						if (requests.get(listener) == bridge)
							listener.onLocationChanged(new AMapLocation(fix, address == null ? "" : address));
					}
				});
			}
		}).start();
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener bridge = requests.remove(listener);
		if (bridge != null) manager.removeUpdates(bridge);
	}

	public void destroy() {
		for (LocationListener bridge : requests.values()) manager.removeUpdates(bridge);
		requests.clear();
	}
}
