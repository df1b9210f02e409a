/*
 * Keeps a static stack of open activities so that any screen can finish one of them or all of
 * them. Activities register through addActivity. The stack holds strong references, so each
 * activity stays referenced until finishActivity or finishAllActivity removes it.
 */
package com.seltaro;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用中打开的 Activity 栈
 */
public class AppManager {

	/**
	 * Static, so every caller shares this stack regardless of which AppManager instance it holds.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除并结束指定的 Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有 Activity
	 */
	public void finishAllActivity() {
		// finish() may call back into finishActivity, so walk over a copy.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
