/*
 * Places every adapter item side by side in one row and scrolls the row horizontally by shifting
 * all children left by mOffset. fillChildren creates the children once from the adapter, onMeasure
 * measures them at their natural width, and onLayout places them one after another. The gesture
 * detector turns drags into new offsets. A data change or a new adapter clears the children, so
 * the next layout rebuilds them. Taps are reported as item clicks.
 */
package com.order.HorizontalListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项从左到右排开，可左右拖动，点击子项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mOffset; // 已向左拖动的像素
	/**
	 * The sum of child widths plus horizontal padding, set in onMeasure; it limits how far mOffset
	 * may go.
	 */
	private int mContentWidth;
	/**
	 * Set by onScroll and cleared on each ACTION_DOWN, so it marks whether the current gesture has
	 * become a drag.
	 */
	private boolean mScrolling;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed for the detector to report the scroll events
				// that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mScrolling = true;
				// Example: 900 px of content in a 400 px view gives max 500. dx is positive when
				// the finger moves left, so the offset grows and the content slides left, clamped
				// to the range 0 to 500.
				int max = Math.max(0, mContentWidth - getWidth());
				mOffset = Math.max(0, Math.min(max, mOffset + (int) dx));
				// Only a new layout moves the children; the view itself is never scrolled.
				requestLayout();
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// reset also sets the offset to zero, so a new adapter starts at the left edge.
		reset();
	}

	private void reset() {
		// Removing the children makes fillChildren recreate every view on the next measure.
		removeAllViewsInLayout();
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fillChildren() {
		// Children are built only when none exist, so every item is inflated once and stays a live
		// view, with no recycling.
		if (getChildCount() > 0 || mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			// Passing true keeps the add from requesting another layout while measure or layout is
			// already running.
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured for each child, so a click reports the index that the
					// view was built for.
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int vertical = getPaddingTop() + getPaddingBottom();
		int maxHeight = 0;
		mContentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// The width spec is unspecified, so each child takes its own width; the height follows
			// this view's spec minus the vertical padding.
			child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
			mContentWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// resolveSize limits the reported width to what the parent allows, while mContentWidth
		// keeps the full width for scrolling.
		setMeasuredDimension(resolveSize(mContentWidth, widthMeasureSpec),
				resolveSize(maxHeight + vertical, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		fillChildren();
		// Starting at the left padding minus the offset shifts the whole row left by the dragged
		// amount.
		int x = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mScrolling = false;
		}
		mGesture.onTouchEvent(ev);
		// Once a drag starts the strip takes the touch from the tapped child.
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mGesture.onTouchEvent(ev);
		// Always consumes touches, so the detector sees the whole drag, including drags that start
		// between children.
		return true;
	}
}
