/*
 * Tests the orders tab (Order) and the screens it opens: OrderInformation with its cancel popup,
 * Evaluation, OrderInforOver and CancelOrderActivity. One WashServer is created for the whole
 * class. Each test calls orders(), which logs in a new phone number taken from a static counter,
 * so tests never share a user, then adds a car and seeds orders. Some tests then post as that user
 * straight through HttpPostMethod. Screens are built with Robolectric, waited on with
 * TestEnv.idleUntil, and checked against the server's records; tests that point
 * BasicString.baseUrl elsewhere restore the backend afterwards.
 */
package com.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.db.BasicString;
import com.db.HttpPostMethod;
import com.dorrorex.Login;
import com.dorrorex.MainActivity;
import com.dorrorex.Order;
import com.dorrorex.R;
import com.dorrorex.TestEnv;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.order.HorizontalListView.HorizontalListView;
import com.order.adapter.OrderAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.WashServer;

/** The orders tab and what it opens: the list, details and cancel, rating, finished and cancelled orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private static WashServer server;
	/**
	 * Incremented before each use and zero-padded to four digits, so every call to orders() logs
	 * in a different user.
	 */
	private static int phone;
	/**
	 * Set by orders() and read by post(), so post() needs orders() to have run first in the same
	 * test.
	 */
	private String userId, carId;

	@BeforeClass
	public static void backend() {
		server = TestEnv.server();
	}

	/** A logged-in user with a car and n orders (Status 1) at that shop; their numbers, newest first. */
	private String[] orders(int n, String shop) {
		userId = TestEnv.login(String.format("1390707%04d", ++phone));
		carId = server.addCar(userId, "浙A12345", "朗逸", "白色");
		String[] nums = new String[n];
		// The array is filled from its end, so the first order created lands in the last slot.
		// With n = 3, creation fills nums[2], then nums[1], then nums[0]; nums[0] is the newest
		// and matches list row 1.
		for (int i = n - 1; i >= 0; i--) {
			nums[i] = server.addOrder(userId, carId, shop);
		}
		return nums;
	}

	/** The user's own call to the backend, as an earlier screen of the app would make it. */
	private void post(String endpoint, String... keyValues) throws Exception {
		HashMap<String, String> p = new HashMap<>();
		// UserId goes in first, so a key pair can override it. Pairs are read two at a time, and
		// an odd count throws on the missing value.
		p.put("UserId", userId);
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put(keyValues[i], keyValues[i + 1]);
		}
		HttpPostMethod.sendPost(BasicString.baseUrl + endpoint, p, RuntimeEnvironment.getApplication());
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The extras the order list hands on. */
	private static Intent details(Class<?> screen, String num, String status) {
		// Uses the same keys the list passes, order_num and Status, which the row-tap test
		// asserts.
		Bundle b = new Bundle();
		b.putString("order_num", num);
		b.putString("Status", status);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static ListView list(Order order) {
		// The pull-to-refresh view wraps the real ListView. Its count includes a header and a
		// footer, which is why the tests add 2.
		return ((PullToRefreshListView) order.findViewById(R.id.mo_lv)).getRefreshableView();
	}

	/** Taps list position p and returns the screen it asks for. */
	private static IntentForResult tap(Order order, int p) {
		ListView lv = list(order);
		// Builds the row view through the adapter and passes it to performItemClick. Because
		// position 0 is the header, position p shows nums[p - 1].
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
		return shadowOf(order).getNextStartedActivityForResult();
	}

	/** A finger drawn dy pixels down (up when negative) over the view, too slowly to fling. */
	private static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// A downward drag starts near the top and an upward one near the bottom. Ten moves 100 ms
		// apart, followed by a lift at 2 s, keep the speed below a fling. The looper is idled
		// afterwards so that posted work runs.
		float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A server time as the screens show it: "yyyy-MM-dd HH:mm". */
	private static String shown(String time) {
		// Replaces the T separator with a space and keeps 16 characters, i.e. the date and the
		// hours and minutes, dropping the seconds.
		return time.replace("T", " ").substring(0, 16);
	}

	/** OrderInformation for a Status 1 order, loaded, with its cancel popup open. */
	private static OrderInformation cancelPopup(Intent intent) {
		OrderInformation info = open(OrderInformation.class, intent);
		// Waiting for the address ensures the load that sets the button text has finished before
		// the refund label is checked.
		TestEnv.idleUntil(() -> text(info, R.id.oi_tv_address).length() > 0);
		assertEquals("全额退款", text(info, R.id.oi_bt_evaluation));
		info.findViewById(R.id.oi_bt_evaluation).performClick();
		return info;
	}

	@Test
	public void loggedOutOpensLoginWhoseResultLoadsThatUsersOrders() {
		// Logged out, Order starts Login for result with request code 2. Feeding back result 10
		// with a userId extra makes it load that user's orders; here there are none, so the
		// empty-list toast appears.
		Order order = Robolectric.setupActivity(Order.class);
		IntentForResult login = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);
		orders(0, "1");
		shadowOf(order).receiveResult(login.intent, 10, new Intent().putExtra("userId", userId));
		TestEnv.idleUntil(() -> "您还未下过订单".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rowsShowEachStatusAndOpenTheScreenForIt() {
		// Codes and labels are paired by index, and only the cancelled code 10 is shown in red.
		String[] codes = { "0", "1", "2", "3", "4", "5", "10" };
		String[] labels = { "待付款", "支付完成", "派单完成", "正在洗车", "待评论", "订单完成", "客户撤单" };
		String[] nums = orders(7, "1");
		for (int i = 0; i < 7; i++) {
			server.setStatus(nums[i], codes[i]);
		}
		Order order = Robolectric.setupActivity(Order.class);
		ListView lv = list(order);
		TestEnv.idleUntil(() -> lv.getCount() == 7 + 2);
		// With every row fitting on one page, the footer shows neither its progress indicator nor
		// its text.
		View end = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		assertEquals(View.GONE, end.findViewById(R.id.progress).getVisibility());
		assertEquals(View.GONE, end.findViewById(R.id.footer).getVisibility());
		for (int i = 0; i < 7; i++) {
			TextView status = lv.getAdapter().getView(i + 1, null, lv).findViewById(R.id.io_tv_status);
			assertEquals(labels[i], status.getText().toString());
			assertEquals(order.getResources().getColor(i == 6 ? R.color.red : R.color.blue),
					status.getCurrentTextColor());
		}
		View row = lv.getAdapter().getView(1, null, lv);
		Map<String, String> o = server.order(nums[0]);
		// The row shows the date with the T replaced but not cut to minutes, unlike the detail
		// screens.
		assertEquals(nums[0] + "|" + o.get("AddressDescription") + "|" + o.get("Date").replace("T", " ") + "|浙A12345",
				text(row, R.id.io_tv_number) + "|" + text(row, R.id.io_tv_address) + "|" + text(row, R.id.io_tv_time)
						+ "|" + text(row, R.id.io_tv_plate));
		// Each entry is a list position, the screen it opens, and the request code. Status 1 opens
		// OrderInformation with code 1, status 5 opens OrderInforOver with code 2, and status 10
		// opens CancelOrderActivity with code 3.
		Object[][] taps = { { 2, OrderInformation.class, 1 }, { 6, OrderInforOver.class, 2 },
				{ 7, CancelOrderActivity.class, 3 } };
		for (Object[] t : taps) {
			int p = (Integer) t[0];
			IntentForResult next = tap(order, p);
			assertEquals(((Class<?>) t[1]).getName(), next.intent.getComponent().getClassName());
			assertEquals(t[2], next.requestCode);
			assertEquals(nums[p - 1] + codes[p - 1],
					next.intent.getStringExtra("order_num") + next.intent.getStringExtra("Status"));
		}
	}

	@Test
	public void pagesOfTwentyLoadAtTheLastRowUntilAllAreShownAndPullingReloads() {
		// Pages hold 20 rows. Dragging up past the last row loads 40 and then 45, after which the
		// footer says everything is loaded. Scrolling back to the top and pulling down reloads
		// only the first page of 20.
		orders(45, "1");
		Order order = Robolectric.setupActivity(Order.class);
		PullToRefreshListView pull = order.findViewById(R.id.mo_lv);
		ListView lv = pull.getRefreshableView();
		TestEnv.idleUntil(() -> lv.getCount() == 20 + 2);
		View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		assertEquals("正在加载数据", text(footer, R.id.footer));
		drag(pull, -5000);
		TestEnv.idleUntil(() -> lv.getCount() == 40 + 2);
		assertEquals("正在加载数据", text(footer, R.id.footer));
		drag(pull, -5000);
		TestEnv.idleUntil(() -> lv.getCount() == 45 + 2);
		assertEquals("已加载所有数据", text(footer, R.id.footer));
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 600);
		TestEnv.idleUntil(() -> lv.getCount() == 20 + 2);
	}

	@Test
	public void progressStepsFollowTheStatus() {
		int[] icons = { R.id.oi_iv_send, R.id.oi_iv_start, R.id.oi_iv_clean };
		int[] labels = { R.id.oi_tv_send, R.id.oi_tv_start, R.id.oi_tv_cleaned };
		int[] notYet = { R.drawable.pay_order_acc, R.drawable.pay_start_clean_car, R.drawable.pay_over_clean_car };
		String[] nums = orders(4, "1");
		for (int s = 1; s <= 4; s++) {
			server.setStatus(nums[s - 1], "" + s);
			OrderInformation info = open(OrderInformation.class, details(OrderInformation.class, nums[s - 1], "" + s));
			TestEnv.idleUntil(() -> text(info, R.id.oi_tv_address).length() > 0);
			for (int k = 0; k < 3; k++) {
				// Step k counts as reached when the status is above k + 1. For example, status 2
				// reaches only the dispatch step and status 4 reaches all three. Unreached steps
				// use their own icon and the fixed colour value.
				boolean reached = s > k + 1;
				ImageView icon = info.findViewById(icons[k]);
				assertEquals(reached ? R.drawable.complete_cleaned : notYet[k],
						shadowOf(icon.getDrawable()).getCreatedFromResId());
				assertEquals(reached ? info.getResources().getColor(R.color.green) : 0xFFC2F1F0,
						((TextView) info.findViewById(labels[k])).getCurrentTextColor());
			}
			Button button = info.findViewById(R.id.oi_bt_evaluation);
			// The action button is hidden while the order is dispatched or being washed.
			assertEquals(s == 2 || s == 3 ? View.GONE : View.VISIBLE, button.getVisibility());
		}
	}

	@Test
	public void cancellingWithATypedReasonGivesTheCardUseBackAndReloadsTheList() throws Exception {
		// With zero seeded orders, the only order is the one PlaceOd creates. That call spends one
		// card use, taking the count from five to four.
		orders(0, "1");
		server.addCard(userId, "2");
		post("PlaceOd", "UserCarsId", carId, "ShopId", "1", "Product_Id", "2", "IsFirstOrder", "1",
				"AddressDescription", "文三路 90 号");
		String num = server.orders(userId).get(0).get("OrderNum");
		assertEquals("4", server.cards(userId).get(0).get("Frequencg"));
		Order order = Robolectric.setupActivity(Order.class);
		ListView lv = list(order);
		TestEnv.idleUntil(() -> lv.getCount() == 3);
		IntentForResult opened = tap(order, 1);
		OrderInformation info = cancelPopup(opened.intent);
		// Tapping the reason field selects the fourth radio button, so a typed reason does not
		// need a separate tap.
		TestEnv.window(R.id.pop_abolish_et).performClick();
		assertTrue(((RadioButton) TestEnv.window(R.id.pop_abolish_rb4)).isChecked());
		((EditText) TestEnv.window(R.id.pop_abolish_et)).setText("车要开走了");
		TestEnv.window(R.id.pop_abolish_bt_confirm).performClick();
		TestEnv.idleUntil(info::isFinishing);
		// The details screen finishes with result code 11. Passing that code back to Order reloads
		// the list, and the row then shows the cancelled status.
		assertEquals(11, shadowOf(info).getResultCode());
		// On the server, cancelling sets the status to 10, stores the typed reason as RefundGd,
		// and returns the card use (five again).
		assertEquals("10 车要开走了", server.order(num).get("Status") + " " + server.order(num).get("RefundGd"));
		assertEquals("5", server.cards(userId).get(0).get("Frequencg"));
		shadowOf(order).receiveResult(opened.intent, 11, new Intent());
		TestEnv.idleUntil(() -> "客户撤单".equals(text(lv.getAdapter().getView(1, null, lv), R.id.io_tv_status)));
	}

	@Test
	public void cancelIsRefusedOnceDispatchedAndRatingBeforeTheWashIsDone() {
		String[] nums = orders(2, "1");
		OrderInformation info = cancelPopup(details(OrderInformation.class, nums[0], "1"));
		// The popup was opened while the order was still in status 1. Dispatching it before
		// confirming shows that the server checks the current status: it refuses, the screen stays
		// open and the status is unchanged.
		server.setStatus(nums[0], "2");
		TestEnv.window(R.id.pop_abolish_bt_confirm).performClick();
		TestEnv.idleUntil(() -> "订单已派单或已结束，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		assertEquals("2", server.order(nums[0]).get("Status"));

		// Rating an order that is still in status 3 is refused with a toast, and the server keeps
		// the status.
		server.setStatus(nums[1], "3");
		Evaluation rate = open(Evaluation.class, new Intent().putExtra("OrderNum", nums[1]));
		rate.findViewById(R.id.e_bt_submit).performClick();
		TestEnv.idleUntil(() -> "洗车完成后才能评价".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(rate).getNextStartedActivity());
		assertEquals("3", server.order(nums[1]).get("Status"));
	}

	@Test
	public void ratingSendsStarsAndFlagsThenTheFinishedOrderLeadsBackToMain() {
		String num = orders(1, "2")[0];
		server.setStatus(num, "4");
		OrderInformation info = open(OrderInformation.class, details(OrderInformation.class, num, "4"));
		assertEquals("评价", text(info, R.id.oi_bt_evaluation));
		info.findViewById(R.id.oi_bt_evaluation).performClick();
		Evaluation rate = open(Evaluation.class, shadowOf(info).getNextStartedActivity());
		((RatingBar) rate.findViewById(R.id.e_bar)).setRating(4);
		rate.findViewById(R.id.e_cb_1).performClick();
		rate.findViewById(R.id.e_cb_3).performClick();
		rate.findViewById(R.id.e_bt_submit).performClick();
		TestEnv.idleUntil(() -> shadowOf(rate).peekNextStartedActivity() != null);
		Map<String, String> o = server.order(num);
		assertEquals("5 中评 4 1 0 1 0", String.join(" ", o.get("Status"), o.get("Evaluation"), o.get("Level"),
				o.get("IsOnTimeArrive"), o.get("IsOnTimeComplete"), o.get("IsCleanUp"), o.get("IsRecommend")));
		Intent next = shadowOf(rate).getNextStartedActivity();
		// The backmain extra makes the finished-order screen's back control start MainActivity.
		assertEquals("true", next.getStringExtra("backmain"));
		OrderInforOver over = open(OrderInforOver.class, next);
		TestEnv.idleUntil(() -> text(over, R.id.oio_tv_level).equals("中评"));
		over.findViewById(R.id.Oio_ll_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void finishedOrderShowsTimesRatingWorkerAndPhotosAndCalls() throws Exception {
		String num = orders(1, "3")[0];
		server.setStatus(num, "4");
		// The first two photos fill the before gallery and the last two the after gallery.
		// Evaluating with Level 2 produces the bad-rating label shown below.
		server.addPhotos(num, "pic/q1.jpg", "pic/q2.jpg", "pic/h1.jpg", "pic/h2.jpg");
		post("Evaluate", "OrderNum", num, "Evaluation", "车尾没洗干净", "Level", "2");
		Order order = Robolectric.setupActivity(Order.class);
		TestEnv.idleUntil(() -> list(order).getCount() == 3);
		OrderInforOver over = open(OrderInforOver.class, tap(order, 1).intent);
		HorizontalListView before = over.findViewById(R.id.oio_gallery_photo_q);
		HorizontalListView after = over.findViewById(R.id.oio_gallery_photo_h);
		TestEnv.idleUntil(() -> text(over, R.id.oio_tv_level).length() > 0 && after.getChildCount() == 2);
		assertEquals(2, before.getAdapter().getCount());
		Map<String, String> o = server.order(num);
		assertEquals("差评 车尾没洗干净 张师傅 钱江新城洗车点 好评率： 0%",
				String.join(" ", text(over, R.id.oio_tv_level), text(over, R.id.oio_tv_evaluation),
						text(over, R.id.e_tv_name), text(over, R.id.e_tv_shop_name), text(over, R.id.e_tv_rate)));
		assertEquals(shown(o.get("SendTime")) + shown(o.get("StWashTime")) + shown(o.get("WashCpTime"))
				+ shown(o.get("CommentTime")), text(over, R.id.e_tv_time_SendTime)
				+ text(over, R.id.e_tv_time_StWashTime) + text(over, R.id.e_tv_time_WashCpTime)
				+ text(over, R.id.e_tv_time_CommentTime));
		// Tapping the second after-photo opens the pager with only the after photos, each prefixed
		// with PicUrl, starting at index 1.
		after.getChildAt(1).performClick();
		Intent pager = shadowOf(over).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertArrayEquals(new String[] { BasicString.PicUrl + "pic/h1.jpg", BasicString.PicUrl + "pic/h2.jpg" },
				pager.getStringArrayExtra("image_urls"));
		assertEquals(1, pager.getIntExtra("image_index", -1));
		// The call goes through a confirmation popup before the ACTION_CALL intent is started.
		over.findViewById(R.id.e_img_call_shop).performClick();
		TestEnv.window(R.id.public_pop_bt_confirm).performClick();
		Intent call = shadowOf(over).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:400-123-4567", call.getAction() + " " + call.getDataString());
	}

	@Test
	public void cancelledOrderShowsThePresetReasonAndTimesAndCallsAndShares() {
		String num = orders(1, "1")[0];
		OrderInformation info = cancelPopup(details(OrderInformation.class, num, "1"));
		// This preset reason appears on the cancelled screen beside the order date and the cancel
		// time.
		TestEnv.window(R.id.pop_abolish_rb2).performClick();
		TestEnv.window(R.id.pop_abolish_bt_confirm).performClick();
		TestEnv.idleUntil(info::isFinishing);
		CancelOrderActivity done = open(CancelOrderActivity.class, details(CancelOrderActivity.class, num, "10"));
		TestEnv.idleUntil(() -> text(done, R.id.canael_order_tv_l).length() > 0);
		Map<String, String> o = server.order(num);
		assertEquals("等待时间太长了|" + shown(o.get("Date")) + "|" + shown(o.get("CancelOdTime")),
				text(done, R.id.canael_order_tv_l) + "|" + text(done, R.id.canael_order_tv_sendtime) + "|"
						+ text(done, R.id.canael_order_tv_canceltime));
		done.findViewById(R.id.canael_order_call).performClick();
		TestEnv.window(R.id.public_pop_bt_confirm).performClick();
		assertEquals("tel:400-000-0000", shadowOf(done).getNextStartedActivity().getDataString());
		done.findViewById(R.id.canael_order_tv_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(done).getNextStartedActivity().getAction());
	}

	@Test
	public void aPullWhoseRequestFailsStillEndsTheRefresh() throws Exception {
		orders(3, "1");
		Order order = Robolectric.setupActivity(Order.class);
		PullToRefreshListView pull = order.findViewById(R.id.mo_lv);
		ListView lv = pull.getRefreshableView();
		TestEnv.idleUntil(() -> lv.getCount() == 3 + 2);
		TextView header = (TextView) lv.getAdapter().getView(0, null, lv);
		// The socket, with a backlog of 1, accepts a connection but never replies, so the request
		// stays pending while it is open and the header reads as refreshing. Closing it fails the
		// request; the header must return to its pull label and the three rows must stay.
		try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			BasicString.baseUrl = "http://127.0.0.1:" + mute.getLocalPort() + "/";
			drag(pull, 600);
			assertEquals("正在刷新...", header.getText().toString());
		}
		TestEnv.idleUntil(() -> "下拉刷新".equals(header.getText().toString()));
		assertEquals(3 + 2, lv.getCount());
		BasicString.baseUrl = server.baseUrl();
	}

	@Test
	public void aReusedOrderRowTagsItsInfoButtonWithItsNewPosition() {
		// Both positions share one map. Reusing the first row's view for position 1 must re-tag
		// its info button with 1, not keep 0.
		Map<String, Object> row = new HashMap<>(Map.of("OrderNum", "1", "Status", "1", "AddressDescription", "",
				"Date", "", "Car_Plate_Num", ""));
		OrderAdapter adapter = new OrderAdapter(RuntimeEnvironment.getApplication(), List.of(row, row));
		View first = adapter.getView(0, null, null);
		assertEquals(1, adapter.getView(1, first, null).findViewById(R.id.io_bt_info).getTag());
	}

	@Test
	public void detailsButtonActsOnTheServersStatusAndAFailedCancelSaysSo() {
		String[] nums = orders(2, "1");
		server.setStatus(nums[0], "4");
		// The screen is opened with Status 1 while the server holds status 4. It must show and act
		// on the rating button, proving it follows the server and not the extra.
		OrderInformation info = open(OrderInformation.class, details(OrderInformation.class, nums[0], "1"));
		TestEnv.idleUntil(() -> text(info, R.id.oi_bt_evaluation).equals("评价"));
		info.findViewById(R.id.oi_bt_evaluation).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(Evaluation.class.getName(), next == null ? null : next.getComponent().getClassName());

		cancelPopup(details(OrderInformation.class, nums[1], "1"));
		BasicString.baseUrl = "http://127.0.0.1:1/";
		try {
			TestEnv.window(R.id.pop_abolish_bt_confirm).performClick();
			TestEnv.idleUntil(() -> "服务器或网络异常".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestEnv.server();
		}
	}

	@Test
	public void finishedOrderShowsAFractionalGoodRateAsAPercentage() throws Exception {
		String t = "2026-01-01T10:00:00";
		// PayingTest.replying returns an HttpServer with this fixed body; every 'T' becomes the
		// time in t, and the single quotes are turned into double quotes. CommentOdds of 0.95 must
		// be shown as 95%, and Level 5 as the good rating. The finally block stops the server at
		// once and resets the backend.
		HttpServer s = PayingTest.replying(("{'status':'1','order':[{'SendTime':'T','StWashTime':'T','WashCpTime':'T',"
				+ "'CommentTime':'T','Evaluation':'好','Level':'5'}],'shopworker':[{'CommentOdds':'0.95',"
				+ "'ServeFrequency':'12','ShopName':'文三路洗车点','WorkerName':'王师傅'}]}").replace("'T'", "'" + t + "'")
				.replace('\'', '"'));
		try {
			OrderInforOver over = open(OrderInforOver.class, details(OrderInforOver.class, "1", "5"));
			TestEnv.idleUntil(() -> text(over, R.id.oio_tv_level).equals("好评"));
			assertEquals("好评率： 95% 12 文三路洗车点 王师傅", String.join(" ", text(over, R.id.e_tv_rate),
					text(over, R.id.e_tv_number), text(over, R.id.e_tv_shop_name), text(over, R.id.e_tv_name)));
		} finally {
			s.stop(0);
			TestEnv.server();
		}
	}
}
