/*
 * Splash screen that fades its image in and, 1.5 seconds later, opens the welcome page on a first
 * launch or the main screen otherwise. The choice depends on the FIRST_INITIATE flag in userInfo.
 */
package com.dorrorex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.seltaro.BaseActivity;

public class StartPage extends BaseActivity {
	private ImageView iv;
	private SharedPreferences sp;
	private boolean FirstInitiate;
	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_start_page);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Defaults to true when the key was never written, so a fresh install sees the welcome
		// page.
		FirstInitiate = sp.getBoolean("FIRST_INITIATE", true);
		iv = (ImageView) findViewById(R.id.start_page);
		Handler handler = new Handler();
		// The next screen opens at 1.5 s, well before the 5 s fade below finishes.
		handler.postDelayed(new splashhandler(), 1500);
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(5000);
		iv.startAnimation(aa);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 (RESULT_CANCELED) with no intent closes the splash screen.
		if(null== data &&0 == resultCode){
			finish();
		}
	}

	/**
	 * Opens WelcomePage while FIRST_INITIATE is true, otherwise MainActivity.
	 */
	public class splashhandler implements Runnable {
		public void run() {
			if(FirstInitiate){
				openActivity(WelcomePage.class);
			}else{
				openActivity(MainActivity.class);
			}
		}
	}
}
