// Stand-in for com.loveplusplus.demo.image.ImagePagerActivity, an outside picture-viewer screen that is not
// available: pages through the pictures at the String[] extra "image_urls", starting at the int extra
// "image_index", each page an ImageView filled by Volley; "3/5" at the bottom tells where the user is.
package com.loveplusplus.demo.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public class ImagePagerActivity extends Activity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] extra = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		final String[] urls = extra == null ? new String[0] : extra;
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		queue = Volley.newRequestQueue(this);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		final TextView indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setPadding(0, 0, 0, 24);
		root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
		root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				container.addView(image, new ViewGroup.LayoutParams(-1, -1));
				load(urls[position], image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		if (urls.length > 0) {
			index = Math.max(0, Math.min(index, urls.length - 1));
			pager.setCurrentItem(index);
			indicator.setText((index + 1) + "/" + urls.length);
		}
		setContentView(root);
	}

	private void load(String url, final ImageView image) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				image.setImageBitmap(bitmap);
			}
		}, dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				image.setBackgroundColor(Color.DKGRAY);
			}
		});
		request.setTag(this);
		queue.add(request);
	}

	@Override
	protected void onDestroy() {
		queue.cancelAll(this);
		queue.stop();
		super.onDestroy();
	}
}
