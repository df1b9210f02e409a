/*
 * Shows the details of a finished order: four progress timestamps, the customer's rating and
 * review, the assigned shop worker's stats, and two photo galleries that open full-screen on tap.
 * Setup runs in the findViewById hook. It reads the user id from preferences and the order number
 * from the launch extras, wires the views and a confirm popup, then sends two Volley requests on
 * one queue. The detail response fills the text views. The picture response builds the gallery
 * adapters whose URL arrays the tap handlers read later. A backmain flag decides whether leaving
 * goes to MainActivity or back to the previous screen.
 */
package com.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrorex.MainActivity;
import com.dorrorex.R;
import com.db.BasicString;
import com.db.HttpPostMethod;
import com.db.JsonTool;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.seltaro.BaseActivity;
import com.order.HorizontalListView.HorizontalListView;
import com.order.HorizontalListView.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderInforOver extends BaseActivity implements View.OnClickListener {

	private SharedPreferences sp;

	private LinearLayout llback;
	private TextView tvevaluation;
	private TextView tvlevel;
	private HorizontalListView hlvCleanQ;
	private HorizontalListView hlvCleanH;
	private HorizontalListViewAdapter hlvCleanQadapter;
	private HorizontalListViewAdapter hlvCleanHadapter;

	private ImageView imgCall;
	private Button btabolish;
	private Button btconfirm;
	private TextView tvtitle;
	private PopupWindow windowcall;
	private View viewcall;

	private TextView tvCommentOdds;
	private TextView tvServiceF;
	private TextView tvName;
	private TextView tvShopName;
	private TextView tvTimeSend;
	private TextView tvTimeStWash;
	private TextView tvTimeWashCp;
	private TextView tvTimeComment;
	private TextView tvshare;

	/**
	 * Both arrays start empty and are replaced whole by the picture response, one per gallery.
	 */
	private String[] picUrlq = new String[] {};
	private String[] picUrlh = new String[] {};
	private RequestQueue queue;
	private StringRequest requestDetails;
	private StringRequest requestPic;

	/**
	 * Empty when no USER_ID is stored; it is still sent as-is with the detail request.
	 */
	String UserId;
	String OrderNum;
	/**
	 * Only the exact value "true" sends the user to MainActivity on exit; a missing extra is
	 * turned into "" so the equals checks never see null.
	 */
	String backmain = "";
	/**
	 * These hold the lists parsed from the last successful detail response; only index 0 of each
	 * is read.
	 */
	List<HashMap<String, String>> datadlt = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> DltWorker = new ArrayList<HashMap<String, String>>();

	/**
	 * Views must be bound in init before getdtl runs, because the response handlers write straight
	 * into them. The queue must exist before getdtl and getpic, which both add to it.
	 */
	@Override
	protected void findViewById() {
		setContentView(R.layout.order_infomation_over);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		UserId = sp.getString("USER_ID", "");
		Intent intent = getIntent();
		Bundle bundle = getIntent().getExtras();
		backmain = intent.getStringExtra("backmain");
		OrderNum = bundle.getString("order_num");
		if (backmain == null) {
			backmain = "";
		}
		// The order number is first looked up as "order_num" in the extras bundle, then as
		// "OrderNum" on the intent, so either launcher key works.
		if (OrderNum == null) {
			OrderNum = intent.getStringExtra("OrderNum");
		}
		init();
		initwindow();
		queue = Volley.newRequestQueue(this);
		getdtl();
		getpic();
	}

	private void init() {
		llback = (LinearLayout) findViewById(R.id.Oio_ll_back);
		llback.setOnClickListener(this);

		tvevaluation = (TextView) findViewById(R.id.oio_tv_evaluation);
		tvlevel = (TextView) findViewById(R.id.oio_tv_level);
		tvshare = (TextView) findViewById(R.id.oio_tv_share);

		tvCommentOdds = (TextView) findViewById(R.id.e_tv_rate);
		tvServiceF = (TextView) findViewById(R.id.e_tv_number);
		tvName = (TextView) findViewById(R.id.e_tv_name);
		tvShopName = (TextView) findViewById(R.id.e_tv_shop_name);
		imgCall = (ImageView) findViewById(R.id.e_img_call_shop);

		tvTimeSend = (TextView) findViewById(R.id.e_tv_time_SendTime);
		tvTimeStWash = (TextView) findViewById(R.id.e_tv_time_StWashTime);
		tvTimeWashCp = (TextView) findViewById(R.id.e_tv_time_WashCpTime);
		tvTimeComment = (TextView) findViewById(R.id.e_tv_time_CommentTime);

		tvshare.setOnClickListener(this);

		hlvCleanQ = (HorizontalListView) findViewById(R.id.oio_gallery_photo_q);
		hlvCleanH = (HorizontalListView) findViewById(R.id.oio_gallery_photo_h);

		imgCall.setOnClickListener(this);
		// The full-screen URLs come from the adapter's own picUrl array with BasicString.PicUrl
		// prefixed, so the pager shows the same list as the strip. The tapped position becomes the
		// starting index.
		hlvCleanQ.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderInforOver.this,
						ImagePagerActivity.class);
				String[] imageUrls = new String[hlvCleanQadapter.picUrl.length];
				int i = 0;
				for (String url : hlvCleanQadapter.picUrl) {
					imageUrls[i] = BasicString.PicUrl + url;
					i++;
				}
				intent.putExtra("image_urls",
						imageUrls);
				intent.putExtra("image_index", position);
				startActivity(intent);

			}
		});
		hlvCleanH.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderInforOver.this,
						ImagePagerActivity.class);
				String[] imageUrls = new String[hlvCleanHadapter.picUrl.length];
				int i = 0;
				for (String url : hlvCleanHadapter.picUrl) {
					imageUrls[i] = BasicString.PicUrl + url;
					i++;
				}
				intent.putExtra("image_urls",
						imageUrls);
				intent.putExtra("image_index", position);
				startActivity(intent);

			}
		});
	}

	/**
	 * The popup's content view is inflated once here, and both of its buttons are routed to this
	 * activity's onClick.
	 */
	private void initwindow() {
		viewcall = gainView(this, R.layout.pop_public_dialog);

		InitPopWindowPX(viewcall, windowcall);
		tvtitle = (TextView) viewcall.findViewById(R.id.public_pop_tv_title);
		btconfirm = (Button) viewcall.findViewById(R.id.public_pop_bt_confirm);
		btabolish = (Button) viewcall.findViewById(R.id.public_pop_bt_abolish);
		tvtitle.setText("确定拨打400-123-4567");
		btabolish.setOnClickListener(this);
		btconfirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.Oio_ll_back:
			// The flag is cleared before MainActivity opens, so a later exit from this same
			// instance falls through to backActivity.
			if (backmain.equals("true")) {
				backmain = "";
				openActivity(MainActivity.class);
			} else {
				backActivity();
			}
			break;
		case R.id.oio_tv_share:
			showShare(this);
			break;
		 case R.id.e_img_call_shop:
		 ShowPopWindow();
		 break;
		 // ACTION_CALL starts the call directly without going through the dialer, which Android
		 // allows only with the CALL_PHONE permission.
		 case R.id.public_pop_bt_confirm:
		 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-123-4567"));
		 startActivity(intent);
		 break;
		 case R.id.public_pop_bt_abolish:
		 DissPopWindow();
		 break;
		}
	}

	/**
	 * Fetches the before and after work photos for the order, keyed only by OrderNum. It runs in
	 * parallel with getdtl.
	 */
	private void getpic() {
		String urlPathPic = BasicString.baseUrl + "GetWkPicList";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("OrderNum", OrderNum);
		requestPic = new StringRequest(HttpPostMethod.RequestU(
				urlPathPic, map), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
					HashMap<String, Object> result = JsonTool
							.parseJson(response);
					String status = (String) result.get("status");
					String ms = (String) result.get("msg");
					// Only status "1" counts as success; any other value shows the server's msg. A
					// response with no status throws on equals and ends in the catch.
					if (status.equals("1")) {
						data = (List<HashMap<String, String>>) result
								.get("cleanq");
						// Each entry contributes its "Url" value, so an entry without one leaves a
						// null slot in the array. An empty list gives a zero-length array and an
						// empty gallery.
						picUrlq = new String[data.size()];
						for (int i = 0; i < data.size(); i++) {
							HashMap<String, String> datapicq = data.get(i);
							picUrlq[i] = datapicq.get("Url");
						}
						hlvCleanQadapter = new HorizontalListViewAdapter(
								OrderInforOver.this, picUrlq);
						hlvCleanQ.setAdapter(hlvCleanQadapter);
						data = (List<HashMap<String, String>>) result
								.get("cleanh");
						picUrlh = new String[data.size()];
						for (int i = 0; i < data.size(); i++) {
							HashMap<String, String> datapich = data.get(i);
							picUrlh[i] = datapich.get("Url");
						}
						hlvCleanHadapter = new HorizontalListViewAdapter(
								OrderInforOver.this, picUrlh);
						hlvCleanH.setAdapter(hlvCleanHadapter);
					} else {
						disPlay(ms);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				// This runs after both success and parse failure. Both handlers close the dialog
				// opened in getdtl, so it disappears when the first of the two responses arrives.
				dissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				disPlay("响应超时，请检查网络连接...");
			}
		});
		queue.add(requestPic);
	}

	/**
	 * Opens the progress dialog and asks for the order details by user and order number. The
	 * success handler fills every text field from the first "order" and first "shopworker"
	 * entries.
	 */
	private void getdtl() {
		showProgressDialog("正在获取数据...");
		String urlPath = BasicString.baseUrl + "GetOdDl";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserId", UserId);
		map.put("OrderNum", OrderNum);
		requestDetails = new StringRequest(HttpPostMethod.RequestU(
				urlPath, map), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					HashMap<String, Object> result = JsonTool
							.parseJson(response);
					String status = (String) result.get("status");
					String ms = (String) result.get("msg");
					if (status.equals("1")) {
						datadlt = (List<HashMap<String, String>>) result
								.get("order");
						// Only the first order is used. An empty list throws, and the catch below
						// leaves every field unset and shows the generic message.
						HashMap<String, String> data = datadlt.get(0);
						// The length is taken from the original string, which replacing one
						// character with one character does not change. For a 19-character value
						// shaped yyyy-MM-ddTHH:mm:ss, the first 16 characters are kept, giving
						// "yyyy-MM-dd HH:mm" without the seconds.
						tvTimeSend.setText(data.get("SendTime").replace("T", " ")
								.substring(0, data.get("SendTime").length() - 3));
						tvTimeStWash.setText(data.get("StWashTime")
								.replace("T", " ").substring(0, data.get("StWashTime").length() - 3));
						tvTimeWashCp.setText(data.get("WashCpTime")
								.replace("T", " ").substring(0, data.get("WashCpTime").length() - 3));
						tvTimeComment.setText(data.get("CommentTime")
								.replace("T", " ").substring(0, data.get("CommentTime").length() - 3));

						tvevaluation.setText(data.get("Evaluation"));
						// Levels 1 to 3 share one label, 4 gets a second and 5 a third. Any other
						// value leaves the level view unchanged, and a missing Level throws into
						// the catch.
						if (data.get("Level").equals("1") || data.get("Level").equals("2") || data.get("Level").equals("3")) {
							tvlevel.setText("差评");
						} else if (data.get("Level").equals("4")) {
							tvlevel.setText("中评");
						} else if (data.get("Level").equals("5")) {
							tvlevel.setText("好评");
						}
						DltWorker = (List<HashMap<String, String>>) result
								.get("shopworker");
						// Only the first worker entry is shown. An empty list throws, leaving the
						// worker fields blank while the order fields above are already filled.
						HashMap<String, String> Datawork = DltWorker.get(0);
						
						// CommentOdds is a fraction, so "1" shows as "100%" and "0.95" as "95%".
						tvCommentOdds.setText("好评率： "
								+ Math.round(Double.parseDouble(Datawork.get("CommentOdds"))
								* 100) + "%");
						tvServiceF.setText(Datawork.get("ServeFrequency"));

						tvShopName.setText(Datawork.get("ShopName"));
						tvName.setText(Datawork.get("WorkerName"));
					} else {
						disPlay(ms);
					}

				} catch (Exception e) {
					e.printStackTrace();
					disPlay("");
				}
				// After an exception the dialog is still dismissed, because the catch does not
				// return.
				dissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network failure or timeout shows the connection message and closes the dialog,
				// so the screen is not left blocked.
				disPlay("响应超时，请检查网络连接...");
				dissProgressDialog();
			}
		});
		queue.add(requestDetails);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatcher threads, so requests still waiting are not
		// processed after the activity is gone.
		queue.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same routing as the on-screen back area, so both exits
		// behave alike.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backmain.equals("true")) {
				backmain = "";
				openActivity(MainActivity.class);
			} else {
				backActivity();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * ShareSDK.initSDK must run before the OnekeyShare instance is configured and shown. The
	 * instance is built fresh on every call, so no share settings carry over between shares.
	 */
	private void showShare() {
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		 
		 // title标题
		 oks.setTitle(getString(R.string.share));
		 // titleUrl是标题的网络链接
		 oks.setTitleUrl("http://sharesdk.cn");
		 // text是分享文本
		 oks.setText("我是分享文本");
		 // imagePath是图片的本地路径
		 oks.setImagePath("/sdcard/test.jpg");
		 oks.setUrl("http://sharesdk.cn");
		 // comment是我对这条分享的评论
		 oks.setComment("我是测试评论文本");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://sharesdk.cn");
		 // 启动分享GUI
		 oks.show(this);
		}
}
