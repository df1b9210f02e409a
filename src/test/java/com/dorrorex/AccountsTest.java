/*
 * Drives the account screens Login, Register and ForgetPW under Robolectric against the in-process
 * WashServer. Each test types into the fields and waits for each toast before the next step. The
 * input checks are walked in the order each screen applies them. Then the real request runs, and
 * the outcome is checked in the "userInfo" preferences the app writes, or by logging in through
 * the app's own HTTP client. setUp calls TestEnv.server() before any activity is built, so every
 * request goes to that server.
 */
package com.dorrorex;

import static com.dorrorex.TestEnv.text;
import static com.dorrorex.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;

import backend.WashServer;

/** Login by SMS code, Register, ForgetPW. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private WashServer server;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		server = TestEnv.server();
		// The preferences file the screens write the logged-in user to; a non-empty USER_ID here
		// shows that a login stored an id.
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** Clicks the view and waits for that toast. */
	static void clickToast(Activity a, int id, String toast) {
		// Resetting first means a toast left over from an earlier click with the same text cannot
		// satisfy the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// idleUntil keeps draining the main looper, so a toast posted when a background request's
		// reply is handled still arrives; it fails the test after 10 s.
		TestEnv.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A call to the backend through the app's own client. */
	static HashMap<String, Object> post(String endpoint, String... kv) throws Exception {
		// The varargs are read as key, value pairs: post("login", "unm", phone, "pwd", pw) sends
		// {unm=phone, pwd=pw}; an odd count makes kv[i + 1] run past the array on the last key.
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		// The reply is parsed with the app's JsonTool, so callers read fields such as "userid" or
		// "status" by name.
		return JsonTool.parseJson(HttpPostMethod.sendPost(BasicString.baseUrl + endpoint, p,
				RuntimeEnvironment.getApplication()));
	}

	@Test
	public void loginBySmsCode() {
		String phone = "13800000001";
		Login a = Robolectric.setupActivity(Login.class);
		clickToast(a, R.id.login_bt_code, "请输入手机号");
		// Eleven digits that the screen still rejects, so its phone check is more than a length
		// check.
		type(a, R.id.login_et_phone, "12345678901");
		clickToast(a, R.id.login_bt_login_code, "手机号不正确");
		type(a, R.id.login_et_phone, phone);
		clickToast(a, R.id.login_bt_login_code, "请输入验证码");
		clickToast(a, R.id.login_bt_code, "短信已发送，请注意查收");
		// The server keeps the code it issued for each phone, so the test reads it there instead
		// of from an SMS.
		String code = server.code(phone);
		// While the countdown runs the send button is disabled; 61 s of looper time carries it
		// past its end, after which the button is clickable again and shows the resend text.
		assertFalse(a.findViewById(R.id.login_bt_code).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(a.findViewById(R.id.login_bt_code).isClickable());
		assertEquals("点击重新发送", text(a, R.id.login_bt_code));

		// Appending a digit gives a code that cannot equal the issued one.
		type(a, R.id.login_et_code, code + "9");
		clickToast(a, R.id.login_bt_login_code, "验证码错误");
		type(a, R.id.login_et_code, code);
		clickToast(a, R.id.login_bt_login_code, "登录成功");
		String userId = sp.getString("USER_ID", "");
		// A successful login stores a non-empty id, finishes the screen with result code 10 and
		// passes the same id back as the "userId" extra.
		assertFalse(userId.isEmpty());
		assertTrue(a.isFinishing());
		assertEquals(10, shadowOf(a).getResultCode());
		assertEquals(userId, shadowOf(a).getResultIntent().getStringExtra("userId"));
	}

	@Test
	public void registerChecksThenRegistersAndLogsIn() throws Exception {
		// pw has 19 characters and is accepted; pw + "0" in the rows below has 20 and is refused
		// with the too-long toast.
		String phone = "13800000002", pw = "abcdefghij123456789";
		Register a = Robolectric.setupActivity(Register.class);
		// Each row is phone, password, confirmation and expected toast. The rows follow the
		// screen's check order, so each row passes the checks before it and fails only the next
		// one.
		String[][] bad = { { "", "", "", "手机号不能为空" }, { "1380000000", "", "", "手机号不正确" },
				{ phone, "", "", "密码不能为空" }, { phone, "12345", "12345", "密码长度小于6位" },
				{ phone, pw + "0", pw + "0", "密码长度大于20位" }, { phone, "123456", "123457", "两次密码不一致" } };
		for (String[] b : bad) {
			type(a, R.id.register_et_phone, b[0]);
			type(a, R.id.register_et_pw, b[1]);
			type(a, R.id.register_et_sure_pw, b[2]);
			clickToast(a, R.id.register_bt_register, b[3]);
		}
		// The phone field still holds the valid phone typed by the last row.
		type(a, R.id.register_et_pw, pw);
		type(a, R.id.register_et_sure_pw, pw);
		a.findViewById(R.id.register_bt_register).performClick();
		// Registration ends from a background reply, so the wait is on isFinishing rather than on
		// a toast.
		TestEnv.idleUntil(a::isFinishing);
		assertEquals(105, shadowOf(a).getResultCode());
		// Logging in with the new credentials must return the same userid the screen stored, which
		// shows that registering also logged the user in.
		assertEquals(post("login", "unm", phone, "pwd", pw).get("userid"), sp.getString("USER_ID", ""));

		Register again = Robolectric.setupActivity(Register.class);
		type(again, R.id.register_et_phone, phone);
		type(again, R.id.register_et_pw, "123456");
		type(again, R.id.register_et_sure_pw, "123456");
		// The same phone a second time is refused, and the screen stays open.
		clickToast(again, R.id.register_bt_register, "该手机号已注册");
		assertFalse(again.isFinishing());
	}

	@Test
	public void forgetPwResetsThePassword() throws Exception {
		String phone = "13800000003";
		// The account exists with the old password before the screen opens, so the reset has
		// something to change.
		server.addUser(phone, "oldpass");
		ForgetPW a = Robolectric.setupActivity(ForgetPW.class);
		clickToast(a, R.id.forget_tv_code, "手机号不能为空");
		type(a, R.id.forget_et_phone, "1380000000");
		clickToast(a, R.id.forget_bt_submit, "手机号不正确");
		type(a, R.id.forget_et_phone, phone);
		clickToast(a, R.id.forget_bt_submit, "请输入验证码");
		// A one-digit code passes the presence check, so the next click reaches the
		// password-length check with "12345".
		type(a, R.id.forget_et_code, "1");
		type(a, R.id.forget_et_pw, "12345");
		clickToast(a, R.id.forget_bt_submit, "密码长度过短");
		// The confirmation is still empty, so this password fails the match check.
		type(a, R.id.forget_et_pw, "newpass1");
		clickToast(a, R.id.forget_bt_submit, "两次密码不一致");

		a.findViewById(R.id.forget_tv_code).performClick();
		// The code request's reply comes back off the main thread, so the test polls the server
		// until it has issued a code.
		TestEnv.idleUntil(() -> server.code(phone) != null);
		type(a, R.id.forget_et_sure_pw, "newpass1");
		type(a, R.id.forget_et_code, server.code(phone) + "9");
		clickToast(a, R.id.forget_bt_submit, "验证码错误");
		type(a, R.id.forget_et_code, server.code(phone));
		clickToast(a, R.id.forget_bt_submit, "成功修改密码");
		// After the reset the new password logs in with status "1" and the old one gets "0".
		assertEquals("1", post("login", "unm", phone, "pwd", "newpass1").get("status"));
		assertEquals("0", post("login", "unm", phone, "pwd", "oldpass").get("status"));
	}

	@Test
	public void registerTellsOfAFailedRequestAndKeepsTheLoginDialogUntilTheLoginEnds() throws Exception {
		Register a = Robolectric.setupActivity(Register.class);
		type(a, R.id.register_et_phone, "13800000004");
		type(a, R.id.register_et_pw, "123456");
		type(a, R.id.register_et_sure_pw, "123456");
		// A loopback address on port 1, where the register request fails: the screen shows the
		// network-error toast and dismisses its progress dialog.
		BasicString.baseUrl = "http://127.0.0.1:1/";
		clickToast(a, R.id.register_bt_register, "服务器或网络异常");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// registered, then the login waits on a server that never answers, then fails
		BasicString.baseUrl = server.baseUrl();
		// A listening socket that never accepts and never answers, with backlog 1: the connection
		// is made, but no reply comes until the try block closes it.
		try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			a.findViewById(R.id.register_bt_register).performClick();
			// Sleeping without idling leaves message 1 queued on the screen's handler, so baseUrl
			// is switched to the silent socket before that message is handled and before the login
			// that follows registration.
			while (!a.handler.hasMessages(1))
				Thread.sleep(20);
			BasicString.baseUrl = "http://127.0.0.1:" + mute.getLocalPort() + "/";
			TestEnv.idleUntil(() -> "注册成功".equals(TestEnv.toast()));
			// While the login hangs the progress dialog stays up, even though registration has
			// already toasted success.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		// Closing the socket ends the hang: the login fails with the network toast, the dialog
		// goes and the screen does not finish.
		TestEnv.idleUntil(() -> "服务器或网络异常".equals(TestEnv.toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		// BasicString.baseUrl is static and shared by every test, so it is pointed back at the
		// server.
		BasicString.baseUrl = server.baseUrl();
	}
}
