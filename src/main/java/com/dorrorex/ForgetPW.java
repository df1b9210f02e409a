/*
 * Handles a password reset. Clicking the code label checks the phone number, starts a 90-second
 * countdown that disables the label, and posts the phone to GetCode on a worker thread. Submit
 * validates the fields and posts Phone, Code and Pwd to ForgetPw. The worker threads read the
 * phone/code/pw fields captured on the last click. Each reply comes back through the handler on
 * the main thread, with what=1 for the reset and 2 for the code request.
 */
package com.dorrorex;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;
import com.seltaro.OfenMethod;

import java.util.HashMap;

/**
 * 忘记密码
 * 
 *
 */
public class ForgetPW extends BaseActivity implements OnClickListener {
	private EditText etPhone;
	private EditText etSurePw;
	private EditText etPw;
	private EditText etCode;
	private TextView tvCode;
	private LinearLayout llBack;
	private Button btSubmit;
	String phone;
	String code;
	String surePw;
	String pw;
	/**
	 * Created once in findViewById and restarted on each accepted code request.
	 */
	private TimeCount timeCount;
	@Override
	protected void findViewById() {
		setContentView(R.layout.forget_pw);
		etPhone=(EditText)findViewById(R.id.forget_et_phone);
		etCode=(EditText)findViewById(R.id.forget_et_code);
		etPw=(EditText)findViewById(R.id.forget_et_pw);
		etSurePw=(EditText)findViewById(R.id.forget_et_sure_pw);
		tvCode=(TextView)findViewById(R.id.forget_tv_code);
		btSubmit=(Button)findViewById(R.id.forget_bt_submit);
		llBack=(LinearLayout)findViewById(R.id.forget_ll_back);
		tvCode.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		llBack.setOnClickListener(this);
		timeCount=new TimeCount(90000, 1000);
	}
	@Override
	public void onClick(View v) {
		// Every click, even back, refreshes these fields, which the worker threads read later.
		phone=etPhone.getText().toString();
		code=etCode.getText().toString();
		pw=etPw.getText().toString();
		surePw=etSurePw.getText().toString();
		Boolean flag=OfenMethod.isMobileNO(phone);
		switch(v.getId()){
		case R.id.forget_ll_back:
			backActivity();
			break;
		case R.id.forget_tv_code:
			if(phone.equals("")){
				disPlay("手机号不能为空");
				return;
			}
			if (!flag) {
				disPlay("手机号不正确");	
				return;
			}else{
				// The countdown starts before the request completes, so the label stays locked for
				// 90 s even if sending fails.
				timeCount.start();
				getCode();
			}
			break;
		case R.id.forget_bt_submit:
			if(phone.equals("")){
				disPlay("手机号不能为空");
				return;
			}
			// Submit checks only the 11-digit length, not the isMobileNO rule used for the code
			// request.
			if(phone.length()!=11){
				disPlay("手机号不正确");
				return;
			}
			if(code.equals("")){
				disPlay("请输入验证码");
				return;
			}
			if(pw.length()<6){
				disPlay("密码长度过短");
				return;
			}
			if(!surePw.equals(pw)){
				disPlay("两次密码不一致");
				return;
			}
			changePw();
			break;
		}
	}
	/**
	 * The progress dialog shown here is closed by handler case 1.
	 */
	private void changePw() {
		showProgressDialog("正在设置新密码...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String urlPath=BasicString.baseUrl+"ForgetPw";
				String returnStr="";
				HashMap<String,String> params=new HashMap<String,String>();
				params.put("Phone",phone);
				params.put("Code",code);
				params.put("Pwd",pw);
				try {
					returnStr=HttpPostMethod.sendPost(urlPath, params,ForgetPW.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty string is sent when the post throws, so the handler always receives a
				// reply.
				Message msg=handler.obtainMessage();
				msg.what=1;
				msg.obj=returnStr;
				msg.sendToTarget();
			}
		}).start();
	}
	private void getCode(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String urlPath=BasicString.baseUrl+"GetCode";
				String returnStr="";
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("Phone",phone);
				try {
					returnStr=HttpPostMethod.sendPost(urlPath, map,ForgetPW.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg=handler.obtainMessage();
				msg.what=2;
				msg.obj=returnStr;
				msg.sendToTarget();
			}
		}).start();
	}
	/**
	 * Runs on the main thread, so the Toast-style disPlay calls and dialog dismissal are made from
	 * there.
	 */
	Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String returnStr=msg.obj.toString();
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					// Status "1" means success; otherwise the server's msg text is shown.
					if(status.equals("1")){
						disPlay("成功修改密码");
					}else{
						disPlay(ms);
					}
					dissProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					disPlay("");
				}
				dissProgressDialog();
				break;
			case 2:
				returnStr=msg.obj.toString();
				try {
					HashMap<String, Object> dataMap = JsonTool.parseJson(returnStr);
					String status = (String) dataMap.get("status");
					String ms = (String) dataMap.get("msg");
					// An empty parsed map is treated as an SMS-server failure; a successful
					// request shows nothing and the countdown keeps running.
					if(dataMap.size()==0){
						disPlay("短信验证服务器异常，请稍后再试...");
					}else{
					if(!status.equals("1")){
						disPlay(ms);
					}}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dissProgressDialog();
				break;
			}
		};
	};
	/**
	 * With 90000 ms and 1000 ms, a tick at 89000 ms left shows "89秒后重发".
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			tvCode.setText("点击重新发送");
			tvCode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			tvCode.setClickable(false);
			tvCode.setText(millisUntilFinished / 1000+ "秒后重发");
		}
	}
}
