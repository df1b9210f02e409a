/*
 * Base for this app's screens. onCreate hides the title bar, registers the activity with
 * AppManager, loads USER_ID from the userInfo preferences and then calls the abstract
 * findViewById, where subclasses set their layout and views. onDestroy hands the activity back to
 * AppManager. The shared helpers start activities with or without a result, manage one tracked
 * progress dialog and show toasts with a fallback text. They also handle the back key, run a
 * countdown that ends in onTimeCount, set list footer states, and open a popup that dims the
 * screen until it is dismissed. The rest give display size, dp/px conversion and a share dialog.
 */
package com.seltaro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorrorex.R;

public abstract class BaseActivity extends Activity {

	/**
	 * Set by the InitPopWindow methods and used by ShowPopWindow and DissPopWindow, so one of the
	 * Init methods must run first.
	 */
	private PopupWindow window;
	private View view;
	private SharedPreferences sp;
	/**
	 * Replaced on every timeCountStart or timeCount call; only timeCountStart also starts it.
	 */
	public TimeCount timeCount;
	private ProgressBar Pgb;
	private TextView tvfootView;
	ProgressDialog progressDialog = null;
	private EditText ed;
	private Context context;
	/**
	 * Read once in onCreate. A subclass field of the same name, as in Vouchers, hides this one.
	 */
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which subclasses call inside findViewById; requesting a
		// window feature after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("USER_ID", "");
		// Called last so that the title feature, the AppManager registration and userId are all in
		// place before subclass setup runs.
		findViewById();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化组件
	 */
	protected abstract void findViewById();

	/**
	 * 页面跳转
	 */
	protected void openActivity(Class<?> pClass) {
		// A null bundle means no extras are added to the intent.
		openActivity(pClass, null);
	}
	
	/**
	 * 返回值启动了个Activity
	 * @param pClass :
	 * 					需要启动的类
	 * @param requestCode :
	 * 			 			返回值
	 */
	protected void openReturnActivity(Class<?> pClass,int requestCode) {
		Intent intent = new Intent(this, pClass);
		// The result returns to onActivityResult with this requestCode, as Vouchers does with
		// Login and code 5.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 页面跳转
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	/**
	 * 带值页面跳转
	 */
	protected void openReturnActivity(Class<?> pClass, Bundle pBundle,int requestCode) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 页面跳转
	 */
	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	/**
	 * 另外一种页面跳转
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 显示ProgressDialog对话框 "加载中"
	 */
	public void showProgressDialog(String title) {
		// Cancels the old dialog first so that a second call never leaves an untracked dialog on
		// screen.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(this);
		// 不能取消
		progressDialog.setCancelable(false);
		// 触摸不会取消
		progressDialog.setCanceledOnTouchOutside(false);
		Drawable drawable = getResources().getDrawable(
				R.drawable.loading_animation);
		progressDialog.setIndeterminateDrawable(drawable);
		progressDialog.setIndeterminate(true);
		// This later call overrides the false set above, so the back key can cancel the dialog,
		// while touches outside still cannot.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(title);
		progressDialog.show();
	}

	/**
	 * 关闭ProgressDialog对话框
	 */
	public void dissProgressDialog() {
		// The reference is kept, so a later showProgressDialog cancels it again before replacing
		// it.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * 显示Toast
	 */
	protected void disPlay(String content) {
		// content must not be null, because equals is called on it. Either "" or the text "null"
		// becomes the generic message; Vouchers' catch, for example, passes "".
		if (content.equals("null") || content.equals(""))
			content = "服务器或网络异常";
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回UI上一个
	 */
	public void backActivity() {
		finish();
	}
	/**
	 * 返回上一个Activity并隐藏软键盘
	 * @param context
	 */
	public void backActivityKeyboard(Context context) {
		// The activity finishes first. The keyboard is then hidden only if the decor view already
		// exists, using that view's window token.
		finish();
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
		}
	}

	/**
	 * 返回键 调用 backActivity
	 * 
	 * @return * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts; repeats from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			backActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 
	 * @Title: onTimeCount
	 * @Description: 公共计时器 时间到 调用
	 */
	protected void onTimeCount() {

	}

	/**
	 * Calls onTimeCount when the time runs out and does nothing on each tick. For example, new
	 * TimeCount(60000, 1000) calls onTimeCount once, after about 60 seconds.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,时间间隔(到计时)
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			onTimeCount();
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
		}
	}

	/**
	 * 建立并启动一个计时器
	 * 
	 * @param millisInFuture
	 * @param countDownInterval
	 */
	public void timeCountStart(long millisInFuture, long countDownInterval) {
		timeCount = new TimeCount(millisInFuture, countDownInterval);
		timeCount.start();
	}

	/**
	 * 
	 * @Title: timeCount
	 * @Description: 建立一个计时器
	 * @param @param millisInFuture
	 * @param @param countDownInterval
	 */
	public void timeCount(long millisInFuture, long countDownInterval) {
		// Builds the timer without starting it, so the caller must call timeCount.start() later.
		timeCount = new TimeCount(millisInFuture, countDownInterval);
	}
	
	/**
	 * 创建listview底部view
	 * @param context:上下文
	 * @param listView:控件
	 */
	public void setListFooterView(Context context,ListView listView)
	{
		//创建底部view
		View footView = LayoutInflater.from(context).inflate(R.layout.item_load, null);
		// These fields are set only here, so FooterView1, FooterView2 and FooterView3 all need
		// this call first.
		Pgb = (ProgressBar) footView.findViewById(R.id.progress);
		tvfootView = (TextView) footView.findViewById(R.id.footer);
		listView.addFooterView(footView);
		// The empty listener makes the footer take its own clicks, and those clicks then do
		// nothing.
		footView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}
	/**
	 * 底部View状态第一次创建
	 */
	public void FooterView1()
	{
		Pgb.setVisibility(View.GONE);
		tvfootView.setVisibility(View.GONE);
	}
	/**
	 * 底部View状态第二次滑动加载
	 */
	public void FooterView2()
	{
		Pgb.setVisibility(View.VISIBLE);
		tvfootView.setText("正在加载数据");
		tvfootView.setVisibility(View.VISIBLE);
	}
	/**
	 * 底部View状态第三次已加载完所有数据
	 */
	public void FooterView3()
	{
		Pgb.setVisibility(View.GONE);
		tvfootView.setVisibility(View.VISIBLE);
		tvfootView.setText("已加载所有数据");
	}

	/**
	 * 
	 * @Title: SetResultBack
	 * @Description: 设置 返回View
	 * @param @param resultCode
	 */
	public void SetResultBack(int resultCode) {
		Intent intent = new Intent();
		// The result intent carries no extras, so only the code reaches the caller.
		setResult(resultCode, intent);
		backActivity();
	}

	public void InitPopWindowHightWidth(View view, PopupWindow window, int width,
			int height) {
		this.view = view;
		// Overwritten on the next line by a new PopupWindow, so only view, width and height shape
		// the popup.
		this.window = window;
		// 可设置宽高的 popupWindow
		this.window = new PopupWindow(this.view, width, height);
		// 设置背景颜色
		this.window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 弹入弹出动画
		this.window.setAnimationStyle(R.style.AnimationPreview);
		// Leaves the popup hidden; ShowPopWindow is what displays it.
		this.window.dismiss();
	}

	/**
	 * 
	 * @Title: InitPopWindow
	 * @Description: 初始化窗体 可设置宽度
	 * @param @param view
	 * @param @param window
	 * @param @param width
	 *        void
	 */
	public void InitPopWindow(View view, PopupWindow window, int width) {
		this.view = view;
		this.window = window;
		// 可设置宽的 popupWindow 高为wrap_content
		this.window = new PopupWindow(this.view, width,
				LayoutParams.WRAP_CONTENT);
		// 设置背景颜色
		this.window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 弹入弹出动画
		this.window.setAnimationStyle(R.style.AnimationPreview);
		this.window.dismiss();
	}
	public void InitPopWindowPX(View view, PopupWindow window)
	{
		this.window = window;
		this.view = view;
		// 全屏 popupWindow
		this.window = new PopupWindow(this.view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 设置背景颜色
		this.window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 弹入弹出动画
		this.window.setAnimationStyle(R.style.AnimationPreview);
		this.window.dismiss();
	}

	/**
	 * 
	 * @Title: ShowPopWindow
	 * @Description: 显示popupWindow
	 */
	public void ShowPopWindow() {

		// Shown centered. Outside touch and focus are set after showing, so update() is called to
		// apply them.
		this.window.showAtLocation(view, Gravity.CENTER, 0, 0);
		this.window.setOutsideTouchable(true);
		this.window.setFocusable(true);
		this.window.update();
		// The dismiss listener undoes the 0.5 dimming applied below.
		this.window.setOnDismissListener(new poponDismissListener());
		backgroundAlpha(0.5f);
	}

	public void DissPopWindow() {
		window.dismiss();
	}

	/**
	 * 
	 * @Title: backgroundAlpha
	 * @Description: // 设置背景灰色
	 * @param @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to this activity's whole window: 1 is opaque and 0.5 is half
		// transparent.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 透明度
		getWindow().setAttributes(lp);
	}

	/**
	 * 
	 * @Title: gainWindowWidth
	 * @Description: 自适应 窗体宽
	 * @param @return
	 */
	public int gainWindowWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		// Full display width in pixels from the default display. It is not the size of this
		// window's content area.
		return dm.widthPixels;
	}

	/**
	 * 
	 * @Title: gainWindowHight
	 * @Description: 自适应 窗体高
	 * @param @return
	 */
	public int gainWindowHight() {

		// Height in pixels of the default display, worked out the same way as the width above.
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的高度
		return dm.heightPixels;
	}

	/**
	 * 
	 * @Title: gainView
	 * @Description: 根据布局资源建立一个View
	 * @param @return
	 */
	public View gainView(Context context, int layout) {
		// With a null root, the layout's own root layout parameters are not applied until the view
		// is added to a parent.
		return LayoutInflater.from(context).inflate(layout, null);
	}

	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncation rounds positive values to the nearest integer, e.g. 15dp at
        // density 1.5 gives 22.5 + 0.5 = 23px.
        return (int) (dpValue * scale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // For example, 45px at density 2.0 gives 22.5 + 0.5, which truncates to 23dp.
        return (int) (pxValue / scale + 0.5f);  
    }
    class poponDismissListener implements PopupWindow.OnDismissListener 
	{
		// 在dismiss中恢复透明度
		@Override
		public void onDismiss() 
		{
			backgroundAlpha(1.f);
		}
	}
    
    public void showShare(Context context) 
    {
		// ShareSDK is initialized before OnekeyShare is configured. The title and share links come
		// from string resources, except the fixed title link.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle(getString(R.string.app_name));
		// 标题链接
		oks.setTitleUrl("http://www.share-site.example/");
		// text是分享文本，所有平台都需要这个字段 类容
		oks.setText("下单成功后分享即可获取优惠卷");
		// 分享链接
		oks.setUrl(getString(R.string.share_Url));
		// 在信息后面附加一行信息
		oks.setComment("分享赢优惠券");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(getString(R.string.share_Url));
		oks.show(context);
	}
}
