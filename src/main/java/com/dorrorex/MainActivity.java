/*
 * Hosts four tabs in a TabHost switched by a RadioGroup, shows an update popup and handles exiting
 * the app. onCreate registers an Intent for each tab, wires the radio listener and builds the
 * popup once in initwindow. When the application reports an update, showUpdate is posted to the
 * decor view. Choosing a radio button selects the tab by tag, stores its position 1 to 4 in
 * currentView and recolours the labels. Pressing back twice within two seconds finishes every
 * activity registered with AppManager.
 */
package com.dorrorex;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaro.AppManager;
import com.my.ServiceUpdate;

public class MainActivity extends TabActivity {
	private TabHost tabhost;
	private RadioGroup RG;
	private RadioButton rb1, rb2, rb3, rb4;
	private int currentView = 1;
	private MyApplication app;// 检测更新
	private PopupWindow windowUpdate;
	private TextView tvExplain;
	private Button btUpdate, btUConcel;
	private View viewUpdate;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered so that AppManager.finishAllActivity, called on the second back press, can
		// close it as well.
		AppManager.getAppManager().addActivity(MainActivity.this);
		setContentView(R.layout.activity_main);
		tabhost = getTabHost();
		tabhost.addTab(tabhost.newTabSpec("cc").setIndicator("CC")
				.setContent(new Intent(this, DorroRex.class)));
		tabhost.addTab(tabhost.newTabSpec("order").setIndicator("ORDER")
				.setContent(new Intent(this, Order.class)));
		tabhost.addTab(tabhost.newTabSpec("vouchers").setIndicator("VOUCHERS")
				.setContent(new Intent(this, Vouchers.class)));
		tabhost.addTab(tabhost.newTabSpec("my").setIndicator("MY")
				.setContent(new Intent(this, My.class)));
		// Tab 0 is "cc", which matches the starting currentView of 1.
		tabhost.setCurrentTab(0);
		RG = (RadioGroup) findViewById(R.id.main_radio_group);
		RG.setOnCheckedChangeListener(checkedChangeListener);
		rb1 = (RadioButton) findViewById(R.id.main_rb_clean_car);
		rb2 = (RadioButton) findViewById(R.id.main_rb_order);
		rb3 = (RadioButton) findViewById(R.id.main_rb_vouchers);
		rb4 = (RadioButton) findViewById(R.id.main_rb_my);
		app = (MyApplication) getApplication();
		initwindow();
		if (app.GetIsUpdate()) {
			// Posting waits until the window is attached, because a PopupWindow cannot be shown
			// before its anchor has a window token.
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					showUpdate();
				}
			});
		}
	}

	private void initwindow() {
		inflater = LayoutInflater.from(MainActivity.this);
		viewUpdate = inflater.inflate(R.layout.pop_inspection_update, null);
		windowUpdate = new PopupWindow(viewUpdate, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		windowUpdate.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		windowUpdate.setAnimationStyle(R.style.AnimationPreview);
		windowUpdate.dismiss();
		tvExplain = (TextView) viewUpdate.findViewById(R.id.piu_tv_explain);
		btUpdate = (Button) viewUpdate.findViewById(R.id.piu_bt_update);
		btUConcel = (Button) viewUpdate.findViewById(R.id.piu_bt_concel);
		// The text is set once when the popup is built, so it uses the application's values at the
		// time onCreate runs.
		tvExplain.setText(app.GetApkUrl() + ":\n" + app.GetExplain());
		btUConcel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				windowUpdate.dismiss();
			}
		});
		btUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent updateIntent = new Intent(MainActivity.this,
						ServiceUpdate.class);
				// The update service receives the app-name resource id and the APK URL taken from
				// the application.
				updateIntent.putExtra("titleId", R.string.app_name);
				updateIntent.putExtra("appUrl", app.GetApkUrl());
				startService(updateIntent);
				windowUpdate.dismiss();
			}
		});
	}

	private void showUpdate() {
		windowUpdate.showAtLocation(viewUpdate, Gravity.CENTER, 0, 0);
		windowUpdate.setOutsideTouchable(true);
		// Focusable lets the popup take touches and the back key; update() applies the flags set
		// after showAtLocation.
		windowUpdate.setFocusable(true); // 这个很重要
		windowUpdate.update();
	}

	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.main_rb_clean_car) {
				tabhost.setCurrentTabByTag("cc");
				currentView = 1;
			} else if (checkedId == R.id.main_rb_order) {
				tabhost.setCurrentTabByTag("order");
				currentView = 2;
			} else if (checkedId == R.id.main_rb_vouchers) {
				tabhost.setCurrentTabByTag("vouchers");
				currentView = 3;
			} else if (checkedId == R.id.main_rb_my) {
				tabhost.setCurrentTabByTag("my");
				currentView = 4;
			}
			// If no branch matches, currentView keeps its old value, so the previous label is
			// highlighted again.
			setTabColor(currentView);
		}
	};

	/**
	 * All four labels are reset to black first, then only the one at index 1–4 turns green; any
	 * other index leaves all four black.
	 */
	private void setTabColor(int index) {
		int green = this.getResources().getColor(R.color.green);
		int black = this.getResources().getColor(R.color.black1);
		rb1.setTextColor(black);
		rb2.setTextColor(black);
		rb3.setTextColor(black);
		rb4.setTextColor(black);
		switch (index) {
		case 1:
			rb1.setTextColor(green);
			break;
		case 2:
			rb2.setTextColor(green);
			break;
		case 3:
			rb3.setTextColor(green);
			break;
		case 4:
			rb4.setTextColor(green);
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so the time of the last back press is shared by every instance for the life of the
	 * process.
	 */
	private static long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. Presses at t and
			// t+1500 ms exit the app; at t and t+2500 ms the second press shows the toast again
			// and resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().finishAllActivity();
			}
			// Both branches consume the back key, so it never reaches the default handling that
			// would finish only this activity.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
