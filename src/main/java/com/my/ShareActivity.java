/*
 * Offers sharing to four platforms through ShareSDK's one-key share panel. findViewById loads the
 * layout and keeps the userInfo preferences; init wires the back row and four platform rows to
 * onClick. Each platform row calls showShare2 with a platform name, and showShare2 builds the
 * share content and opens the panel for that one platform.
 */
package com.my;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorrorex.R;
import com.seltaro.BaseActivity;

/**
 * 分享有惊喜页面
 * */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llShare;
	private LinearLayout llback;
	private LinearLayout llFriend;
	private LinearLayout llShareWx;
	private LinearLayout llQQ;
	private LinearLayout llSina;
	private SharedPreferences sp;

	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_share);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		init();
	}

	private void init() {
		// The field is named llShare but is bound to as_ll_wx, so its clicks reach the "Wechat"
		// case in onClick.
		llShare = (LinearLayout) findViewById(R.id.as_ll_wx);
		llback = (LinearLayout) findViewById(R.id.share_ll_back);
		llFriend = (LinearLayout) findViewById(R.id.as_ll_friend);
		llQQ = (LinearLayout) findViewById(R.id.as_ll_qq);
		llSina = (LinearLayout) findViewById(R.id.as_ll_sina);
		llShare.setOnClickListener(this);
		llback.setOnClickListener(this);
		llQQ.setOnClickListener(this);
		llFriend.setOnClickListener(this);
		llSina.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.share_ll_back:
			backActivity();
			break;
		// The strings passed here are ShareSDK platform names; the Wechat row shares to chats and
		// the friend row to Moments.
		case R.id.as_ll_sina: {
			showShare2("SinaWeibo");
		}
			break;
		case R.id.as_ll_friend: {
			showShare2("WechatMoments");
		}
			break;
		case R.id.as_ll_wx: {
			showShare2("Wechat");
		}
			break;
		case R.id.as_ll_qq: {
			showShare2("QQ");
		}
			break;

		default:
			break;
		}
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText(getString(R.string.app_name) + "http://sharesdk.cn");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
		// url是分享的链接
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("分享赢优惠券");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}
	/**
	 * 分享到第三方终端
	 * */
	private void showShare2(String wbType) {
		// The SDK is initialised again on every click, before the share panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("快洁洗车");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.carwash.example/");
		// text是分享文本
		oks.setText("下单成功后分享即可获取优惠卷");
		// url是分享的链接
		oks.setUrl("http://www.carwash.example/");
		// site是分享此内容的网站名称
		oks.setSite("快洁洗车");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.carwash.example/");
		 oks.setSilent(false);//显示选择界面
		// Only the named platform is targeted, so the user is not asked to pick a platform.
		oks.setPlatform(wbType);
		// 启动分享GUI
		oks.show(this);
	}

	public String GetPath() {
		return "";
	}
}
