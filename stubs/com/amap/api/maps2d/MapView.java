// Stand-in for AMap's 2D MapView (map renderer stand-in): a plain view that draws no tiles, only a
// background, the user's location as a blue dot and each marker as a child view placed by Web Mercator
// projection; a tap on a marker goes to the map's marker click listener; a drag pans the map.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {
	private AMap map;
	private TextView locateButton;
	private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;
	boolean resumed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEDE9E0);
		setWillNotDraw(false);
		dot.setColor(0xFF2F80ED);
	}

	public void onCreate(Bundle savedInstanceState) {
		getMap();
	}

	public void onResume() {
		resumed = true;
		getMap().activate();
	}

	public void onPause() {
		resumed = false;
		getMap().deactivate();
	}

	public void onDestroy() {
		onPause();
		removeAllViews();
	}

	public AMap getMap() {
		if (map == null) map = new AMap(this);
		return map;
	}

	void addMarkerView(final Marker marker) {
		ImageView v = new ImageView(getContext());
		if (marker.getIcon() != null) {
			v.setImageBitmap(marker.getIcon());
		} else {
			GradientDrawable pin = new GradientDrawable();
			pin.setShape(GradientDrawable.OVAL);
			pin.setColor(0xFFE53935);
			int d = (int) (18 * getResources().getDisplayMetrics().density);
			pin.setSize(d, d);
			v.setImageDrawable(pin);
		}
		v.setTag(marker);
		v.setContentDescription(marker.getTitle());
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				map.markerTapped(marker);
			}
		});
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void showLocateButton(boolean show) {
		if (show && locateButton == null) {
			locateButton = new TextView(getContext());
			locateButton.setText("定位");
			locateButton.setBackgroundColor(0xFFFFFFFF);
			locateButton.setPadding(16, 8, 16, 8);
			locateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (map.myLocation != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()), map.zoom));
				}
			});
			addView(locateButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.START));
		}
		if (locateButton != null) locateButton.setVisibility(show ? VISIBLE : GONE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getTag() instanceof Marker)) continue;
			LatLng p = ((Marker) child.getTag()).getPosition();
			Point s = getMap().toScreen(p.latitude, p.longitude, getWidth(), getHeight());
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			child.layout(s.x - w / 2, s.y - h, s.x - w / 2 + w, s.y); // anchored at its bottom centre
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map != null && map.myLocation != null) {
			Point s = map.toScreen(map.myLocation.getLatitude(), map.myLocation.getLongitude(), getWidth(), getHeight());
			canvas.drawCircle(s.x, s.y, 8 * getResources().getDisplayMetrics().density, dot);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE) getMap().pan(e.getX() - lastX, e.getY() - lastY);
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}
}
