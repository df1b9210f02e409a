/*
 * Shows the red-packet screen with the amount passed in by the caller. findViewById binds the
 * views and fills in the amount. A single click listener serves the back row and the use button,
 * but only the back row has a case in it.
 */
package com.my;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorex.R;
import com.seltaro.BaseActivity;

public class RedPackage extends BaseActivity implements View.OnClickListener {

	private LinearLayout llBack;
	private TextView tvMoney;
	private TextView tvTotal;
	private TextView tvUseTotal;
	private Button btUse;

	@Override
	protected void findViewById() {
		setContentView(R.layout.red_package);
		tvMoney = (TextView) findViewById(R.id.rp_tv_money);
		tvTotal = (TextView) findViewById(R.id.rp_tv_total);
		tvUseTotal = (TextView) findViewById(R.id.rp_tv_use_total);
		llBack = (LinearLayout) findViewById(R.id.rp_ll_back);
		btUse = (Button) findViewById(R.id.rp_bt_use);
		// My hands on the amount it shows; "null" or none leaves the layout's 0.0, as My does.
		String money = getIntent().getStringExtra("redPackage");
		// The text changes only for a non-empty value other than the literal "null", so an amount
		// of "12.5" is shown and an empty string is not.
		if (money != null && !money.equals("null") && money.length() > 0) {
			tvMoney.setText(money);
		}
		llBack.setOnClickListener(this);
		btUse.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rp_ll_back:
			backActivity();
			break;
		}
	}

}
