/*
 * Static helpers shared by the test classes. server() starts one WashServer per process on a free
 * port. On every call it also repoints the static BasicString URLs, so a test that changed baseUrl
 * gets it back by calling server(). login, idleUntil and window build on that: a user with a
 * stored id, a bounded wait on the main looper, and lookup in popup and dialog windows.
 */
package com.dorrorex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.db.BasicString;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.WashServer;

/** Shared by the tests: the backend stand-in, a logged-in user, waiting for replies, and reading and typing text. */
public final class TestEnv {
	/**
	 * One server serves every test in the process, so users and cars pile up; tests use distinct
	 * phone numbers for that reason.
	 */
	private static WashServer server;

	private TestEnv() {
	}

	/** Starts the backend stand-in once and points the app at it. */
	public static WashServer server() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port; baseUrl reports it.
				server = WashServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// This runs on every call, not only at start, so it also undoes a test's change to
		// baseUrl.
		BasicString.baseUrl = server.baseUrl();
		BasicString.PicUrl = server.baseUrl();
		return server;
	}

	/** Makes the user in the backend and stores its id as the app's logged-in user. */
	public static String login(String phone) {
		// Every user gets the password "123456"; addUser returns the new id.
		String userId = server().addUser(phone, "123456");
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so an activity built next reads the id.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("USER_ID", userId).commit();
		return userId;
	}

	/** Idles the main looper until the condition holds, at most 10 s. */
	public static void idleUntil(BooleanSupplier done) {
		// The deadline is wall-clock time, not looper time; the first idle lets work already
		// posted count before the first check.
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and the loop goes on until the condition or the
				// deadline.
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so one met at the final idle still
		// passes.
		assertTrue("condition not reached in 10 s", done.getAsBoolean());
	}

	/** The view with that id in the newest shown window (popup, dialog or activity) that holds one, else null. */
	public static View window(int id) {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		// Newer windows are later in the list, so the search runs backwards. A root that is not
		// shown is passed over, such as a dismissed popup, and the search goes on to older
		// windows.
		for (int i = roots.size() - 1; i >= 0; i--) {
			View view = roots.get(i).findViewById(id);
			if (view != null && roots.get(i).isShown()) {
				return view;
			}
		}
		return null;
	}

	/**
	 * setText goes straight into the field, with no key events.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Null when no toast has shown since the last ShadowToast.reset.
	 */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
