/*
 * Signs a user in by phone number and SMS code: onClick checks the fields, postCode asks the
 * server to send a code and starts a 60-second TimeCount that locks the send button, and postLogin
 * posts the phone and code. On status "1" the returned uid is saved as USER_ID in the userInfo
 * preferences and returned with result code 10 before the screen closes. Both requests go through
 * one Volley queue made in findViewById. onClick copies the inputs into the phone and code fields
 * that the request builders read, so it must run before either request.
 */
package com.dorrorex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;
import com.seltaro.OfenMethod;

import java.util.HashMap;

/**
 * 登录
 */
public class Login extends BaseActivity implements OnClickListener {

	private EditText etPhone, etPassword, etCode;
	private Button btLogin, btLoginCode;
	private Button btcode;// 获取验证码
	private LinearLayout llBack;
	private TextView tvForget, tvNewUser;

	private StringRequest requestLogin, requestCode;
	private RequestQueue queue;

	/**
	 * Filled by onClick on each click and read later by postCode and postLogin, so a request sends
	 * the values typed at the moment of the click.
	 */
	String phone, passWord, code;

	String userId = "";
	private SharedPreferences sp;

	@Override
	protected void findViewById() {
		setContentView(R.layout.login);
		// 登录信息
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		etPhone = (EditText) findViewById(R.id.login_et_phone);
		etCode = (EditText) findViewById(R.id.login_et_code);
		btcode = (Button) findViewById(R.id.login_bt_code);
		btLoginCode = (Button) findViewById(R.id.login_bt_login_code);
		llBack = (LinearLayout) findViewById(R.id.login_ll_back);

		btLoginCode.setOnClickListener(this);
		llBack.setOnClickListener(this);
		btcode.setOnClickListener(this);
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down for about a
		// minute before onFinish unlocks it.
		timecode = new TimeCount(60000, 1000);
		queue = Volley.newRequestQueue(this);
	}

	@Override
	public void onClick(View v) {
		// Both inputs are read before the switch, whichever view was clicked.
		phone = etPhone.getText().toString();
		code = etCode.getText().toString();
		switch (v.getId()) {
		case R.id.login_ll_back:
			openActivity(MainActivity.class);
			break;
		case R.id.login_bt_code:
			if (phone.equals("")) {
				disPlay("请输入手机号");
			} else if (!OfenMethod.isPhone(phone)) {
				disPlay("手机号不正确");
			} else {
				// The countdown starts before the request is queued, so the button is locked as
				// soon as a valid number is submitted, whatever the server replies.
				timecode.start();
				postCode();
			}
			break;
		case R.id.login_bt_login_code:
			if (phone.equals("")) {
				disPlay("请输入手机号");
			} else if (!OfenMethod.isPhone(phone)) {
				disPlay("手机号不正确");
			} else if (code.equals("")) {
				disPlay("请输入验证码");
			} else {
				postLogin();
			}
			break;
		}
	}

	/**
	 * 发送手机验证码
	 */
	private void postCode() {
		// The phone goes under key Unm. The string from RequestU is used as the URL of a
		// StringRequest built without a method argument, which Volley sends as GET.
		String urlPath = BasicString.baseUrl + "SendCode";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Unm", phone);
		requestCode = new StringRequest(HttpPostMethod.RequestU(urlPath,
				params), new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// A status of "1" means the SMS was sent; any other status shows the server's
					// msg. A parse error or a missing status lands in the catch, which only prints
					// the trace.
					HashMap<String, Object> dataMap = JsonTool.parseJson(response);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						disPlay("短信已发送，请注意查收");
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				disPlay("");
			}
		});
		queue.add(requestCode);
	}

	private TimeCount timecode;

	/**
	 * Drives the send button's lock and label from the timer started in onClick.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btcode.setText("点击重新发送");
			btcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickable is cleared on every tick, so the button stays locked for the whole
			// countdown.
			btcode.setClickable(false);
			// Integer division drops the partial second: 42500 ms left shows 42.
			btcode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * 登录
	 */
	private void postLogin() {
		// The dialog opens before the request is queued and is closed by whichever listener runs.
		showProgressDialog("正在登录...");
		String urlPath = BasicString.baseUrl + "LoginSms";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Unm", phone);
		params.put("Code", code);
		requestLogin = new StringRequest(HttpPostMethod.RequestU(urlPath,
				params), new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(response);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						disPlay("登录成功");
						// The uid is stored for other screens that read USER_ID and is also passed
						// back to the caller with result code 10.
						userId = (String) dataMap.get("uid");
						sp.edit().putString("USER_ID", userId)
								.commit();
						
						Intent intent = new Intent();
						intent.putExtra("userId", userId);
						setResult(10, intent);
						backActivity();
					} else {
						disPlay(ms);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try/catch, so it runs on every response path, including a
				// caught parse error.
				dissProgressDialog();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure closes the dialog and shows the generic message.
				dissProgressDialog();
				disPlay("");
			}
		});
		queue.add(requestLogin);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held key opens MainActivity.
		// Returning true consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			openActivity(MainActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When an activity started with request code 1 returns 105, this screen also ends with
		// code 10, but without a userId extra.
		if (requestCode == 1) {
			if (resultCode == 105) {
				Intent intent = new Intent();
				setResult(10, intent);
				backActivity();
			}
		}
	}
}
