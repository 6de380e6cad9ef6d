/*
 * Adds a pull-to-refresh header and a load-more footer to a list, and reports each to one
 * listener. Touch dispatch watches for a downward drag that starts while the first row is showing.
 * Past headerHeight the header opens, and on lift the list marks itself refreshing and calls
 * onRefresh. The footer calls onLoadMore when clicked or when scrolling stops with the last row on
 * screen. The caller must call stopRefresh or stopLoadMore when the work ends, because until then
 * further pulls or loads are ignored.
 */
package com.dalrazo.app.sales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for the next
 * page, by click or when the list is scrolled to its end.
 */
public class XListView extends ListView {

	private TextView headerView;
	private TextView footerView;
	private IXListViewListener listener;
	private boolean pullRefreshEnable;
	private boolean pullLoadEnable;
	private boolean pulled;
	private boolean refreshing;
	private boolean loading;
	private float downY;
	private int headerHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50dp in pixels: at density 2.0 this is 100 px. It is both the drag distance that opens
		// the header and the height of the open header and of the footer.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headerView = createTextView(context, "下拉刷新");
		// The header starts at zero height, so it takes no room until a pull opens it, and it is
		// added as a row that cannot be selected.
		headerView.setHeight(0);
		addHeaderView(headerView, null, false);
		footerView = createTextView(context, "加载更多");
		footerView.setHeight(headerHeight);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount counts the header and footer rows too. startLoadMore ignores this call
				// unless loading is enabled and no load is running.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private TextView createTextView(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		return textView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The distance is measured from the ACTION_DOWN point, so at density 2.0 a drag of
				// more than 100 px is needed. The pulled flag opens the header only once per
				// gesture.
				if (pullRefreshEnable && !refreshing && !pulled && getFirstVisiblePosition() == 0
						&& ev.getY() - downY > headerHeight) {
					pulled = true;
					headerView.setHeight(headerHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cancel counts as a lift, so a gesture taken over by a parent still starts the
				// refresh once the header has opened.
				if (pulled) {
					pulled = false;
					refreshing = true;
					headerView.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				}
				break;
		}
		// Every event still goes to ListView, so the list scrolls and takes clicks during a pull.
		return super.dispatchTouchEvent(ev);
	}

	private void startLoadMore() {
		// The loading flag keeps a click and a scroll end from both calling onLoadMore before
		// stopLoadMore resets it.
		if (pullLoadEnable && !loading) {
			loading = true;
			footerView.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			addFooterView(footerView);
		} else {
			removeFooterView(footerView);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Until this runs, refreshing blocks any new pull.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerView.setText("下拉刷新");
		headerView.setHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("加载更多");
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
