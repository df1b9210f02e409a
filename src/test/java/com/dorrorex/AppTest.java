/*
 * Covers the launch path under Robolectric. StartPage makes a timed switch to the welcome guide or
 * to MainActivity, and the guide records that it was seen. MainActivity's radio buttons switch its
 * tabs. The backend's latest version produces the update popup and the download service, and the
 * back key exits. The backend's version is set in @BeforeClass, before the application is created.
 */
package com.dorrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.my.ServiceUpdate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The launch path: splash, welcome guide, the main tabs, the update offer and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@BeforeClass
	public static void backend() {
		// before the application is made, so that its update check reaches the backend
		TestEnv.server().setLatestVersion(2, "修复下单问题");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call reports the next activity
	 * started after the previous call.
	 */
	private static String next(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsTheGuideOnceThenGoesStraightToMain() {
		StartPage start = Robolectric.setupActivity(StartPage.class);
		// 1500 ms of looper time lets StartPage's delayed switch run; on a first launch it starts
		// WelcomePage.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent guide = shadowOf(start).getNextStartedActivity();
		assertEquals(WelcomePage.class.getName(), guide.getComponent().getClassName());

		// The guide is built with the intent StartPage sent, so it gets the same extras.
		WelcomePage welcome = Robolectric.buildActivity(WelcomePage.class, guide).setup().get();
		welcome.findViewById(R.id.item_welcome_page_bt_open).performClick();
		// Opening the app from the guide stores FIRST_INITIATE as false, with true as the default
		// when absent. That is why the second StartPage below goes straight to MainActivity.
		assertFalse(welcome.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getBoolean("FIRST_INITIATE", true));
		assertEquals(MainActivity.class.getName(), next(welcome));

		StartPage again = Robolectric.setupActivity(StartPage.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(MainActivity.class.getName(), next(again));
	}

	@Test
	public void radioButtonsSwitchTheTabAndItsColour() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		RadioButton wash = main.findViewById(R.id.main_rb_clean_car);
		RadioButton my = main.findViewById(R.id.main_rb_my);
		my.performClick();
		// The selected tab's button text turns green and the other turns black1; the tags are "my"
		// and "cc".
		assertEquals("my", main.getTabHost().getCurrentTabTag());
		assertEquals(main.getResources().getColor(R.color.green), my.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.black1), wash.getCurrentTextColor());
		wash.performClick();
		assertEquals("cc", main.getTabHost().getCurrentTabTag());
		assertEquals(main.getResources().getColor(R.color.green), wash.getCurrentTextColor());
	}

	@Test
	public void launchOffersTheBackendsNewerVersionAndDownloadsIt() {
		MyApplication app = MyApplication.getInstance();
		// MainActivity is created only after the application's update check has set its flag, so
		// the screen finds the version data when it starts.
		TestEnv.idleUntil(app::GetIsUpdate);
		Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// The popup is its own window, outside the activity's view tree, so it is found through
		// TestEnv.window.
		TextView explain = (TextView) TestEnv.window(R.id.piu_tv_explain);
		// The explanation is the apk URL, a colon, a newline and the description set in backend().
		assertEquals(app.GetApkUrl() + ":\n修复下单问题", explain.getText().toString());
		assertTrue(app.GetApkUrl().startsWith(TestEnv.server().baseUrl()));

		TestEnv.window(R.id.piu_bt_update).performClick();
		// The download service is started through the application context, so its shadow records
		// the intent.
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(ServiceUpdate.class.getName(), download.getComponent().getClassName());
		assertEquals(app.GetApkUrl(), download.getStringExtra("appUrl"));
	}

	@Test
	public void twoBackPressesWithinTwoSecondsCloseEveryScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Register other = Robolectric.setupActivity(Register.class);
		// One event is dispatched twice: the first press only toasts, and the second within two
		// seconds finishes MainActivity and the other open screen too.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}
}
