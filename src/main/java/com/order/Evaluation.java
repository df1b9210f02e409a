/*
 * Lets the user rate an order and submit the rating to the Evaluate endpoint, with a popup on the
 * same screen for calling the service line. Listeners keep string fields in step with the widgets:
 * four checkboxes set "0"/"1" flags and the radio group sets score. Pressing submit derives the
 * evaluation text and the level from the text box and the rating bar. It then sends them with the
 * flags, user id and order number, and on success opens OrderInforOver for the same order.
 */
package com.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.seltaro.BaseActivity;

import java.util.HashMap;

public class Evaluation extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private SharedPreferences sp;
	String UserId;
	String OrderNum;
	private RequestQueue queue;
	private StringRequest request;
	private LinearLayout llBack;
	private TextView tvName, tvRate, tvNumber, tvcall;
	private RatingBar bar;
	private RadioButton rbGood, rbMidle, rbBad;
	private EditText etContent;
	private Button btSubmit;
	private RadioGroup rg;
	private CheckBox cb1, cb2, cb3, cb4;

	private View viewcall;
	private TextView tvtitle;
	private Button btconfirm, btabolish;
	private PopupWindow windowcall;

	/**
	 * Set to "1", "2" or "3" by the radio group for the good, middling and bad buttons.
	 */
	String score = "";
	String content;
	String barNum;
	/**
	 * Sent as the Evaluation parameter, and it keeps its last value between submits unless
	 * reassigned.
	 */
	String evaluation = "";
	/**
	 * Each of the four flags is "1" while its checkbox is checked and "0" otherwise, and all start
	 * unchecked.
	 */
	String isOnTimeArrive = "0";
	String isOnTimeComplete = "0";
	String isCleanUp = "0";
	String isRecommend = "0";
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void findViewById() {
		setContentView(R.layout.evaluation);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		UserId = sp.getString("USER_ID", "");
		// getStringExtra returns null when the intent carries no OrderNum extra.
		OrderNum = getIntent().getStringExtra("OrderNum");

		llBack = (LinearLayout) findViewById(R.id.e_ll_back);
		tvName = (TextView) findViewById(R.id.e_tv_name);
		tvRate = (TextView) findViewById(R.id.e_tv_rate);
		tvNumber = (TextView) findViewById(R.id.e_tv_number);
		rg = (RadioGroup) findViewById(R.id.e_rg);
		rbGood = (RadioButton) findViewById(R.id.e_rb_good);
		rbMidle = (RadioButton) findViewById(R.id.e_rb_midle);
		rbBad = (RadioButton) findViewById(R.id.e_rb_bad);
		etContent = (EditText) findViewById(R.id.e_et_content);
		btSubmit = (Button) findViewById(R.id.e_bt_submit);
		tvcall = (TextView) findViewById(R.id.evaluation_tv_call);
		bar = (RatingBar) findViewById(R.id.e_bar);

		tvcall.setOnClickListener(this);
		llBack.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		btSubmit.setOnClickListener(this);

		// Created during setup, before submit can be pressed, because submit() enqueues on this
		// queue.
		queue = Volley.newRequestQueue(this);

		initcheckbox();
		initwindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	private void initcheckbox() {
		cb1 = (CheckBox) findViewById(R.id.e_cb_1);
		cb2 = (CheckBox) findViewById(R.id.e_cb_2);
		cb3 = (CheckBox) findViewById(R.id.e_cb_3);
		cb4 = (CheckBox) findViewById(R.id.e_cb_4);
		// Each listener only mirrors its box's checked state into the string flag that submit()
		// reads.
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isOnTimeArrive = "1";
				} else {
					isOnTimeArrive = "0";
				}

			}
		});
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isOnTimeComplete = "1";
				} else {
					isOnTimeComplete = "0";
				}

			}
		});
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isCleanUp = "1";
				} else {
					isCleanUp = "0";
				}
			}
		});
		cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isRecommend = "1";
				} else {
					isRecommend = "0";
				}
			}
		});
	}

	private void initwindow() {
		viewcall = gainView(this, R.layout.pop_public_dialog);
		InitPopWindowPX(viewcall, windowcall);
		tvtitle = (TextView) viewcall.findViewById(R.id.public_pop_tv_title);
		btconfirm = (Button) viewcall.findViewById(R.id.public_pop_bt_confirm);
		btabolish = (Button) viewcall.findViewById(R.id.public_pop_bt_abolish);
		tvtitle.setText("确定拨打400-000-0000");
		btabolish.setOnClickListener(this);
		btconfirm.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves score unchanged, for example -1 when the group's selection is
		// cleared.
		if (checkedId == R.id.e_rb_good) {
			score = "1";
		} else if (checkedId == R.id.e_rb_midle) {
			score = "2";
		} else if (checkedId == R.id.e_rb_bad) {
			score = "3";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.e_ll_back:
			backActivity();
			break;
		case R.id.e_bt_submit:
			// With no text entered, the star rating decides the evaluation
			if (etContent.getText().toString().equals("")) {
				// The cast truncates, so 3.5 stars counts as 3 and gives 差评, while 0 stars matches
				// no case and evaluation keeps its previous value, which is empty on the first
				// submit.
				switch ((int) bar.getRating()) {
				case 1:
					evaluation = "差评";
					break;
				case 2:
					evaluation = "差评";
					break;
				case 3:
					evaluation = "差评";
					break;
				case 4:
					evaluation = "中评";
					break;
				case 5:
					evaluation = "好评";
					break;
				}
			} else {
				evaluation = etContent.getText().toString();
			}
			// Level uses the same truncated rating, so 4.5 stars is sent as "4".
			barNum = String.valueOf((int) bar.getRating());
			submit();
			break;
		case R.id.evaluation_tv_call:
			ShowPopWindow();
			break;
		case R.id.public_pop_bt_confirm:

			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:400-000-0000"));
			startActivity(intent);
			break;
		case R.id.public_pop_bt_abolish:
			DissPopWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the URL from the order, text, level and four flags and sends it as a GET through the
	 * queue, and both callbacks dismiss the progress dialog.
	 */
	private void submit() {
		showProgressDialog("正在提交评价...");
		String urlPath = BasicString.baseUrl + "Evaluate";
		HashMap<String, String> PostParams = new HashMap<String, String>();
		PostParams.put("UserId", UserId);
		PostParams.put("OrderNum", OrderNum);
		PostParams.put("Evaluation", evaluation);
		PostParams.put("Level", barNum);
		PostParams.put("IsOnTimeArrive", isOnTimeArrive);
		PostParams.put("IsOnTimeComplete", isOnTimeComplete);
		PostParams.put("IsCleanUp", isCleanUp);
		PostParams.put("IsRecommend", isRecommend);
		String PostUrl = HttpPostMethod.RequestU(urlPath, PostParams);
		request = new StringRequest(PostUrl, new Response.Listener<String>() {
			public void onResponse(String response) {
				HashMap<String, Object> dataMap = JsonTool.parseJson(response);
				String status = (String) dataMap.get("status");
				String ms = (String) dataMap.get("msg");
				if ("1".equals(status)) {
					disPlay("感谢你的评论");
					Intent intent = new Intent();
					// backmain=true and the order number are passed for OrderInforOver to read,
					// and this activity is not finished here.
					intent.putExtra("backmain", "true");
					intent.putExtra("OrderNum", OrderNum);
					intent.setClass(Evaluation.this, OrderInforOver.class);
					startActivity(intent);
				} else {
					// A reply without status (unparsable) shows the generic message.
					disPlay(String.valueOf(ms));
				}
				dissProgressDialog();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error, not only a timeout, shows this network message.
				disPlay("响应超时，请检查网络连接...");
				dissProgressDialog();
			}
		});
		queue.add(request);
	}
}
