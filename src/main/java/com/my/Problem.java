/*
 * Shows the common-questions page, a static layout whose only action is the back button.
 */
package com.my;

import android.view.View;
import android.widget.LinearLayout;

import com.dorrorex.R;
import com.seltaro.BaseActivity;

//常见问题
public class Problem extends BaseActivity {

	private LinearLayout llBack;

	@Override
	protected void findViewById() {
		setContentView(R.layout.problem);
		// The back row is the only view with a handler here.
		llBack = (LinearLayout) findViewById(R.id.problem_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				backActivity();
			}
		});
	}

}
