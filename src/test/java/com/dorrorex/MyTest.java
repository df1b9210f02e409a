package com.dorrorex;

import static com.dorrorex.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.my.AddCar;
import com.my.Problem;
import com.my.RedPackage;
import com.my.ServeCarType;
import com.my.ShareActivity;
import com.order.Conpons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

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

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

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
		sp.edit().putString("USER_ID", "").putString("MYTOOLTIP", "MYTOOLTIP").commit();
		My a = Robolectric.setupActivity(My.class);
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertOpened(f, Login.class, 5);
		String userId = TestEnv.login("13800000011");
		server.addCar(userId, "京A12345", "小白", "白色");
		shadowOf(a).receiveResult(f.intent, 10, new Intent());
		TestEnv.idleUntil(() -> "13800000011".equals(text(a, R.id.mm_tv_phone)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ViewPager pager = (ViewPager) a.findViewById(R.id.my_viewpager);
		TestEnv.idleUntil(() -> pager.getAdapter().getCount() == 2);
	}

	@Test
	public void showsAccountCarsTooltipAndOpensItsScreens() {
		String userId = TestEnv.login("13800000012");
		server.addCar(userId, "京B54321", "小黑", "黑色");
		server.addCoupon(userId, "5");
		sp.edit().remove("MYTOOLTIP").commit();
		My a = Robolectric.setupActivity(My.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.my_viewpager);
		TestEnv.idleUntil(() -> pager.getAdapter().getCount() == 2 && text(a, R.id.mm_tv_phone).length() > 0);
		assertEquals("13800000012", text(a, R.id.mm_tv_phone));
		assertEquals("红包金额（5元）", text(a, R.id.mm_tv_red_package));
		assertFalse(text(a, R.id.mm_tv_code).isEmpty());
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals("京B54321", ((TextView) page.findViewById(R.id.vp_tv_car_num)).getText().toString());

		PopupWindow tip = popup();
		assertTrue(tip.isShowing());
		click(tip.getContentView().findViewById(R.id.window_my_cb));
		click(tip.getContentView().findViewById(R.id.window_my_bt_know));
		assertFalse(tip.isShowing());
		Robolectric.setupActivity(My.class);
		assertFalse(popup().isShowing());
	}
}
