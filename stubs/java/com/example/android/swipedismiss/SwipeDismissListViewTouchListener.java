// Stand-in for the swipe-to-dismiss sample's SwipeDismissListViewTouchListener: the same swipe as the com.haarman one, for a ListView.
package com.example.android.swipedismiss;

import android.widget.AbsListView;
import android.widget.ListView;

public class SwipeDismissListViewTouchListener extends
		com.haarman.listviewanimations.itemmanipulation.SwipeDismissListViewTouchListener {

	public interface OnDismissCallback {
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public SwipeDismissListViewTouchListener(ListView listView, final OnDismissCallback callback) {
		super(listView, new com.haarman.listviewanimations.itemmanipulation.OnDismissCallback() {
			@Override
			public void onDismiss(AbsListView view, int[] reverseSortedPositions) {
				callback.onDismiss((ListView) view, reverseSortedPositions);
			}
		});
	}

	/** Stops swipes while the list scrolls under the finger. */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}
}
