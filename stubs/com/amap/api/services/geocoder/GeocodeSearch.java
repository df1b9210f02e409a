// Stand-in for AMap's GeocodeSearch (geocoding server stand-in): reverse geocoding through Android's
// Geocoder, off the main thread, answered on the main thread with AMap's codes (0 done, 27 no service).
// One Geocoder serves the app (also for LocationManagerProxy's addresses): under Robolectric a test sets
// its addresses with shadowOf(GeocodeSearch.geocoder(context)).setFromLocation(...).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static Context sharedFor;
	private static Geocoder shared;
	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String found = null;
				int code = 0;
				try {
					LatLonPoint p = query.getPoint();
					found = addressOf(context, p.getLatitude(), p.getLongitude());
				} catch (IOException e) {
					code = 27;
				}
				final RegeocodeResult result = code == 0 ? new RegeocodeResult(new RegeocodeAddress(found)) : null;
				final int rCode = code;
				main.post(new Runnable() {
					public void run() {
						if (listener != null) listener.onRegeocodeSearched(result, rCode);
					}
				});
			}
		}).start();
	}

	/** The app's one Geocoder (made again when the application changes). */
	public static synchronized Geocoder geocoder(Context context) {
		Context app = context.getApplicationContext();
		if (shared == null || sharedFor != app) {
			shared = new Geocoder(app);
			sharedFor = app;
		}
		return shared;
	}

	/** The address lines of the first address Android knows for the point, or null; blocking. */
	public static String addressOf(Context context, double lat, double lng) throws IOException {
		if (!Geocoder.isPresent()) throw new IOException("no geocoder service");
		List<Address> found = geocoder(context).getFromLocation(lat, lng, 1);
		if (found == null || found.isEmpty()) return null;
		Address a = found.get(0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) s.append(a.getAddressLine(i));
		return s.length() > 0 ? s.toString() : a.getFeatureName();
	}
}
