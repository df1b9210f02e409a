/*
 * Holds process-wide static settings: the server root that request paths are appended to, the root
 * that image paths from the server are appended to, a key string and the screen size fields. It
 * also provides lookups of the installed package's version code and name.
 */
package com.db;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 公共地址与常量
 */
public class BasicString {
	// 后台地址，测试时改为本机后台
	public static String baseUrl = "http://127.0.0.1:8080/";
	// 图片地址：接口返回的 Url 是服务器根目录下的路径
	public static String PicUrl = "http://127.0.0.1:8080/";
	// 分享领取优惠券的公钥
	public static String PublicKey = "share-coupon-key";
	// 屏幕宽高
	public static int swidth;
	public static int sheight;

	/**
	 * 当前版本号，取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		try {
			// Flag 0 asks for no extra package details, since only the version fields are read.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 当前版本名，取不到时为 ""
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
