/*
 * Validates a phone number and password, registers the account, then logs in with the same
 * credentials and stores the returned user id. register and getLogin each post to the server on a
 * background thread and pass the reply to the handler as code 1 or 2. A successful code 1 goes
 * straight to getLogin without dismissing the progress dialog, and the code-2 branch dismisses it.
 * After a successful login the activity returns result 105 and closes.
 */
package com.dorrorex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;
import com.seltaro.OfenMethod;

import java.util.HashMap;

public class Register extends BaseActivity implements View.OnClickListener {
	private EditText etPhone, etPw, etSurePw;
	private LinearLayout llBack;
	private Button btRegister;
	/**
	 * phone, pw and surePw are set in onClick before register starts, and both worker threads read
	 * them.
	 */
	String userId, phone, pw, surePw;
	private SharedPreferences sp;

	@Override
	protected void findViewById() {
		setContentView(R.layout.register);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		etPhone = (EditText) findViewById(R.id.register_et_phone);
		etPw = (EditText) findViewById(R.id.register_et_pw);
		etSurePw = (EditText) findViewById(R.id.register_et_sure_pw);
		btRegister = (Button) findViewById(R.id.register_bt_register);
		llBack = (LinearLayout) findViewById(R.id.register_ll_back);
		btRegister.setOnClickListener(this);
		llBack.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_ll_back:
			backActivity();
			break;
		case R.id.register_bt_register:
			phone = etPhone.getText().toString();
			pw = etPw.getText().toString();
			surePw = etSurePw.getText().toString();
			// The checks run in order and stop at the first failure: empty phone, phone rejected
			// by isMobileNO, empty password, fewer than 6 characters, 20 or more characters, then
			// a mismatch with the confirmation. So a matching password of 6 to 19 characters is
			// accepted.
			Boolean flag = OfenMethod.isMobileNO(phone);
			if (phone.equals("")) {
				disPlay("手机号不能为空");
			} else if (!flag) {
				disPlay("手机号不正确");
			} else if (pw.equals("")) {
				disPlay("密码不能为空");
			} else if (pw.length() < 6) {
				disPlay("密码长度小于6位");
			} else if (pw.length() >= 20) {
				disPlay("密码长度大于20位");
			} else if (!pw.equals(surePw)) {
				disPlay("两次密码不一致");
			} else {
				register();
			}
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String returnStr = msg.obj.toString(), status, ms;
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr);
					status = (String) dataMap.get("status");
					ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						disPlay("注册成功");
						// The registration reply gives the id under userId, while the login reply
						// uses userid. The id is written to USER_ID before login starts, so it
						// stays stored even if login then fails.
						userId = (String) dataMap.get("userId");
						sp.edit().putString("USER_ID", userId).commit();
						getLogin();					
					} else {
						disPlay(ms);
						dissProgressDialog();
					}
				} catch (Exception e) {
					// A reply that cannot be parsed, including the initial value sent when the
					// request threw, ends here, and the dialog is closed.
					e.printStackTrace();
					dissProgressDialog();
					disPlay("");
				}
			} else if (msg.what == 2) {
				String returnStr = msg.obj.toString(), status, ms;
				try {
					HashMap<String, Object> dataMap = JsonTool
							.parseJson(returnStr);
					status = (String) dataMap.get("status");
					ms = (String) dataMap.get("msg");
					if (status.equals("1")) {
						userId = (String) dataMap.get("userid");
						sp.edit().putString("USER_ID", userId).commit();
						Intent intent = new Intent();
						// Result 105, with an intent that carries no extras, tells the caller that
						// registration and login both succeeded.
						setResult(105, intent);
						backActivity();
					} else {
						disPlay(ms);
					}
					dissProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					dissProgressDialog();
					disPlay("");
				}
			}
		}
	};
	private void getLogin() {
		showProgressDialog("正在登陆...");
		new Thread(new Runnable() {
			public void run() {
				String urlPath = BasicString.baseUrl + "login";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("unm", phone);
				// surePw is sent as the password; validation has already required it to equal pw.
				params.put("pwd", surePw);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(urlPath, params,
							Register.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}
	private void register() {
		showProgressDialog("正在注册...");
		new Thread(new Runnable() {
			public void run() {
				String url = BasicString.baseUrl + "register";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("unm", phone);
				params.put("pwd", surePw);
				String returnStr = "";
				try {
					returnStr = HttpPostMethod.sendPost(url, params,
							Register.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = returnStr;
				msg.sendToTarget();
			}
		}).start();
	}
}
