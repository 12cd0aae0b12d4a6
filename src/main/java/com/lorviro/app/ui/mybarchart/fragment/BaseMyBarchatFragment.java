/*
 * Base class for fragments hosted in MyBarchartActivity. It holds a weak reference to the host
 * when attached to that activity type, and wires pull-to-refresh list or scroll views so that a
 * pull calls the subclass's onUpdateData.
 */
package com.lorviro.app.ui.mybarchart.fragment;

import android.app.Activity;
import android.widget.ListView;
import android.widget.ScrollView;

import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.ref.WeakReference;

public abstract class BaseMyBarchatFragment extends BaseFragment {

	/**
	 * Stays null when the fragment is attached to any other activity. It is weak, so the fragment
	 * does not keep the activity alive.
	 */
	protected WeakReference<MyBarchartActivity> parentActivity;

	@Override
	public void onAttach(Activity activity) {
	
		super.onAttach(activity);
		if (activity instanceof MyBarchartActivity) {
			parentActivity = new WeakReference<MyBarchartActivity>(
					(MyBarchartActivity) activity);
		}

	}

	public abstract  void onUpdateData();

	/**
	 * The inherited pullToRefreshDisable flag is read once here, so it must be set before this
	 * call. A disabled view still gets the listener.
	 */
	public void initializePulltorefresh(PullToRefreshListView pullToRlv) {
		if (pullToRefreshDisable)
			pullToRlv.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
				onUpdateData();
			}

		});
	}	
	/**
	 * Same wiring as the list version, for scroll views.
	 */
	public void initializePulltorefresh(PullToRefreshScrollView pullToRlv) {
		if (pullToRefreshDisable)
			pullToRlv.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				onUpdateData();
			}

		});
	}
}
