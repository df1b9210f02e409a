/*
 * Drives the wash-ordering screens under Robolectric against the local WashServer that TestEnv
 * provides: the parking-spot screen, the order form it starts, and the success screen the form
 * starts. Each test resets the backend with TestEnv.server(), logs in a fresh phone number, and
 * seeds cars, orders and cards on the server. It then builds an activity, idles the main looper
 * until the asynchronous loads land, and checks both the views and the records the server stored.
 * Popups are reached through TestEnv.window by view id. A ticked box on a popup stays in effect,
 * so a later screen instance must not show that popup again.
 */
package com.order;

import static com.dorrorex.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import backend.WashServer;

import com.db.BasicString;
import com.dorrorex.MainActivity;

import com.dorrorex.CarSpaceSure;
import com.dorrorex.DorroRexTest;
import com.dorrorex.R;
import com.dorrorex.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Ordering a wash: the parking spot, the order form and its rules, the order's success and share. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
	/**
	 * Shared by the parking intent and the form intent. The form's address extra is this value
	 * followed by the shop name in full-width brackets, as the parking test asserts.
	 */
	private static final String ADDRESS = "杭州市西湖区文三路 90 号地下停车场";

	/**
	 * Clicks a view inside a popup window, not the activity layout. TestEnv.window looks the view
	 * up by id, so the popup must already be showing or the call lands on null.
	 */
	private static void tap(int id) {
		TestEnv.window(id).performClick();
	}

	/**
	 * Builds CarSpaceSure through setup(), which runs create, start and resume, with the extras a
	 * shop entry passes. Latitude and longitude go in here as strings but come out of the screen
	 * as doubles, as checked further down.
	 */
	private static CarSpaceSure parking() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CarSpaceSure.class).putExtra("shopId", "1")
				.putExtra("Address", ADDRESS).putExtra("ShopName", "文三路洗车点").putExtra("Lat", "30.2771")
				.putExtra("Lng", "120.1362");
		return Robolectric.buildActivity(CarSpaceSure.class, in).setup().get();
	}

	@Test
	public void parkingSpotShowsTheShopAndNeedsALocatedAddress() {
		// Starts every test on a fresh backend, so earlier tests' users and orders do not leak in.
		TestEnv.server();
		CarSpaceSure spot = parking();
		assertEquals("驻点位置：" + ADDRESS, text(spot, R.id.css_tv_spase));
		ViewGroup map = spot.findViewById(R.id.css_map);
		// Counts the ImageView children of the map container; exactly one marker, for the shop, is
		// expected.
		int markers = 0;
		for (int i = 0; i < map.getChildCount(); i++) {
			markers += map.getChildAt(i) instanceof ImageView ? 1 : 0;
		}
		assertEquals(1, markers);
		// first visit: the tooltip, ticked away for good
		TestEnv.idleUntil(() -> TestEnv.window(R.id.window_tooltip_bt_know) != null);
		// Ticking the box before pressing the button is what keeps the tooltip away on the second
		// screen built below.
		tap(R.id.window_tooltip_cb);
		tap(R.id.window_tooltip_bt_know);
		TestEnv.idleUntil(() -> TestEnv.window(R.id.window_tooltip_bt_know) == null);

		// With no located position, the use button only toasts and starts nothing.
		spot.findViewById(R.id.css_bt_use).performClick();
		assertEquals("请选择停车位置", ShadowToast.getTextOfLatestToast());

		// The fix is supplied before the second screen is built, so this instance starts with a
		// position.
		DorroRexTest.locate(30.2775, 120.1360, "杭州市西湖区文三路 88 号");
		CarSpaceSure located = parking();
		// Lets queued main-thread work run once, so a tooltip posted asynchronously would have
		// appeared before the null check.
		TestEnv.idleUntil(() -> true);
		assertNull(TestEnv.window(R.id.window_tooltip_bt_know));
		// The click is retried inside the wait because the button may start nothing until the
		// location has arrived. Peek leaves the intent queued for getNextStartedActivity below.
		TestEnv.idleUntil(() -> {
			located.findViewById(R.id.css_bt_use).performClick();
			return shadowOf(located).peekNextStartedActivity() != null;
		});
		Intent order = shadowOf(located).getNextStartedActivity();
		assertEquals(DorroRexOrder.class.getName(), order.getComponent().getClassName());
		assertEquals(ADDRESS + "（文三路洗车点）", order.getStringExtra("address"));
		assertEquals("1", order.getStringExtra("shopId"));
		// A default of 0 with a tolerance of 1e-9 fails the check if the extra is missing or was
		// sent as a string.
		assertEquals(30.2771, order.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(120.1362, order.getDoubleExtra("lng", 0), 1e-9);
	}

	/**
	 * Opens the order form directly, with the same extras the parking screen sends.
	 */
	private static DorroRexOrder form() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DorroRexOrder.class).putExtra("lat", 30.2771)
				.putExtra("lng", 120.1362).putExtra("address", ADDRESS + "（文三路洗车点）").putExtra("shopId", "1");
		return Robolectric.buildActivity(DorroRexOrder.class, in).setup().get();
	}

	/** Waits for the form's cars (pages: cars plus the add-car page) and predicted time. */
	private static DorroRexOrder loaded(int pages) {
		DorroRexOrder form = form();
		ViewPager pager = form.findViewById(R.id.od_viewpager);
		// The page count is the user's cars plus one add-car page: 2 with one car, 1 with none.
		// Waiting on the predicted time as well ensures both loads have finished.
		TestEnv.idleUntil(() -> pager.getAdapter().getCount() == pages
				&& !text(form, R.id.cco_tv_predict_time).isEmpty());
		return form;
	}

	private static Intent placed(Activity form) {
		// Clicks buy, waits until a screen is started and insists it is OrderSuccess; callers read
		// orderNum and predictTime from the returned intent.
		form.findViewById(R.id.cco_bt_buy).performClick();
		TestEnv.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent done = shadowOf(form).getNextStartedActivity();
		assertEquals(OrderSuccess.class.getName(), done.getComponent().getClassName());
		return done;
	}

	@Test
	public void orderFormSendsRemarkAndTogglesAndSpendsACardUse() {
		WashServer server = TestEnv.server();
		String user = TestEnv.login("13800000601");
		// An earlier order means this is not a first order. The card added for product "2" shows
		// as five uses once loaded.
		server.addOrder(user, server.addCar(user, "浙A12345", "朗逸", "白色"), "2");
		server.addCard(user, "2");
		DorroRexOrder form = loaded(2);
		TestEnv.idleUntil(() -> text(form, R.id.cco_tv_card_frequencg).equals("剩余次卡：5次"));
		assertEquals("立即下单", text(form, R.id.cco_bt_buy));
		// the pay notice, ticked away for good
		tap(R.id.window_pay_cb);
		tap(R.id.window_pay_bt_know);
		assertNull(TestEnv.window(R.id.window_pay_bt_know));
		// Ticking the pay notice stores the key's own name under that key in the userInfo
		// preferences; the fresh form at the end of the test relies on this.
		assertEquals("WINDOW_PAY", form.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("WINDOW_PAY", ""));

		form.findViewById(R.id.cco_ll_remark).performClick();
		EditText remark = (EditText) TestEnv.window(R.id.ord_et_remark);
		// Fifty characters plus one inserted at the end still leaves a length of 50, so the remark
		// field caps input at 50 characters.
		remark.setText("12345678901234567890123456789012345678901234567890");
		remark.setSelection(50);
		remark.getText().insert(50, "多");
		assertEquals(50, remark.length());
		remark.setText("白色车");
		// Ticking one parking box and then the other leaves only the second checked: the two act
		// as exclusive choices.
		tap(R.id.ord_cb_on_the_ground);
		tap(R.id.ord_cb_underground);
		assertFalse(((CheckBox) TestEnv.window(R.id.ord_cb_on_the_ground)).isChecked());
		tap(R.id.ord_bt_sure);
		// The counter reflects the three-character remark kept after confirming.
		assertEquals("3/50字", text(form, R.id.cco_tv_words));
		// Reopening the remark popup shows the saved text and the underground choice, so the state
		// outlives the popup.
		form.findViewById(R.id.cco_ll_remark).performClick();
		assertEquals("白色车", ((EditText) TestEnv.window(R.id.ord_et_remark)).getText().toString());
		assertTrue(((CheckBox) TestEnv.window(R.id.ord_cb_underground)).isChecked());
		tap(R.id.ord_bt_sure);

		// Both boxes change their labels on the form and reach the server as WashCarIn=1 and
		// Dnd=1.
		form.findViewById(R.id.cco_cb1).performClick();
		form.findViewById(R.id.cco_cb2).performClick();
		assertEquals("（需在车旁等待)", text(form, R.id.cco_tv_iswait));
		assertEquals("（洗车免打扰)", text(form, R.id.cco_tv_iscontact));
		Intent done = placed(form);
		assertEquals(text(form, R.id.cco_tv_predict_time), done.getStringExtra("predictTime"));
		Map<String, String> order = server.order(done.getStringExtra("orderNum"));
		// The server stores the remark with the chosen parking place appended in brackets.
		assertEquals("白色车(地下停车场)", order.get("Remark"));
		assertEquals("1", order.get("WashCarIn"));
		assertEquals("1", order.get("Dnd"));
		// The card drops from five uses to four: placing the order spent one use.
		assertEquals("4", server.cards(user).get(0).get("Frequencg"));

		// A second form instance must not show the pay notice, because the stored key suppresses
		// it.
		form();
		TestEnv.idleUntil(() -> true);
		assertNull(TestEnv.window(R.id.window_pay_bt_know));
	}

	@Test
	public void buyNeedsACarAndACardUnlessItIsTheFirstOrder() {
		WashServer server = TestEnv.server();
		TestEnv.login("13800000602");
		// A user with no car gets only the add-car page, and buying just toasts a request to add a
		// car.
		loaded(1).findViewById(R.id.cco_bt_buy).performClick();
		assertEquals("请添加你的车辆", ShadowToast.getTextOfLatestToast());

		String user = TestEnv.login("13800000603");
		// This user has an earlier order but no card, so buying shows a pay-card popup whose
		// confirm button starts BuyVouchers.
		server.addOrder(user, server.addCar(user, "浙A54321", "雅阁", "黑色"), "1");
		DorroRexOrder form = loaded(2);
		form.findViewById(R.id.cco_bt_buy).performClick();
		tap(R.id.pay_card_bt_queren);
		assertEquals(BuyVouchers.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		// This user has a car but no orders. The button offers a free first order, and placing it
		// creates no card for the user.
		String first = TestEnv.login("13800000604");
		server.addCar(first, "浙A00001", "思域", "红色");
		DorroRexOrder free = loaded(2);
		TestEnv.idleUntil(() -> text(free, R.id.cco_bt_buy).equals("首单免费"));
		assertEquals("0", server.order(placed(free).getStringExtra("orderNum")).get("IsFirstOrder"));
		assertTrue(server.cards(first).isEmpty());
	}

	@Test
	public void sharingTheOrderGivesACouponAndBackGoesHome() {
		WashServer server = TestEnv.server();
		String user = TestEnv.login("13800000605");
		String num = server.addOrder(user, server.addCar(user, "浙A22222", "卡罗拉", "银色"), "1");
		// The success screen is built directly with the extras the form would pass, so the number
		// and time shown come from the intent.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderSuccess.class).putExtra("orderNum", num)
				.putExtra("predictTime", "2026-01-01 10:00").putExtra("publicKey", BasicString.PublicKey);
		OrderSuccess done = Robolectric.buildActivity(OrderSuccess.class, in).setup().get();
		assertEquals(num, text(done, R.id.os_tv_number));
		assertEquals("2026-01-01 10:00", text(done, R.id.os_tv_time));
		// Sharing first starts a system chooser. Once the share completes, the screen moves on to
		// MainActivity and the user gains exactly one coupon on the server.
		done.findViewById(R.id.os_bt_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(done).getNextStartedActivity().getAction());
		TestEnv.idleUntil(() -> shadowOf(done).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, server.coupons(user).size());

		// The back key also leads to MainActivity instead of just closing the screen.
		done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedOrderSaysSoAndACardBoughtCountsOnTheRefreshedCards() {
		WashServer server = TestEnv.server();
		String user = TestEnv.login("13800000606");
		server.addOrder(user, server.addCar(user, "浙A33333", "途观", "灰色"), "1");
		server.addCard(user, "2");
		DorroRexOrder form = loaded(2);
		TestEnv.idleUntil(() -> text(form, R.id.cco_tv_card_frequencg).equals("剩余次卡：5次"));
		// This tap starts the card-purchase screen. The card is added on the server before the
		// result returns, so the refresh triggered by result code 1 shows the server's new list.
		form.findViewById(R.id.ll_proder).performClick();
		Intent buy = shadowOf(form).getNextStartedActivity();
		server.addCard(user, "1");
		shadowOf(form).receiveResult(buy, 1, new Intent().putExtra("prict", "30"));
		// The count changes from five to one, which shows the card list was reloaded from the
		// server and not merely increased locally.
		TestEnv.idleUntil(() -> !text(form, R.id.cco_tv_card_frequencg).equals("剩余次卡：5次"));
		assertEquals("剩余次卡：1次", text(form, R.id.cco_tv_card_frequencg));
		assertNull(TestEnv.window(R.id.pay_card_bt_queren));

		// Nothing listens on port 1 of the loopback address, so the connection fails. The finally
		// block calls TestEnv.server() whichever way the assertions turn out.
		BasicString.baseUrl = "http://127.0.0.1:1/";
		try {
			form.findViewById(R.id.cco_bt_buy).performClick();
			TestEnv.idleUntil(() -> "服务器或网络异常".equals(ShadowToast.getTextOfLatestToast()));
			// After the failure, the progress dialog must be dismissed as well as the error toast
			// shown.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestEnv.server();
		}
	}
}
