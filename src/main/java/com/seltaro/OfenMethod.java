/*
 * Groups input checks for phone and plate numbers together with an asynchronous image loader. The
 * loader shares one lazily created Volley queue for the whole app.
 */
package com.seltaro;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * 常用方法：手机号、车牌校验，网络图片加载
 */
public class OfenMethod {

	private static RequestQueue queue;

	/**
	 * 大陆手机号：11 位，1 开头，第二位 3-9
	 */
	public static boolean isPhone(String phone) {
		// Example: "13812345678" matches. "12812345678" fails on the second digit, and a 12-digit
		// string fails on length, because matches must cover the whole string.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isMobileNO(String mobiles) {
		return isPhone(mobiles);
	}

	/**
	 * 车牌号：省份简称 + 字母 + 5 位字母或数字，如 京A12345
	 */
	public static boolean isCarnumberNO(String carnumber) {
		// Exactly seven characters are required, and lower-case letters are accepted.
		return carnumber != null && carnumber.matches(
				"[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Za-z][A-Za-z0-9]{5}");
	}

	/**
	 * 异步加载网络图片到 ImageView
	 */
	public static void loadImage(Context context, String url, final ImageView imageView) {
		if (queue == null) {
			// The application context is used so that the static queue does not hold on to an
			// activity.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// A maximum width and height of 0 keep the full size; RGB_565 uses two bytes per pixel and
		// has no alpha.
		queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			// Failures are ignored, which leaves the view's current image in place.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}
}
