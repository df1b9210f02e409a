// Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.PullToRefreshListView (the
// outside library is not available): a ListView under PullToRefreshBase, usable as a layout tag. The pull
// header is the list's first row (not clickable), so item clicks report positions one ahead of the
// adapter's rows. When a scroll comes to rest with the last rows in view, the last-item listener is called.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.addHeaderView(header, null, false);
		list.setHeaderDividersEnabled(false);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean lastItemVisible;

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				lastItemVisible = total > 0 && first + visible >= total - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null)
					onLastItemVisibleListener.onLastItemVisible();
			}
		});
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
