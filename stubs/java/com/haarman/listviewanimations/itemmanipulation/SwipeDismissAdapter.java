// Stand-in for ListViewAnimations' SwipeDismissAdapter (old com.haarman package): wraps an adapter and gives its list a swipe-to-dismiss touch listener.
package com.haarman.listviewanimations.itemmanipulation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Only count, item, id and view reach the wrapped adapter here; the library's decorator also
 * forwards view types and stable ids.
 */
public class SwipeDismissAdapter extends BaseAdapter {

	private final BaseAdapter decoratedAdapter;
	private final OnDismissCallback callback;
	private SwipeDismissListViewTouchListener touchListener;

	public SwipeDismissAdapter(BaseAdapter adapter, OnDismissCallback callback) {
		this.decoratedAdapter = adapter;
		this.callback = callback;
	}

	public void setAbsListView(AbsListView listView) {
		touchListener = new SwipeDismissListViewTouchListener(listView, callback);
		listView.setOnTouchListener(touchListener);
	}

	public SwipeDismissListViewTouchListener getSwipeDismissTouchListner() {
		return touchListener;
	}

	@Override
	public int getCount() {
		return decoratedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decoratedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decoratedAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return decoratedAdapter.getView(position, convertView, parent);
	}
}
