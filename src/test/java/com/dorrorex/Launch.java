/*
 * Runs the app's launch as one Robolectric test and prints the visible texts of each screen. These
 * are StartPage, then whatever it starts, which is the welcome guide on a first launch followed by
 * the screen the guide opens. After that come the update popup's text, if one is shown, and then
 * the wash home DorroRex. open turns the last started intent into a running activity, and show
 * walks that activity's window for shown, non-empty TextViews.
 */
package com.dorrorex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.WashServer;

/**
 * Starts the app: the backend stand-in in-process, then StartPage under Robolectric as the host, printing each screen
 * that opens. Not part of the test run: `mvn -B test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@BeforeClass
	public static void backend() {
		WashServer server = TestEnv.server();
		// The server's address is printed so it can be used outside the test.
		System.out.println("backend stand-in at " + server.baseUrl());
	}

	@Test
	public void start() {
		Activity screen = Robolectric.setupActivity(StartPage.class);
		show(screen);
		// StartPage's 1500 ms delay is let run only after the application's GetIsUpdate is true.
		TestEnv.idleUntil(MyApplication.getInstance()::GetIsUpdate);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		screen = open(screen);
		// The guide appears only on a first launch; its open button leads to the next screen.
		if (screen instanceof WelcomePage) {
			screen.findViewById(R.id.item_welcome_page_bt_open).performClick();
			screen = open(screen);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Null when no shown window holds the popup's view.
		View update = TestEnv.window(R.id.piu_tv_explain);
		if (update != null) {
			System.out.println("update popup: " + ((TextView) update).getText());
		}
		show(Robolectric.setupActivity(DorroRex.class));
	}

	private static Activity open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The activity is built with the intent itself, so the extras the previous screen set
		// reach it.
		Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		show(screen);
		return screen;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The class comes from the intent's component name; an unknown name becomes an
			// IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("screen " + screen.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false when this view or an ancestor is hidden, so only what a user would see
		// is printed; empty labels are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		// Depth-first, children in order, so the texts print in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
