/*
 * Shows a two-page welcome pager. Both pages are inflated into mListViews before the adapter is
 * built. The button on the second page sets FIRST_INITIATE to false in the userInfo preferences
 * and opens MainActivity.
 */
package com.dorrorex;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.seltaro.BaseActivity;
import com.order.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导界面
 */
public class WelcomePage extends BaseActivity {
	private ViewPager pager;
	private ViewPagerAdapter pageradapter;
	private LayoutInflater inflater;
	private View view1, view2;
	private Button btOpen;
	private SharedPreferences sp;
	List<View> mListViews = new ArrayList<View>();

	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_welcome_page);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Must run before the adapter is created, because the adapter is given mListViews when it
		// is constructed.
		initdata();
		pager = (ViewPager) findViewById(R.id.welcome_page_viewpager);
		pageradapter = new ViewPagerAdapter(mListViews);
		pager.setAdapter(pageradapter);
	}

	private void initdata() {
		inflater = LayoutInflater.from(this);
		view1 = inflater.inflate(R.layout.item_welcom_page1, null);
		mListViews.add(view1);
		view2 = inflater.inflate(R.layout.item_welcome_page2, null);
		btOpen = (Button) view2.findViewById(R.id.item_welcome_page_bt_open);
		btOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously before MainActivity opens. This page is not
				// finished, so it stays behind MainActivity on the back stack.
				sp.edit().putBoolean("FIRST_INITIATE", false).commit();
				openActivity(MainActivity.class);
			}
		});
		mListViews.add(view2);
	}
}
