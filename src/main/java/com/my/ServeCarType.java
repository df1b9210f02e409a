/*
 * Shows the service car-type page, a static layout whose only action is the back button.
 */
package com.my;

import android.view.View;
import android.widget.LinearLayout;

import com.dorrorex.R;
import com.seltaro.BaseActivity;

public class ServeCarType extends BaseActivity {

	private LinearLayout llback;

	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_serve_car_type);
		llback = (LinearLayout) findViewById(R.id.serve_car_type_ll_back);
		llback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				backActivity();
			}
		});
	}
}
