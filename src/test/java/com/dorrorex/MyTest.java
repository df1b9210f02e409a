/*
 * Tests the "my" tab screen My, and the screens it opens, against WashServer. Covered are the
 * login redirect when no user is stored, the account data and car pages, the red-package amount,
 * the first-visit tooltip, each row's target, logout, the update check with its download, and the
 * share rows. Screens opened for a result are checked by class and request code, and their replies
 * are delivered with receiveResult instead of running them. USER_ID and MYTOOLTIP, set before My
 * is built, decide whether it redirects and whether the tooltip pops up.
 */
package com.dorrorex;

import static com.dorrorex.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.my.AddCar;
import com.my.Config;
import com.my.Problem;
import com.my.RedPackage;
import com.my.ServeCarType;
import com.my.ServiceUpdate;
import com.my.ShareActivity;
import com.order.Conpons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.time.Duration;

import backend.WashServer;

/** The "my" tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
	private WashServer server;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		server = TestEnv.server();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** The update state is process-wide: leave no newer version for other tests' launches. */
	@After
	public void tearDown() {
		server.setLatestVersion(0, "");
		((MyApplication) RuntimeEnvironment.getApplication()).SetIsUpdate(false);
	}

	/**
	 * This returns the most recent popup even after it was dismissed, which is why callers check
	 * isShowing.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Idling after the click runs what the click posted to the main looper before the test
	 * asserts.
	 */
	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertOpened(IntentForResult f, Class<?> screen, int requestCode) {
		assertEquals(screen.getName(), f.intent.getComponent().getClassName());
		assertEquals(requestCode, f.requestCode);
	}

	@Test
	public void loggedOutOpensLoginAndItsResultLoadsTheAccount() {
		// An empty USER_ID counts as logged out, and a stored MYTOOLTIP keeps the tooltip from
		// showing.
		sp.edit().putString("USER_ID", "").putString("MYTOOLTIP", "MYTOOLTIP").commit();
		My a = Robolectric.setupActivity(My.class);
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertOpened(f, Login.class, 5);
		// The user and its car exist before result code 10 is delivered, so My loads them when
		// Login's result arrives.
		String userId = TestEnv.login("13800000011");
		server.addCar(userId, "京A12345", "小白", "白色");
		shadowOf(a).receiveResult(f.intent, 10, new Intent());
		TestEnv.idleUntil(() -> "13800000011".equals(text(a, R.id.mm_tv_phone)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ViewPager pager = (ViewPager) a.findViewById(R.id.my_viewpager);
		// One car gives two pages: the car's page and the add-car page at index 1.
		TestEnv.idleUntil(() -> pager.getAdapter().getCount() == 2);

		// the add-car page opens AddCar, whose result 3 reloads the pages
		View add = (View) pager.getAdapter().instantiateItem(pager, 1);
		click(add.findViewById(R.id.vp_img_default));
		f = shadowOf(a).getNextStartedActivityForResult();
		assertOpened(f, AddCar.class, 6);
		server.addCar(userId, "京A54321", "小红", "红色");
		// After a second car is added, result 3 makes My reload, giving three pages.
		shadowOf(a).receiveResult(f.intent, 3, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		TestEnv.idleUntil(() -> pager.getAdapter().getCount() == 3);
	}

	@Test
	public void showsAccountCarsTooltipAndOpensItsScreens() {
		String userId = TestEnv.login("13800000012");
		server.addCar(userId, "京B54321", "小黑", "黑色");
		server.addCoupon(userId, "5");
		// Removing MYTOOLTIP makes My show the tooltip on creation.
		sp.edit().remove("MYTOOLTIP").commit();
		My a = Robolectric.setupActivity(My.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.my_viewpager);
		TestEnv.idleUntil(() -> pager.getAdapter().getCount() == 2 && text(a, R.id.mm_tv_phone).length() > 0);
		assertEquals("13800000012", text(a, R.id.mm_tv_phone));
		// The coupon of 5 added above appears in this label and later in RedPackage.
		assertEquals("红包金额（5元）", text(a, R.id.mm_tv_red_package));
		assertFalse(text(a, R.id.mm_tv_code).isEmpty());
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals("京B54321", ((TextView) page.findViewById(R.id.vp_tv_car_num)).getText().toString());

		PopupWindow tip = popup();
		assertTrue(tip.isShowing());
		// The checkbox is ticked before the button, and the next My shows no tooltip; popup() then
		// still returns this dismissed one.
		click(tip.getContentView().findViewById(R.id.window_my_cb));
		click(tip.getContentView().findViewById(R.id.window_my_bt_know));
		assertFalse(tip.isShowing());
		Robolectric.setupActivity(My.class);
		assertFalse(popup().isShowing());

		click(a.findViewById(R.id.mm_rl_red_package));
		// RedPackage is built from the intent My started, so it receives My's extras.
		RedPackage red = Robolectric.buildActivity(RedPackage.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("5", text(red, R.id.rp_tv_money));
	}

	@Test
	public void rowsOpenTheirScreensAndLogoutClearsTheUser() {
		TestEnv.login("13800000013");
		// CAR_ID and CAR_MODEL are given values so that logout clearing them shows.
		sp.edit().putString("MYTOOLTIP", "MYTOOLTIP").putString("CAR_ID", "7").putString("CAR_MODEL", "x").commit();
		My a = Robolectric.setupActivity(My.class);
		click(a.findViewById(R.id.mm_rl_customer_service));
		PopupWindow call = popup();
		assertEquals("确定拨打400-555-0100", ((TextView) call.getContentView().findViewById(R.id.pop_public_title)).getText());
		// Confirming the popup starts ACTION_CALL with the tel: uri of the number in its title.
		click(call.getContentView().findViewById(R.id.pay_card_bt_queren));
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:400-555-0100", dial.getDataString());

		// Parallel arrays: row i opens screens[i], and backs[i] is that screen's back control,
		// where 0 means Conpons is checked only by class.
		int[] rows = { R.id.mm_rl_problem, R.id.mm_rl_service_type, R.id.mm_rl_red_package, R.id.mm_rl_wechat_share,
				R.id.mm_rl_invitecode };
		Class<?>[] screens = { Problem.class, ServeCarType.class, RedPackage.class, ShareActivity.class, Conpons.class };
		int[] backs = { R.id.problem_ll_back, R.id.serve_car_type_ll_back, R.id.rp_ll_back, R.id.share_ll_back, 0 };
		for (int i = 0; i < rows.length; i++) {
			click(a.findViewById(rows[i]));
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			if (backs[i] != 0) {
				android.app.Activity s = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class),
						open).setup().get();
				click(s.findViewById(backs[i]));
				assertTrue(s.isFinishing());
			}
		}

		// Logout sets the keys to "" rather than removing them, since a getString default of null
		// still reads "", and opens Login for result 5 again.
		click(a.findViewById(R.id.mm_bt_login_out));
		for (String key : new String[] { "USER_ID", "CAR_MODEL", "CAR_ID" })
			assertEquals("", sp.getString(key, null));
		assertOpened(shadowOf(a).getNextStartedActivityForResult(), Login.class, 5);
	}

	@Test
	public void updateCheckOffersAndDownloadsTheNewVersion() {
		TestEnv.login("13800000014");
		sp.edit().putString("MYTOOLTIP", "MYTOOLTIP").commit();
		My a = Robolectric.setupActivity(My.class);
		// With latest version 1 the check toasts that the app is current; version 2 makes it offer
		// the update.
		server.setLatestVersion(1, "");
		AccountsTest.clickToast(a, R.id.mm_rl_update, "已是最新版本");
		server.setLatestVersion(2, "修复已知问题");
		a.findViewById(R.id.mm_rl_update).performClick();
		// The popup appears only after the version reply, so the test polls for a shown one.
		TestEnv.idleUntil(() -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		assertTrue(((TextView) pop.findViewById(R.id.piu_tv_explain)).getText().toString().endsWith(":\n修复已知问题"));
		click(pop.findViewById(R.id.piu_bt_update));
		Intent start = shadowOf(a).getNextStartedService();
		assertEquals(ServiceUpdate.class.getName(), start.getComponent().getClassName());

		// The apk file is deleted first, so the non-zero length checked below comes from this
		// download.
		File apk = new File(Config.saveFileName);
		apk.delete();
		// The service is created and started with flags 0 and start id 1, as the system would
		// after startService.
		Robolectric.buildService(ServiceUpdate.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		// When the download ends, the service starts an activity whose data is the apk file's uri.
		TestEnv.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(apk), shadowOf(a).getNextStartedActivity().getData());
		assertTrue(apk.length() > 0);
		apk.delete();
	}

	@Test
	public void shareRowsShareToTheirOwnPlatform() {
		ShareActivity a = Robolectric.setupActivity(ShareActivity.class);
		int[] rows = { R.id.as_ll_sina, R.id.as_ll_friend, R.id.as_ll_wx, R.id.as_ll_qq };
		String[] platforms = { "SinaWeibo", "WechatMoments", "Wechat", "QQ" };
		// Each row starts a chooser whose title is its platform's name, in row order.
		for (int i = 0; i < rows.length; i++) {
			click(a.findViewById(rows[i]));
			Intent chooser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(platforms[i], chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		}
	}
}
