/*
 * Checks the wash home screen DorroRex. The GPS fix and geocoder reply are set first, and the
 * screen must show that address and the backend's shops as map markers. Tapping a shop must start
 * CarSpaceSure with that shop's id, name, address and coordinates as string extras. locate has to
 * run before the activity is built, so that the screen reads the prepared fix.
 */
package com.dorrorex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The wash home: the user's address and the backend's shops on the map; a shop opens CarSpaceSure. */
@RunWith(RobolectricTestRunner.class)
public class DorroRexTest {

	/** Puts the device at a point whose address is the given text (the location device and geocoder). */
	public static void locate(double lat, double lng, String address) {
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is stamped with the current time and set as the GPS provider's last known
		// location in the shadow LocationManager.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		List<Address> found = new ArrayList<>();
		// A null address leaves the list empty, so reverse lookups find nothing.
		if (address != null) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, address);
			found.add(a);
		}
		// The shadow of the geocoder from GeocodeSearch.geocoder answers reverse lookups with this
		// list.
		shadowOf(GeocodeSearch.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(found);
	}

	@Test
	public void showsAddressAndShopsAndAShopOpensTheParkingScreen() {
		// Only for its side effect: the app's URLs point at the server before the screen asks for
		// shops.
		TestEnv.server();
		locate(30.2701, 120.1400, "杭州市西湖区黄龙路 8 号");
		DorroRex home = Robolectric.setupActivity(DorroRex.class);
		View map = home.findViewById(R.id.mca_map);
		ArrayList<View> shop = new ArrayList<>();
		// Markers are matched by content description. Both the shops and the address label come
		// from background replies, so the wait holds until both are there.
		TestEnv.idleUntil(() -> {
			map.findViewsWithText(shop, "黄龙洗车点", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			return !shop.isEmpty() && ((TextView) home.findViewById(R.id.mcc_tv_loction)).getText()
					.toString().equals("杭州市西湖区黄龙路 8 号");
		});
		ArrayList<View> all = new ArrayList<>();
		for (String name : new String[] { "文三路洗车点", "钱江新城洗车点" }) {
			map.findViewsWithText(all, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		}
		// The other two shops are each found once on the map.
		assertEquals(2, all.size());

		shop.get(0).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CarSpaceSure.class.getName(), next.getComponent().getClassName());
		// The extras carry the shop's backend record as strings, the coordinates included.
		assertEquals("2", next.getStringExtra("shopId"));
		assertEquals("黄龙洗车点", next.getStringExtra("ShopName"));
		assertEquals("杭州市西湖区黄龙路 5 号地面停车场", next.getStringExtra("Address"));
		assertEquals("30.2693", next.getStringExtra("Lat"));
		assertEquals("120.1484", next.getStringExtra("Lng"));
	}
}
