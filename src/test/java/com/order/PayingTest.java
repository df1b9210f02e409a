/*
 * Drives the wash-card purchase screens under Robolectric against the backend that TestEnv
 * provides, checking screen text, toasts, activity results and the cards and coupons the server
 * holds afterwards. The helpers pick list rows by clicking a laid-out child, open BuyVouchers with
 * its first product already chosen, and tap a coupon in Conpons to capture the Intent it returns.
 * Most tests log a user in first, because buying and listing coupons run for that user. Two tests
 * point BasicString.baseUrl at an address where requests fail, and then call TestEnv.server() in
 * finally before the next test runs.
 */
package com.order;

import static com.dorrorex.TestEnv.text;
import static com.dorrorex.TestEnv.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.BasicString;
import com.dorrorex.Login;
import com.dorrorex.MyApplication;
import com.dorrorex.R;
import com.dorrorex.TestEnv;
import com.dorrorex.Vouchers;
import com.dorrorex.weixin.Constants;
import com.dorrorex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import backend.WashServer;

/** Wash cards and paying: the cards tab, buying a card (Alipay, WeChat, coupon), coupons, products, WeChat glue. */
@RunWith(RobolectricTestRunner.class)
public class PayingTest {
	/**
	 * pos is a child index, so it matches the adapter position only while the list is scrolled to
	 * the top. getChildAt returns null until that many rows are attached, which is why the helper
	 * waits for the child count first.
	 */
	private static void pick(AbsListView lv, int pos) {
		TestEnv.idleUntil(() -> lv.getChildCount() > pos);
		lv.performItemClick(lv.getChildAt(pos), pos, 0);
	}

	/** BuyVouchers with its products loaded and the first (单次洗车卡, 30) picked. */
	private static ActivityController<BuyVouchers> buying() {
		ActivityController<BuyVouchers> c = Robolectric.buildActivity(BuyVouchers.class).setup();
		// Waits for the WeChat button to become visible before picking, so the first row is
		// clicked only after the screen has finished setting itself up.
		TestEnv.idleUntil(() -> c.get().findViewById(R.id.bv_bt_wechate).getVisibility() == View.VISIBLE);
		pick((ListView) c.get().findViewById(R.id.by_lv), 0);
		return c;
	}

	/** The result Conpons hands back when the coupon at pos is tapped. */
	private static Intent coupon(int pos) {
		Conpons c = Robolectric.setupActivity(Conpons.class);
		pick((GridView) c.findViewById(R.id.conpons_gv), pos);
		// Result code 2 is the contract for a picked coupon; isFinishing confirms that Conpons
		// closed itself after the tap.
		assertEquals(2, shadowOf(c).getResultCode());
		assertTrue(c.isFinishing());
		return shadowOf(c).getResultIntent();
	}

	@Test
	public void cardsTabLogsInListsTheCardsAndReloadsAfterBuying() {
		WashServer server = TestEnv.server();
		Vouchers v = Robolectric.setupActivity(Vouchers.class);
		// No user is logged in yet, so the tab asks for Login with request code 5 before it shows
		// anything.
		IntentForResult login = shadowOf(v).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(5, login.requestCode);

		String user = TestEnv.login("13900008001");
		server.addCard(user, "2");
		// Result code 10 with a userId extra is what Vouchers accepts as a finished login; it then
		// loads that user's cards.
		shadowOf(v).receiveResult(login.intent, 10, new Intent().putExtra("userId", user));
		TestEnv.idleUntil(() -> text(v, R.id.allcard).equals("您有1张洗车卡"));
		ListView lv = v.findViewById(R.id.Vou_list);
		// Calling getView with a null convertView builds row 0 straight from the adapter, without
		// waiting for layout.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("五次洗车卡", ((TextView) row.findViewById(R.id.vou_name_1)).getText().toString());
		assertEquals("5次", ((TextView) row.findViewById(R.id.card_num)).getText().toString());

		v.findViewById(R.id.mv_bt_buy).performClick();
		IntentForResult buy = shadowOf(v).getNextStartedActivityForResult();
		assertEquals(BuyVouchers.class.getName(), buy.intent.getComponent().getClassName());
		// CardNum carries "1", which equals the one card the user holds at this point.
		assertEquals("1", buy.intent.getStringExtra("CardNum"));
		// The second card is put on the server before result 900 arrives, so the reload that
		// result triggers must count two cards.
		server.addCard(user, "1");
		shadowOf(v).receiveResult(buy.intent, 900, new Intent());
		TestEnv.idleUntil(() -> text(v, R.id.allcard).equals("您有2张洗车卡"));
	}

	@Test
	public void payChecksThenAlipayAnswersUnpaidAndNoCardIsGiven() {
		String user = TestEnv.login("13900008002");
		ActivityController<BuyVouchers> c = Robolectric.buildActivity(BuyVouchers.class).setup();
		BuyVouchers b = c.get();
		TestEnv.idleUntil(() -> b.findViewById(R.id.bv_bt_apliy).getVisibility() == View.VISIBLE);
		b.findViewById(R.id.bv_bt_apliy).performClick();
		// trim() lets any whitespace around the toast text pass.
		assertEquals("请选择产品", toast().trim());

		// the agreement opens and closes
		b.findViewById(R.id.pay_tv_protocol).performClick();
		// The agreement popup is found through its button; the test waits once for the popup to
		// appear and again for it to close.
		TestEnv.idleUntil(() -> TestEnv.window(R.id.window_protocol_bt_know) != null);
		TestEnv.window(R.id.window_protocol_bt_know).performClick();
		TestEnv.idleUntil(() -> TestEnv.window(R.id.window_protocol_bt_know) == null);

		pick((ListView) b.findViewById(R.id.by_lv), 0);
		// Row 0 is the 30-yuan product, and the amount is shown with one decimal place.
		assertEquals("￥30.0", text(b, R.id.bv_tv_money));
		CheckBox agree = b.findViewById(R.id.pay_cb);
		// With the agreement unchecked, the WeChat tap is refused locally with 还未选中协议.
		agree.setChecked(false);
		b.findViewById(R.id.bv_bt_wechate).performClick();
		assertEquals("还未选中协议", toast());
		agree.setChecked(true);
		b.findViewById(R.id.bv_bt_apliy).performClick();
		// The Alipay request succeeds but the payment is never confirmed, so the screen reports
		// 支付失败, stays open and gives no card.
		TestEnv.idleUntil(() -> "支付失败".equals(toast()));
		assertFalse(b.isFinishing());
		assertTrue(TestEnv.server().cards(user).isEmpty());
	}

	@Test
	public void wechatAnswersUnpaidThroughTheEntryScreenAndBuyingReturns900WithoutACard() {
		String user = TestEnv.login("13900008003");
		ActivityController<BuyVouchers> c = buying();
		BuyVouchers b = c.get();
		b.findViewById(R.id.bv_bt_wechate).performClick();
		// The pay request runs in the background, so the test waits until the next started
		// activity appears.
		TestEnv.idleUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
		Intent wx = shadowOf(b).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());

		// Setting up the entry screen with the same Intent makes it finish at once and raise the
		// app's back flag. errCode -2 is the WeChat SDK's user-cancel code.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
		assertTrue(entry.isFinishing());
		MyApplication app = (MyApplication) entry.getApplication();
		assertTrue(app.GetIsBack());
		assertEquals("onPayFinish, errCode = -2",
				ShadowLog.getLogsForTag("MicroMsg.SDKSample.WXPayEntryActivity").get(0).msg);

		// Cycling BuyVouchers back to resume is what makes it read the flag. It then returns 900
		// with productId "1", finishes and clears the flag.
		c.pause().stop().restart().start().resume();
		assertEquals(900, shadowOf(b).getResultCode());
		assertEquals("1", shadowOf(b).getResultIntent().getStringExtra("productId"));
		assertTrue(b.isFinishing());
		assertFalse(app.GetIsBack());
		assertTrue(TestEnv.server().cards(user).isEmpty());
	}

	@Test
	public void couponsComeOffTheAmountAndOneCoveringThePricePaysAlone() {
		WashServer server = TestEnv.server();
		String user = TestEnv.login("13900008004");
		server.addCoupon(user, "10");
		server.addCoupon(user, "50");
		Conpons list = Robolectric.setupActivity(Conpons.class);
		GridView gv = list.findViewById(R.id.conpons_gv);
		TestEnv.idleUntil(() -> gv.getChildCount() == 2);
		// Each coupon cell is half the display width, which lays the grid out as two equal
		// columns.
		assertEquals(list.getWindowManager().getDefaultDisplay().getWidth() / 2,
				gv.getChildAt(1).findViewById(R.id.ic_conpons).getLayoutParams().width);
		assertEquals("50元", ((TextView) gv.getChildAt(1).findViewById(R.id.ic_tv_price)).getText().toString());
		// Coupons are listed in the order they were added, so position 0 is the 10-yuan coupon,
		// matching the server's first record.
		Intent ten = coupon(0);
		Map<String, String> stored = server.coupons(user).get(0);
		assertEquals(stored.get("InviteCode"), ten.getStringExtra("InviteCode"));
		assertEquals("10", ten.getStringExtra("Price"));
		assertEquals(stored.get("Deadline"), ten.getStringExtra("Deadline"));

		BuyVouchers b = buying().get();
		b.findViewById(R.id.buy_rl_conpons).performClick();
		Intent open = shadowOf(b).getNextStartedActivity();
		assertEquals(Conpons.class.getName(), open.getComponent().getClassName());
		// Feeding the result back with code 2 applies the coupon: 30 − 10 = 20, shown as ￥20.0,
		// and the money-pay row stays visible.
		shadowOf(b).receiveResult(open, 2, ten);
		assertEquals("￥20.0", text(b, R.id.bv_tv_money));
		assertEquals("10元优惠券", text(b, R.id.ic_price));
		assertEquals(View.VISIBLE, b.findViewById(R.id.bv_ll_money_apliy).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.bv_ll_coupons_apliy).getVisibility());

		b.findViewById(R.id.buy_rl_conpons).performClick();
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), 2, coupon(1));
		// 30 − 50 is below zero, so the amount shows a bare "0", the money-pay row hides and only
		// the coupon button can pay.
		assertEquals("0", text(b, R.id.bv_tv_money));
		assertEquals(View.GONE, b.findViewById(R.id.bv_ll_money_apliy).getVisibility());
		b.findViewById(R.id.bv_bt_coupon_apliy).performClick();
		TestEnv.idleUntil(b::isFinishing);
		assertEquals(900, shadowOf(b).getResultCode());
		List<Map<String, String>> cards = server.cards(user);
		assertEquals(1, cards.size());
		assertEquals("1", cards.get(0).get("Product_Id"));
		// Exactly one coupon is marked used, so choosing the 50-yuan coupon replaced the earlier
		// 10-yuan choice rather than spending both.
		assertEquals(1, server.coupons(user).stream().filter(x -> "1".equals(x.get("Used"))).count());
	}

	/** Points the app at a loopback server that answers every request with that body. */
	static HttpServer replying(String body) throws IOException {
		// Port 0 lets the system pick a free port, which is read back when building baseUrl.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// Content-Length is the UTF-8 byte count, not the character count, so multi-byte text
			// in the body is sent whole.
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		// Every later app request goes to this server until the caller stops it and resets
		// baseUrl.
		BasicString.baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		return s;
	}

	@Test
	public void payRequestsThatFailCloseTheDialogAndSaySo() {
		TestEnv.login("13900008005");
		BuyVouchers b = buying().get();
		// Changed after buying() so the product list still loads; only the pay requests go to port
		// 1.
		BasicString.baseUrl = "http://127.0.0.1:1/";
		try {
			for (int id : new int[] { R.id.bv_bt_apliy, R.id.bv_bt_wechate, R.id.bv_bt_coupon_apliy }) {
				// Clearing the toasts between buttons makes each wait see this button's toast, not
				// the one left by the previous button.
				ShadowToast.reset();
				b.findViewById(id).performClick();
				TestEnv.idleUntil(() -> "服务器或网络异常".equals(toast()));
				// Each failed request must also dismiss the progress dialog it opened.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			TestEnv.server();
		}
	}

	@Test
	public void productListThatIsNotJsonSaysSo() throws IOException {
		// An HTML body cannot be parsed as JSON, so the product list must fail with the same
		// network-error toast.
		HttpServer s = replying("<html>502 Bad Gateway</html>");
		try {
			Robolectric.setupActivity(Product.class);
			TestEnv.idleUntil(() -> "服务器或网络异常".equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			s.stop(0);
			TestEnv.server();
		}
	}

	@Test
	public void productPickReturnsPriceNameAndId() {
		TestEnv.server();
		Product p = Robolectric.setupActivity(Product.class);
		pick((ListView) p.findViewById(R.id.pd_lv), 1);
		Intent back = shadowOf(p).getResultIntent();
		assertEquals(2, shadowOf(p).getResultCode());
		// The price comes back under the key "prict" as spelled; row 1 is the 135-yuan, five-use
		// card with id "2".
		assertEquals("135", back.getStringExtra("prict"));
		assertEquals("五次洗车卡", back.getStringExtra("name"));
		assertEquals("2", back.getStringExtra("productId"));
		assertTrue(p.isFinishing());
	}

	@Test
	public void wechatRefreshBroadcastRegistersTheAppId() {
		// The count is taken before the broadcast so that ids registered earlier in the run don't
		// matter; the new id must be appended last.
		int before = WXAPIFactory.registeredAppIds().size();
		RuntimeEnvironment.getApplication()
				.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Idling the main looper delivers the broadcast to its receiver before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> ids = WXAPIFactory.registeredAppIds();
		assertEquals(before + 1, ids.size());
		assertEquals(Constants.APP_ID, ids.get(before));
	}
}
